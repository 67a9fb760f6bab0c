/*
 * Exposes the library's fixed version, parsed once as a Maven artifact version, through static
 * getters; compareTo accepts a version string whose major and minor numbers equal the library's.
 */
package com.samsung.oda.lib.message.versioning;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class VersionInfo {
    private static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("2.0.9");
    /**
     * Returned as a plain string; this class never parses or compares it.
     */
    private static final String TARGET_CONFIG_VERSION = "2.0.0";

    // True when major and minor versions match the library version
    public static boolean compareTo(final String version) {
        final DefaultArtifactVersion v1 = new DefaultArtifactVersion(version);
        final DefaultArtifactVersion v2 = VERSION; // get current library version

        // With the library at 2.0.9, "2.0.3" passes and "2.1.0" fails; the incremental number is
        // ignored.
        return
            v1.getMajorVersion() == v2.getMajorVersion() &&
            v1.getMinorVersion() == v2.getMinorVersion();
    }

    public static int getIncrementalVersion() {
        return VERSION.getIncrementalVersion();
    }

    public static int getMajorVersion() {
        return VERSION.getMajorVersion();
    }

    public static int getMinorVersion() {
        return VERSION.getMinorVersion();
    }

    public static String getVersionString() {
        return VERSION.toString();
    }

    public static DefaultArtifactVersion getVersion() {
        return VERSION;
    }

    public static String getTargetConfigVersion() {
        return TARGET_CONFIG_VERSION;
    }
}

// Stand-in for the scam-detector SDK's version helper (vendor SDK, outside this project): a dotted
// version ("1.1.02") compared part by part, as numbers.
package com.samsung.android.scamdetector.one.sdk.utils;

public class SecVer {
    /** The most significant part in which two versions differ; NONE when they are equal. */
    public enum VersionDiff {
        MAJOR, MINOR, PATCH, BUILD, NONE
    }

    private final int[] parts = new int[4];

    public SecVer(String version) {
        String[] fields = version == null ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < parts.length && i < fields.length; i++) {
            try {
                parts[i] = Integer.parseInt(fields[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    public VersionDiff diff(SecVer other) {
        VersionDiff[] levels = {VersionDiff.MAJOR, VersionDiff.MINOR, VersionDiff.PATCH, VersionDiff.BUILD};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != other.parts[i]) {
                return levels[i];
            }
        }
        return VersionDiff.NONE;
    }
}

package com.samsung.android.app.telephonyui;

import android.view.Display;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

/**
 * An activity's context is shown on the device's display, as on a device (Robolectric's activity
 * contexts have none): screens that measure the display get the default one. And the device has
 * its EFS partition for the databases the app keeps there (getDatabasePath).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class VisualContextShadow extends ShadowContextImpl {
    @Implementation
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }

    /**
     * The device's EFS partition (/efs, which a device mounts for its system apps' records) is a
     * directory of the device's files, as Robolectric gives the app's data directories: a database
     * that the app opens there by its absolute path is kept under it. (Checks that look at /efs
     * through the file API still find no partition.)
     */
    @Override
    @Implementation
    public File getDatabasePath(String name) {
        if (name.startsWith("/efs/")) {
            File file = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("efs").toFile(), name.substring(5));
            file.getParentFile().mkdirs();
            return file;
        }
        return super.getDatabasePath(name);
    }
}

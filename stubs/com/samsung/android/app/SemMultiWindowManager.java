// Stand-in for the vendor framework's multi-window manager: the window mode of the app (0 full
// screen, 1 split screen, 2 pop-up), read from the property store (android.os.SemSystemProperties)
// where the start sets what the device would report; a device that sets nothing runs full screen.
package com.samsung.android.app;

import android.os.SemSystemProperties;

public class SemMultiWindowManager {
    public int getMode() {
        return SemSystemProperties.getInt("sem.multiwindow.mode", 0);
    }
}

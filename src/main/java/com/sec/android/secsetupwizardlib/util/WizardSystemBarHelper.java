/*
 * Applies immersive system-UI visibility flags to a setup-wizard window and toggles status-bar
 * features through SemStatusBarManager. hideSystemBars picks a flag set by tablet layout and
 * writes it to the window attributes and, if it already exists, to the decor view.
 * disableNotifications caches the manager in a static field that enableNotifications reads, so
 * enabling does nothing unless disabling ran first in the process.
 */
package com.sec.android.secsetupwizardlib.util;

import android.app.SemStatusBarManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WizardSystemBarHelper {
    private static final String TAG = "WizardSystemBarHelper";
    /**
     * Shared by both notification methods and kept for the life of the process once fetched.
     */
    private static SemStatusBarManager mStatusBarManager;

    /**
     * peekDecorView does not create the decor, so if it is not built yet only the window
     * attributes carry the flags.
     */
    private static void addImmersiveFlagsToDecorView(Window window, int flags) {
        View view = window.peekDecorView();
        if (view != null) {
            addVisibilityFlag(view, flags);
        }
    }

    /**
     * setAttributes is needed for the window to apply the changed params; the navigation bar color
     * is also set to 0, fully transparent.
     */
    private static void addImmersiveFlagsToWindow(Window window, int flags) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.systemUiVisibility |= flags;
        window.setAttributes(winParams);
        window.setNavigationBarColor(0);
    }

    public static void addVisibilityFlag(View view, int flags) {
        int vis = view.getSystemUiVisibility();
        view.setSystemUiVisibility(vis | flags);
    }

    public static void disableNotifications(Context context) {
        if (mStatusBarManager == null) {
            mStatusBarManager = context.getSystemService(SemStatusBarManager.class);
        }
        SemStatusBarManager semStatusBarManager = mStatusBarManager;
        if (semStatusBarManager != null) {
            int flags = 61276160;
            semStatusBarManager.disable(61276160);
            Log.i(TAG, "disableNotifications disable : " + flags);
            return;
        }
        Log.i(TAG, "mStatusBarManager is null");
    }

    public static void enableNotifications() {
        SemStatusBarManager semStatusBarManager = mStatusBarManager;
        if (semStatusBarManager != null) {
            Log.i(TAG, "enableNotifications - mStatusBarManager is not null So enable Notifications");
            // disable(0) clears every disable bit set earlier by disableNotifications.
            semStatusBarManager.disable(0);
            return;
        }
        Log.i(TAG, "enableNotifications - mStatusBarManager is null");
    }

    public static void hideSystemBars(Context context, Window window) {
        int visibilityFlag = 0;
        // The phone value is 2|4608 = 4610; the tablet value 5634 is that plus 1024.
        if (SuwUtils.isTabletLayout(context)) {
            visibilityFlag = 0 | 5634;
        } else {
            int visibilityFlag2 = 0 | 2;
            visibilityFlag = visibilityFlag2 | 4608;
        }
        addImmersiveFlagsToWindow(window, visibilityFlag);
        addImmersiveFlagsToDecorView(window, visibilityFlag);
    }
}

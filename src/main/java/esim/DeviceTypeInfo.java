package esim;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.cu.stub.AppStoreLauncher;
import app.log.LogUtils;

/**
 * Opens the global roaming app, which sells the roaming packages, or its page in the app store
 * when it is not installed.
 */
public final class DeviceTypeInfo {
    public static final String GLOBAL_ROAMING_PACKAGE = "com.samsung.android.globalroaming";

    private DeviceTypeInfo() {
    }

    /** Starts the app's main screen; false when it can't be started, so the click is not handled. */
    public static boolean launchGlobalRoaming(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(GLOBAL_ROAMING_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("NU.DeviceTypeInfo", "launchGlobalRoaming : %s", e);
            return false;
        }
    }

    /** The app's page in the app store, from which it can be installed. */
    public static void launchRoamingPackagesPage(Context context) {
        new AppStoreLauncher().openProductDetail(GLOBAL_ROAMING_PACKAGE);
    }
}

package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import app.log.LogUtils;

public final class GlobalSettings {
    private static final String TAG = "UT.SettingsGlobal";

    /**
     * Only the keys "phone1_on" and "phone2_on" are read, and only from Global. Any other key logs
     * an error and returns -1, so a caller passing -1 as defValue cannot tell the two cases apart.
     */
    public static int getPhoneOn2(ContentResolver contentResolver,
                                  String db2, int defValue) {
        if ("phone1_on".equals(db2) || "phone2_on".equals(db2)) {
            final int rval = Settings.Global.getInt(contentResolver, db2, defValue);
            LogUtils.logInfo(TAG, "getPhoneOn() : key: %s, ret = %s (defaultValue: %s)", db2, rval, defValue);
            return rval;
        }
        LogUtils.logError(TAG, "getPhoneOn() : -1, Invalid db key %s", db2);
        return -1;
    }

    public static void putPhoneOn2(ContentResolver contentResolver,
                                   String db2, int value) {
        LogUtils.logInfo(TAG, "putPhoneOn() key: %s, value: %s", db2, value);
        if (!"phone1_on".equals(db2) && !"phone2_on".equals(db2)) {
            LogUtils.logError(TAG, "putPhoneOn() Invalid db key");
            return;
        }
        // Both System and Global copies are written, but getPhoneOn2 reads only the Global one.
        // Other keys are rejected before anything is written.
        Settings.System.putInt(contentResolver, db2, value);
        Settings.Global.putInt(contentResolver, db2, value);
    }

    public static void putSelectIcon2(ContentResolver contentResolver,
                                      String db2, int value) {
        LogUtils.logInfo(TAG, "putSelectIcon() key : %s, value : %s", db2, value);
        // Global is written for any key. The System copy is kept only for the two select_icon
        // keys.
        Settings.Global.putInt(contentResolver, db2, value);
        if ("select_icon_1".equals(db2) || "select_icon_2".equals(db2)) {
            Settings.System.putInt(contentResolver, db2, value);
        }
    }

    public static void putSelectName2(ContentResolver contentResolver,
                                      String db2, String value) {
        LogUtils.logInfo(TAG, "putSelectName() key : %s, value : %s", db2, value);
        // Same split as putSelectIcon2: Global always, System only for select_name_1 and
        // select_name_2.
        Settings.Global.putString(contentResolver, db2, value);
        if ("select_name_1".equals(db2) || "select_name_2".equals(db2)) {
            Settings.System.putString(contentResolver, db2, value);
        }
    }
}

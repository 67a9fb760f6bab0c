/*
 * Wraps Settings access for per-slot phone-on flags and the select icon and name entries, logging
 * each access. The phone-on methods accept only the phone1_on and phone2_on keys, while the select
 * methods write the Global table for any key and mirror only the two named slot keys into System.
 */
package app.settings;

import android.content.ContentResolver;
import android.provider.Settings;

import app.log.LogUtils;

public final class GlobalSettings {
    private static final String TAG = "UT.SettingsGlobal";

    public static int getPhoneOn(ContentResolver contentResolver,
                                  String key, int defValue) {
        // A valid key reads only the Global table and returns defValue when the entry is missing.
        if ("phone1_on".equals(key) || "phone2_on".equals(key)) {
            final int rval = Settings.Global.getInt(contentResolver, key, defValue);
            LogUtils.logInfo(TAG, "getPhoneOn() : key: %s, ret = %s (defaultValue: %s)", key, rval, defValue);
            return rval;
        }
        LogUtils.logError(TAG, "getPhoneOn() : -1, Invalid db key %s", key);
        // An invalid key always gives -1, whatever defValue is.
        return -1;
    }

    public static void putPhoneOn(ContentResolver contentResolver,
                                   String key, int value) {
        LogUtils.logInfo(TAG, "putPhoneOn() key: %s, value: %s", key, value);
        if (!"phone1_on".equals(key) && !"phone2_on".equals(key)) {
            LogUtils.logError(TAG, "putPhoneOn() Invalid db key");
            return;
        }
        // Both System and Global copies are written, but getPhoneOn reads only the Global one.
        // Other keys are rejected before anything is written.
        Settings.System.putInt(contentResolver, key, value);
        Settings.Global.putInt(contentResolver, key, value);
    }

    public static void putSelectIcon(ContentResolver contentResolver,
                                      String key, int value) {
        LogUtils.logInfo(TAG, "putSelectIcon() key : %s, value : %s", key, value);
        // The Global write happens for every key, before the key check that limits the System
        // copy.
        Settings.Global.putInt(contentResolver, key, value);
        if ("select_icon_1".equals(key) || "select_icon_2".equals(key)) {
            Settings.System.putInt(contentResolver, key, value);
        }
    }

    public static void putSelectName(ContentResolver contentResolver,
                                      String key, String value) {
        LogUtils.logInfo(TAG, "putSelectName() key : %s, value : %s", key, value);
        // Same split as putSelectIcon: Global always, System only for select_name_1 and
        // select_name_2.
        Settings.Global.putString(contentResolver, key, value);
        if ("select_name_1".equals(key) || "select_name_2".equals(key)) {
            Settings.System.putString(contentResolver, key, value);
        }
    }
}

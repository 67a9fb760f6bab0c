package app.roaming;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SubscriptionManager;

/**
 * The last data registration and roaming state seen by the network UI, kept in the "networkui"
 * preferences in device-protected storage so that they can be read at boot before unlock.
 */
public final class RoamingPrefs {
    private static final String PREFS = "networkui";
    private static final String KEY_DATA_REG_STATE = "data_reg_state";
    private static final String KEY_DATA_ROAMING_TYPE = "data_roaming_type";
    private static final String KEY_DATA_ROAMING_SUB_ID = "data_roaming_sub_id";
    private static final String KEY_INTERNATIONAL_ROAMING_MCC = "international_roaming_popup_mcc";
    private static final String KEY_NETWORK_SETTING_PENDING = "network_setting_pending";

    private RoamingPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** -1 until a service state has been stored. */
    public static int getDataRegState(Context context) {
        return prefs(context).getInt(KEY_DATA_REG_STATE, -1);
    }

    public static void setDataRegState(Context context, int state) {
        prefs(context).edit().putInt(KEY_DATA_REG_STATE, state).apply();
    }

    /** 0 (not roaming) until a service state has been stored. */
    public static int getDataRoamingType(Context context) {
        return prefs(context).getInt(KEY_DATA_ROAMING_TYPE, 0);
    }

    public static void setDataRoamingType(Context context, int type) {
        prefs(context).edit().putInt(KEY_DATA_ROAMING_TYPE, type).apply();
    }

    public static int getDataRoamingSubId(Context context) {
        return prefs(context).getInt(KEY_DATA_ROAMING_SUB_ID, SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }

    public static void setDataRoamingSubId(Context context, int subId) {
        prefs(context).edit().putInt(KEY_DATA_ROAMING_SUB_ID, subId).apply();
    }

    /** The country code the international roaming prompt was last shown for; 0 when none. */
    public static int getInternationalRoamingMcc(Context context) {
        return prefs(context).getInt(KEY_INTERNATIONAL_ROAMING_MCC, 0);
    }

    public static void setInternationalRoamingMcc(Context context, int mcc) {
        prefs(context).edit().putInt(KEY_INTERNATIONAL_ROAMING_MCC, mcc).apply();
    }

    public static boolean isNetworkSettingPending(Context context) {
        return prefs(context).getBoolean(KEY_NETWORK_SETTING_PENDING, false);
    }

    public static void setNetworkSettingPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean(KEY_NETWORK_SETTING_PENDING, pending).apply();
    }

    /**
     * Drops the stored service state and the pending network search, which belong to the last
     * boot. The country the roaming prompt was shown for is kept.
     */
    public static void resetRoamingSettings(Context context) {
        prefs(context).edit()
                .remove(KEY_DATA_REG_STATE)
                .remove(KEY_DATA_ROAMING_TYPE)
                .remove(KEY_DATA_ROAMING_SUB_ID)
                .remove(KEY_NETWORK_SETTING_PENDING)
                .apply();
    }
}

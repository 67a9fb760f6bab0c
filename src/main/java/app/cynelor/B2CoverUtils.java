/*
 * Writes five floats for one SIM as strings, one data-store key per value. Index 0 selects the
 * first SIM's key set, and every other index selects the _SIM2 set. Each call overwrites all five
 * values for that SIM.
 */
package app.cynelor;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

/**
 * Keeps where a SIM's call background sits on the cover screen: the five ratios the main screen
 * reads back (loadGlobalCoverAreaInfo), stored through the call settings data store.
 */
public class B2CoverUtils {
    private static final String TAG = "CU.B2CoverUtils";

    public static void saveCoverAreaInfo(int simIndex, float widthRatio, float heightRatio, float pivotX, float pivotY, float startY) {
        // All six arguments are logged before anything is stored, so a failing store call still
        // leaves the request in the log.
        LogUtils.logInfo(TAG, "saveCoverAreaInfo() / sim=%s w=%s h=%s pX=%s pY=%s startY=%s", simIndex, widthRatio, heightRatio, pivotX, pivotY, startY);
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        // Only 0 counts as the first SIM: an index of 1, 2 or -1 writes the _SIM2 keys.
        boolean sim1 = simIndex == 0;
        // Keys are the enum constant names and values are float text, so a reader must parse them
        // back; for example, 0.5f is stored as "0.5".
        dataStore.putString((sim1 ? CallSettingsDataKey.COVER_TARGET_W_RATIO : CallSettingsDataKey.COVER_TARGET_W_RATIO_SIM2).name(), String.valueOf(widthRatio));
        dataStore.putString((sim1 ? CallSettingsDataKey.COVER_TARGET_H_RATIO : CallSettingsDataKey.COVER_TARGET_H_RATIO_SIM2).name(), String.valueOf(heightRatio));
        dataStore.putString((sim1 ? CallSettingsDataKey.COVER_PIVOT_X_RATIO : CallSettingsDataKey.COVER_PIVOT_X_RATIO_SIM2).name(), String.valueOf(pivotX));
        dataStore.putString((sim1 ? CallSettingsDataKey.COVER_PIVOT_Y_RATIO : CallSettingsDataKey.COVER_PIVOT_Y_RATIO_SIM2).name(), String.valueOf(pivotY));
        dataStore.putString((sim1 ? CallSettingsDataKey.COVER_START_Y_RATIO : CallSettingsDataKey.COVER_START_Y_RATIO_SIM2).name(), String.valueOf(startY));
    }
}

/*
 * Keypad-tap vibration switch that, when built, stores 1 and checks itself if the setting has
 * never been saved.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.log.LogUtils;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

public class VibrateForKeypadTapsPreference extends LoggingSwitchPreferenceCompat {
    public VibrateForKeypadTapsPreference(Context context) {
        super(context);
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        CallSettingsKey key = CallSettingsKey.VIBRATE_FOR_KEYPAD_TAPS;
        // The -1 default marks a missing entry and is replaced by 1, so the feature starts on. Any
        // stored value, including 0, is left untouched here.
        int result = dataStore.getInt(key.name(), -1);
        LogUtils.logInfo("CU.VibrateForKeypadTapsPreference", "VibrateForKeypadTapsPreference : result(%s)", result);
        if (result == -1) {
            dataStore.putInt(key.name(), 1);
            setChecked(true);
        }
    }
}

package com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics;

import android.content.Context;

import androidx.preference.Preference;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

/**
 * Preference that also records its call setting when clicked. Its key must be the exact name of a
 * CallSettingsKey constant.
 */
public class LoggingPreference extends Preference {

    public LoggingPreference(Context context) {
        super(context);
    }

    @Override
    public void onClick() {
        super.onClick();
        // valueOf runs after the normal click handling, so an unmatched or missing key throws only
        // once the click has already been processed.
        new CallSettingsSetter().setCallSetting(CallSettingsKey.valueOf(getKey()));
    }
}

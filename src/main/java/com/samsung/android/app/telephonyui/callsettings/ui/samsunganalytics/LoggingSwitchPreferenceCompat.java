/*
 * A switch preference that, on each toggle, writes the new boolean through
 * CallSettingsSetter.setCallSettingFlag under the CallSettingsKey named by its own preference key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class LoggingSwitchPreferenceCompat extends SwitchPreferenceCompat {
    public LoggingSwitchPreferenceCompat(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // valueOf throws if the preference key is not a CallSettingsKey name; the cast expects the
        // switch to deliver a Boolean.
        new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(getKey()), (Boolean) newValue);
        // Returning true lets the switch keep and persist the new state.
        return true;
    }
}

/*
 * Switch that, when turned on, also writes "011" under the INTERNATIONAL_DIALING key of the
 * preference data store.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class UsDialingPreference extends SwitchPreferenceCompat {
    public UsDialingPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        final boolean state = (boolean) newValue;
        // Turning the switch off writes nothing; returning true in both cases lets the switch take
        // the new state.
        if (state)
            getPreferenceDataStore().putString(CallSettingsKey.INTERNATIONAL_DIALING.name(), "011");
        return true;
    }
}

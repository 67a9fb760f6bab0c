/*
 * A switch preference that, on each change, logs an analytics event with the new state as 1 or 0.
 * It also writes that state as a boolean under DB_OUTGOING_INTERNATIONAL_CALL_LOCK_ROAMING in the
 * preference data store.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.internationalcallsettings;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.SamsungAnalyticsLog;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class OutgoingInternationalCallLockPreference extends SwitchPreferenceCompat {
    public OutgoingInternationalCallLockPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        SamsungAnalyticsLog.logEventWithValue("921", "9091", isChecked ? 1L : 0L);
        getPreferenceDataStore().putBoolean(CallSettingsKey.DB_OUTGOING_INTERNATIONAL_CALL_LOCK_ROAMING.name(), isChecked);
        // Returning true also lets the framework apply the new checked state to the switch itself.
        return true;
    }
}

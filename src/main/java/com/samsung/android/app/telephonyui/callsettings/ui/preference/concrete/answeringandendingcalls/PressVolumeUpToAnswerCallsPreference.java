/*
 * Switch for answering calls with the volume up key, backed by a boolean under the preference's
 * key. query copies that boolean to the switch. Every user change logs the new value and stores 1
 * under the volume up tapping entry before the framework applies it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;

public class PressVolumeUpToAnswerCallsPreference extends SwitchPreferenceCompat implements Queryable {
    public PressVolumeUpToAnswerCallsPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    public final void syncChecked() {
        boolean isChecked = getPreferenceDataStore().getBoolean(getKey(), false);

        // setChecked runs only when the store and the switch disagree.
        if (isChecked() != isChecked) {
            setChecked(isChecked);
        }
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SamsungAnalyticsLog.logEventWithValue("004", "0034", ((Boolean) newValue) ? 1L : 0L);
        // Written as 1 on every change, whichever way the switch moved.
        getPreferenceDataStore().putInt(CallSettingsKey.DB_PRESS_VOLUME_UP_TO_ANSWER_CALLS_TAPPING.name(), 1);
        return true;
    }

    @Override
    public void query() {
        syncChecked();
    }
}

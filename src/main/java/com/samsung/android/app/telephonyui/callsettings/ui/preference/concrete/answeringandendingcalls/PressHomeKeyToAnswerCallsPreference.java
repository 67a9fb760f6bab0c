/*
 * Switch for answering calls with the home key, backed by a boolean under the preference's key.
 * query copies that boolean to the switch. Each user change also stores 1 under the home key
 * tapping entry and logs the new value to analytics.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;

public class PressHomeKeyToAnswerCallsPreference extends SwitchPreferenceCompat implements Queryable {

    public PressHomeKeyToAnswerCallsPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    public final void syncChecked() {
        boolean isChecked = getPreferenceDataStore().getBoolean(getKey(), false);

        // setChecked is only called when the store and the switch disagree.
        if (isChecked() != isChecked) {
            setChecked(isChecked);
        }
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Written as 1 on every change, whether the switch turns on or off.
        getPreferenceDataStore().putInt(CallSettingsKey.DB_PRESS_HOME_KEY_TO_ANSWER_CALLS_TAPPING.name(), 1);
        SamsungAnalyticsLog.logEventWithValue("004", "0030", ((Boolean) newValue) ? 1L : 0L);

        // Accepting lets the framework apply the new value.
        return true;
    }

    @Override
    public void query() {
        syncChecked();
    }
}

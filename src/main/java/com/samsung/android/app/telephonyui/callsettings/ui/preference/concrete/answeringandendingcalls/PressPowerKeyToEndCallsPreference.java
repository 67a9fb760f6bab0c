/*
 * Switch for ending calls with the power key, backed by a boolean under the preference's key.
 * query syncs the switch from the store. Each user change logs the new value and records 1 under
 * the power key tapping entry. reset only touches the summary, and only on devices whose
 * folderType flag is set.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;
import app.callbacks.Resettable;
import app.carrier2.DeviceFeatures;
import app.res.StringRes;

public class PressPowerKeyToEndCallsPreference extends SwitchPreferenceCompat implements Resettable, Queryable {

    public PressPowerKeyToEndCallsPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    public final void syncChecked() {
        boolean isChecked = getPreferenceDataStore().getBoolean(getKey(), false);

        // setChecked runs only when the stored value differs from the one shown.
        if (isChecked() != isChecked) {
            setChecked(isChecked);
        }
    }

    @Override
    public void reset() {
        if (DeviceFeatures.INSTANCE.folderType) {
            // When folderType is false the summary is left as it is, so reset does nothing there.
            setSummary(StringRes.folderTypeSummary);
        }
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        SamsungAnalyticsLog.logEventWithValue("004", "0032",
                (Boolean) newValue ? 1L : 0L);
        // Set to 1 whichever way the switch moved.
        getPreferenceDataStore().putInt(CallSettingsKey.DB_PRESS_POWER_KEY_TO_END_CALLS_TAPPING.name(), 1);
        // Accepting lets the framework apply the new value.
        return true;
    }

    @Override
    public void query() {
        syncChecked();
    }
}

/*
 * Switch preference that mirrors an integer setting, where any nonzero value means on. query reads
 * the current value and subscribes to data-store changes, and dismiss unsubscribes, so the two
 * calls belong together. A change notification for this preference's key reads the value again. A
 * user toggle only logs an analytics event and is accepted.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.log.LogUtils;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

public class SwipeToCallOrTextPreference extends SeslSwitchPreferenceScreen implements Queryable, Dismissable, CallSettingsDataStore.Listener {
    public final CallSettingsDataStore callSettingsStore;

    public SwipeToCallOrTextPreference(Context context) {
        super(context);
        this.callSettingsStore = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public void dismiss() {
        this.callSettingsStore.removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore store, String key) {
        if (getKey().equals(key)) {
            LogUtils.logInfo("CU.SwipeToCallOrTextPreference", "onCallSettingsDataStoreChanged: SWIPE_TO_CALL_OR_TEXT");
            refreshChecked();
        }
    }

    public final void refreshChecked() {
        boolean checked = true;
        // Reads through the preference's own data store with a default of 0, so a missing value
        // shows as off. setChecked is skipped when the switch already matches.
        if (getPreferenceDataStore().getInt(getKey(), 0) == 0) {
            checked = false;
        }
        if (checked != isChecked()) {
            setChecked(checked);
        }
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Logs 1 for on and 0 for off; returning true lets the new state be saved.
        SamsungAnalyticsLog.logEventWithValue("043", "0380", ((Boolean) newValue).booleanValue() ? 1L : 0L);
        return true;
    }

    @Override
    public void query() {
        // The value is read before subscribing, so the switch is current even if no change
        // notification ever arrives.
        refreshChecked();
        this.callSettingsStore.addChangeListener(this);
    }
}

/*
 * Switch-screen preference that shows whether roaming assistance is on and summarizes the selected
 * option. It treats a nonzero int under its own key in the preference data store as on, and it
 * takes the summary text from a separate ROAMING_ASSISTANCE_LIST index. query() performs the first
 * sync and then registers the preference with the call-settings data store, and dismiss() removes
 * that registration, so change callbacks arrive only between those two calls. A click passes the
 * key to CallSettingsSetter, and a toggle logs an analytics event.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingassistance;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.SeslSwitchPreferenceScreen;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

import app.analytics.SamsungAnalyticsLog;

public class RoamingAssistancePreference extends SeslSwitchPreferenceScreen implements Queryable, CallSettingsDataStore.Listener, Dismissable {
    public final CallSettingsDataStore dataStoreRegistry;

    public RoamingAssistancePreference(Context context) {
        super(context);

        setDefaultValue(true);
        setOnPreferenceChangeListener(this::onPreferenceChange);
        // Only fetched here; the listener is not added until query() runs.
        dataStoreRegistry = CallSettingsApi.getInstance().getDataStore();
    }

    // Detaches this preference from data store change notifications.
    @Override
    public void dismiss() {
        dataStoreRegistry.removeChangeListener(this);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStoreModel, String key) {
        // The store reports changes for every key, so only this preference's own key triggers a
        // resync.
        if (getKey().equals(key)) {
            LogUtils.logInfo("CU.RoamingAssistancePreference", "onCallSettingsDataStoreChanged: ROAMING_ASSISTANCE");

            syncCheckedState();
            updateSummary();
        }
    }

    public final int getSummaryResId() {
        // A stored 0 means off, and the off summary wins regardless of the list index.
        if (getPreferenceDataStore().getInt(getKey(), 0) == 0) {
            return StringRes.roaming_assistance_off_summary;
        } else {
            int[] listStringIds = new int[]{StringRes.roaming_assistance_first_option, StringRes.roaming_assistance_second_option, StringRes.roaming_assistance_third_option};
            // Example: a list index of 1 gives the second option's label; the order matches the
            // options in the list preference.
            int networkSelectionType = getPreferenceDataStore().getInt(CallSettingsDataKey.ROAMING_ASSISTANCE_LIST.name(), 0);
            return listStringIds[networkSelectionType];
        }
    }

    public final void syncCheckedState() {
        boolean preferenceModelValue = getPreferenceDataStore().getInt(getKey(), 0) != 0;
        // setChecked is called only when the value actually differs.
        if (preferenceModelValue != isChecked()) {
            setChecked(preferenceModelValue);
        }
    }

    public final void updateSummary() {
        setSummary(getSummaryResId());
    }

    @Override
    public void onClick() {
        super.onClick();
        // getKey() must match a CallSettingsKey constant name, or valueOf throws
        // IllegalArgumentException.
        new CallSettingsSetter().setCallSetting(CallSettingsKey.valueOf(getKey()));
    }

    @Override
    public void query() {
        updateSummary();
        syncCheckedState();
        // Registering after the initial sync means later changes arrive through onValueChanged.
        dataStoreRegistry.addChangeListener(this);
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Logs 1 for on and 0 for off; returning true lets the switch accept the new value.
        SamsungAnalyticsLog.logEventWithValue("043", "0154", (Boolean) newValue ? 1L : 0L);
        return true;
    }
}

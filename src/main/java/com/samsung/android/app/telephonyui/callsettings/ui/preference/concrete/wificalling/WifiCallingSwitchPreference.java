/*
 * A Wi-Fi calling on/off switch for one SIM slot. Toggling it hands the request to the unified
 * Wi-Fi calling screen instead of saving the value here. query sets the enabled and checked state,
 * then adds this preference as a data store listener, and dismiss removes it. A stored change to
 * either slot's Wi-Fi call flag re-syncs the switch and its summary. A VoWiFi flag change or an
 * onUpdateEnabled callback recomputes whether the switch is enabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import calls.settings.WifiCallUtils;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;

import oem.command.SimOperator;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.OnUpdateEnabledListener;

public class WifiCallingSwitchPreference extends LoggingSwitchPreferenceCompat
        implements Queryable, Dismissable,
        CallSettingsDataStore.Listener, OnUpdateEnabledListener {

    public WifiCallUtils wifiCallingHelper;

    public WifiCallingSwitchPreference(Context context) {
        super(context);
        wifiCallingHelper = new WifiCallUtils();
        setTitle(wifiCallingHelper.getDisplayName(getContext()));
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }


    @Override
    public void dismiss() {
        CallSettingsApi.getInstance().getDataStore().removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.VOWIFI_ENABLED.name().equals(key)) {
            LogUtils.logInfo("CU.WifiCallingSwitchPreference",
                    "onCallSettingsDataStoreChanged: VOWIFI_ENABLED");
            updateEnabled();
        } else if (CallSettingsKey.WIFI_CALL_ENABLE.name().equals(key)
                || CallSettingsKey.WIFI_CALL_ENABLE_SIM2.name().equals(key)) {
            LogUtils.logInfo("CU.WifiCallingSwitchPreference",
                    "onCallSettingsDataStoreChanged", key);
            updateChecked();
        }
    }

    /**
     * Slot 1 only for the SIM2 switch key; any other key maps to slot 0.
     */
    public final int getSimSlotIndex() {
        return getKey().equals(CallSettingsKey.WIFI_CALLING_SWITCH_SIM2.name()) ? 1 : 0;
    }


    /**
     * The carrier operator check comes first, then the check for a particular SIM inserted in this
     * slot; otherwise the generic summary is used.
     */
    public final int getSummaryStringRes() {
        if (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator()) {
            return StringRes.wifiCallingSummaryKdi;
        } else if (SimOperator.INDIA_AIRTEL.isSimInserted(getSimSlotIndex())) {
            return StringRes.wifiCallingSummaryAirtel;
        } else {
            return StringRes.wifiCallingSummary;
        }
    }

    public final void updateChecked() {
        // Checked when the key holds 1. setChecked is skipped when the switch already matches, but
        // the summary is refreshed either way.
        boolean checked = getPreferenceDataStore().getInt(getKey(), 0) == 1;
        if (checked != isChecked()) {
            setChecked(checked);
        }
        updateSummary();
    }

    /**
     * Enabled only while VoWiFi is enabled and the TuiUtilFeature non-VoLTE call check reports
     * false.
     */
    public final void updateEnabled() {
        setEnabled(wifiCallingHelper.isVowifiEnabled()
                && !TuiUtilFeature.isNonVolteCall(getContext()));
    }

    public final void updateSummary() {
        // No summary is set for the USA country code.
        if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
            return;
        }
        setSummary(getSummaryStringRes());
    }

    @Override
    public void onUpdateEnabled() {
        LogUtils.logInfo("CU.WifiCallingSwitchPreference", "onUpdateEnabled");
        updateEnabled();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The base handler runs first. The requested state is then sent to the unified screen as
        // status 1 or 0, with call_list set to 1.
        super.onPreferenceChange(preference, newValue);
        int status = (((boolean) newValue) ? 1 : 0);
        Intent intent = new Intent("com.samsung.android.unifiedwfc.LAUNCH_UNIFIED_WFC");
        intent.putExtra("call_list", 1);
        intent.putExtra("status", status);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.WifiCallingSwitchPreference",
                    "ActivityNotFoundException : " + e);
        }
        // Returning false leaves the switch unchanged. It flips only when the stored flag changes
        // and onValueChanged calls updateChecked.
        return false;
    }

    @Override
    public void query() {
        // State is refreshed before the listener is added.
        updateEnabled();
        updateChecked();
        CallSettingsApi.getInstance().getDataStore().addChangeListener(this);
    }
}

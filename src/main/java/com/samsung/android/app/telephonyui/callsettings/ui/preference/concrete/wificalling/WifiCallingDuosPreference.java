/*
 * Shows one Wi-Fi calling row that summarises both SIM slots and opens the unified Wi-Fi calling
 * screen when tapped. query sets the enabled state and the summary, then adds this preference as a
 * listener on the call-settings data store through unregisterListener. dismiss removes that
 * listener through registerListener. While the listener is attached, a change to the VoWiFi flag
 * refreshes the enabled state and a change to either slot's Wi-Fi call flag refreshes the summary,
 * which pairs each slot's on/off flag with its preferred-mode label.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.WifiCallUtils;

import app.log.LogUtils;

import app.res.StringRes;
import app.res.ColorRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.carrier2.SalesCodeFeature;

import app.util2.WifiUtil;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import sesl.SeslPreference;

public class WifiCallingDuosPreference extends Preference
        implements Queryable, Dismissable, CallSettingsDataStore.Listener {

    /**
     * Supplies the title, the VoWiFi enabled flag and each slot's preferred mode.
     */
    public WifiCallUtils wifiCallingHelper;

    public WifiCallingDuosPreference(Context context) {
        super(context);
        wifiCallingHelper = new WifiCallUtils();
        setTitle(wifiCallingHelper.getDisplayName(getContext()));
    }


    @Override
    public void dismiss() {
        // Removes this preference from the data store's change listeners.
        registerListener();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.VOWIFI_ENABLED.name().equals(key)) {
            LogUtils.logInfo("CU.WifiCallingDuosPreference",
                    "onCallSettingsDataStoreChanged: VOWIFI_ENABLED");
            updateEnabled();
        } else if (CallSettingsKey.WIFI_CALL_ENABLE.name().equals(key)
                || CallSettingsKey.WIFI_CALL_ENABLE_SIM2.name().equals(key)) {
            LogUtils.logInfo("CU.WifiCallingDuosPreference", "onCallSettingsDataStoreChanged", key);
            updateSummary();
        }
    }

    /**
     * Off label when the flag is false. A preferred-mode label when the VoWiFi menu type is duos,
     * or single for this slot. Otherwise the plain on label. Modes 1, 2 and 5 have their own
     * labels and any other mode gets the generic one, so a preferred mode of 3 gives
     * wifiCallingPreferenceModeOther.
     */
    public final int getStatusStringRes(boolean status, int slotId) {
        int result;
        if (!status) {
            result = StringRes.wifiCallingOff;
        } else if (WifiUtil.isVoWifiMenuTypeDuos() || WifiUtil.isVoWifiMenuTypeSingle(slotId)) {

            switch (wifiCallingHelper.getWifiCallPreferred(getContext(), slotId)) {
                case 1:
                    result = StringRes.wifiCallingPreferenceMode1;
                    break;
                case 2:
                    result = StringRes.wifiCallingPreferenceMode2;
                    break;
                case 5:
                    result = StringRes.wifiCallingPreferenceMode5;
                    break;
                default:
                    result = StringRes.wifiCallingPreferenceModeOther;
                    break;
            }
        } else {
            result = StringRes.wifiCallingOn;
        }
        return result;
    }

    /**
     * Adds this preference as a change listener on the shared data store; query calls it after the
     * first refresh.
     */
    public final void unregisterListener() {
        CallSettingsApi.getInstance().getDataStore().addChangeListener(this);
    }

    /**
     * Removes the listener that unregisterListener added; dismiss calls it.
     */
    public final void registerListener() {
        CallSettingsApi.getInstance().getDataStore().removeChangeListener(this);
    }

    public final void updateEnabled() {
        setEnabled(wifiCallingHelper.isVowifiEnabled());
    }

    public final void updateSummary() {
        // For the USA country code the summary and its colour are left as they are.
        if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
            return;
        }
        // A flag counts as on only when stored as 1, and a missing key reads as 0 (off).
        boolean status0 = getPreferenceDataStore().getInt(
                CallSettingsKey.WIFI_CALL_ENABLE.name(), 0) == 1;
        boolean status1 = getPreferenceDataStore().getInt(
                CallSettingsKey.WIFI_CALL_ENABLE_SIM2.name(), 0) == 1;
        // The summary colour follows the same VoWiFi flag that updateEnabled uses.
        if (wifiCallingHelper.isVowifiEnabled()) {
            SeslPreference.seslSetSummaryColor(this, getContext().getResources().getColorStateList(
                    ColorRes.summaryColorEnabled, getContext().getTheme()));
        } else {
            SeslPreference.seslSetSummaryColor(this, getContext().getResources().getColorStateList(
                    ColorRes.summaryColorDisabled, getContext().getTheme()));
        }
        // With both slots off, one generic summary is shown. Otherwise the dual-SIM format gets
        // the name and status of slot 0, then of slot 1. For example, SIM1 on with mode 2 and SIM2
        // off yields the mode-2 label followed by the off label.
        if (!status0 && !status1) {
            setSummary(getContext().getString(StringRes.wifiCallingSummary));
        } else {
            setSummary(getContext().getString(StringRes.wifiCallingDualSimSummary,
                    getContext().getString(StringRes.sim1Name),
                    getContext().getString(getStatusStringRes(status0, 0)),
                    getContext().getString(StringRes.sim2Name),
                    getContext().getString(getStatusStringRes(status1, 1))));
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // Opens the unified screen by its action; if no activity handles it, the error is only
        // logged.
        Intent intent = new Intent("com.samsung.android.unifiedwfc.LAUNCH_UNIFIED_WFC");
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.WifiCallingDuosPreference", "ActivityNotFoundException", e);
        }
    }

    @Override
    public void query() {
        // State is refreshed before the listener is added, so callbacks start from current values.
        updateEnabled();
        updateSummary();
        unregisterListener();
    }
}

/*
 * A list preference choosing how the status bar shows network status, with entries and values from
 * resource arrays. A change stores the value as an int, refreshes the summary, logs an analytics
 * event and, in one country only, also pushes a live boolean whose outcome is only logged.
 * saveState loads the stored value as the selected index, and finish may disable the preference in
 * that same country based on operator, roaming and SIM checks.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import sesl.SeslPreference;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.StateSaver;
import app.carrier.CarrierOperator;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.simcard.ArrayIds;
import app.simcard.ColorResources;
import app.simcard.StringRes;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

public class StatusBarIndicatorPreference extends ListPreference implements StateSaver, Finishable {
    public BelraLiaDataStore settingsStore;

    public StatusBarIndicatorPreference(Context context) {
        super(context, null);

        setDialogTitle(StringRes.status_bar_indicator_title);
        setEntries(ArrayIds.status_bar_indicator_entries);
        setEntryValues(ArrayIds.status_bar_indicator_values);
        settingsStore = BelraLiaApi.getInstance().getDataStore();
        setOnPreferenceChangeListener((preference, newValue) -> handlePreferenceChange(preference, newValue));
    }

    private boolean handlePreferenceChange(Preference preference, Object newValue) {
        return saveNetworkStatus(newValue);
    }

    public final boolean saveNetworkStatus(Object newValue) {
        String value = newValue.toString();
        // "1" means enabled and any other number means disabled; a value that is not an integer
        // throws NumberFormatException here, before anything is stored.
        boolean enabled = Integer.parseInt(value) == 1;

        // The value is set before the summary so that getEntry already returns the label of the
        // new choice.
        setValue(value);
        setSummary(getEntry());

        settingsStore.putInt(getKey(), Integer.parseInt(value));

        // "0" is logged with one label and any other value with the other.
        SamsungAnalyticsLog.logEventWithDetail("3550", "00166",
                ("0".equals(value)) ? "Available network" : "Current network");

        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            settingsStore.putLiveBoolean(BelraLiaKey.UPDATE_NETWORK_STAUTS_WITHOUT_QCRIL.name(), enabled)
                    .onSuccess(StatusBarIndicatorPreference::onStopNetworkSuccess)
                    .onFailure(StatusBarIndicatorPreference::onOemRilError);
        }
        // Returning true lets the framework apply the new value as well.
        return true;
    }

    public static void onStopNetworkSuccess(Boolean result) {
        LogUtils.logInfo("NU.StatusBarIndicatorPreference", "stopNetwork returns success");
    }

    public static void onOemRilError(BelraLiaCommandException e) {
        LogUtils.logError("NU.StatusBarIndicatorPreference", "invokeOemRilRequestRaw fails! Error : %s", e);
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent("3550", "00165");
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Every summary update, from any caller, reapplies the themed summary colour.
        super.setSummary(summary);
        SeslPreference.seslSetSummaryColor(this, getContext().getResources()
                .getColorStateList(ColorResources.summary_text_color, getContext().getTheme()));
    }

    @Override
    public void finish() {
        // Outside that country nothing changes. Inside it, roaming on the checked operator
        // disables the preference; otherwise, with single-SIM mode or either listed operator's SIM
        // present, it is disabled only in single-SIM mode without a local carrier SIM. In every
        // other case it is disabled, for example dual-SIM with neither listed SIM.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() && TelephonyUtils.isRoaming()) {
                setEnabled(false);
            } else if (TuiUtilFeature.INSTANCE.isSingleSimMode()
                    || CarrierOperator.KOREA_SKT.isAnySimInserted() || CarrierOperator.KOREA_KT.isAnySimInserted()) {
                if (TuiUtilFeature.INSTANCE.isSingleSimMode() && !TuiUtilFeature.INSTANCE.isKoreaCarrierSim()) {
                    setEnabled(false);
                }
            } else {
                setEnabled(false);
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        PreferenceDataStore settings = getPreferenceDataStore();
        int defaultValue = NetworkFeatures.LteFallbackOption.MOBILE_NETWORKS_NETWORK_STATUS_TO_CURRENT_STATE.isEnabled()
                ? 1 : 0;
        // The stored int is used as an index into the entries, so stored values must match entry
        // positions; with the feature on and nothing stored, index 1 is chosen.
        setValueIndex(settings.getInt(getKey(), defaultValue));
        setSummary(getEntry());
    }
}

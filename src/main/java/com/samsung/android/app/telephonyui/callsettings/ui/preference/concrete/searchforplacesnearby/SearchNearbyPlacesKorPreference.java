/*
 * Shows a switch for the nearby-places search setting. Whether it is enabled depends on the
 * configured carrier operator and the inserted SIM, and whether it is checked mirrors an integer
 * stored under this preference's key. query() refreshes the enabled state, then the checked state,
 * then the summary, and then registers for data store changes; dismiss() removes that
 * registration, so the two calls belong together. Switching on does not check the switch: it opens
 * an agreement activity and returns false, so the switch shows on only after a later read of the
 * stored value, such as from onValueChanged, finds it positive.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.searchforplacesnearby;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.telephony.ServiceState;

import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier.CarrierOperator;
import app.carrier2.ImsFeature;
import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.StringRes;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import sesl.SeslPreference;

public class SearchNearbyPlacesKorPreference extends SeslSwitchPreferenceScreen
        implements Queryable, Dismissable, CallSettingsDataStore.Listener {
    private static final String TAG = "CU.SearchNearbyPlacesKorPreference";

    /**
     * Shared data store from CallSettingsApi; here it is used only to add and remove this
     * preference as a change listener.
     */
    public final CallSettingsDataStore callSettingsManager;

    public SearchNearbyPlacesKorPreference(final Context context) {
        super(context);
        callSettingsManager = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void dismiss() {
        callSettingsManager.removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (getKey().equals(key)) {
            LogUtils.logInfo(TAG, "onCallSettingsDataStoreChanged: SEARCH_NEARBY_PLACES_KOR");
            updateCheckedState();
        }
    }

    /**
     * If no activity handles the action, the exception is logged and swallowed, so a tap cannot
     * crash the settings screen.
     */
    public final void startActivitySafely(Intent intent) {
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError(TAG, "ActivityNotFoundException", e);
        }
    }

    public final void updateCheckedState() {
        // The value is stored as an int: any value above zero counts as on. So 1 gives checked,
        // while 0, a negative value or a missing key (default 0) gives unchecked.
        final boolean isEnabled = (getPreferenceDataStore().getInt(getKey(), 0) > 0);
        // setChecked runs only on a real change, and each call also refreshes the summary through
        // the override below.
        if (isEnabled != isChecked()) {
            setChecked(isEnabled);
        }
    }

    public final void updateEnabledState() {
        // LGT with a matching SIM is always enabled. KTT with a matching SIM also needs the phone
        // to be in service or VoWiFi to be available on the default slot. Every other case is
        // disabled.
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() && CarrierOperator.KOREA_LGT.isAnySimInserted()) {
            setEnabled(true);
        } else if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()
                && CarrierOperator.KOREA_KT.isAnySimInserted()) {
            if ((TelephonyUtils.getServiceStateValue() == ServiceState.STATE_IN_SERVICE)
                    || ImsFeature.INSTANCE.isVoWifiAvailableOnDefaultSlot()) {
                setEnabled(true);
            } else {
                LogUtils.logInfo(TAG, "inService is false or isAvailableVowifi is false");
                setEnabled(false);
            }
        } else {
            LogUtils.logInfo(TAG, "not proper sim card");
            setEnabled(false);
        }
    }

    public final void updateSummary() {
        // The on text and highlight colour need both conditions, so a checked but disabled switch
        // shows the off text in the default colour.
        if (isEnabled() && isChecked()) {
            setSummary(StringRes.searchNearbyPlacesSummaryOn);
            SeslPreference.seslSetSummaryColor(this, getContext().getResources().getColorStateList(ColorRes.summaryHighlight, getContext().getTheme()));
        } else {
            setSummary(StringRes.searchNearbyPlacesSummaryOff);
            SeslPreference.seslSetSummaryColor(this, getContext().getResources().getColorStateList(ColorRes.summaryDefault, getContext().getTheme()));
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent("043", "0150");
        final Intent intent = new Intent("com.samsung.kt114.KT114_SETTING");
        intent.putExtra("method", "web_agreement");

        startActivitySafely(intent);
    }

    public final boolean onPreferenceChange(final Preference preference, Object newValue) {
        final Boolean isEnabled = (Boolean) newValue;

        SamsungAnalyticsLog.logEventWithValue("043", "0339",
                (isEnabled ? 1L : 0L));

        if (isEnabled) {
            final Intent intent = new Intent("com.samsung.kt114.KT114_AGREED_CHECK");
            intent.putExtra("state", "agreement_terms");

            startActivitySafely(intent);

            // Must not change the current state here
            return false;
        } else {
            // Switching off is applied at once: the provider flag is stored as false and true is
            // returned, so the switch unchecks and setChecked refreshes the summary.
            getPreferenceDataStore().putBoolean(CallSettingsKey.DB_SET_KT_PLACE_PROVIDER_ENABLED.name(), false);
        }

        return true;
    }

    @Override
    public void query() {
        // Enabled state goes first because updateSummary reads isEnabled(). The explicit
        // updateSummary covers the case where updateCheckedState found no change and so never
        // called setChecked.
        updateEnabledState();
        updateCheckedState();
        updateSummary();

        callSettingsManager.addChangeListener(this);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);

        updateSummary();
    }
}

/*
 * A switch-with-screen preference for one slot's Wi-Fi calling. Tapping the row opens the unified
 * Wi-Fi calling screen, and flipping the switch sends the requested state there instead of storing
 * it. query refreshes the enabled state, checked state and summary, then adds this preference as a
 * data store listener through unregisterListener. dismiss removes it through registerListener.
 * setChecked is overridden so that every checked change also refreshes the summary.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.WifiCallUtils;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.OnUpdateEnabledListener;

public class WifiCallingUnifiedPreference extends SeslSwitchPreferenceScreen
        implements Queryable, Dismissable, CallSettingsDataStore.Listener, OnUpdateEnabledListener {

    public WifiCallUtils wifiCallingHelper = new WifiCallUtils();

    /**
     * Data store captured at construction and used to add and remove the listener.
     */
    public final CallSettingsDataStore dataStore =
            CallSettingsApi.getInstance().getDataStore();

    public WifiCallingUnifiedPreference(Context context) {
        super(context);
        setTitle(wifiCallingHelper.getDisplayName(getContext()));
        setOnPreferenceClickListener(this::onPreferenceClick);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    @Override
    public void dismiss() {
        registerListener();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.VOWIFI_ENABLED.name().equals(key)) {
            LogUtils.logInfo("CU.WifiCallingUnifiedPreference",
                    "onCallSettingsDataStoreChanged: VOWIFI_ENABLED");
            updateEnabled();
        } else if (CallSettingsKey.WIFI_CALL_ENABLE.name().equals(key)
                || CallSettingsKey.WIFI_CALL_ENABLE_SIM2.name().equals(key)) {
            LogUtils.logInfo("CU.WifiCallingUnifiedPreference",
                    "onCallSettingsDataStoreChanged", key);
            updateChecked();
        }
    }

    /**
     * Preferred-mode label for a slot: modes 1, 2 and 5 have their own strings, and any other mode
     * gives the generic one.
     */
    public final int getStatusStringRes(int slotId) {
        switch (wifiCallingHelper.getWifiCallPreferred(getContext(), slotId)) {
            case 1:
                return StringRes.wifiCallingPreferenceMode1;
            case 2:
                return StringRes.wifiCallingPreferenceMode2;
            case 5:
                return StringRes.wifiCallingPreferenceMode5;
            default:
                return StringRes.wifiCallingPreferenceModeOther;
        }
    }

    public final void unregisterListener() {
        // Adds this preference as a listener on the captured data store; query calls it last.
        dataStore.addChangeListener(this);
    }

    /**
     * Shared by the click and change handlers; if no activity handles the intent, the error is
     * only logged.
     */
    public final void launchIntent(Intent intent) {
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.WifiCallingUnifiedPreference",
                    "ActivityNotFoundException : " + e);
        }
    }

    public final void registerListener() {
        // Removes the listener added by unregisterListener; dismiss calls it.
        dataStore.removeChangeListener(this);
    }

    public final void updateChecked() {
        // The switch follows the value stored under the key, where 1 means on. When the two
        // differ, the overridden setChecked also refreshes the summary.
        boolean checked = getPreferenceDataStore().getInt(getKey(), 0) == 1;
        if (checked != isChecked()) {
            setChecked(checked);
        }
    }

    public final void updateEnabled() {
        setEnabled(wifiCallingHelper.isVowifiEnabled()
                && !TuiUtilFeature.isNonVolteCall(getContext()));
    }

    public final void updateSummary() {
        // Shows the preferred mode of the key's slot (1 for the SIM2 key, else 0) only when
        // checked and the country is not USA. In every other case the summary is cleared.
        if (isChecked() && !SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
            setSummary(getStatusStringRes(getKey().equals(CallSettingsKey
                    .WIFI_CALLING_UNIFIED_SIM2.name()) ? 1 : 0));
        } else {
            setSummary("");
        }
    }

    @Override
    public void onUpdateEnabled() {
        LogUtils.logInfo("CU.WifiCallingUnifiedPreference", "onUpdateEnabled");
        updateEnabled();
    }

    /**
     * Sends status 1 or 0 with call_list set to 1. Returning false keeps the switch as it is until
     * the stored flag changes and updateChecked runs.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int status = (((boolean) newValue) ? 1 : 0);
        Intent intent = new Intent("com.samsung.android.unifiedwfc.LAUNCH_UNIFIED_WFC");
        intent.putExtra("call_list", 1);
        intent.putExtra("status", status);
        launchIntent(intent);
        return false;
    }

    /**
     * Opens the unified screen with no extras, and returning true marks the click as handled.
     */
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent("com.samsung.android.unifiedwfc.LAUNCH_UNIFIED_WFC");
        launchIntent(intent);
        return true;
    }

    @Override
    public void query() {
        updateEnabled();
        updateChecked();
        // Needed because updateChecked skips setChecked when the state already matches, and then
        // the summary would not be refreshed.
        updateSummary();
        unregisterListener();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateSummary();
    }
}

/*
 * Shows Wi-Fi calling roaming status for one or both SIM slots as a read-only row. The constructor
 * disables the row and computes the summary once. query recomputes the summary and adds this
 * preference as a data store listener through unregisterListener, and dismiss removes it through
 * registerListener. A change to either slot's Wi-Fi call flag recomputes the summary, whose
 * per-slot labels come from each slot's roaming mode.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.wificalling;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.WifiCallUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.carrier2.VoWifiFeature;

import app.util2.WifiUtil;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

public class WifiCallingRoamingPreference extends Preference implements
        Queryable, Dismissable, CallSettingsDataStore.Listener {

    public WifiCallUtils wifiCallingHelper = new WifiCallUtils();

    /**
     * Data store captured at construction. Listeners are added to and removed from this instance,
     * while updateSummary reads from whatever instance CallSettingsApi returns at call time.
     */
    public final CallSettingsDataStore dataStore =
            CallSettingsApi.getInstance().getDataStore();

    public WifiCallingRoamingPreference(Context context) {
        super(context);
        setTitle(StringRes.wifiCallingRoamingTitle);
        setEnabled(false);
        updateSummary();
    }

    @Override
    public void dismiss() {
        registerListener();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.WIFI_CALL_ENABLE.name().equals(key)
                || CallSettingsKey.WIFI_CALL_ENABLE_SIM2.name().equals(key)) {
            updateSummary();
        }
    }

    /**
     * The flag off gives the off label. When it is on, the slot's roaming mode picks the label: 1,
     * 2 and 5 have their own strings and any other mode gets the generic one.
     */
    public final int getStatusStringRes(boolean wifiCalling, int slotId) {
        if (!wifiCalling) {
            return StringRes.wifiCallingOff;
        } else {
            switch (wifiCallingHelper.getWifiCallWhenRoaming(slotId)) {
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
    }

    public final void unregisterListener() {
        // Adds this preference as a listener on the captured data store.
        dataStore.addChangeListener(this);
    }

    public final void registerListener() {
        // Removes the listener added by unregisterListener.
        dataStore.removeChangeListener(this);
    }

    public final void updateSummary() {
        // Reads from the call-settings data store, not the preference's own store; 1 means on and
        // a missing key reads as off.
        boolean status0 = CallSettingsApi.getInstance().getDataStore().getInt(
                CallSettingsKey.WIFI_CALL_ENABLE.name(), 0) == 1;
        boolean status1 = CallSettingsApi.getInstance().getDataStore().getInt(
                CallSettingsKey.WIFI_CALL_ENABLE_SIM2.name(), 0) == 1;
        // The generic both-off summary is written first, and the branch below may replace it.
        if (!status0 && !status1) {
            setSummary(getContext().getString(StringRes.wifiCallingSummary));
        }
        // In dual-SIM setting mode both slots are listed. Otherwise the VoWiFi enable setting
        // picks one slot: 0 shows slot 0's label, 1 shows slot 1's, and any other value keeps the
        // summary set earlier. For example, both flags off with setting 1 replaces the generic
        // text with slot 1's off label.
        if (WifiUtil.isWifiDuosSettingEnabled()) {
            setSummary(getContext().getString(
                    StringRes.wifiCallingDualSimSummary,
                    getContext().getString(StringRes.sim1Name),
                    getContext().getString(getStatusStringRes(status0, 0)),
                    getContext().getString(StringRes.sim2Name),
                    getContext().getString(getStatusStringRes(status1, 1))));
        } else {
            if (VoWifiFeature.getVoWifiEnableSetting() == 0) {
                setSummary(getContext().getString(getStatusStringRes(status0, 0)));
            } else if (VoWifiFeature.getVoWifiEnableSetting() == 1) {
                setSummary(getContext().getString(getStatusStringRes(status1, 1)));
            }
        }
    }

    @Override
    public void query() {
        // Recomputes the summary before adding the listener.
        updateSummary();
        unregisterListener();
    }
}

/*
 * Shows a Wi-Fi calling switch whose title depends on the SIM slot it serves and whose enabled
 * state follows the call state. finish() sets the title and enabled state, registers a call-state
 * callback and loads the checked value from the preference data store; reset() removes the
 * callback. A user toggle updates the switch, logs an analytics event, may call
 * sendWifiCallEnableBroadcast and sets the summary for the new state.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyCallback;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.analytics.SamsungAnalyticsLog;

import app.callback.Finishable;
import app.callback.Resettable;
import app.callback.StateSaver;

import app.carrier.CarrierOperator;

import app.carrier2.SlotUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;

import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;
import app.esim.BelraLiaUtils;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

public class WiFiCallingPreference extends SwitchPreferenceCompat
        implements StateSaver, Finishable, Resettable {

    public final int SLOT_SIM1 = 0;
    public final int SLOT_SIM2 = 1;

    /**
     * Set only in saveState and read only by the log line in onWifiCallToggled.
     */
    public int menuSlot;

    @Override
    public void saveState(Bundle bundle) {
        this.menuSlot = getMenuSlot();
    }

    /**
     * With dual VoLTE enabled, the two SIM 2 keys give slot 1 and every other key gives slot 0;
     * without dual VoLTE the default data phone id is used whatever the key. Example: with dual
     * VoLTE on, the key WI_FI_CALLING_SIM_2_REVERSAL gives 1.
     */
    public final int getMenuSlot() {
        if (VolteFeature.isDualVolteEnabled()) {
            if (getKey().equals(BelraLiaKey.WI_FI_CALLING_SIM_2.name())
                    || getKey().equals(BelraLiaKey.WI_FI_CALLING_SIM_2_REVERSAL.name())) {
                return 1;
            }
        }
        return !VolteFeature.isDualVolteEnabled()
                ? TelephonyUtils.getDefaultDataPhoneId()
                : 0;
    }

    private boolean onPreferenceChangeInternal(Preference preference, Object newValue) {
        return onWifiCallToggled((boolean) newValue);
    }

    /**
     * Sets the checked state itself and returns true, so the framework accepts the value already
     * shown. The send step is skipped whenever a South Africa Cell C SIM is reported inserted, and
     * the summary switches to the on or off message.
     */
    public final boolean onWifiCallToggled(boolean newValue) {
        setChecked(newValue);
        SamsungAnalyticsLog.logEvent("3550", "00106");
        LogUtils.logVerbose("NU.WifiCallPreference", "onClickWifiCall() : (%s), mMenuSlot : ", (newValue ? 1 : 0), this.menuSlot);
        if (!CarrierOperator.SOUTHAFRICA_CELLC.isAnySimInserted()) {
            sendWifiCallEnableBroadcast(newValue ? 1 : 0);
        }
        setSummary(DialogMessageIds.getWfcMessageId(newValue));
        return true;
    }

    public final void sendWifiCallEnableBroadcast(int enabled) {
        LogUtils.logVerbose("NU.WifiCallPreference", "sendBroadcastWifiCallEnable = (%s)", Integer.valueOf(enabled));
        // The intent is only built here, it is not sent.
        new Intent("action_wifi_call_enable_broadcast").putExtra("wifi_call_enable", enabled);
    }

    public final void updateTitle(int slot) {
        String title = BelraLiaTexts.getWfcTitle(getContext(), slot);
        setTitle(BelraLiaTexts.appendDataSlotSuffix(getContext(), title, slot));
    }

    public final class WiFiCallStateCallback extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            WiFiCallingPreference.refreshEnabled(WiFiCallingPreference.this);
        }
    }

    public WiFiCallStateCallback callStateCallback = new WiFiCallStateCallback();

    public static void refreshEnabled(WiFiCallingPreference preference) {
        preference.updateEnabled();
    }

    /**
     * Disables the switch whenever TuiUtilFeature reports a non-VoLTE call; WiFiCallStateCallback
     * reruns this on every call-state change.
     */
    public final void updateEnabled() {
        boolean canBuilt = !TuiUtilFeature.isNonVolteCall(getContext());
        setEnabled(canBuilt);
    }

    @Override
    public void finish() {
        updateTitle(getMenuSlot());
        updateEnabled();
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateCallback);
        // Reads the saved value through getPreferenceDataStore(), which must be non-null by the
        // time finish() runs; a missing value gives false.
        setChecked(getPreferenceDataStore().getBoolean(getKey(), false));
    }

    @Override
    public void reset() {
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateCallback);
    }

    /**
     * Until finish() runs, the title uses the ordered slot for position 0 and the summary shows
     * the off message.
     */
    public WiFiCallingPreference(Context context) {
        super(context, null);
        setOnPreferenceChangeListener((preference, newValue) 
            -> onPreferenceChangeInternal(preference, newValue));
        updateTitle(SlotUtils.toOrderedSlot(getContext(), 0));
        setSummary(DialogMessageIds.getWfcMessageId(false));
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }
}

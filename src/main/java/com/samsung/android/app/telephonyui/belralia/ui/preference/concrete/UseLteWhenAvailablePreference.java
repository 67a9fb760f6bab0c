/*
 * A switch that is enabled only when airplane mode is off, the device is roaming and
 * isMobileDataSupported is false. finish() computes that state and starts listening for
 * airplane-mode broadcasts and service-state callbacks so it is recomputed; reset() stops both.
 * Toggling writes a live boolean under the key and shows a toast once the write succeeds. finish()
 * and reset() must be called in pairs.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.callback.Finishable;
import app.callback.Resettable;

import app.simcard.StringRes;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.esim.BelraLiaUtils;

import app.telephony.TelephonyUtils;

import app.carrier2.TuiUtilFeature;

import app.log.LogUtils;

public class UseLteWhenAvailablePreference extends SwitchPreferenceCompat implements Finishable, Resettable,
        Preference.OnPreferenceChangeListener {

    private static final String TAG = "NU.UseLteWhenAvailablePreference";

    public BelraLiaDataStore dataStore = BelraLiaApi.getInstance().getDataStore();
    /**
     * Kept as fields so the very instances that were registered can later be unregistered.
     */
    public ServiceStateListener serviceStateCallback = new ServiceStateListener();
    public BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.verbose(TAG, "onReceive() / action = %s", action);
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                setEnabled(checkUseLteEnabled());
            }
        }
    };

    public final class ServiceStateListener extends TelephonyCallback implements
            TelephonyCallback.ServiceStateListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            LogUtils.verbose(TAG, "onServiceStateChanged() / serviceState = %s", serviceState);
            // Only IN_SERVICE triggers a recompute; other states leave the switch as it was.
            if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                setEnabled(checkUseLteEnabled());
            }
        }
    }

    public UseLteWhenAvailablePreference(Context context) {
        super(context);
        // The preference is its own change listener.
        setOnPreferenceChangeListener(this);
    }

    @Override
    public void finish() {
        LogUtils.verbose(TAG, "onFragmentResume()");
        setEnabled(checkUseLteEnabled());
        registerListeners();
    }

    @Override
    public void reset() {
        LogUtils.verbose(TAG, "onFragmentPause()");
        // Must pair with registerListeners in finish; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterListeners();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        LogUtils.debug(TAG, "onPreferenceChange() newValue = %s", newValue);
        // Returning true flips the switch at once, before the store confirms the write.
        saveSetting((Boolean) newValue);
        return true;
    }

    /**
     * Checks run in order and the first failing one decides, e.g. roaming with airplane mode off
     * but isMobileDataSupported true gives false.
     */
    public final boolean checkUseLteEnabled() {
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            LogUtils.verbose(TAG, "UseLteWhenAvailableMenu is disabled / airplane mode is on");
            return false;
        }
        if (!TelephonyUtils.isRoaming()) {
            LogUtils.verbose(TAG, "UseLteWhenAvailableMenu is disabled / not roaming area");
            return false;
        }
        if (BelraLiaUtils.isMobileDataSupported()) {
            LogUtils.verbose(TAG, "UseLteWhenAvailableMenu is disabled / exceptional USIM");
            return false;
        }
        return true;
    }

    /**
     * The stored result is not used; the toast reflects the requested state.
     */
    private void onSaveResult(final boolean isChecked, Boolean resultVal) {
        showToast(isChecked);
    }

    public final void showToast(boolean isChecked) {
        Toast.makeText(getContext(), isChecked ?
                StringRes.use_lte_on_toast :
                StringRes.use_lte_off_toast, Toast.LENGTH_SHORT).show();
    }

    public final void saveSetting(boolean isChecked) {
        // The toast appears only from the success callback.
        dataStore.putLiveBoolean(getKey(), isChecked).onSuccess((r) -> onSaveResult(isChecked, r));
    }

    // airplane mode and service state changes both decide whether the switch is enabled
    public final void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Airplane-mode changes come from the system, hence the exported flag; a null handler
        // delivers onReceive on the main thread.
        getContext().registerReceiver(airplaneModeReceiver, intentFilter, null, null,
                Context.RECEIVER_EXPORTED);

        BelraLiaUtils.registerTelephonyCallback(getContext(), serviceStateCallback);
    }

    public final void unregisterListeners() {
        getContext().unregisterReceiver(airplaneModeReceiver);

        BelraLiaUtils.unregisterTelephonyCallback(getContext(), serviceStateCallback);
    }
}

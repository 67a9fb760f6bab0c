/*
 * Shows a switch whose checked, enabled and visible state come from a network-mode action model
 * rather than from the switch's own stored value. saveState builds the model for this preference's
 * key and seeds the checked state from the data store. finish registers a SIM-state receiver and a
 * call-state callback and sets visibility, and reset removes them. A tap is passed to the model,
 * and the result comes back through the switch result listener, which sets the checked state, so
 * the calls must run as saveState, then finish, then reset.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyCallback;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.belralia.BelraLiaFactory;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import belralia.action.BaseNetworkAction;
import belralia.action.ServiceAction;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.StateSaver;
import app.callback.Resettable;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;

import app.simcard.StringRes;

import app.log.LogUtils;

import app.esim.SummaryFlags;
import app.esim.BelraLiaUtils;

import app.telephony.TelephonyUtils;

import app.carrier2.NtModeUtil;

/**
 * Switch backed by a ServiceAction created in saveState. Listeners are added in finish and
 * removed in reset, so these calls must stay paired.
 */
public class NetworkModeSwitchPreference extends SwitchPreferenceCompat implements Preference.OnPreferenceChangeListener, StateSaver, Finishable, Resettable, PreferenceChangeController {
    public final String logTag = "NU.NetworkModeSwitchPreference";
    /**
     * Null until saveState runs; the receiver, both callbacks and onPreferenceChange all
     * dereference it, so saveState must come before finish or any tap.
     */
    public ServiceAction networkModeModel;
    /**
     * Data store holding the last saved network mode under this preference's key, read in
     * saveState.
     */
    public final BelraLiaDataStore sharedPreferences;
    public PreferenceChangeController.PreferenceChangeListener resultListener;
    /**
     * Points at this object so the anonymous listener below can pass the preference itself to the
     * result listener.
     */
    public Preference selfPreference = null;

    /**
     * Reacts only to actions the model treats as SIM-state actions and refreshes both the enabled
     * flag (isMenuEnabled) and visibility (isEnabled), since SIM changes can affect either.
     */
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentFilter = intent.getAction();
            if (NetworkModeSwitchPreference.this.networkModeModel.isSimStateAction(intentFilter)) {
                LogUtils.logInfo(NetworkModeSwitchPreference.this.logTag, "BroadcastReceiver: mKey : %s, isMenuEnabled : %s, isMenuVisible : %s", NetworkModeSwitchPreference.this.getKey(), NetworkModeSwitchPreference.this.networkModeModel.isMenuEnabled(), NetworkModeSwitchPreference.this.networkModeModel.isEnabled());
                NetworkModeSwitchPreference networkModeSwitchPreference = NetworkModeSwitchPreference.this;
                networkModeSwitchPreference.setEnabled(networkModeSwitchPreference.networkModeModel.isMenuEnabled());
                networkModeSwitchPreference = NetworkModeSwitchPreference.this;
                networkModeSwitchPreference.setVisible(networkModeSwitchPreference.networkModeModel.isEnabled());
            }
        }
    };

    /**
     * Receives the model's outcome after updateNetworkMode, which is the only place the switch's
     * checked state follows a tap.
     */
    public final BaseNetworkAction.Listener switchResultListener = new BaseNetworkAction.Listener() {
        @Override
        public void onModeLoaded(int mode) {
            // Only the ALLOW_5G_SERVICE key forwards the raw mode, so setChangeListener must have
            // supplied a listener before a mode loads for that key; forwarding happens before the
            // checked state is updated.
            if (BelraLiaKey.ALLOW_5G_SERVICE.name().equals(NetworkModeSwitchPreference.this.getKey())) {
                NetworkModeSwitchPreference.this.resultListener.onChanged(NetworkModeSwitchPreference.this.selfPreference, mode);
            }
            LogUtils.logInfo(NetworkModeSwitchPreference.this.logTag, "NetworkModeSwitchResultListener: mKey : %s, isMenuChecked : %s", NetworkModeSwitchPreference.this.getKey(), NetworkModeSwitchPreference.this.networkModeModel.isAvailable(mode));
            // Checked reflects whether the loaded mode is available according to the model, not
            // the value the user tapped.
            NetworkModeSwitchPreference.this.setChecked(NetworkModeSwitchPreference.this.networkModeModel.isAvailable(mode));
            // For ALLOW_2G_SERVICE the summary flags of the default data phone are refreshed after
            // the switch shows the new mode.
            if (BelraLiaKey.ALLOW_2G_SERVICE.name().equals(NetworkModeSwitchPreference.this.getKey())) {
                SummaryFlags.update(NetworkModeSwitchPreference.this.getContext(), TelephonyUtils.getDefaultDataPhoneId());
            }
        }

        @Override
        public void onError(String message) {
            // The switch keeps its previous checked state, since
            // onPreferenceChange rejected the tap.
            Toast.makeText(NetworkModeSwitchPreference.this.getContext(), StringRes.failureMessage, Toast.LENGTH_SHORT).show();
            LogUtils.logError(NetworkModeSwitchPreference.this.logTag, message, "onFailure: error occurred.");
        }
    };
    public CallStateCallback callStateCallback;

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener listener) {
        this.resultListener = listener;
    }

    /**
     * Unlike the SIM receiver, a call-state change recomputes only the enabled flag and leaves
     * visibility alone.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        /**
         * Callback invoked when telephony call state changes.
         *
         * @param state call state
         */
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logInfo("NU.NetworkModeSwitchPreference", "onCallStateChanged: (%s)", state);
            setEnabled(networkModeModel.isMenuEnabled());
        }
    }

    public final void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // Listens for SIM_STATE_CHANGED broadcasts; the action filter lets only that action
        // through.
        this.getContext().registerReceiver(this.simStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        BelraLiaUtils.registerTelephonyCallback(getContext(), callStateCallback);
    }

    public final void unregisterListeners() {
        // unregisterReceiver throws if the receiver is not registered, so reset must only follow
        // finish.
        this.getContext().unregisterReceiver(simStateReceiver);
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateCallback);
    }

    @Override
    public void finish() {
        // Registers first and then applies visibility, so the model created in saveState must
        // already exist.
        this.registerListeners();
        this.setVisible(this.networkModeModel.isEnabled());
    }

    @Override
    public void reset() {
        this.unregisterListeners();
    }

    @Override
    public void saveState(Bundle state) {
        // Stored mode for this key, falling back to the device default network type for index 0
        // when nothing is stored; the Bundle argument is not read.
        int networkType = this.sharedPreferences.getInt(this.getKey(), NtModeUtil.getDeviceDefaultNetworkType(0));
        // Each call builds a fresh model bound to this key and to the switch result listener,
        // replacing any earlier one.
        this.networkModeModel = BelraLiaFactory.createSetting(this.getKey(), this.switchResultListener);
        this.setEnabled(this.networkModeModel.isMenuEnabled());
        this.setChecked(this.networkModeModel.isAvailable(networkType));
    }

    public NetworkModeSwitchPreference(Context context) {
        super(context, null);
        // The preference registers itself as its own change listener, so every user toggle goes
        // through onPreferenceChange.
        this.selfPreference = this;
        this.sharedPreferences = BelraLiaApi.getInstance().getDataStore();
        callStateCallback = new CallStateCallback();
        this.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isChecked = ((Boolean) newValue).booleanValue();
        // Returning false stops the framework from flipping the switch; the model applies the
        // change and reports back through onModeLoaded or onError.
        this.networkModeModel.updateNetworkMode(isChecked);
        return false;
    }

    /**
     * Sibling changes do not affect this switch.
     */
    @Override
    public void notifyChange(Preference preference, Object newValue) {
    }

}

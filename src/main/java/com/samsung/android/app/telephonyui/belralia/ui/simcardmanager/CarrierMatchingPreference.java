/*
 * An entry that opens carrier matching and is enabled only while no call is active and both SIM
 * slots are active. finish() computes that state and then registers a SIM_STATE_CHANGED receiver
 * and a call-state callback, both of which recompute it. reset() unregisters both, so the two
 * calls must alternate. A click launches the carrier matching package if it is installed;
 * otherwise it starts a fixed activity in another package.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyCallback;

import androidx.preference.Preference;

import app.callback.Finishable;
import app.callback.Resettable;
import app.callback.StateSaver;
import device.FeatureFlags;
import app.carrier2.SimUtils;
import app.log.LogUtils;
import app.simcard.StringRes;
import app.esim.BelraLiaUtils;
import app.telephony.NetworkProxy;
import app.util2.PackageUtil;

public class CarrierMatchingPreference extends Preference implements Preference.OnPreferenceClickListener, StateSaver, Resettable, Finishable {
    /**
     * The callback is kept in a field so the same instance can be passed to unregister in reset.
     */
    public CallStateCallback callStateCallback = new CallStateCallback();
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("NU.CarrierMatchingPreference", "onReceive() / action = %s", action);
            // A null action or any other action is ignored.
            if (action != null && action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                CarrierMatchingPreference.this.updatePreferenceState();
            }
        }
    };

    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            CarrierMatchingPreference.this.updatePreferenceState();
        }
    }

    /**
     * The call check runs first, so during a call the SIM states are not read. Example: idle, slot
     * 0 active, slot 1 inactive, which returns false.
     */
    public final boolean checkEnablePreference() {
        if (!NetworkProxy.isCallIdle()) {
            LogUtils.logInfo("NU.CarrierMatchingPreference", "isEnablePreference is false : in call state");
            return false;
        }
        if (SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
            return true;
        }
        LogUtils.logInfo("NU.CarrierMatchingPreference", "isEnablePreference is false : sim status is off");
        return false;
    }

    public final void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // No broadcast permission and no handler are given, so onReceive runs on the main thread.
        getContext().registerReceiver(this.simStateReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        BelraLiaUtils.registerTelephonyCallback(getContext(), this.callStateCallback);
    }

    public final void unregisterListeners() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so reset without a prior finish fails here.
        getContext().unregisterReceiver(this.simStateReceiver);
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), this.callStateCallback);
    }

    public final void updatePreferenceState() {
        boolean isEnablePreference = checkEnablePreference();
        setEnabled(isEnablePreference);
        // The enabled state is always applied; the summary changes only when carrier matching is
        // supported.
        if (FeatureFlags.INSTANCE.carrierMatchingSupported) {
            setSummary(isEnablePreference ? StringRes.carrier_matching_summary_enabled : StringRes.carrier_matching_summary_disabled);
        }
    }

    public CarrierMatchingPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this);
    }

    @Override
    public void finish() {
        // The state is computed before registering, so it is current even if no broadcast or
        // callback arrives.
        updatePreferenceState();
        registerListeners();
    }

    @Override
    public void saveState(Bundle bundle) {
        // The bundle is not used; the title is set only when the feature is supported.
        if (FeatureFlags.INSTANCE.carrierMatchingSupported) {
            setTitle(StringRes.carrier_matching_title);
        }
    }

    @Override
    public void reset() {
        unregisterListeners();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo("NU.CarrierMatchingPreference", "onPreferenceClick()");
        // Returning false here leaves the click unhandled when the feature is off.
        if (!FeatureFlags.INSTANCE.carrierMatchingSupported) {
            return false;
        }
        if (PackageUtil.hasPackage2("com.samsung.android.carriermatching")) {
            try {
                Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.samsung.android.carriermatching");
                // An installed package with no launcher entry only logs and still reports the
                // click as handled.
                if (launchIntent == null) {
                    LogUtils.logError("NU.CarrierMatchingPreference", "onPreferenceClick no launch intent");
                    return true;
                }
                getContext().startActivity(launchIntent);
            } catch (ActivityNotFoundException unused) {
                LogUtils.logError("NU.CarrierMatchingPreference", "onPreferenceClick ActivityNotFoundException");
            }
        } else {
            // This fallback names an explicit component; any exception from starting it is logged
            // and swallowed.
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName("com.samsung.android.app.omcagent", "com.samsung.android.app.omcagent.rna.ui.RnaManagerActivity"));
                getContext().startActivity(intent);
            } catch (Exception unused2) {
                LogUtils.logError("NU.CarrierMatchingPreference", "There is problem in start Carrier Matching");
            }
        }
        return true;
    }
}

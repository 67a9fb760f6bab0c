/*
 * Opens number blocking and keeps itself enabled only when isTphoneTurnedOn is false and airplane
 * mode is either off or allowed by carrier config. The state is re-evaluated on query(), on
 * onUpdateEnabled() and on every system broadcast of a default dialer change, received through a
 * receiver registered in the constructor and unregistered in onFragmentDestroy(). The DCM operator
 * gets its own summary.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telecom.TelecomManager;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.res.StringRes;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.CarrierConfigFeature;
import app.carrier2.TuiFunctionFeature;

import app.callbacks.ActivityLaunchListener;
import app.callbacks.Queryable;
import app.callbacks.OnUpdateEnabledListener;

public class BlockNumbersPreference extends LoggingPreference implements Queryable, ActivityLaunchListener, OnUpdateEnabledListener {
    private static final String TAG = "CU.BlockNumbersPreference";
    /**
     * Reacts only to the default dialer change action; any other action is logged and ignored.
     */
    public BroadcastReceiver dialerChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
            if (TelecomManager.ACTION_DEFAULT_DIALER_CHANGED.equals(action)) {
                handleDefaultDialerChanged();
            }
        }
    };

    public BlockNumbersPreference(Context context) {
        super(context);
        // Registration happens at construction, so each instance needs a matching
        // onFragmentDestroy() call to unregister.
        registerDialerReceiver();
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            setSummary(StringRes.block_numbers_summary_dcm);
        }
    }

    private void handleDefaultDialerChanged() {
        updateEnabledState();
    }

    public final void registerDialerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
        // The receiver is exported so that the system broadcast can reach it; the null scheduler
        // runs onReceive on the main thread.
        getContext().registerReceiver(dialerChangedReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void updateEnabledState() {
        boolean isTPhone = TuiFunctionFeature.INSTANCE.isTphoneTurnedOn();
        boolean isAirplaneMode = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        boolean isEnableInAirPlaneMode = CarrierConfigFeature.isAirplaneModeOnAnySim();
        // Worked case: isTPhone false, airplane on, carrier allows gives !false && (!true || true)
        // = true; with isTPhone true the result is false whatever the airplane state.
        boolean isEnable = !isTPhone && (!isAirplaneMode || isEnableInAirPlaneMode);
        LogUtils.logInfo(TAG, "updateEnabled() isTPhone = %s, isAirplaneMode = %s, isEnableInAirPlaneMode = %s",
                isTPhone, isAirplaneMode, isEnableInAirPlaneMode);
        setEnabled(isEnable);
    }

    @Override
    public void query() {
        updateEnabledState();
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run only once per registration.
        getContext().unregisterReceiver(dialerChangedReceiver);
    }

    @Override
    public void onUpdateEnabled() {
        updateEnabledState();
    }
}

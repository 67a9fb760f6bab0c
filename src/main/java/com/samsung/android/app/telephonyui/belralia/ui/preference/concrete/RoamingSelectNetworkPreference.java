/*
 * Keeps a network-selection entry's summary and enabled state in step with SIM and airplane-mode
 * changes. finish registers a broadcast receiver for those two actions and refreshes at once;
 * reset unregisters the receiver. Each broadcast and each finish runs updateSummaryAndState. On a
 * single-SIM device, that method rebuilds the summary from the network operator name and code. On
 * any device, it enables the item only with airplane mode off and a SIM present on the default
 * slot.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.callback.Finishable;
import app.callback.Resettable;

import app.log.LogUtils;

import app.esim.RadioStatusUtils;
import app.esim.BelraLiaUtils;

import app.carrier2.TuiUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;

public class RoamingSelectNetworkPreference extends Preference implements Finishable,
        Resettable {
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtils.logInfo("NU.RoamingSelectNetworkPreference", "onReceive() / action = %s",
                    action);
            // Only the two registered actions reach this switch, and both lead to the same
            // refresh.
            switch (action) {
                case Intent.ACTION_SIM_STATE_CHANGED:
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    onSimOrAirplaneChanged(RoamingSelectNetworkPreference.this);
                    break;
            }
        }
    };

    public static void onSimOrAirplaneChanged(RoamingSelectNetworkPreference preference) {
        preference.updateSummaryAndState();
    }

    public RoamingSelectNetworkPreference(Context context) {
        super(context);
    }

    @Override
    public void finish() {
        LogUtils.logInfo("NU.RoamingSelectNetworkPreference", "onFragmentResume()");
        registerStateReceiver();
        updateSummaryAndState();
    }

    @Override
    public void reset() {
        LogUtils.logInfo("NU.RoamingSelectNetworkPreference", "onFragmentPause()");
        // Must follow finish, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        unregisterStateReceiver();
    }

    public final void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SIM_STATE_CHANGED);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The receiver is registered as exported, with no permission and no handler, so onReceive
        // runs on the main thread.
        getContext().registerReceiver(stateReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterStateReceiver() {
        getContext().unregisterReceiver(stateReceiver);
    }

    public final void updateSummaryAndState() {
        // On multi-SIM devices the summary is left untouched; only the enabled state is updated.
        if (!MultiSimFeature.INSTANCE.multiSimEnabled) {
            String summary = null;
            // The summary stays null, which clears it, unless the radio check passes, airplane
            // mode is off, and an operator name is available.
            if (RadioStatusUtils.isRtsActive()) {
                if (!TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                    String nwOperatorName = BelraLiaUtils.getDefaultNetworkOperatorName();
                    if (TextUtils.isEmpty(nwOperatorName)) {
                        summary = null;
                    } else {
                        summary = nwOperatorName;
                        String mcc_mnc = BelraLiaUtils.getNetworkOperator();
                        if (!SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator()
                                && !TextUtils.isEmpty(mcc_mnc)) {
                            // The operator code is split after its first three characters; for
                            // example, "45005" gives " [450 05]" after the name.
                            summary +=
                                    " [" + mcc_mnc.substring(0, 3) + " " + mcc_mnc.substring(3) + "]";
                        }
                    }
                }
            }
            LogUtils.logInfo("NU.RoamingSelectNetworkPreference", "updateState() / summary = %s",
                    summary);
            setSummary(summary);
        }

        // The enabled state is recomputed separately from the summary, so it can change even when
        // the summary is not touched.
        setEnabled(isPreferenceEnabled());
    }

    public final boolean isPreferenceEnabled() {
        // Airplane mode is checked first, so with airplane mode on and no SIM, only the airplane
        // reason is logged.
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            LogUtils.logInfo("NU.RoamingSelectNetworkPreference",
                    "isEnablePreference is false : airplane mode on");
            return false;
        }
        if (SimUtils.isSimAbsentOnDefault()) {
            LogUtils.logInfo("NU.RoamingSelectNetworkPreference",
                    "isEnablePreference is false : absent sim state");
            return false;
        }
        return true;
    }
}

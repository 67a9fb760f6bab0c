/*
 * Disables a logging switch during an active call, and with airplane mode on enables it only when
 * isAirplaneModeOnAnySim is true and Wi-Fi calling is available. query and onUpdateEnabled both
 * log and recompute the state from live telephony values.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.log.LogUtils;

import app.carrier2.TuiUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.CarrierConfigFeature;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;

import app.callbacks.Queryable;
import callbacks.Closeable;

public class DuringCallDimLoggingSwitchPreferenceCompat extends LoggingSwitchPreferenceCompat
        implements Queryable, Closeable {

    public DuringCallDimLoggingSwitchPreferenceCompat(Context context) {
        super(context);
    }

    public void refreshEnabledState() {
        // Slot 1 is consulted only when multi-SIM is enabled and that slot is active, so a
        // single-SIM device depends on slot 0 alone.
        boolean isVowifiEnabled = ImsFeature.INSTANCE.isVoWifiAvailable(0)
                || (MultiSimFeature.INSTANCE.multiSimEnabled
                && SimUtils.isSimActive(1) && ImsFeature.INSTANCE
                .isVoWifiAvailable(1));

        boolean isEnableInAirPlaneMode = CarrierConfigFeature.isAirplaneModeOnAnySim();
        boolean enabled;

        LogUtils.logInfo("CU.DuringCallDimLoggingSwitchPreferenceCompat", "getIsInCallState %s",
                TuiUtilFeature.isCallActive(getContext()));
        LogUtils.logInfo("CU.DuringCallDimLoggingSwitchPreferenceCompat", "isAirplaneModeOn %s",
                TuiUtilFeature.INSTANCE.isAirplaneModeOn());
        LogUtils.logInfo("CU.DuringCallDimLoggingSwitchPreferenceCompat", "isVoWifiEnabled %s",
                isVowifiEnabled);
        LogUtils.logInfo("CU.DuringCallDimLoggingSwitchPreferenceCompat",
                "isEnableInAirPlaneMode %s",
                isEnableInAirPlaneMode);
        // Example: no call, airplane mode on and isAirplaneModeOnAnySim false gives disabled even
        // with Wi-Fi calling available; airplane mode off and no call gives enabled.
        enabled = !TuiUtilFeature.isCallActive(getContext())
                && (!TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                || (isEnableInAirPlaneMode && TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                && isVowifiEnabled));
        // The result is passed straight through, so each refresh can turn the switch back on as
        // well as off.
        this.setEnabled(enabled);
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.DuringCallDimLoggingSwitchPreferenceCompat",
                "onFragmentResumed");
        refreshEnabledState();
    }

    @Override
    public void onUpdateEnabled() {
        LogUtils.logInfo("CU.DuringCallDimLoggingSwitchPreferenceCompat", "onUpdateEnabled");
        refreshEnabledState();
    }
}

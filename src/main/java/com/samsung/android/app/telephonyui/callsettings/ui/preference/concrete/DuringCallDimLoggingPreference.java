/*
 * Keeps a logging preference disabled while a call is active, or while airplane mode is on unless
 * isAirplaneModeOnAnySim is true and Wi-Fi calling is available. query, through onFragmentResumed,
 * and onUpdateEnabled both recompute this from live telephony state, and nothing is stored between
 * calls.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.carrier2.TuiUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.CarrierConfigFeature;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;

import app.callbacks.Queryable;
import callbacks.Closeable;

public class DuringCallDimLoggingPreference extends LoggingPreference
        implements Queryable, Closeable {

    public DuringCallDimLoggingPreference(Context context) {
        super(context);
    }

    public void refreshEnabledState() {
        // Wi-Fi calling counts if slot 0 has it, or if multi-SIM is enabled, slot 1 is active and
        // slot 1 has it.
        boolean isVowifiEnabled = ImsFeature.INSTANCE.isVoWifiAvailable(0)
                || (MultiSimFeature.INSTANCE.multiSimEnabled
                && SimUtils.isSimActive(1) && ImsFeature.INSTANCE
                .isVoWifiAvailable(1));

        boolean isEnableInAirPlaneMode = CarrierConfigFeature.isAirplaneModeOnAnySim();
        boolean enabled;
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "getIsInCallState %s",
                TuiUtilFeature.isCallActive(getContext()));
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "isAirplaneModeOn %s",
                TuiUtilFeature.INSTANCE.isAirplaneModeOn());
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "isVoWifiEnabled %s",
                isVowifiEnabled);
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "isEnableInAirPlaneMode %s",
                isEnableInAirPlaneMode);
        // Example: no call, airplane mode on, isAirplaneModeOnAnySim true and Wi-Fi calling only
        // on an active slot 1 gives enabled. With airplane mode off only the call check matters,
        // and an active call disables the row in every case.
        enabled = !TuiUtilFeature.isCallActive(getContext())
                && (!TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                || (isEnableInAirPlaneMode && TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                && isVowifiEnabled));
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "enabled %s", enabled);
        if (enabled) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    public void onFragmentResumed() {
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "onFragmentResumed");
        refreshEnabledState();
    }

    @Override
    public void onUpdateEnabled() {
        LogUtils.logInfo("CU.DuringCallDimLoggingPreference", "onUpdateEnabled");
        refreshEnabledState();
    }

    /** The screen's resume callback; subclasses override onFragmentResumed. */
    @Override
    public void query() {
        onFragmentResumed();
    }
}

/*
 * Holds the RTT switch, which gets analytics logging from LoggingPreference. refreshEnabled passes
 * whether no call is active to updateEnabled, which logs the value. During a call the switch is
 * disabled. Otherwise it is enabled outside airplane mode, or in airplane mode when VoWiFi is
 * available.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.ImsFeature;

import callbacks.EnabledStateRefreshable;

public class RealTimeTextPreference extends LoggingPreference implements EnabledStateRefreshable {
    public Context context;

    public RealTimeTextPreference(Context context) {
        super(context);
        this.context = context;
    }

    public final void updateEnabled(boolean isAllowed) {
        LogUtils.logInfo("CU.RealTimeTextPreference", "onUpdateEnabled %s", isAllowed);
        if (isAllowed) {
            boolean isAirplaneMode = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
            setEnabled(!isAirplaneMode
                    || ImsFeature.INSTANCE.isVoWifiAvailable(VoWifiFeature.getVoWifiEnableSetting()));
            // Returning early means the disabling call below runs only when isAllowed is false.
            return;
        }
        setEnabled(false);
    }

    @Override public void refreshEnabled() {
        updateEnabled(!TuiUtilFeature.isCallActive(context));
    }
}

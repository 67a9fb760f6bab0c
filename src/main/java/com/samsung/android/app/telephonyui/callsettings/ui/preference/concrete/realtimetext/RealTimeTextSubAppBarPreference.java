/*
 * Integer sub app bar for RTT whose enabled state ignores call activity. refreshEnabled enables it
 * outside airplane mode, or in airplane mode only when VoWiFi is available for the current enable
 * setting.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarIntegerPreference;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.ImsFeature;

import callbacks.EnabledStateRefreshable;

public class RealTimeTextSubAppBarPreference extends SubAppBarIntegerPreference implements EnabledStateRefreshable {
    public RealTimeTextSubAppBarPreference(Context context) {
        super(context);
    }

    @Override public void refreshEnabled() {
        boolean allow = !TuiUtilFeature.INSTANCE.isAirplaneModeOn()
                || ImsFeature.INSTANCE.isVoWifiAvailable(VoWifiFeature.getVoWifiEnableSetting());
        setEnabled(allow);
    }
}

/*
 * Per-SIM TTY keyboard preference that is enabled only when the ALWAYS_VISIBLE setting equals 1
 * and no call is in progress. refreshEnabled checks for an active call through the stored context.
 * A change to ALWAYS_VISIBLE rechecks using NetworkProxy.isCallIdle instead.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.log.LogUtils;

import app.callsettings2.CallSettingsDataStore;

import app.telephony.NetworkProxy;

import app.carrier2.TuiUtilFeature;

import callbacks.EnabledStateRefreshable;

public class RealTimeTextTtyKeyboardMultisimPreference extends Preference
        implements EnabledStateRefreshable, CallSettingsDataStore.Listener {
    public Context context;

    public RealTimeTextTtyKeyboardMultisimPreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(key)) {
            updateEnabled(NetworkProxy.isCallIdle());
        }
    }

    public final void updateEnabled(boolean isAllowed) {
        LogUtils.logInfo("CU.RealTimeTextTtyKeyboardMultisimPreference", "onUpdateEnabled %s", isAllowed);
        // A missing key reads as 0, so the preference stays disabled until the setting is exactly
        // 1. For example, a stored 1 while a call is active still gives false.
        setEnabled(getPreferenceDataStore().getInt(CallSettingsKey.ALWAYS_VISIBLE.name(), 0) == 1 && isAllowed);
    }

    @Override public void refreshEnabled() {
        updateEnabled(!TuiUtilFeature.isCallActive(context));
    }
}

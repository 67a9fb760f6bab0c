/*
 * A switch preference that query disables whenever NetworkProxy reports that calls are not idle.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

import app.callbacks.Queryable;
import app.telephony.NetworkProxy;

public class UseLteNetworkWhenAvailablePreference extends SwitchPreferenceCompat implements Queryable {
    public UseLteNetworkWhenAvailablePreference(Context context) {
        super(context);
    }

    public final void updateEnabled() {
        // When calls are idle, the enabled state is left as it was rather than set to true.
        if (!NetworkProxy.isCallIdle()) {
            setEnabled(false);
        }
    }

    @Override
    public void query() {
        updateEnabled();
    }
}

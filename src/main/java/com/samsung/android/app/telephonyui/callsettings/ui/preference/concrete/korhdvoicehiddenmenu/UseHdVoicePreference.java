/*
 * A switch preference that query enables while NetworkProxy reports calls as idle and disables
 * otherwise, so it cannot be toggled during a call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

import app.callbacks.Queryable;
import app.telephony.NetworkProxy;

public class UseHdVoicePreference extends SwitchPreferenceCompat implements Queryable {
    public UseHdVoicePreference(Context context) {
        super(context);
    }

    @Override
    public void query() {
        setEnabled(NetworkProxy.isCallIdle());
    }
}

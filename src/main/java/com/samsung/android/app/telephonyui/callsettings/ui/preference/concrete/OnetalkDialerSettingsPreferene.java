/*
 * A plain preference whose click launches an external dialer's call settings activity.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.log.LogUtils;

public class OnetalkDialerSettingsPreferene extends Preference {

    public OnetalkDialerSettingsPreferene(Context context) {
        super(context);
    }

    /**
     * onClick Launch the call settings screen of the OneTalk dialer
     *
     */
    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent();
        // The explicit package and class must both exist; otherwise startActivity throws and the
        // catch below logs it.
        intent.setClassName("com.verizon.onetalk.dialer", "com.verizon.onetalk.dialer.CallSettingsActivity");
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is logged with its stack trace, and the click does nothing more.
            LogUtils.logErrorWithThrowable("CU.OnetalkDialerSettingsPreferene", e, "ActivityNotFoundException");
        }
    }
}

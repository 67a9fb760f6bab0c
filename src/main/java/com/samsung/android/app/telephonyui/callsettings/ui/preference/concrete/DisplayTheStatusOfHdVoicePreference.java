/*
 * Switch for showing HD voice status that query() enables only while a KOREA_SKT SIM is inserted
 * in any slot; otherwise it stays shown but disabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.carrier.CarrierOperator;

import app.callbacks.Queryable;

public class DisplayTheStatusOfHdVoicePreference extends LoggingSwitchPreferenceCompat implements Queryable {
    public DisplayTheStatusOfHdVoicePreference(Context context) {
        super(context);
    }

    @Override
    public void query() {
        setEnabled(CarrierOperator.KOREA_SKT.isAnySimInserted());
    }
}

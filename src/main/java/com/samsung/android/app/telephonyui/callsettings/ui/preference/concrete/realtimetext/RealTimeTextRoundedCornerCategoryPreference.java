/*
 * Adds a rounded top category to the RTT screen only when the RTT sub app bar menu feature is
 * enabled. onCreate returns that check, passing null to isEnabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory;

import app.feature.CallSettingsMenuFeature;

import app.callbacks.CreateCondition;

public class RealTimeTextRoundedCornerCategoryPreference extends RoundedCornerTopCategory implements CreateCondition {
    public RealTimeTextRoundedCornerCategoryPreference(Context context) {
        super(context);
    }

    @Override public boolean onCreate() {
        return CallSettingsMenuFeature.REAL_TIME_TEXT_SUB_APP_BAR.isEnabled(null);
    }
}

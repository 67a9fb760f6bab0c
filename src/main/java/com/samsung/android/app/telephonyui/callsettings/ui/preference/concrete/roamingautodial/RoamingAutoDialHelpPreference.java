/*
 * Opens the roaming auto dial main screen through an implicit intent action when tapped. If no
 * activity handles the action, the failure is logged and the tap does nothing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingautodial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.log.LogUtils;

public class RoamingAutoDialHelpPreference extends Preference {
    public RoamingAutoDialHelpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_ROAMING_AUTO_DIAL_MAIN");
        try {
            // Nothing here checks for a handler beforehand, so this catch is the only guard
            // against a missing activity.
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.RoamingAutoDialHelpPreference", "ActivityNotFoundException", e);
        }
    }
}

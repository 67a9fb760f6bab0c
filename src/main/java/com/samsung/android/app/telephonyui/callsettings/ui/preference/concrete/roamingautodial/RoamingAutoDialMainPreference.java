/*
 * Menu entry that opens one sub-screen of the roaming auto dial feature. onClick maps the
 * preference key to a sub-screen name and passes that name as the extra RAD_SUB_NAME on an
 * OPEN_ROAMING_AUTO_DIAL_SUB intent. Keys outside the seven listed cases do nothing, and a missing
 * handling activity is logged instead of thrown.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingautodial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.log.LogUtils;

public class RoamingAutoDialMainPreference extends Preference {
    public RoamingAutoDialMainPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void startSubActivity(String name) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_ROAMING_AUTO_DIAL_SUB");
        intent.putExtra("RAD_SUB_NAME", name);
        // If the target activity is already in the task, the activities above it are cleared and
        // the existing instance receives this intent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.RoamingAutoDialMainPreference", "ActivityNotFoundException", e);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // Switching on a String throws NullPointerException if the key is null, so each instance
        // needs a key set.
        switch (getKey()) {
            case "main_setting_one":
                startSubActivity("SKTRADAboutRADActivity");
                return;
            case "main_setting_two":
                startSubActivity("SKTRADDialToKoreaActivity");
                return;
            case "main_setting_three":
                startSubActivity("SKTRADDialToAbroadActivity");
                return;
            case "main_setting_four":
                startSubActivity("SKTRADTRoamingCenterActivity");
                return;
            case "main_setting_five":
                startSubActivity("SKTRADMOFATInfoActivity");
                return;
            case "main_setting_six":
                startSubActivity("SKTRADOnOffActivity");
                return;
            case "main_setting_seven":
                startSubActivity("SKTRADLocalTimeInfoActivity");
                return;
            // Any unrecognized key is ignored without starting an activity.
            default:
                return;
        }
    }
}

/*
 * Group entry for video calling settings that is always created; on resume, query shows it only in
 * dual SIM mode.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;

import androidx.preference.Preference;

import app.log.LogUtils;

import app.carrier2.MultiSimUtils;
import app.carrier2.TuiGuiFeature;

import app.callbacks.CreateCondition;
import app.callbacks.Queryable;

public class VideoCallingDuosAttPreference extends Preference implements CreateCondition, Queryable {

    public VideoCallingDuosAttPreference(Context context) {
        super(context);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void query() {
        // Visible when dual SIM is on and TuiGuiFeature.attVtSetting is set; hidden in every other
        // case.
        boolean visible = MultiSimUtils.isDualSimTurnedOn() && TuiGuiFeature.attVtSetting;
        LogUtils.logInfo("CU.VideoCallingDuosAttPreference", "onFragmentResumed (%s)", visible);
        setVisible(visible);
    }
}

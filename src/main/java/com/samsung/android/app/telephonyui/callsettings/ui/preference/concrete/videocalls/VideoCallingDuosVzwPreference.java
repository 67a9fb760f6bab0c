/*
 * Group entry for video calling settings that is always created; on resume, query shows it only in
 * dual SIM mode when video calling is available on a slot.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;

import androidx.preference.Preference;

import app.log.LogUtils;

import app.calls.VideoCallingUtils;

import app.carrier2.MultiSimUtils;

import app.callbacks.CreateCondition;
import app.callbacks.Queryable;

public class VideoCallingDuosVzwPreference extends Preference implements CreateCondition, Queryable {

    public VideoCallingDuosVzwPreference(Context context) {
        super(context);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void query() {
        // isVideoCallAvailable on either slot 0 or slot 1 is enough. With dual SIM off, the entry
        // stays hidden whatever the slots report.
        boolean visible = MultiSimUtils.isDualSimTurnedOn()
                && (VideoCallingUtils.isVideoCallAvailable(0) || VideoCallingUtils.isVideoCallAvailable(1));
        LogUtils.logInfo("CU.VideoCallingDuosVzwPreference", "onFragmentResumed (%s)", visible);
        setVisible(visible);
    }
}

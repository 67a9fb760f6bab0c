/*
 * Group entry for video calling settings that is always created; on resume, query shows it only in
 * dual SIM mode when a slot supports the video calling menu.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;

import androidx.preference.Preference;

import app.log.LogUtils;

import app.carrier2.TuiUtilFeature;
import app.carrier2.MultiSimUtils;

import app.callbacks.CreateCondition;
import app.callbacks.Queryable;

public class VideoCallingDuosPreference extends Preference implements CreateCondition, Queryable {

    public VideoCallingDuosPreference(Context context) {
        super(context);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void query() {
        // Slots 0 and 1 are both checked, so support on one slot is enough. Example: dual SIM on
        // with isViLteSettingsMenuSupported true only for slot 1 shows the entry.
        boolean visible = MultiSimUtils.isDualSimTurnedOn() && (TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(0)
                || TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(1));
        LogUtils.logInfo("CU.VideoCallingDuosPreference", "onFragmentResumed (%s)", visible);
        setVisible(visible);
    }
}

package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.preference.Preference;

import app.log.LogUtils;

/**
 * Setup-wizard entry that leaves adding a mobile plan for later, in Settings: the setup screen
 * ends with RESULT_OK, as its other ways out do, and the wizard goes on.
 */
public class SuwSetUpLaterPreference extends Preference {

    public SuwSetUpLaterPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onSetUpLater);
    }

    private boolean onSetUpLater(Preference preference) {
        Activity activity = findActivity(getContext());
        LogUtils.logInfo("NU.SuwSetUpLaterPreference", "onSetUpLater : %s", activity);
        if (activity == null) {
            return false;
        }
        activity.setResult(Activity.RESULT_OK, null);
        activity.finish();
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

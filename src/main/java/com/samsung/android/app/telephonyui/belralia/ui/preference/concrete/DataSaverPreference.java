package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.log.LogUtils;

/**
 * Opens the platform's data saver screen, which limits the data that apps use in the background
 * (while roaming, where data is dear).
 */
public class DataSaverPreference extends Preference {
    public static final String ACTION_DATA_SAVER_SETTINGS = "android.settings.DATA_SAVER_SETTINGS";

    public DataSaverPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::openDataSaver);
    }

    private boolean openDataSaver(Preference preference) {
        try {
            getContext().startActivity(new Intent(ACTION_DATA_SAVER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("NU.DataSaverPreference", "no data saver settings : %s", e);
        }
        return true;
    }
}

/*
 * Opens the labs screen through an implicit intent action on click.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

public class LabsPreference extends LoggingPreference {

    public LabsPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    public final boolean onPreferenceClick(Preference labs) {
        // No package is set, so any activity declaring this action may resolve it.
        Intent intent = new Intent("com.android.incallui.action.labsactivity");
        try {
            // Only ActivityNotFoundException is caught; with no matching activity, an error is
            // logged instead.
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.LabsPreference", "No Activity found for intent", intent.getAction());
        }
        // Returning true marks the click handled even when the launch failed.
        return true;
    }
}

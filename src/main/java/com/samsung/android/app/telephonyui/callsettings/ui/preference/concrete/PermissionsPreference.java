/*
 * Opens a permissions view through an implicit intent action on click, logging an error if no
 * activity resolves it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

import app.log.LogUtils;

public class PermissionsPreference extends LoggingPreference {

    public PermissionsPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    public final boolean onPreferenceClick(Preference labs) {
        // No package is named, so whichever activity declares this action handles it.
        Intent intent = new Intent("com.samsung.android.dialer.ACTION_VIEW_PERMISSIONS");
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logError("CU.PermissionsPreference",
                    "No Activity found for intent", intent.getAction());
        }
        // Returning true consumes the click whether or not the launch succeeded.
        return true;
    }
}

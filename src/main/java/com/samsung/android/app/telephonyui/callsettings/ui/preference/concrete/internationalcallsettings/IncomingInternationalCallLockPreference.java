/*
 * A switch preference that logs an analytics event each time it changes, with the new state sent
 * as 1 or 0. Only when it is switched on does it show a confirmation dialog with a single button.
 * The change is always accepted, so the switch keeps the new state.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.internationalcallsettings;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.analytics.SamsungAnalyticsLog;
import app.res.StringRes;

public class IncomingInternationalCallLockPreference extends SwitchPreferenceCompat {
    public IncomingInternationalCallLockPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    /**
     * The OK button only dismisses the dialog. It has no effect on the switch, which has already
     * taken its new state.
     */
    public final void showConfirmDialog() {
        new AlertDialog.Builder(getContext())
            .setMessage(StringRes.incoming_international_call_lock_message)
            .setPositiveButton(StringRes.ok,  (dialog, which) -> dialog.dismiss())
            .show();
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        SamsungAnalyticsLog.logEventWithValue("921", "9092", isChecked ? 1L : 0L);
        if (isChecked) {
            showConfirmDialog();
        }
        // Returning true lets the preference framework apply the new checked state even while the
        // dialog is still showing.
        return true;
    }
}

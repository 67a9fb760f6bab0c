/*
 * Turns off unconditional forwarding straight from a click when the CTC carrier style is on.
 * onPreferenceClick sends the value stored under this key, and configureDialog dismisses the
 * number dialog as soon as it shows. Without the CTC style it behaves exactly like its parent.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.carrier2.VolteFeature;
import app.log.LogUtils;

public class CallForwardingCdmaUnconditionalDisablePreference extends CallForwardingCdmaUnconditionalPreference {
    private static final String TAG = "CU.CallForwardingCdmaUnconditionalDisablePreference";

    public CallForwardingCdmaUnconditionalDisablePreference(Context context) {
        super(context);
        setOnPreferenceClickListener(preference -> onPreferenceClick(preference));
    }

    /**
     * Returns true only under the CTC style, marking the click handled; false leaves the parent's
     * dialog flow in place.
     */
    public final boolean onPreferenceClick(Preference preference) {
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            String input = getPreferenceDataStore().getString(getKey(), "");
            sendCallForwardingCommand(input);
            return true;
        }
        return false;
    }


    @Override
    public void configureDialog(Dialog dialog) {
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            alertDialog.setOnShowListener((dialogInterface) -> dismissOnShow(dialog, dialogInterface));
        } else {
            super.configureDialog(dialog);
        }
    }

    public static void dismissOnShow(Dialog dialog, DialogInterface dialogInterface) {
        dialog.dismiss();
    }

    /**
     * The value is sent as given, so the parent's stripping of a stored-number prefix never
     * applies here.
     */
    @Override
    public String checkAndChangeOriginalNumber(String input) {
        LogUtils.logInfo(TAG, "checkAndChangeOriginalNumber %s", LogUtils.maskSensitive(input));
        return input;
    }
}

/*
 * CDMA busy-disable entry. Under the CTC carrier style, a click sends the stored command directly,
 * and the edit dialog dismisses itself as soon as it shows. Otherwise it uses the busy-preference
 * behavior.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.log.LogUtils;

import app.carrier2.VolteFeature;

public class CallForwardingCdmaBusyDisablePreference extends CallForwardingCdmaBusyPreference {
    private static final String TAG = "CU.CallForwardingCdmaBusyDisablePreference";

    public CallForwardingCdmaBusyDisablePreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        // Under CTC the base show listener is not installed; the dialog only closes itself.
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            ((AlertDialog) dialog).setOnShowListener(dialogInterface -> {
                dialog.dismiss();
            });
        } else {
            super.configureDialog(dialog);
        }
    }

    @Override
    public String checkAndChangeOriginalNumber(String original) {
        LogUtils.logInfo(TAG, "checkAndChangeOriginalNumber %s", LogUtils.maskSensitive(original));
        return original;
    }

    /**
     * Returning true marks the click as handled; false lets the preference's normal click handling
     * run.
     */
    public final boolean onPreferenceClick(Preference preference) {
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            sendCallForwardingCommand(
                    getPreferenceDataStore().getString(getKey(), "*900"));
            return true;
        }
        return false;
    }
}

/*
 * CDMA cancel-all entry. Under the CTC carrier style, a click sends the stored command straight
 * away, with an empty string when nothing is stored, and the edit dialog dismisses itself on show.
 * Otherwise the base dialog is used, with its input relabeled as cancel all. Numbers pass through
 * checkAndChangeOriginalNumber unchanged and are logged only masked.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.log.LogUtils;

import res.ResourceIds;
import app.res.StringRes;

import app.carrier2.VolteFeature;

public class CallForwardingCdmaCancelAllPreference extends CallForwardingCdmaEditTextPreference {
    private static final String TAG = "CU.CallForwardingCdmaCancelAllPreference";

    public CallForwardingCdmaCancelAllPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        // With CTC on, the base show listener is never installed, so the dialog only dismisses
        // itself.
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

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The cancel-all label is applied only when CTC is off, because under CTC the dialog is
        // dismissed as soon as it shows.
        if (!VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            ((TextView) view.findViewById(ResourceIds.dialogLabel)).setText(StringRes.cancelAllLabel);
        }
    }

    /**
     * Returning true tells the preference framework the click is consumed; without CTC, false
     * leaves the default click behavior.
     */
    public final boolean onPreferenceClick(Preference preference) {
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            sendCallForwardingCommand(getPreferenceDataStore().getString(getKey(), ""));
            return true;
        }
        return false;
    }
}

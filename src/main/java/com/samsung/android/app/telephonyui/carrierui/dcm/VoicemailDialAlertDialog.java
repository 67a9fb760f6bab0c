/*
 * Shows a confirmation dialog before dialing voicemail and places the call through TelecomManager.
 * onCreate reads the voicemail number; if it is missing or unreadable the activity ends with a
 * toast. For networks that isSpecialCarrier rejects, the read number is replaced with a fixed one.
 * The dialog shows the number formatted for the default locale's country, and every way out of it
 * (call, cancel button, back, dismiss) finishes the activity.
 */
package com.samsung.android.app.telephonyui.carrierui.dcm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.log.LogUtils;

import app.util2.BuildInfo;

import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

import java.util.Locale;
import java.util.Optional;

public class VoicemailDialAlertDialog extends AppCompatActivity {
    public AlertDialog alertDialog;
    /**
     * Filled in onCreate and used by onCallPositive to build the tel: URI.
     */
    public String voicemailNumber;

    public static void placeCall(Intent intent, TelecomManager telecomManager) {
        // The intent serves only to carry data; it is never started, and its extras are null
        // because onCallPositive adds none.
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    private void onCallPositive(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.voicemailNumber));
        // With no TelecomManager no call is placed, but the activity still finishes.
        Optional.ofNullable(getSystemService(TelecomManager.class))
                .ifPresent(telecomManager -> placeCall(intent, telecomManager));
        finish();
    }

    private void onCallNegative(DialogInterface dialog, int which) {
        finish();
    }

    private void onCallCancel(DialogInterface dialog) {
        finish();
    }

    private void onCallDismiss(DialogInterface dialog) {
        finish();
    }

    // true when the operator is unknown, the test network 001/01, or MCC 440/441 with MNC 10
    public final boolean isSpecialCarrier(TelephonyManager telephonyManager) {
        String mcc;
        String mnc;
        String networkOperator = telephonyManager.getNetworkOperator();
        // A null or empty operator counts as special, so the number read from TelephonyManager is
        // kept.
        if (networkOperator == null || TextUtils.isEmpty(networkOperator)) {
            return true;
        }
        // Splits after three characters: "44010" gives mcc "440" and mnc "10" and so returns true,
        // while "44020" returns false; anything shorter than four characters leaves both null and
        // returns false.
        if (networkOperator.length() >= 4) {
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);
        } else {
            mcc = null;
            mnc = null;
        }

        if ("001".equals(mcc) && "01".equals(mnc)) {
            return true;
        }

        return ("440".equals(mcc) || "441".equals(mcc)) && "10".equals(mnc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            // A SecurityException is swallowed, leaving the number null so the check below ends
            // the activity.
            try {
                this.voicemailNumber = telephonyManager.getVoiceMailNumber();
            } catch (SecurityException e) {
            }

        }
        // The return keeps the dialog from being built; the toast still uses this activity as its
        // context after finish.
        if (this.voicemailNumber == null) {
            finish();
            LogUtils.logVerbose("CU.VoicemailDialAlertDialog", "Can't update the voicemail number from telephonyManager");
            Toast.makeText(this, StringResIds.voicemailNumberUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Outside the networks isSpecialCarrier accepts, the number read above is replaced, so the
        // dialog and the call both use the fixed value.
        if (telephonyManager != null && !isSpecialCarrier(telephonyManager)) {
            this.voicemailNumber = "+819031014170";
        }

        // The number is logged only on engineering builds.
        if (BuildInfo.isEngBuild) {
            LogUtils.logVerbose("CU.VoicemailDialAlertDialog", "Currently, voice mail number is %s", voicemailNumber);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleResIds.dialogTheme);
        // Formatting is for display only; the call uses the unformatted voicemailNumber.
        builder.setTitle(StringResIds.voicemailDialTitle)
                .setCancelable(true)
                .setMessage(String.format(getString(StringResIds.voicemailDialMessage), PhoneNumberUtils.formatNumber(this.voicemailNumber, Locale.getDefault().getCountry())))
                .setPositiveButton(StringResIds.positiveButtonLabel, (dialog, which) -> onCallPositive(dialog, which))
                .setNegativeButton(StringResIds.cancelButtonLabel, (dialog, w) -> onCallNegative(dialog, w))
                .setOnCancelListener(dialog -> onCallCancel(dialog));
        this.alertDialog = builder.create();
        // The dismiss listener fires after any close path, including after a button handler has
        // already called finish.
        this.alertDialog.setOnDismissListener(dialog -> onCallDismiss(dialog));
        this.alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a still-visible dialog keeps its window from outliving the destroyed
        // activity.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
    }
}

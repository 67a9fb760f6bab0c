/*
 * Places a voice mail call when the user confirms it in a dialog. A click opens the confirmation
 * dialog, and the positive button dismisses it and dials. Dialing builds a CALL_PRIVILEGED intent
 * to a fixed tel: number. When more than one call-capable account exists, it attaches the account
 * chosen by this preference's key. The intent's data and extras are then passed straight to
 * TelecomManager.placeCall, not started as an activity.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.auservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.context.AppContext;

import java.util.List;
import java.util.Optional;

public class PlayVoiceMailMessagesPreference extends Preference {
    public PlayVoiceMailMessagesPreference(Context context) {
        super(context);
    }

    /**
     * Hands TelecomManager the data and extras of the intent; the intent's action is not passed to
     * placeCall.
     */
    public static void placeCall(Intent intent, TelecomManager it) {
        it.placeCall(intent.getData(), intent.getExtras());
    }

    /**
     * Dismisses the dialog before dialing, so it is gone even if placing the call throws.
     */
    private void onConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialVoiceMail();
    }

    public final void dialVoiceMail() {
        // The key PLAY_VOICE_MAIL_MESSAGES selects account index 0, and any other constant selects
        // 1. Enum.valueOf throws IllegalArgumentException for a key that names no constant.
        int defaultSim = CallSettingsKey.valueOf(getKey()) == CallSettingsKey.PLAY_VOICE_MAIL_MESSAGES ? 0 : 1;

        Intent simcvmnIntent = new Intent("android.intent.action.CALL_PRIVILEGED");
        simcvmnIntent.setData(Uri.parse("tel:1417"));

        // The account list comes from the application context, while the call below uses the
        // preference's context.
        List<PhoneAccountHandle> subscriptionIds = AppContext.getContext().getSystemService(TelecomManager.class)
                .getCallCapablePhoneAccounts();
        if (subscriptionIds != null) {
            // Pick the account matching the selected SIM only when several are available
            if (subscriptionIds.size() > 1)
                simcvmnIntent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, subscriptionIds.get(defaultSim));
        }
        // If the preference context has no TelecomManager, no call is placed and nothing is
        // reported.
        Optional.ofNullable(getContext().getSystemService(TelecomManager.class)).ifPresent(telecom -> placeCall(simcvmnIntent, telecom));

    }

    public final void showConfirmDialog() {
        // Only the positive button dials. The negative button has a null listener, so it just
        // closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(StringRes.voice_mail_dialog_title))
                .setMessage(getContext().getString(StringRes.voice_mail_dialog_message))
                .setPositiveButton(getContext().getString(StringRes.voice_mail_dialog_positive), (di, which) -> onConfirmClick(di, which))
                .setNegativeButton(getContext().getString(StringRes.dialog_negative), null)
                .create()
                .show();
    }

    @Override
    public void onClick() {
        // The dialog is shown after the base click handling.
        super.onClick();
        showConfirmDialog();
    }
}

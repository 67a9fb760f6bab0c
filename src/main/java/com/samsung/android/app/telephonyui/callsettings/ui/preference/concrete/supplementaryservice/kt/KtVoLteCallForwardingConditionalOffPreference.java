/*
 * Confirmation dialog that, when accepted, dials "*720" through TelecomManager.placeCall on the
 * SIM slot chosen by the preference key. onPrepareDialogBuilder logs that the dialog opened and
 * wires the two buttons. Each button dismisses the dialog and logs its own analytics event, and
 * only confirm places the call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice.kt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.appcompat.app.AlertDialog;

import app.analytics.SamsungAnalyticsLog;
import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDialogPreference;

import app.context.AppContext;

import java.util.List;
import java.util.Optional;

public class KtVoLteCallForwardingConditionalOffPreference extends CustomDialogPreference {

    public KtVoLteCallForwardingConditionalOffPreference(final Context context) {
        super(context);
    }

    /**
     * Passes only the intent's data URI and extras to telecom; the action is not used.
     */
    public static void placeCall(final Intent intent, final TelecomManager telecomManager) {
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    private void onConfirmClicked(final DialogInterface dialog, final int whichButton) {
        dialCode("*720");
        dialog.dismiss();
        SamsungAnalyticsLog.logEvent("923", "9145");
    }

    public static void onCancelClicked(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
        SamsungAnalyticsLog.logEvent("923", "9144");
    }

    public final void dialCode(final String code) {
        // Slot 0 for the KT_VOLTE_CALL_FORWARDING_CONDITIONAL_OFF key and slot 1 for any other
        // key; valueOf throws for a key that is not a CallSettingsKey name.
        final int slotId = (CallSettingsKey.valueOf(getKey()) == CallSettingsKey.KT_VOLTE_CALL_FORWARDING_CONDITIONAL_OFF) ? 0 : 1;

        final Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED");
        intent.setData(Uri.fromParts("tel", code, null));
        intent.putExtra("SKTRADDialOption", "korea");

        final TelecomManager telecomManager = AppContext.get().getSystemService(TelecomManager.class);
        final List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();
        // The handle is attached only with two or more call-capable accounts, which keeps
        // list.get(slotId) in range; with a single account no handle is set.
        if (list != null && list.size() > 1) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, list.get(slotId));
        }

        Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                .ifPresent(manager -> placeCall(intent, manager));
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SamsungAnalyticsLog.logEventWithValue("923", "9141", (0L));

        // Confirm is bound to this instance because dialCode reads this preference's key; cancel
        // needs no state, so it is a static method reference.
        builder.setMessage(StringRes.callForwardingConditionalOffMessage)
                .setPositiveButton(StringRes.confirm, this::onConfirmClicked)
                .setNegativeButton(StringRes.cancel, KtVoLteCallForwardingConditionalOffPreference::onCancelClicked);
    }
}

/*
 * One dialog preference serves both switching call waiting on and switching it off, for either
 * SIM. The key decides the direction and, separately, the slot. Confirm dials "*40" to switch on
 * or "*400" to switch off through TelecomManager.placeCall. Both buttons log an analytics event
 * that depends on the direction before they dismiss the dialog.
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

public class KtVoLteCallWaitingPreference extends CustomDialogPreference {

    public KtVoLteCallWaitingPreference(final Context context) {
        super(context);
    }

    public static void placeCall(final Intent intent, final TelecomManager telecomManager) {
        telecomManager.placeCall(intent.getData(), intent.getExtras());
    }

    /**
     * The activation flag picks both the dialled code and the event: true gives "*40" and "9163",
     * false gives "*400" and "9165".
     */
    private void onConfirmClicked(final boolean activation, final DialogInterface dialog, final int whichButton) {
        dialCode(activation ? "*40" : "*400");
        SamsungAnalyticsLog.logEvent("925", activation ? "9163" : "9165");
        dialog.dismiss();
    }

    public static void onCancelClicked(final boolean activation, final DialogInterface dialog, final int whichButton) {
        SamsungAnalyticsLog.logEvent("925", activation ? "9162" : "9164");
        dialog.dismiss();
    }

    public final void dialCode(final String code) {
        final CallSettingsKey key = CallSettingsKey.valueOf(getKey());
        // Slot 0 only for the first-SIM keys KT_VOLTE_CALL_WAITING_ON and
        // KT_VOLTE_CALL_WAITING_OFF; any other key, such as KT_VOLTE_CALL_WAITING_ON_SIM2, uses
        // slot 1.
        final int slotId = (key == CallSettingsKey.KT_VOLTE_CALL_WAITING_ON
                || key == CallSettingsKey.KT_VOLTE_CALL_WAITING_OFF) ? 0 : 1;

        final Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED");
        intent.setData(Uri.fromParts("tel", code, null));
        intent.putExtra("SKTRADDialOption", "korea");

        final TelecomManager telecomManager = AppContext.get().getSystemService(TelecomManager.class);
        final List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();
        // The handle is attached only with two or more call-capable accounts, which keeps
        // list.get(slotId) in range.
        if (list != null && list.size() > 1) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, list.get(slotId));
        }

        Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                .ifPresent(manager -> placeCall(intent, manager));
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Only KT_VOLTE_CALL_WAITING_ON and KT_VOLTE_CALL_WAITING_ON_SIM2 count as activation;
        // every other key, including both off keys, means switching off.
        final boolean activation = getKey().equals(CallSettingsKey.KT_VOLTE_CALL_WAITING_ON.name())
                || getKey().equals(CallSettingsKey.KT_VOLTE_CALL_WAITING_ON_SIM2.name());
        SamsungAnalyticsLog.logEventWithValue("925", "9161", (activation ? 1L : 0L));

        final int message = activation ? StringRes.callWaitingOnMessage : StringRes.callWaitingOffMessage;
        // The lambdas capture the activation flag, so both buttons act in the same direction as
        // the message shown.
        builder.setMessage(message)
                .setPositiveButton(StringRes.confirm, (dialog, whichButton) -> onConfirmClicked(activation, dialog, whichButton))
                .setNegativeButton(StringRes.cancel, (dialog, whichButton) -> onCancelClicked(activation, dialog, whichButton));
    }
}

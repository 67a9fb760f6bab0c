/*
 * Places a call to a carrier customer-service number chosen from the device sales code, through
 * TelecomManager. A click does nothing unless the device is voice capable. For SKT and LGT the
 * call is placed at once, with a dial-option extra. For KTT the call is placed directly while
 * roaming; otherwise a confirmation dialog is shown first, and its Call button feeds true back
 * into dialKttCustomerService. boundView, set on each bind, anchors that dialog.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.simcard.StringRes;

import app.log.LogUtils;

import app.esim.BelraLiaDialogManager;

import java.util.Optional;

import app.telephony.TelephonyUtils;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;

public class RoamingCustomerServicePreference extends Preference implements
        Preference.OnPreferenceClickListener {

    /**
     * Null until the first bind; the dialog is shown through BelraLiaDialogManager with whatever
     * value is here at click time.
     */
    public View boundView = null;

    public RoamingCustomerServicePreference(Context context) {
        super(context);
        LogUtils.logVerbose("NU.HdVoiceRoamingPreference",
                "RoamingCustomerServicePreference() / salesCode = %s",
                SalesCodeFeature.INSTANCE.salesCode);
        setOnPreferenceClickListener(this);
    }

    public final void showNotRoamingAreaDialog(Context context, BelraLiaDialogManager.Callback<Boolean> listener) {
        LogUtils.logInfo("NU.HdVoiceRoamingPreference", "showDialogNotRoamingArea()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the positive button reports a result. Cancel has no listener and the dialog is
        // cancelable, so backing out never calls the callback.
        builder.setTitle(StringRes.not_roaming_area_title)
                .setMessage(StringRes.not_roaming_area_message)
                .setPositiveButton(StringRes.call,
                        (dialog, which) -> onNotRoamingConfirmed(listener, dialog, which))
                .setNegativeButton(StringRes.cancel, null)
                .setCancelable(true);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, boundView);
    }

    public static void onNotRoamingConfirmed(BelraLiaDialogManager.Callback<Boolean> listener,
            DialogInterface dialog, int which) {
        // The callback always receives true, whatever dialog or button index is passed.
        listener.onResult(true);
    }

    /**
     * The argument is unboxed, so null would throw. Callers only ever pass true.
     */
    private void dialKttCustomerService(Boolean confirmed) {
        if (confirmed) {
            // The intent only carries the number and extras; placeKttCall passes just its data and
            // extras to placeCall.
            Uri kttCs = Uri.fromParts(PhoneAccount.SCHEME_TEL, "+82000000001", null);
            Intent intent = new Intent(Intent.ACTION_CALL_PRIVILEGED, kttCs);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("RADDialOption", "abroad");
            // If the TelecomManager service is not available, nothing is dialed and no error is
            // shown.
            Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                    .ifPresent(manager -> placeKttCall(intent, manager));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        boundView = holder.itemView;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.logVerbose("NU.HdVoiceRoamingPreference", "onPreferenceClick()");
        if (!TuiFunctionFeature.INSTANCE.voiceCapable) {
            // Returning false reports the click as not handled on devices that cannot place voice
            // calls.
            return false;
        }

        SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
        // Sales codes are tested in order SKT, KTT, LGT; if none matches, nothing is dialed but
        // the click is still reported as handled.
        if (salesCodeFeature.isOperator(SalesCodeFeature.CarrierOperator.SKT)) {
            Uri sktCs = Uri.fromParts(PhoneAccount.SCHEME_TEL, "+82000000002", null);
            Intent intent = new Intent(Intent.ACTION_CALL_PRIVILEGED, sktCs);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SKT always gets the abroad option, with no roaming check.
            intent.putExtra("SKTRADDialOption", "abroad");
            Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                    .ifPresent(manager -> placeSktCall(intent, manager));
        } else if (salesCodeFeature.isOperator(SalesCodeFeature.CarrierOperator.KTT)) {
            // KTT dials without asking only while roaming; otherwise the user must confirm through
            // the dialog.
            if (TelephonyUtils.isRoaming()) {
                dialKttCustomerService(true);
            } else {
                        showNotRoamingAreaDialog(getContext(),
                                confirmed -> dialKttCustomerService(confirmed));
            }
        } else if (salesCodeFeature.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            Uri lgtCs = Uri.fromParts(PhoneAccount.SCHEME_TEL, "+82000000003", null);
            Intent intent = new Intent(Intent.ACTION_CALL_PRIVILEGED, lgtCs);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // LGT adds the korea option only while roaming; otherwise the call carries no
            // dial-option extra.
            if (TelephonyUtils.isRoaming()) {
                intent.putExtra("RADDialOption", "korea");
            }
            Optional.ofNullable(getContext().getSystemService(TelecomManager.class))
                    .ifPresent(manager -> placeLgtCall(intent, manager));
        }
        return true;
    }

    /**
     * The three place methods are identical; each hands the intent's tel URI and extras to
     * placeCall.
     */
    public static void placeLgtCall(Intent intent, TelecomManager manager) {
        manager.placeCall(intent.getData(), intent.getExtras());
    }

    public static void placeKttCall(Intent intent, TelecomManager manager) {
        manager.placeCall(intent.getData(), intent.getExtras());
    }

    public static void placeSktCall(Intent intent, TelecomManager manager) {
        manager.placeCall(intent.getData(), intent.getExtras());
    }
}

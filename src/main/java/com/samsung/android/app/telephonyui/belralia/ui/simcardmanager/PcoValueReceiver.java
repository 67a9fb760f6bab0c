/*
 * Records, per subscription, whether a carrier PCO broadcast marks the phone number as
 * deactivated. onReceive disables this receiver component unless multi-SIM is enabled with the VZW
 * operator on slot 0 or slot 1. It then drops null intents and empty actions, and passes the rest
 * to updateDeactivatedState. That method checks the subscription, the extras, the PCO id and the
 * value length in turn. It stores true only for a one-byte value of '5' on APN type 16, 17 or 64,
 * and false for any other valid value.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import app.sim.SimPreferenceUtils;
import app.util2.PackageUtil;

import java.util.Set;

public class PcoValueReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive just before updateDeactivatedState, which uses it to store the state.
     */
    public Context mContext;

    public final void logPcoExtras(Bundle pcoDataBundle) {
        // Absent int extras read as 0, and only the first value byte is logged.
        LogUtils.logInfo("NU.PcoValueReceiver", "EXTRA_APN_TYPE : %s, EXTRA_APN_PROTOCOL : %s, EXTRA_PCO_ID : %s", pcoDataBundle.getInt("android.telephony.extra.APN_TYPE"), pcoDataBundle.getInt("android.telephony.extra.APN_PROTOCOL"), pcoDataBundle.getInt("android.telephony.extra.PCO_ID"));
        byte[] pcoValue = pcoDataBundle.getByteArray("android.telephony.extra.PCO_VALUE");
        if (pcoValue != null && pcoValue.length > 0) {
            LogUtils.logInfo("NU.PcoValueReceiver", "EXTRA_PCO_VALUE : %s", Byte.valueOf(pcoValue[0]));
        }
    }

    public final void updateDeactivatedState(Intent intent) {
        byte[] pcoValues;
        // A missing subscription index defaults to INVALID_SUBSCRIPTION_ID, and then nothing is
        // stored.
        int subscriptionId = intent.getIntExtra("android.telephony.extra.SUBSCRIPTION_INDEX", SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        LogUtils.logInfo("NU.PcoValueReceiver", "updatePhoneNumberDeactivatedState() subId: %s", Integer.valueOf(subscriptionId));
        if (subscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            LogUtils.logInfo("NU.PcoValueReceiver", "Invalid subscriptionId");
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            LogUtils.logInfo("NU.PcoValueReceiver", "Invalid CARRIER_SIGNAL_PCO_VALUE broadcast. No extras");
            return;
        }
        // Extras with no keys are rejected before any value is read.
        Set<String> pdns = extras.keySet();
        if (pdns == null || pdns.isEmpty()) {
            LogUtils.logInfo("NU.PcoValueReceiver", "Invalid CARRIER_SIGNAL_PCO_VALUE broadcast. No pdns");
            return;
        }
        logPcoExtras(extras);
        boolean isPhoneNumberDeActivated = false;
        // Only PCO id 0xFF00 is handled
        int pcoId = extras.getInt("android.telephony.extra.PCO_ID");
        if (pcoId != 65280) {
            LogUtils.logInfo("NU.PcoValueReceiver", "No need to handle PCO id.(%s)", Integer.valueOf(pcoId));
            return;
        }
        int pdn = extras.getInt("android.telephony.extra.APN_TYPE");
        pcoValues = extras.getByteArray("android.telephony.extra.PCO_VALUE");
        // Exactly one byte is required; a null, empty or longer value stores nothing, while a
        // valid but different byte stores false.
        if (pcoValues == null || pcoValues.length != 1) {
            LogUtils.logInfo("NU.PcoValueReceiver", "Pco key(%s) doesn't contain valid pco value for apn(%s)", pcoValues == null ? "null" : Integer.valueOf(pcoValues.length), Integer.valueOf(pdn));
            return;
        }
        // Used only in the log message; the check below compares with the literal 5.
        byte deactivatedCode = 5;
        // The PCO value is an ASCII digit; '5' marks the phone number as deactivated
        if ((pdn == 17 || pdn == 16 || pdn == 64) && pcoValues[0] - 48 == 5) {
            LogUtils.logInfo("NU.PcoValueReceiver", "Received pco value(%s) on pdn(%s). Phone Number is deactivated.", Integer.valueOf(deactivatedCode), Integer.valueOf(pdn));
            isPhoneNumberDeActivated = true;
        }
        LogUtils.logInfo("NU.PcoValueReceiver", "Update deactivated state(subId: %s): %s", Integer.valueOf(subscriptionId), Boolean.valueOf(isPhoneNumberDeActivated));
        // Written for every valid broadcast, so a later value other than '5' clears an earlier
        // true.
        SimPreferenceUtils.setDeactivatedPhoneNumberState(this.mContext, subscriptionId, isPhoneNumberDeActivated);
    }

    public static boolean isPcoReceiverEnabled() {
        // With multiSimEnabled false the result is false whatever the operators are.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && (SalesCodeFeature.fromSlotId(0).isOperator(SalesCodeFeature.CarrierOperator.VZW) || SalesCodeFeature.fromSlotId(1).isOperator(SalesCodeFeature.CarrierOperator.VZW))) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isPcoReceiverEnabled()) {
            LogUtils.logInfo("NU.PcoValueReceiver", "Pco value receiver is disabled.");
            // Disables this receiver class through PackageUtil; the current intent is not
            // processed.
            PackageUtil.setComponentEnabled(context, false, PcoValueReceiver.class.getName());
        } else if (intent == null) {
            LogUtils.logInfo("NU.PcoValueReceiver", "intent is null");
        } else if (TextUtils.isEmpty(intent.getAction())) {
            LogUtils.logInfo("NU.PcoValueReceiver", "action is null");
        } else {
            this.mContext = context;
            LogUtils.logInfo("NU.PcoValueReceiver", "onReceive() ACTION_CARRIER_SIGNAL_PCO_VALUE is received. Start update state");
            updateDeactivatedState(intent);
        }
    }
}

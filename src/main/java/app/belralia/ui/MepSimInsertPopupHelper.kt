/*
 * Answers whether each physical SIM is inserted and usable, disables either one's subscription,
 * and checks download intents for a newly added eSIM ICCID. PSIM 1 is looked up through physical
 * slot 0. PSIM 2 is found by the ICCID from resolvePsim2IccId and then by subscription id, where
 * -1 means no subscription. Both intent checks return false whenever
 * DeviceFeatures.INSTANCE.euiccMep is off.
 */
package app.belralia.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.sim2.Psim1State
import app.sim2.Psim2State
import app.telephony.TelephonyUtils
import kotlin.jvm.JvmStatic
import zenrora.ZenroRaWrapper

object MepSimInsertPopupHelper {

    /*
     * returns whether PSIM 1 has its UICC applications enabled and is inserted
     */
    @JvmStatic
    fun isPsim1Inserted(context: Context): Boolean {
        // Short-circuits, so Psim1State is not consulted when slot 0 has its UICC applications
        // disabled.
        return SlotUtils.areUiccApplicationsEnabled(context, 0) && Psim1State.INSERTED.isCurrent
    }

    /*
     * returns whether PSIM 2 can be enabled by its subscription info and is inserted
     */
    @JvmStatic
    fun canPsim2Enabled(context: Context): Boolean {
        // A PSIM 2 ICCID with no subscription passes the sub info check, so the result then rests
        // on Psim2State alone.
        val canPsim2EnabledBySubInfo = canPsim2EnabledBySubInfo(context)
        LogUtils.logInfo(TAG, "canPsim2Enabled, SubInfo : " + canPsim2EnabledBySubInfo + ", Psim2State : " + Psim2State.getState())
        return canPsim2EnabledBySubInfo && Psim2State.INSERTED.isCurrent
    }

    @JvmStatic
    fun disablePsim1(context: Context) {
        val subId = SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0)
        LogUtils.logInfo(TAG, "disablePsim1, subId : " + subId)
        TelephonyUtils.setSubscriptionEnabled(subId, false)
    }

    @JvmStatic
    fun disablePsim2(context: Context) {
        val subId = SlotUtils.getSubscriptionIdByIccId(resolvePsim2IccId(context))
        LogUtils.logInfo(TAG, "disablePsim2, subId : " + subId)
        // With no subscription for the ICCID there is nothing to disable, so the saved PSIM 2
        // state is reset to UNKNOWN instead.
        if (subId == -1) {
            Psim2State.UNKNOWN.save()
        } else {
            TelephonyUtils.setSubscriptionEnabled(subId, false)
        }
    }

    @JvmStatic
    fun hasDownloadedIccIdExtra(intent: Intent?): Boolean {
        if (!DeviceFeatures.INSTANCE.euiccMep) {
            return false
        }
        return intent?.hasExtra("INTENT_EXTRA_DOWNLOADED_ICCID") ?: false
    }

    @JvmStatic
    fun isMepSupported(context: Context): Boolean {
        return SlotUtils.areBothSlotsActive(context)
    }

    @JvmStatic
    fun isNewEsimAddedWithMep(intent: Intent?, itemIccId: String?): Boolean {
        if (!DeviceFeatures.INSTANCE.euiccMep) return false
        val intentIccId = intent?.getStringExtra("INTENT_EXTRA_DOWNLOADED_ICCID")
        LogUtils.logInfo(TAG, "isNewEsimAddedWithMep, intentIccId : " + LogUtils.maskSensitive(intentIccId) + ", itemIccId : " + LogUtils.maskSensitive(itemIccId))
        // An absent extra or a null intent gives a null ICCID, which isEmpty rejects before any
        // comparison with itemIccId.
        if (!TextUtils.isEmpty(intentIccId) && SimUtils.isSameIccId(intentIccId, itemIccId)) {
            return true
        }
        return false
    }

    @JvmStatic
    fun removeIntentExtra(intent: Intent?, key: String) {
        intent?.removeExtra(key)
    }

    fun canPsim2EnabledBySubInfo(context: Context): Boolean {
        val subInfo = SlotUtils.getSubscriptionIdByIccId(resolvePsim2IccId(context))
        LogUtils.logInfo(TAG, "canPsim2EnabledBySubInfo, subId : " + subInfo)
        // No subscription found counts as enabled; otherwise the subscription's own UICC
        // application flag decides.
        if (subInfo == -1) return true
        return ZenroRaWrapper.areUiccApplicationsEnabled(SlotUtils.getSubscriptionInfoById(subInfo))
    }

    fun resolvePsim2IccId(context: Context): String {
        // On eSIM-slot devices the PSIM 2 ICCID comes from stored preferences; otherwise it is
        // read from physical slot 1.
        return if (EsimUtilFeature.isEsimSlot()) {
            SimPreferenceUtils.getPsim2IccId(context)
        } else {
            SlotUtils.getIccIdByPhysicalSlot(context, 1)
        }
    }

    private const val TAG = "NU.MepSimInsertPopupHelper"
}

/*
 * Turns the physical SIM in the action's logical slot on or off through PsimOnOffManager, with
 * isNonEmbeddedEnabled choosing on or off. executeSuspend suspends until the manager's listener
 * resumes the continuation. It resumes as skipped instead when shouldSkipPsim finds the port
 * missing, the eSIM switched in, or nothing to change. Only a request to turn on sets preferred
 * slot type 0 first.
 */
package sim.onoff

import android.telephony.SubscriptionManager
import app.carrier2.EsimUtilFeature
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.esim.sequence.resumeDone
import app.esim.sequence.resumeSkipped
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.PsimOnOffManager
import app.telephony.TelephonyUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import zenrora.ZenroRaWrapper
import telephony.datastore.SimActionInfo

internal class EnablePsimSequence(private val simActionInfo: SimActionInfo) : TransactionSequence {
    override suspend fun executeSuspend() {
        suspendCancellableCoroutine<Any> {
            if (shouldSkipPsim(simActionInfo)) {
                it.resumeSkipped()
            } else {
                enablePsim(simActionInfo, it)
            }
        }
    }

    private fun enablePsim(simActionInfo: SimActionInfo, continuation: CancellableContinuation<Any>) {
        "EnablePsimSequence - start".log()
        val logicalSlotId = simActionInfo.logicalSlotId
        val subId = TelephonyUtils.getSubId(logicalSlotId)
        val enable = simActionInfo.isNonEmbeddedEnabled
        if (enable) {
            SimUtils.setPreferredSlotType(0)
        }
        // The listener receives the slot and sub ID only so it can log them when it resumes the
        // continuation as done.
        PsimOnOffManager.getInstance().setSimOnOff(logicalSlotId, subId, enable, EnablePsimCompleteListener(logicalSlotId, subId, continuation))
    }

    private fun shouldSkipPsim(simActionInfo: SimActionInfo): Boolean {
        // Physical slot 0 is checked against the PS1 port; physical slot 1 is checked against PS2
        // only when eSIM switching is on.
        if (simActionInfo.physicalSlotId == 0 && !DeviceInfo.hasPort(PortSlotType.PS1)) {
            "EnablePsimSequence - skip1 : SlotMappingState doesn't include ps1".log()
            return true
        }
        if (MultiSimFeature.INSTANCE.esimSwitching && simActionInfo.physicalSlotId == 1 && (!DeviceInfo.hasPort(PortSlotType.PS2) || EsimUtilFeature.isEsimSlot())) {
            "EnablePsimSequence - skip2 : SlotMappingState doesn't include ps2 or esim switched".log()
            return true
        }

        val subId = TelephonyUtils.getSubId(simActionInfo.logicalSlotId)
        // Work goes ahead only with a valid sub ID and either a request to turn off or an
        // unsupported subscription. For example, a valid sub ID with an on request and a supported
        // subscription is skipped as already on. An invalid sub ID always skips.
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID && (!simActionInfo.isNonEmbeddedEnabled || !TelephonyUtils.isSubscriptionSupported(subId))) {
            return false
        }
        "EnablePsimSequence - skip3 : PS (slot : %s, subId : %s) is already %s.".log(
            simActionInfo.logicalSlotId,
            subId,
            if (simActionInfo.isNonEmbeddedEnabled) "On" else "Off"
        )
        "EnablePsimSequence - more : isSubscriptionEnabled = %s".log(ZenroRaWrapper.isSubscriptionEnabled(subId))
        return true
    }

    /**
     * Resumes as done once the manager reports success; the sequence stays suspended until then.
     */
    private class EnablePsimCompleteListener(private val logicalSlotId: Int, private val subId: Int, private val continuation: CancellableContinuation<Any>) : PsimOnOffManager.PsimOnOffListener {
        override fun onSuccess() {
            "EnablePsimSequence - done : logicalSlotId = %s, subId = %s".log(logicalSlotId, subId)
            continuation.resumeDone()
        }
    }

}

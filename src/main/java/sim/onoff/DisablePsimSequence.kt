/*
 * Turns off a physical SIM for a SIM action through PsimOnOffManager, after first checking whether
 * the step applies. run() suspends a cancellable coroutine and resumes it as skipped when
 * shouldSkipDisablePsim returns true. Otherwise the manager's onSuccess callback resumes it as
 * done.
 */
package sim.onoff

import android.telephony.SubscriptionManager
import app.carrier2.EsimUtilFeature
import app.carrier2.MultiSimFeature
import telephony.datastore.SimActionInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogUtils
import app.esim.sequence.resumeDone
import app.esim.sequence.resumeSkipped
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.PsimOnOffManager
import app.telephony.TelephonyUtils

private const val LOG_TAG = "NM.SimOnOffSequence"

class DisablePsimSequence(
    private val simActionInfo: SimActionInfo
) {
    private fun disablePsim(simActionInfo: SimActionInfo, continuation: CancellableContinuation<Any>) {
        LogUtils.logInfo(LOG_TAG, "DisablePsimSequence - start")
        // The slot here comes from getPsimLogicalSlot, which can differ from the
        // simActionInfo.logicalSlotId used by the skip check.
        val logicalSlotId = getPsimLogicalSlot(simActionInfo)
        val subId = TelephonyUtils.getSubId(logicalSlotId)
        PsimOnOffManager.getInstance().setSimOnOff(
            logicalSlotId, subId, false,
            object : PsimOnOffManager.PsimOnOffListener {
                override fun onSuccess() {
                    LogUtils.logInfo(LOG_TAG, "DisablePsimSequence - done : logicalSlotId = %s, subId = %s", logicalSlotId, subId)
                    continuation.resumeDone()
                }
            }
        )
    }

    suspend fun run() {
        suspendCancellableCoroutine<Any> {
            if (shouldSkipDisablePsim(simActionInfo)) {
                it.resumeSkipped(); return@suspendCancellableCoroutine
            }
            disablePsim(simActionInfo, it)
        }
    }

    /**
     * Uses the action's own slot when the action disables the non-embedded SIM; any other action
     * targets logical slot 1. For example, logicalSlotId 0 with isNonEmbeddedDisabled false gives
     * 1.
     */
    fun getPsimLogicalSlot(simActionInfo: SimActionInfo): Int {
        return if (simActionInfo.isNonEmbeddedDisabled) simActionInfo.logicalSlotId
        else 1
    }

    /**
     * The checks are tried in order, and the first match skips. A match is physical slot 0 with no
     * PS1 mapping, or eSIM switching on for physical slot 1 when PS2 is unmapped or
     * EsimUtilFeature reports an eSIM slot. The last check is an invalid subscription id, or an
     * unsupported subscription when the action isn't enabling the non-embedded SIM.
     */
    private fun shouldSkipDisablePsim(simActionInfo: SimActionInfo): Boolean {
        if (simActionInfo.physicalSlotId == 0 && !DeviceInfo.hasMapping(PortSlotType.PS1)) {
            LogUtils.logInfo(
                LOG_TAG,
                "DisablePsimSequence - skip1 : SlotMappingState doesn't include ps1"
            )
            return true
        }
        if (MultiSimFeature.INSTANCE.esimSwitching && simActionInfo.physicalSlotId == 1) {
            if (!DeviceInfo.hasMapping(PortSlotType.PS2) || EsimUtilFeature.isEsimSlot()) {
                LogUtils.logInfo(
                    LOG_TAG,
                    "DisablePsimSequence - skip2 : SlotMappingState doesn't include ps2 or esim switched"
                )
                return true
            }
        }
        val subId = TelephonyUtils.getSubId(simActionInfo.logicalSlotId)
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID ||
            (!simActionInfo.isNonEmbeddedEnabled && !TelephonyUtils.isSubscriptionSupported(subId))
        ) {
            // The log reports "On" or "Off" based only on isNonEmbeddedEnabled.
            LogUtils.logInfo(
                LOG_TAG,
                "DisablePsimSequence - skip3 : PS (slot : %s, subId : %s) is already %s.",
                simActionInfo.logicalSlotId,
                subId,
                if (simActionInfo.isNonEmbeddedEnabled) "On" else "Off"
            )
            return true
        }
        return false
    }
}

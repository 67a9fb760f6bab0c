/*
 * Disables one or two eSIM profiles through the LPA service for a SIM action, and run() stays
 * suspended until every profile step has finished. disableEsim picks the logical slot, reads its
 * ICCID and chains disableEsimProfile calls through CompletionListener callbacks. For
 * ENABLE_AFTER_TURNING_OFF_BOTH_SLOT, the profile on logical slot 1 is disabled after the first
 * one. Skipped profiles complete at once, and successful disables are recorded in
 * ProfileDbManager. An LPA failure cancels the continuation, so later steps never run.
 */
package sim.onoff

import app.context.AppContext
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler
import com.samsung.euicc.lib.message.data.SlpaError
import telephony.datastore.SimActionInfo
import app.esim.action.EsimAction
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogUtils
import app.esim.sequence.resumeDone
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.SimActionType
import app.sim.transfer2.ProfileDbManager

private const val LOG_TAG = "NM.SimOnOffSequence"

class DisableEsimSequence(
    private val simActionInfo: SimActionInfo
) {
    /**
     * Callback that links profile steps together; the last listener in the chain resumes the
     * coroutine.
     */
    interface CompletionListener {
        fun onComplete()
    }

    private fun disableEsim(simActionInfo: SimActionInfo, continuation: CancellableContinuation<Any>) {
        LogUtils.logInfo(LOG_TAG, "DisableEsimSequence - start")
        val logicalSlot = resolveEsimSlot(simActionInfo)
        val iccId = SlotUtils.getIccIdByLogicalSlot(AppContext.get(), logicalSlot)

        // Every action type except DISABLE switches the preferred slot type to 1 before the
        // profile is disabled.
        if (simActionInfo.type != SimActionType.DISABLE) {
            SimUtils.setPreferredSlotType(1)
        }
        disableEsimProfile(
            iccId,
            object : CompletionListener {
                override fun onComplete() {
                    // In the both-slot case, resolveEsimSlot returned logical slot 0, so that slot
                    // was handled first. Logical slot 1 is disabled next, before the sequence
                    // reports done.
                    if (simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_BOTH_SLOT) {
                        val secondIccId = SlotUtils.getIccIdByLogicalSlot(AppContext.get(), 1)
                        disableEsimProfile(secondIccId, object : CompletionListener {
                            override fun onComplete() {
                                LogUtils.logInfo(LOG_TAG, "DisableEsimSequence - done")
                                continuation.resumeDone()
                            }
                        }, continuation)
                    } else {
                        LogUtils.logInfo(LOG_TAG, "DisableEsimSequence - done")
                        continuation.resumeDone()
                    }
                }
            },
            continuation
        )
    }

    /**
     * Calls listener.onComplete synchronously when there is nothing to disable. That covers an
     * empty ICCID, no stored position (-1), and a profile that is missing or already disabled.
     */
    private fun disableEsimProfile(iccId: String, listener: CompletionListener, continuation: CancellableContinuation<Any>) {
        if (iccId.isEmpty()) {
            LogUtils.logInfo(LOG_TAG, "DisableEsimSequence : skip iccId null")
            listener.onComplete()
            return
        }
        val position = ProfileDbManager.getInstance().findProfilePosition(iccId)
        if (position == -1) {
            listener.onComplete()
            return
        }
        val profile = ProfileDbManager.getInstance().getProfileByPosition(position)
        if (profile == null || !profile.isEnabled) {
            LogUtils.logInfo(LOG_TAG, "DisableEsimSequence : skip because profile is null or profileItem was already disabled. position = %s", position)
            listener.onComplete()
            return
        }

        LpaServiceConnectionManager.getInstance(AppContext.get()).switchToEsimWithCallback(
            EsimAction.LOCAL_DISABLE,
            iccId,
            object : ResponseHandler.ResponseCallback2 {
                override fun onFailure(errorCode: SlpaError) {
                    LogUtils.logError(LOG_TAG, "DisableEsimSequence - onFailure : iccId = %s", LogUtils.maskSensitive(iccId))
                    // Marks the stored profile at this position as enabled again before ending
                    // run() with GENERIC_FAILURE.
                    ProfileDbManager.getInstance().updateEsimEnabled(position, true)
                    continuation.cancel(BelraLiaCommandException.from("GENERIC_FAILURE"))
                }

                override fun onSuccess() {
                    LogUtils.logInfo(LOG_TAG, "DisableEsimSequence - onSuccess, iccId : %s", LogUtils.maskSensitive(iccId))
                    // Records the disable in the profile store before passing control to the next
                    // step.
                    ProfileDbManager.getInstance().updateEsimEnabled(position, false)
                    listener.onComplete()
                }
            }
        )
    }

    suspend fun run() {
        suspendCancellableCoroutine<Any> {
            disableEsim(simActionInfo, it)
        }
    }

    /**
     * Worked cases: ENABLE_AFTER_TURNING_OFF_BOTH_SLOT gives 0. A single-slot-primary action gives
     * 0 when EP2 is mapped and 1 otherwise. Any other action uses its own logicalSlotId.
     */
    fun resolveEsimSlot(simActionInfo: SimActionInfo): Int {
        return when {
            simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_BOTH_SLOT -> 0
            simActionInfo.isSingleSlotPrimary() -> {
                if (DeviceInfo.hasMapping(PortSlotType.EP2)) 0
                else 1
            }
            else -> simActionInfo.logicalSlotId
        }
    }
}

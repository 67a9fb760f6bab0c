/*
 * Turns off the subscription on the PS1 physical SIM port, but only after the slot-mapping manager
 * has accepted the device's current mapping state with preferred slot type 1. executeSuspend
 * suspends until the mapping listener resumes or cancels the continuation. If PS1 is absent,
 * embedded is not enabled in the action info, or no active eUICC port is reported, it resumes as
 * skipped and leaves the mapping alone. If mapping fails, it sets preferred slot type back to 0,
 * restores the state saved before resetState and cancels with a generic failure.
 */
package sim.onoff

import app.context.AppContext
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.esim.sequence.resumeDone
import app.esim.sequence.resumeSkipped
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.SlotMappingManager
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import telephony.datastore.SimActionInfo

internal class DisablePsim1Sequence(private val simActionInfo: SimActionInfo) : TransactionSequence {

    override suspend fun executeSuspend() {
        suspendCancellableCoroutine<Any> {
            if (shouldSkip()) {
                it.resumeSkipped()
            } else {
                "EnableEpSlotMappingWithDisablePs1Sequence - start".log()
                // The state is saved before resetState so that onFailure can restore it; swapping
                // these two lines would save the already reset state.
                val previousSlotMappingState = DeviceInfo.currentState()
                DeviceInfo.resetState()
                enableEpSlotMapping(previousSlotMappingState, it)
            }
        }
    }

    private fun enableEpSlotMapping(previousSlotMappingState: DeviceInfo, continuation: CancellableContinuation<Any>) {
        // Slot type 1 is set before the request is made, and onFailure is the only place that sets
        // it back to 0.
        SimUtils.setPreferredSlotType(1)
        SlotMappingManager.getInstance()
            .requestSlotMapping(DeviceInfo.currentState(), object : SlotMappingManager.SlotMappingListener {
                override fun onSuccess() {
                    SlotUtils.printUiccCardsInfo("NM.SimOnOffSequence", AppContext.context)
                    // PS1 is disabled only after mapping succeeds, and resumeDone comes after it,
                    // so the coroutine returns only once the subscription has been switched off.
                    disablePsim1()
                    "EnableEpSlotMappingWithDisablePs1Sequence - done".log()
                    continuation.resumeDone()
                }

                override fun onFailure(error: String) {
                    super.onFailure(error)
                    SimUtils.setPreferredSlotType(0)
                    previousSlotMappingState.restore()
                    "EnableEpSlotMappingWithDisablePs1Sequence - onFailure : error = %s".logE(error)
                    continuation.cancel(BelraLiaCommandException.from("GENERIC_FAILURE"))
                }
            })
    }

    private fun disablePsim1() {
        // The PS1 ICC ID comes from the action info, not from the slot, so the subscription is
        // found by that ICC ID and not by a slot index.
        val subIdForPsim1 = SlotUtils.getSubscriptionIdByIccId(simActionInfo.iccIdForPs1)
        "disablePsim1 : subIdForPsim1 = %s".log(subIdForPsim1)
        TelephonyUtils.setSubscriptionEnabled(subIdForPsim1, false)
    }

    /**
     * The checks run in order and the first true one skips; the eUICC query runs only when PS1
     * exists and embedded is enabled.
     */
    private fun shouldSkip(): Boolean {
        if (!DeviceInfo.hasPort(PortSlotType.PS1)) return true
        if (!simActionInfo.isEmbeddedEnabled) return true
        return !SlotUtils.hasActiveEuiccPort(AppContext.context)
    }
}

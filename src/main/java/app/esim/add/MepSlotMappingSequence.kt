/*
 * Decides, before an eSIM is enabled, whether a MEP slot remapping is needed, and performs it
 * while the caller is suspended. awaitMepSlotMapping cancels the coroutine with
 * InvalidStateException when the call state is not idle. It requests a mapping only when all six
 * device and slot conditions hold, and otherwise resumes at once. requestMepSlotMapping advances
 * the shared DeviceInfo state and asks SlotMappingManager to map to that new state. It resumes on
 * success and cancels with SequenceException on failure.
 */
package app.esim.add

import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.carrier2.TuiUtilFeature
import app.context.AppContext
import app.log.LogUtils
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.SlotMappingManager
import app.telephony.NetworkProxy
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class MepSlotMappingSequence() {

    private val logTag = "NU.EsimAddMepSlotMappingSequence"

    suspend fun awaitMepSlotMapping(): Unit = suspendCancellableCoroutine { continuation ->
        if (!NetworkProxy.isCallIdle()) {
            continuation.cancel(
                InvalidStateException("cannot enable a eSIM during in call")
            )
        } else if (DeviceFeatures.INSTANCE.isEuiccMep
            && DeviceInfo.hasPortSlot(PortSlotType.PS1)
            && SlotUtils.hasActiveEuiccPort(AppContext.getContext())
            && !TuiUtilFeature.isBootstrapNetwork()
            && !checkSlotAvailable(0)
            && !checkSlotAvailable(1)
        ) {
            requestMepSlotMapping(continuation)
        } else {
            continuation.resumeWith(Result.success(Unit))
        }
    }

    /**
     * True only when the slot is embedded and does not hold a regular eSIM.
     */
    private fun checkSlotAvailable(slot: Int): Boolean {
        return EsimUtilFeature.isEmbeddedSlot(AppContext.getContext(), slot)
                && !SimUtils.isRegularEsim(slot)
    }

    private fun requestMepSlotMapping(continuation: CancellableContinuation<Unit>) {
        val lastState = DeviceInfo.getCurrentState()
        // The DeviceInfo state is advanced before the request, and the new state is the mapping
        // target. The log shows the old and new states.
        DeviceInfo.advanceState()
        LogUtils.logInfo(logTag, "requestMepSlotMapping : State : %s -> %s", lastState, DeviceInfo.getCurrentState())

        val slotMappingManager: SlotMappingManager = SlotMappingManager.getInstance()
        slotMappingManager.requestSlotMapping(
            DeviceInfo.getCurrentState(),
            object : SlotMappingManager.SlotMappingListener {
                override fun onSuccess() {
                    LogUtils.logInfo(logTag, "requestMepSlotMapping : onSuccess")
                    continuation.resumeWith(Result.success(Unit))
                }

                override fun onFailure(failedAt: String) {
                    LogUtils.logInfo(logTag, "requestMepSlotMapping : onFailure")
                    super.onFailure(failedAt)
                    continuation.cancel(SequenceException("onFailure, setMepSlotMapping"))
                }
            }
        )
    }
}

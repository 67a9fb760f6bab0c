/*
 * Turns off the embedded side of a SIM action. It clears the eUICC port mapping for the action's
 * logical slot, can turn on the subscription in physical slot 0, and then requests slot mapping
 * again. run() wraps these steps in a cancellable coroutine. The skip check runs first, and the
 * current slot mapping state is read before anything changes. The coroutine ends only when the
 * SlotMappingManager listener resumes it as done or cancels it. If the mapping request fails, the
 * state read earlier is restored and preferred slot type 0 is set again.
 */
package sim.onoff

import android.telephony.SubscriptionManager
import app.context.AppContext
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import telephony.datastore.SimActionInfo
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogUtils
import app.esim.sequence.resumeDone
import app.esim.sequence.resumeSkipped
import app.sim2.DeviceInfo
import app.sim2.SlotMappingManager
import app.telephony.TelephonyUtils

private const val LOG_TAG = "NM.SimOnOffSequence"

class DisableEpWithEnablePs1Sequence(
    private val simActionInfo: SimActionInfo,
    private val isEnablePs1Needed: Boolean
) {
    /**
     * Looks up the eUICC port for the logical slot and clears that port's mapping in DeviceInfo.
     * The changed mapping only takes effect when restoreSlotMappingState requests it.
     */
    private fun disableMepSlotMapping(logicalSlot: Int) {
        val port = SlotUtils.getEuiccPortIndexByLogicalSlot(AppContext.get(), logicalSlot)
        LogUtils.logInfo(
            LOG_TAG, "disableMepSlotMappingState - shouldDisableMep : port = %s, SlotMappingState = %s, logicalSlot = %s",
            port,
            DeviceInfo.slotMappingState,
            logicalSlot
        )
        DeviceInfo.clearPortMapping(port)
    }

    private fun enablePs1(simActionInfo: SimActionInfo) {
        // Does nothing unless the constructor flag asks for it. When it runs, preferred slot type
        // 0 is set before the subscription is enabled.
        if (!isEnablePs1Needed) return
        val subIdForPsim1 = getSubIdForPsim1(simActionInfo)
        SimUtils.setPreferredSlotType(0)
        LogUtils.logInfo(LOG_TAG, "enablePs1 : subIdForPsim1 = %s", subIdForPsim1)
        TelephonyUtils.setSubscriptionEnabled(subIdForPsim1, true)
    }

    suspend fun run() {
        suspendCancellableCoroutine<Any> {
            if (isPs1Needed(simActionInfo)) {
                it.resumeSkipped(); return@suspendCancellableCoroutine
            }
            LogUtils.logInfo(
                LOG_TAG,
                "DisableEpSlotMappingWithEnablePs1Sequence - start"
            )
            // Read before disableMepSlotMapping changes DeviceInfo, so onFailure has the earlier
            // state to call restore() on.
            val slotMappingStateToRestore = DeviceInfo.slotMappingState
            disableMepSlotMapping(simActionInfo.logicalSlotId)
            enablePs1(simActionInfo)
            restoreSlotMappingState(slotMappingStateToRestore, it)
        }
    }

    /**
     * Only physical slot 0 yields a looked-up subscription id. For example, physicalSlotId 1 gives
     * SubscriptionManager.INVALID_SUBSCRIPTION_ID, and enablePs1 still passes that value to
     * setSubscriptionEnabled.
     */
    fun getSubIdForPsim1(simActionInfo: SimActionInfo): Int {
        return when (simActionInfo.physicalSlotId) {
            0 -> SlotUtils.getSubscriptionIdByPhysicalSlot(AppContext.get(), 0)
            else -> SubscriptionManager.INVALID_SUBSCRIPTION_ID
        }
    }

    /**
     * True means run() skips. That happens when slot mapping is not active, or when the action
     * neither disables the embedded profile nor enables the non-embedded one.
     */
    private fun isPs1Needed(simActionInfo: SimActionInfo): Boolean {
        val isSlotMappingInActive = !DeviceInfo.isSlotMappingActive
        val isEpTurningOffFromEabled = simActionInfo.isEmbeddedDisabled || simActionInfo.isNonEmbeddedEnabled
        return isSlotMappingInActive || !isEpTurningOffFromEabled
    }

    private fun restoreSlotMappingState(
        slotMappingStateToRestore: DeviceInfo,
        continuation: CancellableContinuation<Any>
    ) {
        // Requests the mapping now held in DeviceInfo, which has the port cleared. The suspended
        // run() finishes only through one of the two callbacks below.
        SlotMappingManager.getInstance().requestSlotMapping(
            DeviceInfo.slotMappingState,
            object : SlotMappingManager.SlotMappingListener {
                override fun onSuccess() {
                    SlotUtils.printUiccCardsInfo(LOG_TAG, AppContext.get())
                    LogUtils.logInfo(
                        LOG_TAG,
                        "DisableEpSlotMappingWithEnablePs1Sequence - done"
                    )
                    continuation.resumeDone()
                }

                override fun onFailure(error: String) {
                    super.onFailure(error)
                    SimUtils.setPreferredSlotType(0)
                    slotMappingStateToRestore.restore()
                    LogUtils.logError(LOG_TAG, "requestSlotMapping : onFailure, %s", error)
                    // Ends the suspended run() exceptionally, with a BelraLiaCommandException as
                    // the cause, after the snapshot has been restored.
                    continuation.cancel(BelraLiaCommandException.from("onFailure, requestSlotMapping"))
                }
            }
        )
    }
}

/*
 * Enables an eSIM profile on the action's logical slot through the LPA service connection and
 * keeps the profile database's enabled flags in step with the result. executeSuspend suspends
 * until a callback resumes or cancels the continuation. enableEsimProfile resumes as done without
 * changing anything when the ICC ID is empty, no eUICC port maps to the slot, or the profile is
 * missing or already enabled. Otherwise it marks progress, sets preferred slot type 0 and sends
 * LOCAL_ENABLE. On success the callback clears the old profile's flag and sets the new one. On
 * failure it clears the new flag and either rolls the slot mapping back or cancels.
 */
package sim.onoff

import app.context.AppContext
import app.carrier2.EsimProfileState
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.esim.action.EsimAction
import app.esim.option.IccPortKey
import app.esim.sequence.resumeDone
import app.sim.transfer2.ProfileDbManager
import app.sim2.DeviceInfo
import app.sim2.SlotMappingManager
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler
import com.samsung.euicc.lib.message.data.SlpaError
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import telephony.datastore.SimActionInfo

internal class EnableEsimSequence(private val simActionInfo: SimActionInfo) : TransactionSequence {
    override suspend fun executeSuspend() {
        suspendCancellableCoroutine<Any> { continuation ->
            enableEsimProfile(simActionInfo, continuation)
        }
    }

    /**
     * Used only on the failure path. It writes the slot's eUICC port into DeviceInfo, and
     * restoreSlotMapping then requests that state.
     */
    private fun disableMepSlotMapping(logicalSlotId: Int) {
        val port = SlotUtils.getEuiccPortIndexByLogicalSlot(AppContext.context, logicalSlotId)
        "disableMepSlotMappingState - shouldDisableMep : port = %s, SlotMappingState = %s, logicalSlot = %s".log(
            port,
            DeviceInfo.currentState(),
            logicalSlotId
        )
        DeviceInfo.setSlotMapping(port)
    }

    private fun enableEsimProfile(simActionInfo: SimActionInfo, continuation: CancellableContinuation<Any>) {
        "EnableEsimSequence - start".log()
        val iccIdToEnable = simActionInfo.iccId
        // The ICC ID already on the slot is read before the switch, so that on success its
        // database flag can be cleared after the new profile has taken the slot.
        val iccIdToDisable = SlotUtils.getIccIdByLogicalSlot(AppContext.context, simActionInfo.logicalSlotId)
        if (iccIdToEnable.isEmpty()) {
            "enableProfile : skip because iccId is null".log()
            continuation.resumeDone()
            return
        }
        // A port of -1 counts as nothing to enable, so the sequence resumes as done rather than
        // being cancelled.
        val eSimPortToEnable = SlotUtils.getEuiccPortIndexByLogicalSlot(AppContext.context, simActionInfo.logicalSlotId)
        "enableProfile : eSimPortToEnable = %s, getLogicalSlotId = %s, state = %s".log(eSimPortToEnable, simActionInfo.logicalSlotId, DeviceInfo.currentState())
        if (eSimPortToEnable == -1) {
            ("enableProfile : skip because eSim slotType isn't set in SlotMapping" + "SlotMappingState = %s").log(DeviceInfo.currentState())
            continuation.resumeDone()
            return
        }
        val esimUpdateInfo = IccPortKey(iccIdToEnable, eSimPortToEnable)
        val position = ProfileDbManager.getInstance().findProfilePosition(iccIdToEnable)
        val profile = ProfileDbManager.getInstance().getProfileByPosition(position)
        // A null profile or an already enabled one ends as done, so asking again to enable the
        // active profile succeeds without contacting the LPA.
        if (profile == null || profile.isEnabled) {
            ("enableProfile : skip because profile is null or profileItem was already enabled or slotType was wrong" + "position = %s").log(position)
            "execute : EnableEsimSequence - done".log()
            continuation.resumeDone()
            return
        }

        // The progress state and slot type change only after every early return has been passed,
        // so skipped runs leave both untouched.
        EsimProfileState.ENABLE_PROGRESS.apply()
        SimUtils.setPreferredSlotType(0)

        "enableProfile : eSimPortToEnable : %s, position = %s, iccIdToEnable : %s".log(
            eSimPortToEnable,
            position,
            iccIdToEnable.maskSensitive()
        )
        // The continuation goes in twice: wrapped in a listener that resumes it on success, and
        // directly so that the failure paths can cancel it.
        sendEsimEnable(simActionInfo, esimUpdateInfo, iccIdToEnable, iccIdToDisable, position, ContinuationCompleteListener(continuation), continuation)
    }

    private fun sendEsimEnable(simActionInfo: SimActionInfo, esimUpdateInfo: IccPortKey, iccIdToEnable: String, iccIdToDisable: String, position: Int, listener: CompleteListener, continuation: CancellableContinuation<Any>) {
        LpaServiceConnectionManager.getInstance(AppContext.context)
            .switchToEsimWithCallback(EsimAction.LOCAL_ENABLE, esimUpdateInfo,
                EnableEsimCallback(iccIdToDisable, position, iccIdToEnable, listener, this@EnableEsimSequence, simActionInfo, continuation))
    }

    /**
     * Holds everything the LPA result needs. The sequence reference gives it access to the private
     * slot-mapping helpers.
     */
    private class EnableEsimCallback(
        private val iccIdToDisable: String,
        private val position: Int,
        private val iccIdToEnable: String,
        private val listener: CompleteListener,
        private val enableEsimSequence: EnableEsimSequence,
        private val simActionInfo: SimActionInfo,
        private val continuation: CancellableContinuation<Any>,
    ) : ResponseHandler.ResponseCallback2 {

        override fun onFailure(errorCode: SlpaError) {
            "EnableEsimSequence - onFailure : position = %s, iccId : %s".logE(position, iccIdToEnable.maskSensitive())
            // On failure the target profile's flag is set to false whatever it was before, and the
            // old profile's flag is not touched.
            ProfileDbManager.getInstance().updateEsimEnabled(position, false)

            // When a previous mapping state exists, the current state is saved first, then changed
            // by disableMepSlotMapping, then requested. The saved copy is only what the restore
            // listener falls back to if that request fails. With no previous state, the sequence
            // is cancelled directly.
            if (DeviceInfo.hasPreviousState()) {
                val previousSlotMappingState = DeviceInfo.currentState()
                enableEsimSequence.disableMepSlotMapping(simActionInfo.logicalSlotId)
                enableEsimSequence.restoreSlotMapping(previousSlotMappingState, continuation)
            } else {
                continuation.cancel(BelraLiaCommandException.from("GENERIC_FAILURE"))
            }
        }

        override fun onSuccess() {
            // Position -1 means the old ICC ID is not in the database, and then only the new
            // profile's flag is changed. The old flag is cleared before the new one is set.
            val positionToDisable = ProfileDbManager.getInstance().findProfilePosition(iccIdToDisable)
            if (positionToDisable != -1) {
                "enableProfile : positionToDisable = %s, iccIdToDisable : %s".log(
                    positionToDisable,
                    iccIdToDisable.maskSensitive()
                )
                ProfileDbManager.getInstance().updateEsimEnabled(positionToDisable, false)
            }
            ProfileDbManager.getInstance().updateEsimEnabled(position, true)
            "EnableEsimSequence - done : position = %s, iccIdToEnable : %s".log(position, iccIdToEnable.maskSensitive())
            listener.onComplete()
        }
    }

    /**
     * The request sends DeviceInfo.currentState(), which is whatever disableMepSlotMapping left,
     * not previousSlotMappingState. The passed state is used only if the request fails.
     */
    private fun restoreSlotMapping(previousSlotMappingState: DeviceInfo, continuation: CancellableContinuation<Any>) {
        SlotMappingManager.getInstance()
            .requestSlotMapping(DeviceInfo.currentState(), SlotMappingRestoreListener(continuation, previousSlotMappingState))
    }

    class SlotMappingRestoreListener(private val continuation: CancellableContinuation<Any>, private val previousSlotMappingState: DeviceInfo) : SlotMappingManager.SlotMappingListener {
        override fun onSuccess() {
            "executeSlotMapping : onSuccess SlotMappingState = %s".log(DeviceInfo.currentState())
            SlotUtils.printUiccCardsInfo("NM.SimOnOffSequence", AppContext.context)
            // The eSIM enable already failed, so the sequence is cancelled even when the restore succeeds.
            continuation.cancel(BelraLiaCommandException.from("onFailure, requestSlotMapping"))
        }

        /**
         * Both outcomes cancel, but failure also puts slot type back to 0 and restores the saved
         * state, matching the failure handling in DisablePsim1Sequence.
         */
        override fun onFailure(error: String) {
            super.onFailure(error)
            SimUtils.setPreferredSlotType(0)
            previousSlotMappingState.restore()
            "requestSlotMapping : onFailure, %s".logE(error)
            continuation.cancel(BelraLiaCommandException.from("GENERIC_FAILURE"))
        }
    }

    /**
     * Keeps the callback's success path apart from the coroutine. The only implementation here
     * resumes as done.
     */
    private interface CompleteListener {
        fun onComplete()
    }

    private class ContinuationCompleteListener(private val continuation: CancellableContinuation<Any>) : CompleteListener {
        override fun onComplete() {
            continuation.resumeDone()
        }
    }

}

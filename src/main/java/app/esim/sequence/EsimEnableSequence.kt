/*
 * Turns on an installed eSIM profile, or waits for one still registering, as a single suspending
 * update step. `update` picks exactly one path in order: skip on a blocking state, wait for
 * registration, stop if both slots are active, remap MEP slots first, or enable directly. Enabling
 * goes through `LpaServiceConnectionManager` with a callback and is guarded by a 180000 timer. The
 * callback and the timer both finish the step by resuming the shared continuation. The registering
 * ICCID kept in `SimPreferenceUtils` links these paths: it is read at the start and cleared once
 * registration ends.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.awaiter.EsimRegisteringAwaiter
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.carrier2.TuiUtilFeature
import app.dialogs.EsimUtils
import esim.add.EsimAddTimer
import app.esim.option.IccPortKey
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim.SimPreferenceUtils
import app.sim2.DeviceInfo
import app.sim2.EsimAddProgressState
import app.sim2.PortSlotType
import app.sim2.SlotMappingManager
import app.telephony.NetworkProxy
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler
import com.samsung.euicc.lib.message.data.SlpaError
import app.context.AppContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.esim.action.EsimAction

private const val TAG = "NU.EsimUpdateSequence"

/**
 * `dataStore` is only read here, for the SIM 2 on/off flag.
 */
class EsimEnableSequence(val dataStore: BelraLiaDataStore) : UpdateSequence {
    interface CompletionListener {
        fun onComplete()
    }

    /**
     * A single timer is shared by the enable request; both response callbacks cancel it before
     * resuming.
     */
    private val timer = EsimAddTimer()

    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState = suspendCancellableCoroutine { cont ->
        val esimIccId = SimPreferenceUtils.getRegisteringIccId(context, "")
        if (isSkipCaseByIccId(esimIccId)) {
            resumeSkipped(cont)
        } else if (EsimAddProgressState.REGISTERING.isCurrent()) {
            // A registration already in progress takes priority over enabling, so no second enable
            // is sent while one is pending.
            requestTimedProgress(context, cont, updateState)
        } else if (SlotUtils.areBothSlotsActive(context)) {
            LogUtils.logInfo(TAG, "execute : not to enable eSIM because sim was enabled in both slot ")
            resumeUpdate(cont)
        } else if (shouldEnableEsim()) {
            requestMepSlotMapping(object : EsimEnableSequence.CompletionListener {
                override fun onComplete() {
                    turnOnInstallSim(context, cont, updateState, esimIccId)
                }
            }, cont)
        } else {
            turnOnInstallSim(context, cont, updateState, esimIccId)
        }
    }

    private fun getEsimSlot(): Int {
        // On MEP devices the eSIM port index is read from `SlotUtils`, and on all other devices
        // port 0 is used.
        return if (DeviceFeatures.INSTANCE.euiccMep) SlotUtils.getEuiccPortIndex(AppContext.getContext()) else 0
    }

    private fun isSlotEsimEnabled(logicalSlot: Int): Boolean {
        // Counts as an enabled eSIM slot only if the slot is embedded and `SimUtils` does not
        // treat it as a regular eSIM.
        return EsimUtilFeature.isEmbeddedSlot(AppContext.getContext(), logicalSlot) && !SimUtils.isRegularEsim(logicalSlot)
    }

    private fun shouldEnableEsim(): Boolean {
        // Every condition must hold. For example, on a MEP device in PS1 with an active eUICC
        // port, off the bootstrap network, and with neither slot 0 nor slot 1 holding such an
        // eSIM, this is true and remapping runs first.
        return DeviceFeatures.INSTANCE.euiccMep && DeviceInfo.tracker.isType(PortSlotType.PS1) &&
                SlotUtils.hasActiveEuiccPort(AppContext.getContext()) &&
                !TuiUtilFeature.isBootstrapNetwork() &&
                !isSlotEsimEnabled(0) &&
                !isSlotEsimEnabled(1)
    }

    private fun isSkipCaseByIccId(esimIccId: String): Boolean {
        LogUtils.logInfo(
            TAG,
            "isSkipCase : EsimAddProgressState = %s, iccId = %s, isIdlePhoneState = %s",
            EsimAddProgressState.getCurrent(),
            LogUtils.maskSensitive(esimIccId),
            NetworkProxy.isCallIdle()
        )
        // Skips when nothing is registering and no ICCID is stored, or whenever a call is not
        // idle, whatever the ICCID is.
        return (!EsimAddProgressState.REGISTERING.isCurrent() && esimIccId.isEmpty()) ||
                !NetworkProxy.isCallIdle()
    }


    private fun requestMepSlotMapping(listener: CompletionListener, cont: CancellableContinuation<UpdateState>) {
        val tracker = DeviceInfo.tracker
        val oldState = tracker.getCurrent()
        // The tracker is reset before the request, so the mapping asked for is the reset state,
        // not the one logged as `oldState`.
        tracker.reset()
        LogUtils.logInfo(TAG, "requestMepSlotMapping : State : %s -> %s", oldState, tracker.getCurrent())

        SlotMappingManager.getInstance().requestSlotMapping(
            tracker.getCurrent(),
            object : SlotMappingManager.SlotMappingListener {
                override fun onFailure(msg: String) {
                    LogUtils.logInfo(TAG, "requestMepSlotMapping : onFailure")
                    super.onFailure(msg)
                    // On mapping failure the listener is never called, so no enable is attempted.
                    resumeSkipped(cont)
                }

                override fun onSuccess() {
                    LogUtils.logInfo(TAG, "requestMepSlotMapping : onSuccess")
                    listener.onComplete()
                }
            }
        )
    }

    private fun handleEnableProfileResponse(cagweCallback: CompletionListener) {
        val key = BelraLiaKey.DB_SIM_ON_OFF_SIM_2

        val isSim2Activated: Boolean =
            dataStore.getBoolean(key.name, false)

        LogUtils.logInfo(TAG, "onEnableProfileResponse : isPhone2On = $isSim2Activated")

        // The SIM 2 flag is only logged here; the callback runs in both branches.
        if (EsimUtilFeature.isEsimSupportedDevice() && !isSim2Activated) {
            cagweCallback.onComplete()
        } else {
            cagweCallback.onComplete()
        }
    }

    private fun turnOnInstallSim(
        context: Context,
        cont: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit,
        iccId: String
    ) {
        val esimOn = EsimUtilFeature.isEsimEnabled(context)
        LogUtils.logInfo(TAG, "turnOnInstallSim : isEsimOn = %s, iccId = %s", esimOn, LogUtils.maskSensitive(iccId))

        updateState(UpdateState.SHOW_PROGRESS)
        val esimCallback = object : ResponseHandler.ResponseCallback2 {
            override fun onSuccess() {
                LogUtils.logInfo(TAG, "onSuccess, turnOnEsim")
                timer.cancelTimer()

                // On success the stored eSIM states and the carrier provider for this ICCID are
                // reset before resuming with an update.
                EsimUtils.resetEsimStates(context, iccId)
                EsimUtils.resetProviderByCarrierId(context, iccId)

                resumeUpdate(cont)
            }

            override fun onFailure(errCode: SlpaError?) {
                LogUtils.logInfo(TAG, "onFailure, turnOnEsim errorCode = %s", errCode)

                timer.cancelTimer()

                resumeSkipped(cont)
            }
        }

        handleEnableProfileResponse(object : CompletionListener {
            override fun onComplete() {
                val mgr = LpaServiceConnectionManager.getInstance(context)

                mgr.switchToEsimWithCallback(
                    EsimAction.LOCAL_ENABLE,
                    IccPortKey(iccId, getEsimSlot()),
                    esimCallback
                )
                // The timer is started after the request is sent. If neither callback arrives
                // within 180000, the step resumes as skipped.
                timer.startTimer(180000L) {
                    LogUtils.logInfo(TAG, "TimeOut RequestEsimTurnOn")

                    resumeSkipped(cont)
                }
            }
        })
    }

    private fun requestTimedProgress(
        context: Context,
        cont: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit
    ) {
        updateState(UpdateState.SHOW_PROGRESS)
        // Waits up to 120000 for the registering profile. The stored ICCID is cleared in both
        // outcomes, so the next run does not see a stale registration. The step resumes with an
        // update if the profile was enabled, and as done otherwise.
        EsimRegisteringAwaiter(120000L).waitUntilEnabled { enabled ->
            SimPreferenceUtils.putRegisteringIccId(context, "")
            if (enabled) resumeUpdate(cont) else resumeDone(cont)
        }
    }
}

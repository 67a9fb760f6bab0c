/*
 * Switches the device from eSIM to pSIM as one suspending update step. It is skipped when
 * `EsimUtilFeature` says no switch is needed or radio power is unavailable. Otherwise it shows
 * progress and records the switch state when the current slot is an eSIM slot. It then asks
 * `SimSwitchManager` to move to pSIM and resumes as done from that callback.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.carrier2.EsimProfileState
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.esim.Psim2Detector
import app.log.LogUtils
import app.sim2.SimSwitchManager
import app.sim2.SimSwitchState
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "NU.EsimUpdateSequence"

class ToPsimSequence : UpdateSequence {
    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState = suspendCancellableCoroutine { cont ->
        if (isEsimOffOrNotReady(context)) {
            resumeSkipped(cont)
        } else {
            switchToPsim(context, cont, updateState)
        }
    }

    private fun isEsimOffOrNotReady(context: Context): Boolean {
        // Either condition is enough to skip.
        return !EsimUtilFeature.shouldSwitchToPsim(context) || SimUtils.isRadioPowerUnavailable(context)
    }

    private fun switchToPsim(
        context: Context,
        cont: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit
    ) {
        LogUtils.logInfo(TAG, "ToPsim : Esim -> Psim, esimProfileState = %s", EsimProfileState.getCurrent())
        updateState(UpdateState.SHOW_PROGRESS)

        if (EsimUtilFeature.isEsimSlot()) {
            // The `ESIM_SWITCHED` state is saved before the switch request, and only when the
            // current slot is an eSIM slot.
            SimSwitchState.ESIM_SWITCHED.save()
        }

        SimSwitchManager.getInstance().toPsim {
            // After the switch completes, the preferred slot type is set to 0 and `Psim2Detector`
            // refreshes its states before the step resumes.
            SimUtils.setPreferredSlotType(0)
            Psim2Detector.updateStates(context)
            resumeDone(cont)
        }
    }
}

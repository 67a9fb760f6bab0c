/*
 * Decides, on eUICC MEP devices, whether to ask the user through a MEP popup which SIM to turn
 * off. update suspends until a branch is picked. When a popup applies, its state is pushed through
 * updateState and the coroutine finishes through resumeDone one second later on the main looper.
 * Otherwise it finishes through resumeSkipped. Each path calls exactly one resume function.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.belralia.ui.MepSimInsertPopupHelper
import kotlinx.coroutines.suspendCancellableCoroutine

class SelectSimToTurnOffSequence : UpdateSequence {
    val logTag = "NU.SelectSimToTurnOffSequence"

    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState = suspendCancellableCoroutine { continuation ->
        if (!DeviceFeatures.INSTANCE.isEuiccMep) {
            continuation.resumeSkipped()
            return@suspendCancellableCoroutine
        }

        val canPsim1Enabled = MepSimInsertPopupHelper.isPsim1Inserted(context)
        val isMepEnabled = MepSimInsertPopupHelper.isMepSupported(context)

        // On eSIM-capable devices the PSIM2 popup takes precedence over the PSIM1 popup; if
        // neither applies, control falls through to the pSIM-only check below.
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            val canPsim2Enabled = MepSimInsertPopupHelper.canPsim2Enabled(context)
            val isEsimEnabled = SlotUtils.hasActiveEuiccPort(context)

            LogUtils.logInfo(
                logTag,
                "canPsim1Enabled : $canPsim1Enabled, " +
                        "canPsim2Enabled : $canPsim2Enabled, " +
                        "isEsimEnabled : $isEsimEnabled"
            )

            if (canPsim2Enabled && isEsimEnabled) {
                updateState(UpdateState.SHOW_MEP_POPUP_PSIM2)
                // The one-second delay keeps the sequence suspended for a while after the popup
                // state is posted, and only then resumes it.
                Handler(Looper.getMainLooper()).postDelayed({
                    continuation.resumeDone()
                }, 1000)
                return@suspendCancellableCoroutine
            } else if (canPsim1Enabled && isMepEnabled) {
                updateState(UpdateState.SHOW_MEP_POPUP_PSIM1)
                Handler(Looper.getMainLooper()).postDelayed({
                    continuation.resumeDone()
                }, 1000)
                return@suspendCancellableCoroutine
            }
        }

        if (EsimUtilFeature.isPsimOnlyMode()) {
            LogUtils.logInfo(
                logTag,
                "canPsim1Enabled : $canPsim1Enabled, " +
                        "isMepEnabled : $isMepEnabled"
            )

            // Here the PSIM1 popup is the only one offered, and it needs both an inserted PSIM1
            // and MEP support; for example, an inserted PSIM1 without MEP support resumes as
            // skipped.
            if (canPsim1Enabled && isMepEnabled) {
                updateState(UpdateState.SHOW_MEP_POPUP_PSIM1)
                Handler(Looper.getMainLooper()).postDelayed({
                    continuation.resumeDone()
                }, 1000)

            } else {
                continuation.resumeSkipped()
            }
        } else {
            continuation.resumeSkipped()
        }
    }
}

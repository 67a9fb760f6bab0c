/*
 * Waits for an ongoing SIM switch to end before the update continues. `update` reads
 * `SimSwitchState` once. When no switch is running, the step resumes as skipped with no progress
 * shown. Otherwise progress is shown, and an `EsimSwitchAwaiter` limited to 10000 resumes the step
 * as done when it calls back.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.awaiter.EsimSwitchAwaiter
import app.log.LogUtils
import app.sim2.SimSwitchState
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "NU.EsimUpdateSequence"

class SwitchingWaitSequence : UpdateSequence {
    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState = suspendCancellableCoroutine { cont ->

        LogUtils.logInfo(TAG, "RequestWaitForSwitchingSequence, " + SimSwitchState.isSwitching())
        if (!SimSwitchState.isSwitching()) {
            resumeSkipped(cont)
        } else {
            waitForSwitchingTimer(cont, updateState)
        }
    }

    private fun waitForSwitchingTimer(
        cont: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit
    ) {
        updateState(UpdateState.SHOW_PROGRESS)
        // Wait until switching complete or timeout
        val awaiter = EsimSwitchAwaiter(10000L)
        awaiter.waitUntilSwitched(object : EsimSwitchAwaiter.Listener {
            // The result is done whether `isUpdate` reports a completed switch or not, so a
            // timeout does not stop the sequence.
            override fun onUpdate(isUpdate: Boolean) {
                resumeDone(cont)
            }
        })
    }
}

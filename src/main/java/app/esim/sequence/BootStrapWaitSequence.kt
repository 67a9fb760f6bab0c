/*
 * Waits for a bootstrap on/off transition to finish before the update continues. `update` checks
 * `BootStrapState` once. If no transition is under way, the continuation is resumed as skipped.
 * Otherwise progress is shown and a `BootStrapOnOffAwaiter` is started, and the sequence resumes
 * as done when it reports back.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.awaiter.BootStrapOnOffAwaiter
import app.log.LogUtils
import app.sim2.BootStrapState
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private const val TAG = "NU.EsimUpdateSequence"

class BootStrapWaitSequence : UpdateSequence {
    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState = suspendCancellableCoroutine { cont ->

        LogUtils.logInfo(TAG, "BootStrapWaitSequence, " + BootStrapState.getCurrent())
        if (!BootStrapState.isTransitioning()) {
            resumeSkipped(cont)
        } else {
            waitForBootStrapTimer(cont, updateState)
        }
    }

    private fun waitForBootStrapTimer(
        cont: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit
    ) {
        // Progress is shown before waiting, so the UI reflects the wait while the awaiter runs
        // with its 10000 limit.
        updateState(UpdateState.SHOW_PROGRESS)
        BootStrapOnOffAwaiter(10000L).waitUntilComplete(object :
            BootStrapOnOffAwaiter.Listener {
            // The `isUpdate` flag is ignored: whether the transition finished or the wait ran out,
            // the result is done.
            override fun onUpdate(isUpdate: Boolean) {
                resumeDone(cont)
            }
        })
    }
}

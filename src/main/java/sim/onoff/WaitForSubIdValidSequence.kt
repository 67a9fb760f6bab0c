/*
 * Waits up to three seconds for a slot's subscription id to become valid. runSequence skips at
 * once if the id is already valid or the device is on the eSIM slot. Otherwise it schedules a
 * timeout on the background worker and registers with SubIdWaiter. Whichever fires first resumes
 * the continuation as done, and the success path also cancels the timeout. Timing out is not
 * treated as an error.
 */
package sim.onoff

import app.carrier2.EsimUtilFeature
import app.esim.sequence.resumeDone
import app.esim.sequence.resumeSkipped
import app.log.LogUtils
import app.sim2.SubIdWaiter
import app.task.BackgroundExecutor
import app.telephony.TelephonyUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class WaitForSubIdValidSequence(
    private val slotId: Int,
    private val isToCheckPs2Needed : Boolean
) {
    private val timeoutMillis = 3000

    /**
     * Handle of the pending timeout, or -1 when none is pending; set by runSequence and reset by
     * cancelTimeout.
     */
    private var timeoutHandle = -1

    /**
     * Schedules a task that produces null; its callback, after timeoutMillis, logs and resumes the
     * continuation as done. The returned handle is what cancelTimeout passes to cancel.
     */
    private fun startTimeoutWait(continuation: CancellableContinuation<Any>): Int =
        BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed({ null },
            {
                LogUtils.logInfo("NM.SimOnOffSequence", "WaitForSubIdValidSequence - time out")
                resumeDone(continuation)
            },
            timeoutMillis.toLong()
        )

    private fun isSubIdValid(slotId: Int): Boolean {
        // True when the slot's subscription id is not invalid, or whenever the device is on the
        // eSIM slot, so eSIM never waits.
        return !TelephonyUtils.isSubIdInvalid(slotId)
                || EsimUtilFeature.isEsimSlot()
    }

    private fun cancelTimeout() {
        BackgroundExecutor.generalWorker.cancel(timeoutHandle)
        timeoutHandle = -1
    }

    suspend fun runSequence() {
        suspendCancellableCoroutine<Any> { continuation ->
            if (isSubIdValid(slotId)) {
                resumeSkipped(continuation)
            } else {
                LogUtils.logInfo("NM.SimOnOffSequence", "WaitForSubIdValidSequence - start")
                // The handle is stored before registering with the waiter, so onSuccess can cancel
                // this timeout.
                timeoutHandle = startTimeoutWait(continuation)
                SubIdWaiter.getInstance().waitForValidSubId(slotId, object : SubIdWaiter.OnSuccessListener {
                    override fun onSuccess() {
                        LogUtils.logInfo("NM.SimOnOffSequence", "WaitForSubIdValidSequence - done")
                        cancelTimeout()
                        resumeDone(continuation)
                    }
                })
            }
        }
    }
}

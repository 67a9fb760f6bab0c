/*
 * Switches the SIM slot to the eSIM side, then optionally disables the subscription of the second
 * physical SIM, all as one suspendable step. runSequence suspends on a cancellable continuation
 * and first checks whether the step applies at all. If it does, a listener is passed down through
 * switchToEsimIfNeeded and trySwitchToEsim, and that listener's onComplete runs disablePs2 and
 * resumes the continuation as done. A failed switch is retried on the main looper, and once the
 * retries run out the continuation is cancelled with a generic failure.
 */
package sim.onoff

import android.os.Handler
import android.os.Looper
import app.carrier2.EsimUtilFeature
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.context.AppContext
import app.esim.sequence.resumeDone
import app.esim.sequence.resumeSkipped
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.sim2.SimSwitchManager
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import telephony.datastore.SimActionInfo

class SwitchToEsimWithDisablePs2Sequence(
    private val simActionInfo: SimActionInfo,
    private val isDisablePs2Needed : Boolean
) {
    /**
     * Retries allowed after the first attempt, so the switch is requested at most four times.
     */
    private val maxRetry = 3
    
    /**
     * Delay in milliseconds between a failed attempt and the next one.
     */
    private val retryDelayMillis = 3000

    // True when the sequence has nothing to do and can be skipped
    private fun isEsimSwitchNeeded(simActionInfo: SimActionInfo): Boolean {
        // Returns true if eSIM switching is off, the slot is not currently the pSIM type, or the
        // embedded SIM is not enabled in the action; any one of these skips the whole sequence.
        return (!MultiSimFeature.INSTANCE.esimSwitching
                || !EsimUtilFeature.isPsimSlotType()
                ||  ! simActionInfo.isEmbeddedEnabled)
    }

    /**
     * Reached only after the last retry fails: it flags the SIM card manager to update its profile
     * database, sets the preferred slot type to 0, and cancels the continuation with a
     * GENERIC_FAILURE exception, so runSequence ends with an error instead of resuming.
     */
    private fun handleEsimSwitchFailure(continuation: CancellableContinuation<Any>) {
        LogUtils.logError("NM.SimOnOffSequence", "SwitchToEsimWithDisablePs2Sequence - failure")
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context, true)
        SimUtils.setPreferredSlotType(0)
        continuation.cancel( BelraLiaCommandException.from("GENERIC_FAILURE"))
    }

    private fun switchToEsimIfNeeded(listener: OnCompleteListener2, continuation: CancellableContinuation<Any> ) {
        // Both early exits call the listener without switching, so disablePs2 and resumeDone still
        // run for devices without eSIM support or already on the eSIM slot.
        if (!EsimUtilFeature.isEsimSupportedDevice()) {
            LogUtils.logInfo("NM.SimOnOffSequence", "skip SwitchToEsim, This device doesn't support PsimSwitched")
            listener.onComplete()
            return
        }
        if (EsimUtilFeature.isEsimSlot()) {
            LogUtils.logInfo("NM.SimOnOffSequence", "skip SwitchToEsim, This device is already EsimSwitched")
            listener.onComplete()
            return
        }

        trySwitchToEsim(maxRetry, listener, continuation )
    }

    /**
     * Each call makes one toEsim request and, on failure, re-posts itself with retry minus one;
     * starting from maxRetry 3 the calls see retry 3, 2, 1 and 0, and only a failure at 0 reaches
     * handleEsimSwitchFailure.
     */
    private fun trySwitchToEsim(retry: Int, listener: OnCompleteListener2, continuation: CancellableContinuation<Any> ) {
        LogUtils.logInfo("NM.SimOnOffSequence", "trySwitchToEsim : left retry = %s", retry)
        SimSwitchManager.getInstance().toEsim(object : SimSwitchManager.OnCompleteListener {
            override fun onSuccess() {
                LogUtils.logInfo("NM.SimOnOffSequence", "trySwitchToEsim - onSuccess : isEsimSwitched = %s", EsimUtilFeature.isEsimSlot())
                listener.onComplete()
            }

            override fun onFailure(error: String?) {
                LogUtils.logInfo("NM.SimOnOffSequence", "trySwitchToEsim - onFailure : error = $error")
                // The preferred slot type is reset after every failed attempt, not only the final
                // one.
                SimUtils.setPreferredSlotType(0)
                super.onFailure(error)
                if (retry > 0) {
                    // The retry is posted to the main looper after retryDelayMillis, so the next
                    // attempt runs on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        trySwitchToEsim(retry - 1, listener, continuation )
                    }, retryDelayMillis.toLong())
                    // Returning here keeps a pending retry from also running the final failure
                    // handling.
                    return
                }
                handleEsimSwitchFailure(continuation)
            }
        })
    }

    private fun disablePs2( simActionInfo: SimActionInfo) {
        // Runs only when the constructor flag asks for it and the device has a physical second
        // slot.
        if (isDisablePs2Needed && MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            val subIdForPsim = getSubIdForPsim2(simActionInfo)
            LogUtils.logInfo("NM.SimOnOffSequence", "disablePs2 : subIdForPsim = %s", subIdForPsim)
            TelephonyUtils.setSubscriptionEnabled(subIdForPsim, false)
        }
    }

    private fun getSubIdForPsim2(simActionInfo: SimActionInfo ): Int {
        // The pSIM2 ICCID is looked up only when the action's physical slot id is 1; for any other
        // slot this returns -1, and that value is passed on to setSubscriptionEnabled.
        if (simActionInfo.physicalSlotId == 1) {
            val iccIdForPsim2 = SimPreferenceUtils.getPsim2IccId(AppContext.context)
            LogUtils.logInfo("NM.SimOnOffSequence", "getSubIdForPsim2 : iccIdForPsim2 = %s", LogUtils.maskSensitive(iccIdForPsim2))
            return SlotUtils.getSubscriptionIdByIccId(iccIdForPsim2)
        }
        return -1
    }

    /**
     * Suspends until the continuation is resumed as skipped, resumed as done after disablePs2, or
     * cancelled by the failure path.
     */
    suspend fun runSequence() {
        suspendCancellableCoroutine<Any> { continuation ->
            if (isEsimSwitchNeeded(simActionInfo)) {
                resumeSkipped(continuation)
            } else {
                LogUtils.logInfo("NM.SimOnOffSequence", "SwitchToPsimWithEnablePs2Sequence - start")
                this@SwitchToEsimWithDisablePs2Sequence.switchToEsimIfNeeded(object : OnCompleteListener2 {
                    override fun onComplete() {
                        // PS2 is disabled only after the switch has succeeded or been skipped for
                        // support or slot reasons.
                        disablePs2(simActionInfo)
                        LogUtils.logInfo("NM.SimOnOffSequence", "SwitchToPsimWithEnablePs2Sequence - done")
                        resumeDone(continuation)
                    }
                }, continuation)
            }
        }
    }

    interface OnCompleteListener2 {
        fun onComplete()
    }
}

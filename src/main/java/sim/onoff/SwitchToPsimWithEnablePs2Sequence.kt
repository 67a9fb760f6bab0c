/*
 * Switches the SIM slot back to the physical SIM side and optionally enables the second physical
 * SIM's subscription, as one suspendable step. runSequence suspends on a cancellable continuation
 * and first decides whether the step applies. If it does, enablePs2 runs at once, before any
 * switch is attempted. The switch itself goes through switchToPsimIfNeeded and trySwitchToPsim,
 * whose listener resumes the continuation as done. Failures are retried on the main looper, and
 * once the retries run out the continuation is cancelled with a generic failure.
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
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.SimSwitchManager
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import telephony.datastore.SimActionInfo

class SwitchToPsimWithEnablePs2Sequence(
    private val simActionInfo: SimActionInfo,
    private val isEnablePs2Needed : Boolean) {

    /**
     * Retries allowed after the first attempt, giving at most four switch requests.
     */
    private val maxRetry = 3

    /**
     * Delay in milliseconds before each retry.
     */
    private val retryDelayMillis = 3000

    // True when the sequence has nothing to do and can be skipped
    private fun isPsimSwitchNeeded(simActionInfo: SimActionInfo): Boolean {
        // Returns true (skip) if eSIM switching is off or the slot is not on eSIM. Otherwise a
        // single-slot-primary action always proceeds, while any other action proceeds only if the
        // PS1 port is supported and the embedded SIM is disabled. For example, with switching on
        // and the slot on eSIM, a non-primary action on a device without PS1 is skipped.
        return (!MultiSimFeature.INSTANCE.esimSwitching
                || !EsimUtilFeature.isEsimSlot()
                || (! simActionInfo.isSingleSlotPrimary() && (!DeviceInfo.portSlots.supports(PortSlotType.PS1)
                || ! simActionInfo.isEmbeddedDisabled)))

    }

    /**
     * Final failure after all retries: it requests a profile database update, resets the preferred
     * slot type to 0, and cancels the continuation with GENERIC_FAILURE, so runSequence throws
     * instead of returning.
     */
    private fun handlePsimSwitchFailure(continuation: CancellableContinuation<Any> ) {
        LogUtils.logError("NM.SimOnOffSequence", "SwitchToPsimWithEnablePs2Sequence - failure")
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.context, true)
        SimUtils.setPreferredSlotType(0)
        continuation.cancel( BelraLiaCommandException.from("GENERIC_FAILURE"))
    }

    private fun switchToPsimIfNeeded(listener: OnCompleteListener2, continuation: CancellableContinuation<Any> ) {
        // Either early exit completes the listener directly, so the sequence still resumes as done
        // without a switch.
        if (!EsimUtilFeature.isEsimSupportedDevice()) {
            LogUtils.logInfo("NM.SimOnOffSequence", "skip SwitchToPsim, This device doesn't support PsimSwitched")
            listener.onComplete()
            return
        }
        if (EsimUtilFeature.isPsimSlotType()) {
            LogUtils.logInfo("NM.SimOnOffSequence", "skip SwitchToPsim, This device is already PsimSwitched")
            listener.onComplete()
            return
        }
        trySwitchToPsim(maxRetry, listener, continuation )
    }

    /**
     * One toPsimWithFlag request per call, passing the PS2 flag along. Each failure re-posts this
     * call with retry minus one, so retry values run 3, 2, 1, 0 before giving up.
     */
    private fun trySwitchToPsim(retry: Int, listener: OnCompleteListener2, continuation: CancellableContinuation<Any> ) {
        LogUtils.logInfo("NM.SimOnOffSequence", "trySwitchToPsim : left retry = %s", retry)
        SimSwitchManager.getInstance().toPsimWithFlag(isEnablePs2Needed, object : SimSwitchManager.OnCompleteListener {
            override fun onSuccess() {
                LogUtils.logInfo("NM.SimOnOffSequence", "trySwitchToPsim - onSuccess : isEsimSwitched = %s", EsimUtilFeature.isEsimSlot())
                listener.onComplete()
            }

            override fun onFailure(error: String?) {
                LogUtils.logInfo("NM.SimOnOffSequence", "trySwitchToPsim - onFailure : error = $error")
                // The preferred slot type is reset on every failure, including the ones that will
                // be retried.
                SimUtils.setPreferredSlotType(0)
                super.onFailure(error)
                if (retry > 0) {
                    // The retry runs on the main looper after retryDelayMillis.
                    Handler(Looper.getMainLooper()).postDelayed({
                        trySwitchToPsim(retry - 1, listener, continuation )
                    }, retryDelayMillis.toLong())
                    // This return prevents the final failure handling while a retry is still
                    // pending.
                    return
                }
                handlePsimSwitchFailure(continuation)
            }
        })
    }

    private fun enablePs2() {
        // Acts only when the constructor flag is set and the device supports a physical second
        // slot.
        if (isEnablePs2Needed && MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            val subIdForPsim2 = getSubIdForPsim()
            LogUtils.logInfo("NM.SimOnOffSequence", "enablePs2 : subIdForPsim2 = %s", subIdForPsim2)
            TelephonyUtils.setSubscriptionEnabled(subIdForPsim2, true)
        }
    }

    private fun getSubIdForPsim(): Int {
        // Unlike the eSIM sequence, this does not check the physical slot id: the stored pSIM2
        // ICCID is always mapped to a subscription id.
        val iccIdForPsim2 = SimPreferenceUtils.getPsim2IccId(AppContext.context)
        LogUtils.logInfo("NM.SimOnOffSequence", "getSubIdForPsim : iccIdForPsim2 = %s", LogUtils.maskSensitive(iccIdForPsim2))
        return SlotUtils.getSubscriptionIdByIccId(iccIdForPsim2)
    }

    suspend fun runSequence() {
        // The continuation completes as skipped, as done through the listener, or is cancelled by
        // handlePsimSwitchFailure.
        suspendCancellableCoroutine<Any> { continuation ->
            if (isPsimSwitchNeeded(simActionInfo)) {
                resumeSkipped(continuation)
            } else {
                LogUtils.logInfo("NM.SimOnOffSequence", "SwitchToPsimWithEnablePs2Sequence - start")
                // PS2 is enabled before the switch begins, so it stays enabled even if the switch
                // later fails.
                enablePs2()
                this@SwitchToPsimWithEnablePs2Sequence.switchToPsimIfNeeded(object : OnCompleteListener2 {
                    override fun onComplete() {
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

/*
 * Enables an eSIM profile by ICCID and suspends the caller until the result has been applied.
 * execute sets the profile state to ENABLE_PROGRESS, sets several SIM flags and turns off the
 * second physical SIM's subscription when that slot exists. It then registers a SIM-state receiver
 * and sends an EnableProfileRequest. The response goes to onEnableResponse and then finishEnable,
 * which polls once a second for an eUICC port holding the ICCID. After that it sets the state to
 * ENABLE, unregisters the receiver and resumes the caller. While registered, the receiver flags a
 * profile database update if the SIM becomes LOCKED during the enable.
 */
package app.esim.add

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.ble.EsimMessageHandler
import app.carrier2.DeviceFeatures
import app.carrier2.EsimProfileState
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.context.AppContext
import app.dialogs.EsimUtils
import app.dualsim.DualSimOnboardingState
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.telephony.TelephonyUtils
import com.samsung.euicc.lib.message.EnableProfileRequest
import com.samsung.euicc.lib.message.EnableProfileResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class EnableProfileSequence(
    private val request: EsimMessageHandler.RequestBuilder<EnableProfileResponse>,
    private val iccId: String
) {
    private val logTag = "NU.EsimAddEnableProfileSequence"

    suspend fun execute(): Unit = suspendCancellableCoroutine { continuation ->
        LogUtils.logInfo(logTag, "execute")
        // The progress state and the receiver are set up before the request is sent, so SIM state
        // changes caused by the enable are already observed.
        EsimProfileState.ENABLE_PROGRESS.apply()
        SimUtils.setEsimRequested(AppContext.getContext(), true)
        SimUtils.setPreferredSlotType(0)
        DualSimOnboardingState.pendingIfReady(AppContext.getContext())

        updatePsim2State()
        registerReceiver()

        request
            .send(EnableProfileRequest(iccId, resolveSlotId(), AppContext.getContext()))
            .onResponse(object : EsimMessageHandler.ResponseCallback2<EnableProfileResponse> {
                override fun onResponse(res: EnableProfileResponse) {
                    onEnableResponse(continuation, res, iccId)
                }
            })
    }

    /**
     * On both success and failure the coroutine is resumed normally, and the error code is only
     * logged. A caller of execute therefore sees the same result either way.
     */
    private fun onEnableResponse(
        continuation: CancellableContinuation<Unit>,
        response: EnableProfileResponse,
        iccId: String
    ) {
        if (response.isSuccess) {
            LogUtils.logInfo(logTag, "onEnableProfileResponse, success")
            EsimUtils.resetEsimStates(AppContext.getContext(), iccId)

            // check if eUICC port is available, retrying up to 10 times
            finishEnable(continuation, 10, iccId)
        } else {
            LogUtils.logInfo(logTag, "onEnableProfileResponse, failure : ${response.errorCode.name}")
            // With a retry count of 0, finishEnable checks the port once and then completes,
            // without waiting.
            finishEnable(continuation, 0, iccId)
        }
    }

    /**
     * retry is the number of rechecks still allowed. For example, starting at 10 with the port
     * never appearing gives 11 checks about a second apart, roughly 10 s in total, and the method
     * still goes on to set ENABLE.
     */
    private fun finishEnable(
        continuation: CancellableContinuation<Unit>,
        retry: Int,
        iccId: String
    ) {
        val isEnabled = SlotUtils.hasEuiccPortWithIccId(AppContext.getContext(), iccId)
        LogUtils.logInfo(logTag, "finishEsimEnable, retry : $retry, IccId : ${LogUtils.logSafe(iccId)}, isEnabled : $isEnabled")

        if (!isEnabled && retry > 0) {
            // Each recheck is posted to the main looper through a new Handler after 1000 ms, so
            // the waiting does not block the calling thread.
            Handler(Looper.getMainLooper()).postDelayed({
                finishEnable(continuation, retry - 1, iccId)
            }, 1000)
            return
        }

        // This point is reached whether or not the port was found, once the retries run out.
        EsimProfileState.ENABLE.apply()
        DualSimOnboardingState.readyIfPending(AppContext.getContext())
        SimPreferenceUtils.putBooleanPreference(AppContext.getContext(), "set_max_capa_in_primary_sim", true)
        EsimUtils.resetProviderByCarrierId(AppContext.getContext(), iccId)

        // The receiver is removed before resuming, so it stops reacting once the sequence is over.
        unregisterReceiver()

        continuation.resumeWith(Result.success(Unit))
    }

    /**
     * On MEP devices the request targets the eUICC port index; otherwise it always uses slot 0.
     */
    private fun resolveSlotId(): Int {
        if (DeviceFeatures.INSTANCE.isEuiccMep) {
            return SlotUtils.getEuiccPortIndex(AppContext.getContext())
        }
        return 0
    }

    private fun registerReceiver() {
        LogUtils.logInfo(logTag, "registerReceiver")
        AppContext.getContext().registerReceiver(
            simStateReceiver,
            IntentFilter(Intent.ACTION_SIM_STATE_CHANGED),
            null,
            null,
            Context.RECEIVER_EXPORTED,
        )
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered. The exception
     * is logged rather than propagated.
     */
    private fun unregisterReceiver() {
        try {
            AppContext.getContext().unregisterReceiver(simStateReceiver)
        } catch (illegalArgumentException: IllegalArgumentException) {
            LogUtils.logError(logTag, "unregisterReceiver, illegalArgumentException")
        }
    }

    /**
     * Looks up the stored ICCID of the second physical SIM, maps it to a subscription id and
     * disables that subscription. Nothing happens when the device has no second physical slot.
     */
    private fun updatePsim2State() {
        if (MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            val iccIdForPsim2 = SimPreferenceUtils.getPsim2IccId(AppContext.getContext())
            val subIdForPsim2 = SlotUtils.getSubscriptionIdByIccId(iccIdForPsim2)
            LogUtils.logInfo(logTag, "updatePsim2State : iccIdForPsim2 = %s, subIdForPsim2 = %s",
                LogUtils.maskSensitive(iccIdForPsim2), subIdForPsim2)
            TelephonyUtils.setSubscriptionEnabled(subIdForPsim2, false)
        }
    }

    /**
     * Reacts only while ENABLE_PROGRESS is current and the "ss" extra equals "LOCKED". All other
     * SIM state changes are only logged.
     */
    private val simStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtils.logInfo(logTag, "onReceive, action: {${intent.action}")

            when (intent.action) {
                Intent.ACTION_SIM_STATE_CHANGED -> {
                    if (EsimProfileState.ENABLE_PROGRESS.isCurrent && intent.getStringExtra(
                            "ss"
                        ) == "LOCKED"
                    ) {
                        LogUtils.logInfo(logTag, "updateProfile is needed because simstate become locked during enabling")
                        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.getContext(),true)
                    }
                }
            }
        }
    }
}

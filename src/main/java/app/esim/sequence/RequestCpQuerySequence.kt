/*
 * Decides whether the pSIM 2 state must be verified, and if so runs the verification directly or
 * only after the user confirms in a dialog. update suspends until one of these paths resumes the
 * continuation with SKIPPED or DONE, or cancels it. A successful verification clears the pSIM 2
 * master switch preference while eSIM is enabled, and hides the detection notification. A failed
 * verification counts as skipped. Declining the dialog cancels the continuation with
 * Psim2CpQueryFailureException, which the executor reports as an error.
 */
package app.esim.sequence

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.awaiter.BelraLiaUiUtils
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.carrier2.TuiUtilFeature
import app.esim.Psim2Detector
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim.SimPreferenceUtils
import app.sim2.Psim2State
import app.sim2.Psim2StateManager
import app.sim2.SimSwitchState
import app.simcard.StringRes
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class RequestCpQuerySequence(private val dataStore: BelraLiaDataStore) : UpdateSequence {

    override suspend fun update(
        context: Context,
        updateState: (state: UpdateSequence.UpdateState) -> Unit
    ): UpdateSequence.UpdateState {
       return suspendCancellableCoroutine<UpdateSequence.UpdateState> {
            // The order of the branches matters. The not-needed check comes first, so an
            // ineligible device is skipped even in airplane mode or when it was launched from the
            // detection notification.
            when {
                // 1. No pSIM 2 query is needed
                isNotNeeded(context) -> it.resumeSkipped()
                // 2. Query pSIM 2 state without asking the user
                isSkippable(context) -> updatePsimStateByCp(context, it, updateState)
                // 3. Ask the user before querying pSIM 2 state
                else -> showPopupDialog(context, it, updateState)
            }
        }
    }

    /**
     * In airplane mode, or when launched from the pSIM 2 detection notification, the query runs
     * without asking the user.
     */
    private fun isSkippable(context: Context) =
        TuiUtilFeature.INSTANCE.isAirplaneModeOn() || isLaunchedByPsim2Detect(context)

    private fun isNotNeeded(context: Context): Boolean =
        !isEsimEligible() || SimUtils.isRadioPowerUnavailable(context)

    /**
     * All four conditions must hold. For example, once the pSIM 2 state is no longer UNKNOWN the
     * device is not eligible, and the step resolves as SKIPPED.
     */
    private fun isEsimEligible() =
        EsimUtilFeature.isEsimSupportedDevice()
                && Psim2State.UNKNOWN.isCurrent
                && SimSwitchState.ESIM_SWITCHED.isCurrent
                && EsimUtilFeature.isEsimSlot()

    private fun showPopupDialog(
        context: Context,
        it: CancellableContinuation<UpdateSequence.UpdateState>,
        updateState: (state: UpdateSequence.UpdateState) -> Unit
    ) {
        // The progress UI is closed first so that the dialog is not hidden behind it.
        updateState(UpdateSequence.UpdateState.DISMISS_PROGRESS)
        LogUtils.logInfo("NU.EsimUpdateSequence", "RequestCpQuerySequence, showPopup")
        val dialog = AlertDialog.Builder(context)
            .setPositiveButton(StringRes.psim2_query_ok) { _, _ ->
                if (!it.isActive) return@setPositiveButton
                LogUtils.logInfo("NU.EsimUpdateSequence", "RequestCpQuerySequence, OK button pressed")
                updatePsimStateByCp(context, it, updateState)
            }
            .setNegativeButton(StringRes.psim2_query_cancel) { _: DialogInterface, _: Int ->
                it.cancel(Psim2CpQueryFailureException("cancel to read psim2, finish SimCardManager"))
            }
            .setOnCancelListener { _ ->
                it.cancel(
                    Psim2CpQueryFailureException(
                        "cancel to read psim2, finish SimCardManager"
                    )
                )
            }
            .setTitle(StringRes.psim2_query_title)
            .setMessage(buildMessage(context))
            .show()
        // This is registered after show, so any cancellation, whether from the executor or from
        // the two listeners above, dismisses the dialog.
        it.invokeOnCancellation { dialog.dismiss() }
    }

    private fun buildMessage(context: Context): String =
        if (SlotUtils.areBothSlotsActive(context)) {
            context.getString(
                StringRes.psim2_query_message_two_slots,
                BelraLiaUiUtils.getSimName(
                    context,
                    SlotUtils.toOrderedSlot(
                        context,
                        0
                    )
                ),
                BelraLiaUiUtils.getSimName(
                    context,
                    SlotUtils.toOrderedSlot(
                        context,
                        1
                    )
                )
            )
        } else {
            context.getString(StringRes.psim2_query_message, BelraLiaUiUtils.getSimName(context, 1))
        }

    private fun isLaunchedByPsim2Detect(context: Context): Boolean =
        SimPreferenceUtils.getBooleanPreference(context, "launched_by_psim2_detect_noti", false)

    private fun updatePsimStateByCp(
        context: Context,
        it: CancellableContinuation<UpdateSequence.UpdateState>,
        updateState: (state: UpdateSequence.UpdateState) -> Unit
    ) {
        LogUtils.logInfo("NU.EsimUpdateSequence", "RequestCpQuerySequence, updatePsimStateByCp : ${SimSwitchState.getState()}")
        // The progress UI is shown again while the verification runs, and the result arrives
        // through the listener below.
        updateState(UpdateSequence.UpdateState.SHOW_PROGRESS)
        Psim2StateManager.getInstance().verifyPsim2State(object : Psim2StateManager.Psim2CompleteListener {
            override fun onSuccess() {
                // The preference and the notification are updated before the step resumes as DONE,
                // so the next step already sees the cleared switch.
                disableMasterSwitch(context)
                Psim2Detector.hideNotification(context)
                it.resumeDone()
            }

            override fun onFailure(error: String) {
                // A failure resumes as SKIPPED, so the executor moves on without posting anything
                // and the error text is dropped.
                it.resumeSkipped()
            }
        })
    }

    private fun disableMasterSwitch(context: Context) {
        val prefKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH
        val pSim2State = dataStore.getBoolean(prefKey.name, false)
        // The switch is cleared only when eSIM is enabled and the stored value is true. Otherwise
        // the preference is left as it is.
        if (EsimUtilFeature.isEsimEnabled(context) && pSim2State) {
            LogUtils.logInfo("NU.EsimUpdateSequence", "RequestCpQuerySequence, onQueryPsimStateByCp : when esim is on")
            dataStore.putInt(prefKey.name, 0)
        }
    }
}

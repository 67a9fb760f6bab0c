/*
 * Refreshes eSIM profile information through the LPA service as one suspending update step. The
 * need for an update comes from either the `UPDATE_PROGRESS` profile state or a stored preference
 * flag. The flag is cleared when a request starts and set again only on timeout, so a timed-out
 * refresh is retried on a later run. The response callback and the 180000 timer both end in
 * `onUpdateProfileResponse`, which resets slot and profile state and picks the result.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.carrier2.EsimProfileState
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import esim.add.EsimAddTimer
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim.SimPreferenceUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler
import com.samsung.euicc.lib.message.data.SlpaError
import app.context.AppContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.esim.action.EsimAction

private const val TAG = "NU.EsimUpdateSequence"

class UpdateProfileSequence(private val dataStore: BelraLiaDataStore) : UpdateSequence {

    /**
     * This timer guards the update request and is cancelled in `onUpdateProfileResponse`.
     */
    private val timer = EsimAddTimer()

    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState = suspendCancellableCoroutine { cont ->
        if (isUpdateNotNeeded(context)) {
            resumeSkipped(cont)
        } else {
            updateProfile(context, cont, updateState)
        }
    }

    private fun isUpdateNotNeeded(context: Context) =
        !needsProfileUpdate(context) || SimUtils.isRadioPowerUnavailable(context)

    private fun needsProfileUpdate(context: Context) =
        isUpdateProfileDbSet(context) &&
                (EsimUtilFeature.isEsimSlot() || !SimUtils.isSlot2PsimSupportedAndOn(context))

    private fun isUpdateProfileDbSet(context: Context) =
        EsimProfileState.UPDATE_PROGRESS.isCurrent() ||
                SimPreferenceUtils.getUpdateProfileDbInSimCardManager(context)

    private fun onUpdateProfileResponse(
        cont: CancellableContinuation<UpdateState>,
        isUpdate: Boolean
    ) {
        // These run on success, failure and timeout alike, before the result is chosen.
        SimUtils.setPreferredSlotType(0)
        EsimProfileState.initProfile()

        val esimOn = EsimUtilFeature.isEsimEnabled(AppContext.getContext())

        val sim2On = dataStore.getBoolean(BelraLiaKey.DB_SIM_ON_OFF_SIM_2.name, false)

        LogUtils.logInfo(TAG, "onUpdateProfileResponse : isEsimOn = $esimOn, isPhone2On = $sim2On")

        timer.cancelTimer()
        // The step resumes with an update only on an eSIM-supported device with SIM 2 off, eSIM on
        // and a successful response. Every other combination, including a timeout, resumes as
        // done.
        if (EsimUtilFeature.isEsimSupportedDevice() && !sim2On && esimOn) {
            if (isUpdate) resumeUpdate(cont) else resumeDone(cont)
        } else {
            resumeDone(cont)
        }
    }

    private fun updateProfile(
        context: Context,
        cont: CancellableContinuation<UpdateState>,
        updateState: (UpdateState) -> Unit
    ) {
        LogUtils.logInfo(TAG, "RequestUpdateProfileSequence, updateProfile")

        // The flag is cleared first and `UPDATE_PROGRESS` is set before the request, so the
        // pending state is stored while waiting.
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, false)

        EsimProfileState.UPDATE_PROGRESS.apply()
        updateState(UpdateState.SHOW_PROGRESS)

        val esimCallback = object : ResponseHandler.ResponseCallback2 {
            override fun onFailure(errCode: SlpaError?) {
                LogUtils.logInfoAlt(TAG, "onFailure, requestUpdateProfile")
                EsimUtilFeature.reportSimSwitchStatus()
                onUpdateProfileResponse(cont, false)
            }

            override fun onSuccess() {
                onUpdateProfileResponse(cont, true)
            }

        }
        val mgr = LpaServiceConnectionManager.getInstance(context)

        mgr.switchToEsimWithCallback(EsimAction.UI_UPDATE_PROFILES_INFO, null, esimCallback)
        timer.startTimer(180000L) {
            LogUtils.logInfo(TAG, "TimeOut showProgressDialogUntilProfileUpdated")
            EsimUtilFeature.reportSimSwitchStatus()
            // On timeout the flag is set back to true so that `isUpdateProfileDbSet` asks for the
            // update again next time.
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true)
            onUpdateProfileResponse(cont, false)
        }
    }
}

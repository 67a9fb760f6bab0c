/*
 * Runs the add-eSIM flow for one ICCID as a coroutine on the main dispatcher and reports the
 * outcome through a shared BelraLiaLiveData. execute guards against overlapping runs and empty
 * ICCIDs, then picks a sequence category from the launch parameters and device capabilities.
 * executeSequence maps that category to an ordered chain of suspend steps: profile list update,
 * MEP slot mapping, profile enabling and optional ODA conversion. Completion or the first
 * BelraLiaCommandException is posted to the main looper as the result.
 */
package app.esim.add

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.async.BelraLiaLiveData
import app.ble.EsimMessageHandler
import app.carrier2.SlotUtils
import app.context.AppContext
import app.esim.option.EsimAddIntentBuilder
import app.esim.option.LaunchParams
import app.esim.option.matchesStartFrom
import app.log.LogUtils.logInfo
import app.log.LogUtils.maskSensitive
import app.solrarex.BelraLiaLivePreference
import app.sim2.DeviceInfo
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException
import com.samsung.euicc.lib.message.EnableProfileResponse
import com.samsung.euicc.lib.message.ListProfileResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

@Suppress("AnnotateVersionCheck")
class EsimAddSequenceExecutor(
        private val updateRequest: EsimMessageHandler.RequestBuilder<ListProfileResponse>,
        private val enableRequest: EsimMessageHandler.RequestBuilder<EnableProfileResponse>,
) {
    companion object {
        private const val TAG = "NU." + "EsimAddSequenceExecutor"

        /**
         * Category codes chosen by getSequenceCategory and consumed only by the when in
         * executeSequence.
         */
        private const val SEQUENCE_CATEGORY_UPDATE_ONLY_NON_MEP_DEVICE = 1
        private const val SEQUENCE_CATEGORY_ENABLE = 2
        private const val SEQUENCE_CATEGORY_UPDATE_ONLY_WHEN_MEP_OFF = 3
        private const val SEQUENCE_CATEGORY_ODA_CONVERT_TO_ENABLE = 4
    }

    /**
     * One result object is shared by every call, so callers of an overlapping run observe the run
     * already in progress.
     */
    private val result = BelraLiaLiveData<Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so a new execute call can tell whether the previous run is still active.
     */
    private var executeJob: Deferred<Unit>? = null

    fun execute(launchParams: LaunchParams?, iccId: String): BelraLiaLivePreference<Unit> {
        logInfo(TAG, "execute")

        // A finished or never-started job lets a new run begin; only an active one short-circuits.
        executeJob?.let {
            if (it.isActive) {
                logInfo(TAG, "execute, skip to start, isActive")
                return result
            }
        }

        // An empty or null ICCID posts an error and starts no job.
        if (TextUtils.isEmpty(iccId)) {
            logInfo(TAG, "execute, iccId is invalid")
            postThrowError(createException("invalid iccId : ${maskSensitive(iccId)}"))
            return result
        }

        // Completion is posted only after every step has returned; a BelraLiaCommandException
        // from any step skips the remaining steps and is posted as the error.
        executeJob =
                CoroutineScope(Dispatchers.Main).async {
                    try {
                        executeSequence(launchParams, iccId)
                        postComplete()
                    } catch (e: BelraLiaCommandException) {
                        logInfo(TAG, "BelraLiaCommandException : %s", e.message)
                        postThrowError(e)
                    }
                }

        return result
    }

    private fun createException(message: String) =
            BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, message)

    private suspend fun executeSequence(
            esimAddInfo: LaunchParams?,
            iccId: String,
    ) {
        val sequenceCategory = getSequenceCategory(esimAddInfo)
        logInfo(TAG, "executeSequence, sequenceCategory : $sequenceCategory")

        when (sequenceCategory) {
            // Steps run strictly in order, because each call suspends until its step finishes.
            // Enabling comes after the list update and slot mapping.
            SEQUENCE_CATEGORY_ENABLE -> {
                EsimAddUpdateSequence(updateRequest, esimAddInfo, iccId).execute()
                MepSlotMappingSequence().awaitMepSlotMapping()
                EnableProfileSequence(enableRequest, iccId).execute()
            }
            // Both update-only categories stop after refreshing the profile list; no enable
            // request is sent.
            SEQUENCE_CATEGORY_UPDATE_ONLY_NON_MEP_DEVICE,
            SEQUENCE_CATEGORY_UPDATE_ONLY_WHEN_MEP_OFF -> {
                EsimAddUpdateSequence(updateRequest, esimAddInfo, iccId).execute()
            }
            // Conversion runs before the update, so the refreshed list can include the converted
            // profile before it is enabled.
            SEQUENCE_CATEGORY_ODA_CONVERT_TO_ENABLE -> {
                ConvertToEsimSequence(iccId).execute()
                EsimAddUpdateSequence(updateRequest, esimAddInfo, iccId).execute()
                MepSlotMappingSequence().awaitMepSlotMapping()
                EnableProfileSequence(enableRequest, iccId).execute()
            }
        }
    }

    /**
     * Conditions are tested in order. needToEnable == false wins over every other case. For
     * example, an ODA convert start with needToEnable false still yields 1. A null esimAddInfo
     * skips the first branch because null == false is false. A device without PS1_PS2 support but
     * with an embedded slot yields 3. Anything else yields 2.
     */
    fun getSequenceCategory(esimAddInfo: LaunchParams?): Int {
        return when {
            esimAddInfo?.needToEnable == false -> SEQUENCE_CATEGORY_UPDATE_ONLY_NON_MEP_DEVICE
            esimAddInfo.matchesStartFrom(EsimAddIntentBuilder.StartPoint.ODA_CONVERT_TO_ESIM) ->
                    SEQUENCE_CATEGORY_ODA_CONVERT_TO_ENABLE
            !DeviceInfo.PS1_PS2.isSupported() &&
                    SlotUtils.hasEmbeddedSlot(AppContext.getAppContext()) ->
                    SEQUENCE_CATEGORY_UPDATE_ONLY_WHEN_MEP_OFF
            else -> SEQUENCE_CATEGORY_ENABLE
        }
    }

    private fun postComplete() {
        logInfo(TAG, "postComplete")
        // Posting defers the notification to a later main-looper message instead of delivering it
        // inside the coroutine.
        mainHandler.post { result.notifyCompleted() }
    }

    private fun postThrowError(e: BelraLiaCommandException) {
        logInfo(TAG, "postThrowError, ${e.message}")
        mainHandler.post { result.notifyError(e) }
    }
}

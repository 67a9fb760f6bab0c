/*
 * Runs one SIM on/off action as a chain of suspend sub-sequences and reports the outcome through
 * one shared live-data result. execute starts a coroutine on the main dispatcher unless one is
 * still active. classifyCategory picks a SimActionCategory from the slot id, the embedded flags
 * and the action type, and executeSequence runs the matching sub-sequences in order. Completion or
 * a BelraLiaCommandException is posted to the main-looper handler, so result is notified on the
 * main thread. cancel stops the job, drops pending posts and reports a generic failure.
 */
package sim.onoff

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.async.BelraLiaLiveData
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.solrarex.BelraLiaLivePreference
import app.log.LogUtils
import app.sim2.DeviceInfo
import app.sim2.PortSlotType
import app.sim2.SimActionType
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import telephony.datastore.SimActionInfo

class SimOnOffSequence(private val context: Context) {

    companion object {
        private const val TAG = "NM.SimOnOffSequence"
    }

    /**
     * One instance is reused by every execute call, so a caller that arrives while a run is active
     * watches the same outcome.
     */
    private val result = BelraLiaLiveData<Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Checked by execute to refuse overlapping runs and cancelled by cancel.
     */
    private var job: Deferred<Unit>? = null

    /**
     * Set in executeSequence and postComplete; their difference divided by 1000 is logged in whole
     * seconds, e.g. 4500 ms logs 4.
     */
    private var startTimeMillis = 0
    private var endTimeMillis = 0

    enum class SimActionCategory(val value : Int) {
        UNDEFINED(-1),
        ENABLE_PS1(0),
        DISABLE_EP_AND_ENABLE_PS1(1),
        DISABLE_PS1(2),
        ENABLE_PS2(3),
        DISABLE_EP_AND_ENABLE_PS2(4),
        DISABLE_PS2(5),
        ENABLE_EP(6),
        DISABLE_PS1_AND_ENABLE_EP(7),
        DISABLE_PS2_AND_ENABLE_EP(8),
        DISABLE_EP_AND_ENABLE_EP(9),
        DISABLE_EP(10)
    }

    fun execute(simActionInfo: SimActionInfo): BelraLiaLivePreference<Unit> {
        // The new simActionInfo is ignored here; the caller gets the running job's result.
        if (job?.isActive == true) {
            LogUtils.info(TAG, "execute, skip to start, isActive")
            return result
        }

        // Only BelraLiaCommandException is caught, so for other exception types neither
        // postComplete nor postThrowError runs.
        job = CoroutineScope(Dispatchers.Main).async {
            try {
                executeSequence(simActionInfo)
                postComplete()
            } catch (ex: BelraLiaCommandException) {
                LogUtils.info(TAG, "BelraLiaCommandException : %s", ex.message)
                postThrowError(ex)
            }
        }
        return result
    }

    private suspend fun executeSequence(simActionInfo: SimActionInfo) {
        val sequenceCategory = classifyCategory(simActionInfo)
        LogUtils.info(TAG, "executeSequence, sequenceCategory : $sequenceCategory")

        // Recorded after classification, so the logged duration covers only the sub-sequences.
        startTimeMillis = System.currentTimeMillis().toInt()
        when (sequenceCategory) {
            SimActionCategory.UNDEFINED -> {
                // Caught in execute and delivered through postThrowError.
                throw createGenericFailure("invalid simAction")
            }

            SimActionCategory.ENABLE_PS1, SimActionCategory.ENABLE_PS2 -> {
                EnablePsimSequence(simActionInfo).executeSuspend()
            }

            SimActionCategory.DISABLE_PS1 -> {
                DisablePsimSequence(simActionInfo).run()
            }

            // Steps run one after another; an exception from any step skips the rest and goes to
            // the error path.
            SimActionCategory.DISABLE_EP_AND_ENABLE_PS1 -> {
                DisableEsimSequence(simActionInfo).run()
                DisableEpWithEnablePs1Sequence(simActionInfo, true).run()
            }

            // WaitForSubIdValidSequence runs between the switch and the pSIM enable.
            SimActionCategory.DISABLE_EP_AND_ENABLE_PS2 -> {
                DisableEsimSequence(simActionInfo).run()
                SwitchToPsimWithEnablePs2Sequence(simActionInfo, true).runSequence()
                WaitForSubIdValidSequence(1, false).runSequence()
                EnablePsimSequence(simActionInfo).executeSuspend()
            }

            SimActionCategory.DISABLE_PS2 -> {
                DisablePsimSequence(simActionInfo).run()
            }

            SimActionCategory.DISABLE_PS1_AND_ENABLE_EP -> {
                DisablePsim1Sequence(simActionInfo).executeSuspend()
                EnableEsimSequence(simActionInfo).executeSuspend()
            }

            SimActionCategory.DISABLE_PS2_AND_ENABLE_EP -> {
                SwitchToEsimWithDisablePs2Sequence(simActionInfo, true).runSequence()
                EnableEsimSequence(simActionInfo).executeSuspend()
            }

            // Both categories run the same single step here.
            SimActionCategory.ENABLE_EP, SimActionCategory.DISABLE_EP_AND_ENABLE_EP -> {
                EnableEsimSequence(simActionInfo).executeSuspend()
            }

            // Reuses the two classes from the pSIM enable paths, but with the flag false.
            SimActionCategory.DISABLE_EP -> {
                DisableEsimSequence(simActionInfo).run()
                SwitchToPsimWithEnablePs2Sequence(simActionInfo, false).runSequence()
                DisableEpWithEnablePs1Sequence(simActionInfo, false).run()
            }
        }
    }

    // Maps the requested SIM action to the sequence that carries it out.
    fun classifyCategory(simActionInfo: SimActionInfo): SimActionCategory {
        return when {
            // Order matters: slot 0 goes to the slot 1 rules even when embedded, slot 1 only when
            // not embedded, and disabled is tested before enabled. Example: slot 1, embedded,
            // isEmbeddedDisabled true gives DISABLE_EP.
            simActionInfo.physicalSlotId == 0 -> {
                return chooseSlot1Category(simActionInfo)
            }

            !simActionInfo.isEmbedded && simActionInfo.physicalSlotId == 1 -> {
                return chooseSlot2Category(simActionInfo)
            }

            simActionInfo.isEmbeddedDisabled -> {
                return SimActionCategory.DISABLE_EP
            }

            simActionInfo.isEmbeddedEnabled -> {
                return chooseEpCategory(simActionInfo)
            }

            else -> SimActionCategory.UNDEFINED
        }
    }

    private fun chooseEpCategory(simActionInfo: SimActionInfo): SimActionCategory {
        // This feature check wins over the MEP and action-type checks below.
        if (EsimUtilFeature.isPsimSlotType()) {
            return SimActionCategory.DISABLE_PS2_AND_ENABLE_EP
        }
        // Example: with euiccMep on and the logical slot mapped to PS1, the result is
        // DISABLE_PS1_AND_ENABLE_EP whatever the action type.
        return if (DeviceFeatures.INSTANCE.euiccMep && DeviceInfo.getPortSlotType(simActionInfo.logicalSlotId) == PortSlotType.PS1) {
            SimActionCategory.DISABLE_PS1_AND_ENABLE_EP
        } else when {
            simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT1 ||
            simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT2 -> {
                SimActionCategory.DISABLE_EP_AND_ENABLE_EP
            }

            else -> SimActionCategory.ENABLE_EP
        }
    }

    private fun chooseSlot1Category(simActionInfo: SimActionInfo): SimActionCategory {
        return when {
            // Both turn-off types, for slot 1 or slot 2, lead here to DISABLE_EP_AND_ENABLE_PS1.
            simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT1 ||
            simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_SLOT2-> {
                SimActionCategory.DISABLE_EP_AND_ENABLE_PS1
            }

            else -> if (simActionInfo.isNonEmbeddedEnabled) {
                SimActionCategory.ENABLE_PS1
            } else {
                SimActionCategory.DISABLE_PS1
            }
        }
    }

    private fun chooseSlot2Category(simActionInfo: SimActionInfo): SimActionCategory {
        return when {
            // Any other type, including ENABLE_AFTER_TURNING_OFF_SLOT1, falls to DISABLE_PS2.
            simActionInfo.type == SimActionType.ENABLE ||
            simActionInfo.type == SimActionType.ENABLE_AFTER_TURNING_OFF_BOTH_SLOT -> {
                if (EsimUtilFeature.isEsimSlot()) {
                    SimActionCategory.DISABLE_EP_AND_ENABLE_PS2
                } else {
                    SimActionCategory.ENABLE_PS2
                }
            }
            else -> {
                SimActionCategory.DISABLE_PS2
            }
        }
    }

    /**
     * Every error this class raises itself uses GENERIC_FAILURE.
     */
    private fun createGenericFailure(message: String): BelraLiaCommandException {
        return BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, message)
    }

    private fun postComplete() {
        endTimeMillis = System.currentTimeMillis().toInt()
        LogUtils.info(TAG, "postComplete : It takes %s seconds to complete the sequence.", (endTimeMillis - startTimeMillis) / 1000)
        // Posted rather than called directly, so cancel's removeCallbacksAndMessages can drop a
        // result that has not yet been delivered.
        mainHandler.post {
            result.notifyCompleted()
        }
    }

    private fun postThrowError(ex: BelraLiaCommandException) {
        LogUtils.info(TAG, "postThrowError, ${ex.message}")
        mainHandler.post {
            result.notifyError(ex)
        }
    }

    fun cancel() {
        LogUtils.info(TAG, "cancel")
        job?.cancel()
        // Clears pending posts before queuing the cancel error, so a completion that was already
        // posted is not delivered afterwards. The error is posted even when no job was running.
        mainHandler.removeCallbacksAndMessages(null)
        postThrowError(createGenericFailure("simAction cancel"))
    }
}

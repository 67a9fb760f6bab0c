/*
 * Runs an ordered list of UpdateSequence steps on the main dispatcher and reports progress through
 * one live data object that execute returns. Each step suspends until it resolves. States a step
 * reports through its callback are posted at once, and so is any final state other than DONE or
 * SKIPPED. When the loop ends, completion, or an error for the two failure exceptions, is posted
 * through a main-looper handler, followed by DISMISS_PROGRESS. cancel stops the running job and
 * drops any completion or error post still pending on that handler.
 */
package app.esim.sequence

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.async.BelraLiaLiveData
import app.carrier2.MultiSimFeature
import app.esim.sequence.UpdateSequence.UpdateState
import app.log.LogUtils
import app.esim3.SequenceCancelException
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaDataStore
import app.solrarex.BelraLiaLivePreference
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class EsimUpdateSequenceExecutor(private val context: Context) {
    /**
     * Holds the current run, so execute can refuse to start a second one and cancel can stop it.
     */
    private var job: Deferred<Unit>? = null
    /**
     * One instance is kept for the executor's lifetime, so every execute call returns the same
     * object and observers see the states of every run.
     */
    private val states: BelraLiaLiveData<UpdateState> = BelraLiaLiveData<UpdateState>()
    private val handler: Handler

    init {
        handler = Handler(Looper.getMainLooper())
    }

    fun cancel() {
        LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "cancel")
        if (job != null) {
            // Cancelling the job cancels whichever step is suspended, which runs that step's
            // cancellation handlers, such as dismissing the pSIM 2 dialog.
            job!!.cancel()
        }
        // Removing every pending callback drops a queued notifyCompleted or notifyError, so a
        // cancelled run does not report a late result.
        handler.removeCallbacksAndMessages(null)
    }

    private fun createFailure(msg: String): BelraLiaCommandException {
        return BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, msg)
    }

    fun execute(): BelraLiaLivePreference<UpdateState> {
        LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "execute")
        // A second call while a run is active starts nothing and returns the same states object,
        // so the caller just keeps observing the run in progress.
        if (job != null && job!!.isActive) {
            LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "execute, skip to start, isActive")
        } else {
            // Dispatchers.Main keeps every step on the main thread, which lets steps such as
            // RequestCpQuerySequence build and show dialogs directly.
            job = CoroutineScope(Dispatchers.Main).async {
                try {
                    runSequence()
                    postComplete()
                } catch (e: UpdateException) {
                    LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "BootStrapDisableFailureException : %s", e.message)
                    postThrowError(e.message!!)
                } catch (e: Psim2CpQueryFailureException) {
                    LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "Psim2CpQueryFailureException : %s", e.message)
                    postThrowError(e.message!!)
                } catch (e: SequenceCancelException) {
                    LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "SequenceCancelException : %s", e.message)
                }
                // This runs after normal completion and after each of the three caught exceptions,
                // so the progress UI is closed in all of those cases.
                states.postValue(UpdateState.DISMISS_PROGRESS)
            }
        }
        return states
    }

    private suspend fun runSequence() {
        val steps = createSteps()
        val maxStep = steps.size
        // A counter starting at 1 gives log lines such as "(3/7) SlotMappingSequence" for the
        // third of seven steps.
        var step = 1
        for (sequence in steps) {
            // The callback forwards intermediate states as they happen, for example
            // DISMISS_PROGRESS before a dialog and SHOW_PROGRESS before a query.
            val state  = sequence.update(context) {
                LogUtils.logInfo(
                    "NU.EsimUpdateSequenceExecutor",
                    "($step/$maxStep) ${sequence.javaClass.simpleName}, update state to $it"
                )
                states.postValue(it)
            }
            LogUtils.logInfo(
                "NU.EsimUpdateSequenceExecutor",
                "($step/$maxStep) ${sequence.javaClass.simpleName}, complete sequence : $state"
            )
            step++
            when (state) {
                UpdateState.SKIPPED, UpdateState.DONE -> {

                }
                else ->  states.postValue(state)

            }
        }
    }

    private fun postComplete() {
        LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "postComplete")
        // Posting through the handler makes the completion something cancel can still remove
        // before it runs.
        handler.post { states.notifyCompleted() }
    }

    private fun postThrowError(msg: String) {
        LogUtils.logInfo("NU.EsimUpdateSequenceExecutor", "postThrowError, $msg")
        // The message is wrapped as a GENERIC_FAILURE command exception for the observers' error
        // callback.
        handler.post { states.notifyError(createFailure(msg)) }
    }

    /**
     * The list order is the execution order. With a physical second slot there are 13 steps,
     * adding KnoxPsim2OnSequence, the switching waits, a second SlotMappingSequence run,
     * ToPsimSequence and the pSIM 2 query. Otherwise there are 7.
     */
    private fun createSteps(): List<UpdateSequence> {
        // A single data store instance is shared by every step that reads or writes preferences.
        val preferenceDataStore: BelraLiaDataStore = BelraLiaApi.getInstance().dataStore
        return if (MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            listOf<UpdateSequence>(
                KnoxPsim2OnSequence(preferenceDataStore),
                BootStrapWaitSequence(),
                EsimUpdateSequence(),
                SlotMappingSequence(),
                SwitchingWaitSequence(),
                UpdateProfileSequence(preferenceDataStore),
                SlotMappingSequence(),
                EsimEnableSequence(preferenceDataStore),
                SwitchingWaitSequence(),
                ToPsimSequence(),
                RequestCpQuerySequence(preferenceDataStore),
                EnabledPortSequence(),
                SelectSimToTurnOffSequence()
            )
        } else {
            listOf<UpdateSequence>(
                BootStrapWaitSequence(),
                EsimUpdateSequence(),
                SlotMappingSequence(),
                UpdateProfileSequence(preferenceDataStore),
                EsimEnableSequence(preferenceDataStore),
                EnabledPortSequence(),
                SelectSimToTurnOffSequence()
            )
        }
    }

    companion object {
    }

}

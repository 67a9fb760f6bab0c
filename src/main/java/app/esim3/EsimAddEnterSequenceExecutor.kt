/*
 * Runs the enter-eSIM-add flow as an ordered chain of suspending steps on the main thread and
 * reports progress through a holder that callers observe. execute() starts one coroutine that sets
 * a preference flag, walks the steps from buildSteps(), then posts completion. cancel() tears the
 * run down from outside. Each step either resumes so the next one runs, or cancels with
 * SequenceCancelException, which ends the chain quietly and still clears the flag.
 */
package app.esim3

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.async.BelraLiaLiveData
import app.dialogs.EsimUtils
import app.esim.action.EsimAction
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.sim2.EsimAddProgressState
import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager
import esim.dialog.EsimDialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class EsimAddEnterSequenceExecutor(private val context: Context, private val dialogHolder: EsimDialogManager) {

    enum class ProgressAction {
        SHOW_PROGRESS, DISMISS_PROGRESS
    }

    private var job: Deferred<Unit>? = null
    val progress: BelraLiaLiveData<ProgressAction> = BelraLiaLiveData()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cancelling the job throws CancellationException inside the coroutine, and the catch in
     * execute() does not handle it, so the dismiss and flag reset at the end of that block never
     * run; that is why both are repeated here. Removing handler messages also drops a completion
     * that postComplete() has posted but not yet delivered.
     */
    fun cancel() {
        LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "cancel")
        job?.cancel()
        progress.postValue(ProgressAction.DISMISS_PROGRESS)
        handler.removeCallbacksAndMessages(null)

        // If the add-eSIM progress menu is showing, a profile download may be underway, so the LPA
        // service is told to stop it and the saved state is reset to NOT_FOUND.
        if (EsimUtils.isProgressForAddEsimMenuShown(context)) {
            LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "cancel, stop download profile")
            LpaServiceConnectionManager.getInstance(context).switchToEsim(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE)
            EsimAddProgressState.NOT_FOUND.saveState()
        }

        saveProgress(false)
    }

    fun execute(): BelraLiaLiveData<ProgressAction> {
        LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "execute")

        // Guards against a second start: an EID search or add already in progress, or a
        // still-active job from an earlier call, returns the same holder without launching
        // anything.
        if (EsimAddProgressState.isEidOrInProgress()) {
            LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "skip to start, isOnAddingEsimWithEidSearching")
            return progress
        }

        if (job?.isActive == true) {
            LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "skip to start, isActive")
            return progress
        }

        job = CoroutineScope(Dispatchers.Main).async {
            try {
                saveProgress(true)
                executeSteps()
                postComplete()
            } catch (e: SequenceCancelException) {
                LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "SequenceCancelException : %s", e.message)
            }
            progress.postValue(ProgressAction.DISMISS_PROGRESS)
            saveProgress(false)
        }

        return progress
    }

    private suspend fun executeSteps() {
        val sequence = buildSteps()
        val total = sequence.size

        // mapOf keeps insertion order, so the steps run strictly one after another and each
        // suspends until it resumes or cancels. With three entries, the log reads (1/3) through
        // (3/3).
        sequence.entries.forEachIndexed { idx, t ->
            LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "execute sequence (${idx+1}/$total) : ${t.key.javaClass.simpleName}")
            if (t.value) progress.postValue(ProgressAction.SHOW_PROGRESS) else progress.postValue(ProgressAction.DISMISS_PROGRESS)
            t.key.execute(dialogHolder)
        }
    }

    fun postComplete() {
        LogUtils.logInfo("NU.EsimAddEnterSequenceExecutor", "postComplete")
        handler.post {
            progress.notifyCompleted()
        }
    }

    // Each step is paired with whether the progress indicator is shown while it runs.
    private fun buildSteps(): Map<LookupSequence, Boolean> {
        return mapOf(
            NetworkConnectSequence(context) to true,
            EsimSwitchSequence(context) to false,
            EsimDiscoveryLookupSequence(context) to true
        )
    }

    private fun saveProgress(isProgress: Boolean) {
        SimPreferenceUtils.putBooleanPreference(context, "simple_progress_for_add_esim", isProgress)
    }

    companion object
}

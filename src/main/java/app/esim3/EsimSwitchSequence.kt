/*
 * Pauses the add sequence to ask the user to switch to eSIM when a physical SIM is active in slot
 * 2, and otherwise lets the sequence continue at once. execute() suspends on a cancellable
 * continuation that the dialog buttons complete. Accept resumes it, and decline cancels it with
 * SequenceCancelException, which the executor treats as a quiet stop.
 */
package app.esim3

import android.content.Context
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import esim.dialog.EsimDialogManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class EsimSwitchSequence(private val context: Context) : LookupSequence {

    override suspend fun execute(dialogHolder: EsimDialogManager) {
        LogUtils.logInfo("NU.EsimAddEnterSequence","EsimSwitchSequence, execute")
        suspendCancellableCoroutine { continuation ->
            if (shouldSwitch()) {
                showSwitchDialog(continuation, dialogHolder)
            } else {
                LogUtils.logInfo("NU.EsimAddEnterSequence","EsimSwitchSequence, execute : skip")
                continuation.resume(Unit)
            }
        }
    }

    /**
     * True only when the slot type is pSIM, slot 2's pSIM is supported and on, and airplane mode
     * is off. If any one of these fails, the dialog is skipped.
     */
    private fun shouldSwitch(): Boolean {
        return EsimUtilFeature.isPsimSlotType() &&
                SimUtils.isSlot2PsimSupportedAndOn(context) &&
                !TuiUtilFeature.INSTANCE.isAirplaneModeOn()
    }

    /**
     * Until a button is pressed the continuation stays suspended; cancelling the executor's job
     * also releases it.
     */
    private fun showSwitchDialog(continuation: CancellableContinuation<Unit>, dialogHolder: EsimDialogManager) {
        LogUtils.logInfo("NU.EsimAddEnterSequence","showEsimSwitchDialog")
        dialogHolder
            .showEsimSwitchDialog()
            .setPositiveAction {
                LogUtils.logInfo("NU.EsimAddEnterSequence","showEsimSwitchDialog, onPositivePressed")
                continuation.resume(Unit)
            }.setNegativeAction {
                LogUtils.logInfo("NU.EsimAddEnterSequence","showEsimSwitchDialog, onNegativePressed")
                continuation.cancel(SequenceCancelException("Cancel Temporary Switching"))
            }
    }
}

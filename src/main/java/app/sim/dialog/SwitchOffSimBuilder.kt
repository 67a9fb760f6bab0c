/*
 * Builds the dialog for switching a SIM off: the positive button reports DISABLE and the default
 * negative button reports CANCEL, each followed by an analytics event under the screen id that
 * onPrepare logs.
 */
package app.sim.dialog

import android.app.AlertDialog
import android.content.Context
import app.analytics.SamsungAnalyticsLog
import app.simcard.StringRes
import app.simcard2.DialogBuilder as ProgressAlertDialogBuilder

class SwitchOffSimBuilder(slotId: Int, selectedSimName: String) : BaseSimDialog(slotId, selectedSimName) {

    override fun onPrepare() {
        SamsungAnalyticsLog.logViewFlow("183")
    }

    override fun getMessage(context: Context, slotId: Int): String {
        return context.getString(StringRes.R4)
    }

    override fun getTitle(context: Context, simName: String): String {
        return context.getString(StringRes.S4)
    }

    override fun createBuilder(context: Context, listener: ResultListener): AlertDialog.Builder {
        return ProgressAlertDialogBuilder(context)
                .addPositiveButtonRes(StringRes.F1) { _, _ -> onPositiveClick(listener) }
                .addNegativeButtonDefault { _, _ -> onNegativeClick(listener) }
    }

    private fun onPositiveClick(listener: ResultListener) {
        reportDisable(listener)
    }

    private fun onNegativeClick(listener: ResultListener) {
        reportCancel(listener)
    }

    /**
     * Public so a result can be reported without a click; the listener is told before the event is
     * logged, the reverse of the enable dialog.
     */
    fun reportDisable(listener: ResultListener) {
        listener.onResult(Action.DISABLE)
        SamsungAnalyticsLog.logEvent("183", "1095")
    }

    fun reportCancel(listener: ResultListener) {
        listener.onResult(Action.CANCEL)
        SamsungAnalyticsLog.logEvent("183", "1094")
    }
}

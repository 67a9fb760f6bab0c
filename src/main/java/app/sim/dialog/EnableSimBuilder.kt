/*
 * Builds the confirmation dialog for enabling a SIM on top of BaseSimDialog. The title is
 * formatted with the SIM name, and each button logs an analytics event and then reports ENABLE or
 * CANCEL to the ResultListener.
 */
package app.sim.dialog

import android.app.AlertDialog
import android.content.Context
import app.analytics.SamsungAnalyticsLog
import app.simcard.StringRes
import app.simcard2.DialogBuilder as ProgressAlertDialogBuilder

class EnableSimBuilder(slotId: Int, selectedSimName: String) : BaseSimDialog(slotId, selectedSimName) {
    private val simName6 = selectedSimName
    override fun onPrepare() {
        SamsungAnalyticsLog.logViewFlow("768")
    }

    override fun getMessage(context: Context, slotId: Int): String {
        return context.getString(StringRes.He)
    }

    override fun getTitle(context: Context, simName: String): String {
        return context.getString(StringRes.ze, simName)
    }

    override fun createBuilder(context: Context, listener: ResultListener): AlertDialog.Builder {
        // Both clicks go through private handlers, so the analytics event is always logged before
        // the listener sees the result.
        return ProgressAlertDialogBuilder(context)
            .addPositiveButtonRes(StringRes.J1) { _, _ -> onEnableClick(listener) }
            .addNegativeButtonRes(StringRes.E) { _, _ -> onCancelClick(listener) }
    }

    private fun onEnableClick(listener: ResultListener?){
        SamsungAnalyticsLog.logEvent("768", "8495")
        listener?.onResult(Action.ENABLE)
    }
    private fun onCancelClick(listener: ResultListener?){
        SamsungAnalyticsLog.logEvent("768", "8494")
        listener?.onResult(Action.CANCEL)
    }
}

/*
 * Builds a SIM dialog that has a single neutral OK button. Its title carries the selected SIM
 * name, and its message carries the slot name and the detail field. Pressing OK goes through
 * notifyCancel, so an analytics event is logged before the listener gets CANCEL.
 */
package app.sim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import app.analytics.SamsungAnalyticsLog
import app.simcard.StringRes

class ConfirmNeutralDialog(slotId: Int, private val selectedSimName: String) :
    BaseSimDialog(slotId, selectedSimName) {
    /**
     * This is the second format argument of the message in getMessage, and nothing in this class
     * assigns it again.
     */
    private var detail = ""

    override fun createBuilder(
        context: Context,
        listener: ResultListener
    ): AlertDialog.Builder {
        // The dialog has only the neutral button, so this click is the only way it reports a
        // result through the listener.
        return AlertDialog.Builder(context)
            .setNeutralButton(
                StringRes.ok,
                DialogInterface.OnClickListener { _, _ -> notifyCancel(listener) }
            )
    }

    override fun getMessage(context: Context, slotId: Int): String {
        val slotName = getSlotName(context, slotId)
        return context.getString(StringRes.neutralDialogMessage, slotName, this.detail)
    }

    override fun getTitle(context: Context, selectedSimName: String): String {
        return context.getString(StringRes.neutralDialogTitle, selectedSimName)
    }

    /**
     * The event is logged first and CANCEL is sent second. To the listener, pressing OK looks the
     * same as any other CANCEL.
     */
    fun notifyCancel(listener: ResultListener) {
        SamsungAnalyticsLog.logEvent("172", "1090")
        listener.onResult(Action.CANCEL)
    }
}

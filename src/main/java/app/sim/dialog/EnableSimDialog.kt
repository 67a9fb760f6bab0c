/*
 * Builds the enable-SIM dialog. The title is formatted with the selected SIM name and the message
 * is fixed. Turn on and Cancel report ENABLE and CANCEL to the result listener.
 */
package app.sim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import app.simcard.StringRes
import app.simcard2.DialogBuilder as ProgressAlertDialogBuilder

class EnableSimDialog(slotId: Int, private val selectedSimName: String) :
    BaseSimDialog(slotId, selectedSimName) {
    override fun getTitle(context: Context, selectedSimName: String): String {
        return context.getString(StringRes.enableSimTitle, selectedSimName)
    }

    /**
     * Made public, while the sibling dialogs keep the inherited visibility. A null listener means
     * a click reports nothing.
     */
    public override fun createBuilder(
        context: Context?,
        listener: ResultListener?
    ): AlertDialog.Builder {
        return ProgressAlertDialogBuilder(context)
            .addPositiveButtonRes(
                StringRes.turnOn,
                DialogInterface.OnClickListener { _, _ -> listener?.onResult(Action.ENABLE) })
            .addNegativeButtonRes(
                StringRes.cancel,
                DialogInterface.OnClickListener { _, _ -> listener?.onResult(Action.CANCEL) })
    }

    override fun getMessage(context: Context, slotId: Int): String {
        // The string takes no format arguments, so slotId does not change the message.
        return context.getString(StringRes.enableSimMessage)
    }
}

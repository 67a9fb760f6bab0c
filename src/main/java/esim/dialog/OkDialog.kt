/*
 * Fallback dialog with no title or message, only a non-cancelable OK button that runs the positive
 * action. The manager builds it for any creator class it does not list explicitly.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.simcard.StringRes

class OkDialog : DialogCreator {
    override fun createDialog(context: Context?, button: ButtonActions): AlertDialog {
        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setPositiveButton(StringRes.OK) { dialog, which ->
                onPositiveClick(button, dialog, which)
            }
            .create()
            .apply { show() }
    }

    private fun onPositiveClick(button: ButtonActions, dialog: DialogInterface, which: Int) {
        button.runPositive()
    }
}

/*
 * Shows a dialog with OK and Cancel buttons whose message names the SIM at index 1, using a
 * tablet-specific string on tablets. OK runs the positive action. Both Cancel and cancelling the
 * dialog without a button run the negative action. Only the two button clicks log analytics
 * events.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.analytics.SamsungAnalyticsLog
import app.awaiter.BelraLiaUiUtils
import app.context.AppContext
import app.simcard.StringRes
import app.util2.PackageUtil

class EsimSwitchDialog : DialogCreator {
    override fun createDialog(context: Context?, button: ButtonActions): AlertDialog {
        SamsungAnalyticsLog.logViewFlow("1006")

        return AlertDialog.Builder(context)
            .setMessage(buildMessage())
            .setPositiveButton(StringRes.OK)
            { dialog, which -> onPositiveClick(button, dialog, which) }
            .setNegativeButton(StringRes.CANCEL)
            { dialog, which -> onNegativeClick(button, dialog, which) }
            .setOnCancelListener { dialog -> onCancel(button, dialog) }
            .create()
            .apply { show() }
    }

    private fun onPositiveClick(button: ButtonActions, dialog: DialogInterface, which: Int) {
        button.runPositive()
        SamsungAnalyticsLog.logEvent("1006", "8206")
    }

    private fun onNegativeClick(button: ButtonActions, dialog: DialogInterface, which: Int) {
        button.runNegative()
        SamsungAnalyticsLog.logEvent("1006", "8205")
    }

    private fun onCancel(button: ButtonActions, dialog: DialogInterface) {
        // Cancel and cancelling the dialog both end in the negative action, so callers see one
        // decline path.
        button.runNegative()
    }

    /**
     * The message reads resources from AppContext rather than the context passed to createDialog.
     */
    private fun buildMessage() = AppContext.getContext().let { context ->
        BelraLiaUiUtils.getSimName(context, 1).let { name ->
            when {
                PackageUtil.isTablet(context) -> context.getString(StringRes.WRONG_SIM_CARD_TABLET, name)
                else                                    -> context.getString(StringRes.WRONG_SIM_CARD, name)
            }
        }
    }
}

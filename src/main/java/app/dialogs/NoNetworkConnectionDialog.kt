/*
 * Warns that there is no data connection and lets the user continue or retry. The positive button
 * reports true. The negative button, labelled with the download-limit negative string, reports
 * false. When EsimUtilFeature says a switch is needed, it first asks SimSwitchManager to move to
 * the physical SIM. On eSIM-capable devices a second sentence is appended to the message.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import app.carrier2.EsimUtilFeature
import app.log.LogUtils
import app.simcard.StringRes
import app.simcard2.DialogBuilder
import app.sim2.SimSwitchManager
import app.context.AppContext

class NoNetworkConnectionDialog {
    private var dialog: AlertDialog? = null

    interface Listener<T> {
        fun onResult(response: Boolean)
    }

    fun createDialog(context: Context, listener: Listener<*>): AlertDialog? {
        LogUtils.logInfo("NU.NoNetworkConnectionDialog", "createDialog")
        dialog = DialogBuilder(context)
            .setNegativeDismiss(true)
            .addPositiveButtonRes(StringRes.no_data_connect_positive_button) { dialog, which ->
                onOkClick(listener, dialog, which)
            }
            .addNegativeButtonRes(StringRes.download_limit_dialog_negative_button) { dialog, which ->
                onRetryClick(context, listener, dialog, which)
            }
            .setTitle(StringRes.no_data_connect_title)
            .setMessage(buildMessage())
            .setCancelable(false)
            .create()
        dialog?.show()
        return dialog
    }

    private fun buildMessage(): String {
        val context = AppContext.context
        val firstSentence = context.getString(StringRes.no_data_connect_message)
        // The two sentences are joined with a single space.
        return if (EsimUtilFeature.isEsimSupportedDevice()) {
            "$firstSentence ${context.getString(StringRes.no_data_connect_message_2)}"
        } else {
            firstSentence
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    companion object {
        fun onOkClick(
            listener: Listener<*>,
            dialog: android.content.DialogInterface?,
            which: Int
        ) {
            listener.onResult(true)
        }

        fun onRetryClick(
            context: Context,
            listener: Listener<*>,
            dialog: android.content.DialogInterface?,
            which: Int
        ) {
            // When a switch is needed, false is reported only when toPsim invokes its lambda, so
            // the result waits on the switch; otherwise false is reported at once.
            if (EsimUtilFeature.shouldSwitchToPsim(context)) {
                SimSwitchManager.getInstance().toPsim {
                    notifyFailure(listener)
                }
            } else {
                listener.onResult(false)
            }
        }

        fun notifyFailure(listener: Listener<*>) {
            listener.onResult(false)
        }
    }
}

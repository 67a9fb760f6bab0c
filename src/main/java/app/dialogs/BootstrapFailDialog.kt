/*
 * Shows a non-cancelable alert with one OK button and reports the user's acknowledgement to a
 * Listener. createDialog builds and shows the dialog and keeps it in a field so dismiss can close
 * it later. The OK click goes through the companion's handleOkClick, which logs an analytics
 * event. It then either reports at once or first asks BootstrapManager to disable bootstrap, and
 * in both cases the listener receives true.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import app.analytics.SamsungAnalyticsLog
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.simcard.StringRes
import app.simcard2.DialogBuilder
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager

class BootstrapFailDialog {

    private var dialog: AlertDialog? = null

    interface Listener<T> {
        fun onResult(response: Boolean)
    }

    fun createDialog(context: Context, listener: Listener<*>): AlertDialog? {
        LogUtils.logInfo("NU.BootstrapFailDialog", "createDialog")
        val screenId = "1031"
        SamsungAnalyticsLog.logViewFlow(screenId)
        // setCancelable(false) means the OK button is the only way this dialog reaches the
        // listener.
        dialog = DialogBuilder(context)
            .addPositiveButtonDefault { dialog, which ->
                handleOkClick(screenId, this, listener, dialog, which)
            }
            .setTitle(StringRes.bootstrap_fail_dialog_title)
            .setMessage(StringRes.no_data_connect_message)
            .setCancelable(false)
            .create()
        dialog?.show()
        return dialog
    }

    companion object {
        fun handleOkClick(
            screenId: String,
            bootstrapFailDialog: BootstrapFailDialog,
            listener: Listener<*>,
            dialog: android.content.DialogInterface?,
            which: Int
        ) {
            SamsungAnalyticsLog.logEvent(screenId, "8208")
            // Both the feature flag and the network check must hold; otherwise true is reported
            // immediately without calling BootstrapManager.
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
                bootstrapFailDialog.startBootstrapFlow(listener)
            } else {
                listener.onResult(true)
            }
        }
    }

    fun startBootstrapFlow(listener: Listener<*>) {
        BootstrapManager.getInstance()
            .disableBootstrap(BootstrapCallback(listener))
    }

    class BootstrapCallback(
        private val listener: Listener<*>
    ) : BootstrapManager.BootstrapCallback {
        /**
         * Failure and success both report true, so the listener cannot tell whether disabling
         * bootstrap worked.
         */
        override fun onFailure() {
            listener.onResult(true)
        }

        override fun onSuccess() {
            listener.onResult(true)
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}

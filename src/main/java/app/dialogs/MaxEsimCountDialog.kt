/*
 * Tells the user the eSIM count limit has been reached and reports true when OK is pressed. The
 * message and the analytics screen id depend first on whether the current operator is VZW, then on
 * tablet or phone. The limit comes from EsimUtilFeature.nvmLimit. The dialog is non-cancelable and
 * is kept in a field for dismiss.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import app.analytics.SamsungAnalyticsLog
import app.carrier2.EsimUtilFeature
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.simcard.ResIdHolderTwo
import app.simcard.StringRes
import app.util2.PackageUtil
import app.context.AppContext

class MaxEsimCountDialog {

    private var dialog: AlertDialog? = null

    interface Listener<T> {
        fun onResult(response: Boolean)
    }

    fun createMaxEsimCountDialog(context: Context?, listener: Listener<*>): AlertDialog? {
        // The message strings come from the application context, so only the builder below uses
        // the caller's context.
        val message = if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) {
            // nvmLimit chooses the plural form but is not passed as a format argument.
            val vzwString = AppContext.context.resources
                .getQuantityString(ResIdHolderTwo.set_voice_plan_select_dialog_content_vzw, EsimUtilFeature.nvmLimit)
            String.format(vzwString)
        } else {
            if (PackageUtil.isTablet(AppContext.context)) {
                AppContext.context.getString(StringRes.max_esim_count_message_tablet, EsimUtilFeature.nvmLimit)
            } else {
                AppContext.context.getString(StringRes.max_esim_count_message, EsimUtilFeature.nvmLimit)
            }
        }

        val screenId = if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) "1024" else "196"
        SamsungAnalyticsLog.logViewFlow(screenId)

        dialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(StringRes.max_esim_count_title)
            .setMessage(message)
            .setPositiveButton(StringRes.ok) { dialog, which ->
                onOkClick(listener, dialog, which)
            }
            .create()
        dialog?.show()
        return dialog
    }

    companion object {
        fun onOkClick(
            listener: Listener<*>,
            dialog: android.content.DialogInterface?,
            which: Int
        ) {
            LogUtils.logInfo("NU.EsimAddPrepareDialog", "createMaxEsimCountOverWarningDialog, press ok button")
            // The event ids follow the same VZW split as the screen id chosen in
            // createMaxEsimCountDialog.
            if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) {
                SamsungAnalyticsLog.logEvent("1024", "8208")
            } else {
                SamsungAnalyticsLog.logEvent("196", "1124")
            }
            listener.onResult(true)
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}

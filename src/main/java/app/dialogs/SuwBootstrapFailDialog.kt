/*
 * Shown during setup when bootstrap fails, with a positive button and a negative button that reads
 * OK for the TMO activation type and the Wi-Fi settings label otherwise. Both buttons log an
 * analytics event and report to the listener, the positive one true and the negative one false.
 * When the bootstrap feature and the network check hold, that report waits until
 * BootstrapManager.disableBootstrap calls back. The TMO activation type selects the screen id, the
 * negative label and the negative event id, and getMessage picks the text. The dialog is
 * non-cancelable and kept in a field for dismiss.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.analytics.SamsungAnalyticsLog
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.simcard.StringRes
import app.simcard2.DialogBuilder
import app.sim2.SuwEsimActivationType
import app.util2.PackageUtil
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager

class SuwBootstrapFailDialog {

    private var dialog: AlertDialog? = null

    interface Listener<T> {
        fun onResult(response: Boolean)
    }

    fun createDialog(context: Context, listener: Listener<*>): AlertDialog? {
        LogUtils.logInfo("NU.SuwBootstrapFailDialog", "createDialog")
        val screenId = if (SuwEsimActivationType.TMO.isCurrent())
            "1055"
        else
            "1054"
        SamsungAnalyticsLog.logViewFlow(screenId)
        val negativeButtonText = if (SuwEsimActivationType.TMO.isCurrent())
            StringRes.ok
        else
            StringRes.WIFI_SETTINGS
        val dialogBuilder = DialogBuilder(context)
            .setNegativeDismiss(true)
            .addPositiveButtonRes(StringRes.suw_bootstrap_fail_positive_button) { dialog, which ->
                onPositiveClick(screenId, this, listener, dialog, which)
            }
            .addNegativeButtonRes(negativeButtonText) { dialog, which ->
                onNegativeClick(screenId, this, listener, dialog, which)
            }
            .setTitle(StringRes.bootstrap_fail_dialog_title)
            .setMessage(getMessage(context))
            .setCancelable(false)
        // For the XAU operator, setPositiveButton is called with null text and a null listener
        // after the positive button was configured above.
        if (SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator()) {
            dialogBuilder.setPositiveButton(null, null)
        }
        dialog = dialogBuilder.create()
        dialog?.show()
        return dialog
    }

    companion object {
        fun onPositiveClick(
            screenId: String,
            dialog: SuwBootstrapFailDialog,
            listener: Listener<*>,
            dialogInterface: DialogInterface?,
            which: Int
        ) {
            SamsungAnalyticsLog.logEvent(screenId, "8227")
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
                TuiUtilFeature.isBootstrapNetwork()
            ) {
                dialog.notifyResult(listener, true)
            } else {
                listener.onResult(true)
            }
        }

        fun onNegativeClick(
            screenId: String,
            dialog: SuwBootstrapFailDialog,
            listener: Listener<*>,
            dialogInterface: DialogInterface?,
            which: Int
        ) {
            // The event id follows the same TMO split as the screen id and the label in
            // createDialog.
            val clickedValue = if (SuwEsimActivationType.TMO.isCurrent())
                "8208"
            else
                "8226"
            SamsungAnalyticsLog.logEvent(screenId, clickedValue)
            if (TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
                TuiUtilFeature.isBootstrapNetwork()
            ) {
                dialog.notifyResult(listener, false)
            } else {
                listener.onResult(false)
            }
        }
    }

    /**
     * isPositive travels inside the callback, so the deferred report matches the button pressed.
     */
    fun notifyResult(listener: Listener<*>, isPositive: Boolean) {
        BootstrapManager.getInstance()
            .disableBootstrap(
                BootstrapResultCallback(listener, isPositive)
            )
    }

    class BootstrapResultCallback(
        private val listener: Listener<*>,
        private val isPositive: Boolean
    ) : BootstrapManager.BootstrapCallback {
        /**
         * Success and failure both pass isPositive on, so the result reflects the button and not
         * the bootstrap outcome.
         */
        override fun onFailure() {
            listener.onResult(isPositive)
        }

        override fun onSuccess() {
            listener.onResult(isPositive)
        }
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * An active TMO or VZW activation uses the activate-plan text, and any other state uses the
     * set-up-plan text. Each comes in a tablet or a phone form.
     */
    fun getMessage(context: Context): String {
        if (SuwEsimActivationType.TMO.isCurrent() ||
            SuwEsimActivationType.VZW.isCurrent()
        ) {
            return context.getString(
                if (PackageUtil.isTablet(context))
                    StringRes.wifi_to_activate_plan_message_tablet
                else
                    StringRes.wifi_to_activate_plan_message
            )
        }
        return context.getString(
            if (PackageUtil.isTablet(context))
                StringRes.wifi_to_setup_plan_message_tablet
            else
                StringRes.wifi_to_setup_plan_message
        )
    }
}

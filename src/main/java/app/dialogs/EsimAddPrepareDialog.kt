/*
 * Shows a two-button warning when leaving eSIM add preparation. Its text, button labels and
 * analytics screen id depend on whether any setup-wizard activation type is active and, if one is,
 * on whether the device is a tablet. The back (negative) button and a cancel both dismiss the
 * dialog and report true. The exit (positive) button logs an event and runs finishSequence, which
 * reports false. When the bootstrap feature and the network check both hold, finishSequence first
 * disables bootstrap. Button handlers live in the companion and take the instance explicitly, and
 * the dialog is kept in a field for dismiss.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.analytics.SamsungAnalyticsLog
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.simcard.StringRes
import app.simcard2.DialogBuilder
import app.sim2.SuwEsimActivationType
import app.util2.PackageUtil
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager

class EsimAddPrepareDialog {
    private var dialog: AlertDialog? = null

    interface Listener<T> {
        fun onResult(response: Boolean)
    }

    fun createBackWarningDialog(context: Context, listener: Listener<*>): AlertDialog? {
        LogUtils.logInfo("NU.EsimAddPrepareDialog", "createBackKeyWarningDialog")
        // isAnyActive is queried again here, in the branch below and in each click handler, so the
        // logged ids follow whatever state holds at each moment.
        val screenId = if (SuwEsimActivationType.isAnyActive())
            "1040" else "1010"
        SamsungAnalyticsLog.logViewFlow(screenId)
        val title: String
        val message: String
        val back: Int
        val exit: Int
        // There are three cases: with no activation active, the plain download-limit strings are
        // used; with one active on a tablet, the tablet setup-wizard strings; with one active on a
        // phone, the setup-wizard strings. Title and message are resolved now, while button labels
        // are passed on as resource ids.
        if (!SuwEsimActivationType.isAnyActive()) {
            title = context.getString(StringRes.download_limit_dialog_title)
            message = context.getString(StringRes.download_limit_dialog_message)
            back = StringRes.download_limit_dialog_negative_button
            exit = StringRes.download_limit_dialog_positive_button
        } else if (PackageUtil.isTablet(context)) {
            title = context.getString(StringRes.suw_download_limit_dialog_title_tablet)
            message = context.getString(StringRes.suw_download_limit_dialog_message_tablet)
            back = StringRes.suw_download_limit_dialog_negative_button_tablet
            exit = StringRes.suw_download_limit_dialog_positive_button_tablet
        } else {
            title = context.getString(StringRes.suw_download_limit_dialog_title)
            message = context.getString(StringRes.suw_download_limit_dialog_message)
            back = StringRes.suw_download_limit_dialog_negative_button
            exit = StringRes.suw_download_limit_dialog_positive_button
        }
        // The cancel listener gives a cancel the same outcome as the back button: the dialog is
        // dismissed and true is reported.
        dialog = DialogBuilder(context)
            .setNegativeDismiss(true)
            .addNegativeButtonRes(back) { dialog, which ->
                onNegativeClick(screenId, listener, dialog, which)
            }
            .addPositiveButtonRes(exit) { dialog, which ->
                onPositiveClick(screenId, this, listener, dialog, which)
            }
            .setOnCancelListener { dialog -> onCancel(listener, dialog) }
            .setTitle(title)
            .setMessage(message)
            .create()
        dialog?.show()
        return dialog
    }

    fun dismiss() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    companion object {
        fun onPositiveClick(
            screenId: String,
            esimAddPrepareDialog: EsimAddPrepareDialog,
            listener: Listener<*>,
            dialog: DialogInterface,
            which: Int
        ) {
            val cdsValue = if (SuwEsimActivationType.isAnyActive()) "8205" else "8209"
            SamsungAnalyticsLog.logEvent(screenId, cdsValue)
            esimAddPrepareDialog.finishSequence(listener)
        }

        fun onNegativeClick(
            screenId: String,
            listener: Listener<*>,
            dialog: DialogInterface,
            which: Int
        ) {
            val cdsValue = if (SuwEsimActivationType.isAnyActive())
                "8206" else "8210"
            SamsungAnalyticsLog.logEvent(screenId, cdsValue)
            dialog.dismiss()
            // The listener sees the same true here as from onCancel, so it cannot tell back from
            // cancel.
            listener.onResult(true)
        }

        fun onCancel(listener: Listener<*>, dialog: DialogInterface) {
            dialog.dismiss()
            listener.onResult(true)
        }
    }

    /**
     * The early return after disableBootstrap leaves BootstrapOffCallback as the only caller of
     * the listener on that path, so the false below is not reported twice.
     */
    fun finishSequence(listener: Listener<*>) {
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo(
                "NU.EsimAddPrepareDialog",
                "finishSequence : BootStrapManager, setBootStrapOff"
            )
            BootstrapManager.getInstance()
                .disableBootstrap(BootstrapOffCallback(listener))
            return
        }
        listener.onResult(false)
    }

    class BootstrapOffCallback(
        private val listener: Listener<*>
    ) : BootstrapManager.BootstrapCallback {
        /**
         * Both outcomes report false, matching the path that skips bootstrap, so pressing exit
         * always ends in false.
         */
        override fun onFailure() {
            LogUtils.logInfo("NU.EsimAddPrepareDialog", "onFailure, setBootStrapOff")
            listener.onResult(false)
        }

        override fun onSuccess() {
            LogUtils.logInfo("NU.EsimAddPrepareDialog", "onSuccess, setBootStrapOff")
            listener.onResult(false)
        }
    }
}

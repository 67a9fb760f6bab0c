/*
 * Builds and shows a non-cancelable dialog saying the cellular network is unavailable, with a
 * single default positive button. On click, if SIM bootstrap is supported and the bootstrap
 * network is in use, it asks BootstrapManager to disable bootstrap. In that case the positive
 * action runs and the dialog is dismissed only after the callback reports back. Otherwise both
 * happen at once.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.analytics.SamsungAnalyticsLog
import app.carrier2.TuiFunctionFeature
import app.carrier2.TuiUtilFeature
import app.simcard.StringRes
import app.simcard2.DialogBuilder
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.BootstrapManager.BootstrapCallback

class ConfirmSwitchDialog : DialogCreator {
    override fun createDialog(context: Context?, button: ButtonActions): AlertDialog {
        SamsungAnalyticsLog.logViewFlow("1031")

        return DialogBuilder(context)
            .addPositiveButtonDefault { dialog, which -> onPositiveClick(button, dialog, which) }
            .setTitle(StringRes.NETWORK_SWITCHING)
            .setMessage(StringRes.THE_ACTION_CAN_T_BE_COMPLETED_BECAUSE_THE_CELLULAR_NETWORK_ISN_T_AVAILABLE)
            .setCancelable(false)
            .create()
            .apply { show() }
    }

    private fun onPositiveClick(button: ButtonActions, dialog: DialogInterface, which: Int) {
        SamsungAnalyticsLog.logEvent("1031", "8208")
        when {
            isConfirmRequired() -> showConfirm(button, dialog)
            else                -> {
                button.runPositive()
                dialog.dismiss()
            }
        }
    }

    private fun showConfirm(button: ButtonActions, dialog: DialogInterface) {
        // Both outcomes run the same steps, so the positive action waits for the disable call to
        // finish but not for it to succeed.
        BootstrapManager.getInstance().disableBootstrap(DismissCallback(button, dialog))
    }

    private class DismissCallback(private val button: ButtonActions,
                                  private val dialog: DialogInterface) : BootstrapCallback {
        override fun onFailure() {
            button.runPositive()
            dialog.dismiss()
        }

        override fun onSuccess() {
            button.runPositive()
            dialog.dismiss()
        }
    }

    private fun isConfirmRequired() = TuiFunctionFeature.INSTANCE.supportSimBootstrap
            && TuiUtilFeature.isBootstrapNetwork()
}

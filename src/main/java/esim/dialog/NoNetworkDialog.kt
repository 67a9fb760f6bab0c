/*
 * Shows a cancelable dialog saying the cellular network is unavailable, with a Wi-Fi settings
 * button and a negative button. When ConnectionFeature.isOnlyPsim2NetworkConnected reports true,
 * the title is empty. The message is then prefixed with a wrong-SIM notice naming SIM index 1. On
 * eSIM-capable devices the message ends with a prompt to connect to Wi-Fi. The settings button
 * runs the positive action before opening Wi-Fi settings, so the callback fires even when no
 * settings activity exists.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.analytics.SamsungAnalyticsLog
import app.awaiter.BelraLiaUiUtils
import app.carrier2.ConnectionFeature
import app.carrier2.EsimUtilFeature
import app.context.AppContext
import app.log.LogUtils
import app.simcard.StringRes
import app.util2.PackageUtil

class NoNetworkDialog : DialogCreator {
    private val TAG = "NU.EsimNoNetworkDialog"

    override fun createDialog(context: Context?, button: ButtonActions): AlertDialog {
        SamsungAnalyticsLog.logViewFlow("894")

        // Cancelling the dialog without a button runs neither action and logs no event.
        return AlertDialog.Builder(context)
            .setCancelable(true)
            .setTitle(buildTitle())
            .setMessage(buildMessage())
            .setPositiveButton(StringRes.WIFI_SETTINGS)
            { dialog, which -> onWifiSettingsClick(button, context, dialog, which) }
            .setNegativeButton(StringRes.NO_NETWORK_NEGATIVE_BUTTON)
            { dialog, which -> onNegativeClick(button, dialog, which) }
            .create()
            .apply { show() }
    }

    private fun onWifiSettingsClick(button: ButtonActions, context: Context?, dialog: DialogInterface, which: Int) {
        LogUtils.logInfo(TAG, "showEsimNoNetworkDialog, onPositivePressed")
        button.runPositive()
        SamsungAnalyticsLog.logEvent("894", "1122")
        try {
            // With a null context nothing opens, and a missing settings activity is only logged,
            // not rethrown.
            context?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "ActivityNotFoundException")
        }
    }

    private fun onNegativeClick(button: ButtonActions, dialog: DialogInterface, which: Int) {
        button.runNegative()
        SamsungAnalyticsLog.logEvent("894", "1085")
    }

    /**
     * For example, with the flag true, on a tablet with eSIM support, the result is the tablet
     * wrong-SIM text, a space, the network-unavailable text, a space, then the Wi-Fi prompt.
     */
    private fun buildMessage() = AppContext.getContext().let { context ->
        when {
            ConnectionFeature.isOnlyPsim2NetworkConnected(context) -> BelraLiaUiUtils.getSimName(context, 1).let { name ->
                ((when {
                    PackageUtil.isTablet(context) -> context.getString(StringRes.WRONG_SIM_CARD_TABLET, name)
                    else                                    -> context.getString(StringRes.WRONG_SIM_CARD, name)
                }) + " ")
            }
            else                                                   -> ""
        }.let { message ->
            message + context.getString(StringRes.THE_ACTION_CAN_T_BE_COMPLETED_BECAUSE_THE_CELLULAR_NETWORK_ISN_T_AVAILABLE)
        }.let { message ->
            if (EsimUtilFeature.isEsimSupportedDevice()) {
                message + " " + context.getString(StringRes.CONNECT_TO_A_WI_FI_NETWORK_AND_TRY_AGAIN)
            } else message
        }
    }

    private fun buildTitle(): String {
        return AppContext.getContext().let {
            if (ConnectionFeature.isOnlyPsim2NetworkConnected(it)) ""
            else it.getString(StringRes.CELLULAR_NETWORK_NOT_AVAILABLE)
        }
    }
}

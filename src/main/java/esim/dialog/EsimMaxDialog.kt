/*
 * Shows a non-cancelable dialog saying the eSIM plan limit is reached, with one OK button. The
 * analytics screen id and message depend on carrier and device. The VZW operator gets a plural
 * resource chosen by the limit count. Tablets and other devices get their own strings with the
 * limit as argument. Clicking OK runs the positive action and logs an event under the same screen
 * id used for the view.
 */
package esim.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.analytics.SamsungAnalyticsLog
import app.carrier2.EsimUtilFeature
import app.carrier2.SalesCodeFeature
import app.context.AppContext
import app.simcard.ResIdHolderTwo
import app.simcard.StringRes
import app.util2.PackageUtil

class EsimMaxDialog : DialogCreator {
    override fun createDialog(context: Context?, button: ButtonActions): AlertDialog {

        SamsungAnalyticsLog.logViewFlow(
            if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) "1024"
            else "196"
        )

        return AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(StringRes.ADD_MOBILE_PLAN)
            .setMessage(buildMessage())
            .setPositiveButton(StringRes.OK) { dialog, which ->
                onPositiveClick(button, dialog, which)
            }
            .create()
            .apply { show() }
    }

    private fun onPositiveClick(button: ButtonActions, dialog: DialogInterface, which: Int) {
        button.runPositive()

        when {
            // The screen ids here mirror the ones chosen in createDialog, so VZW and other
            // carriers each log under their own screen.
            SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() -> SamsungAnalyticsLog.logEvent(
                "1024",
                "8208")
            else                                        -> SamsungAnalyticsLog.logEvent(
                "196",
                "1124")
        }
    }

    private fun buildMessage() = when {
        SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() -> String.format(
            AppContext.getContext().resources.getQuantityString(
                ResIdHolderTwo.resourceId, EsimUtilFeature.nvmLimit))
        // The tablet check is reached only when the operator is not VZW.
        PackageUtil.isTablet(AppContext.getContext())             -> getString(StringRes.TABLET_MAX_LIMIT_REACHED, EsimUtilFeature.nvmLimit)
        else                                        -> getString(StringRes.DUAL_SIM_MAX_LIMIT_REACHED, EsimUtilFeature.nvmLimit)
    }

    @Suppress("SameParameterValue")
    private fun getString(res: Int, arg: Any): String = AppContext.getContext().getString(res, arg)
}

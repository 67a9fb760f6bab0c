/*
 * Handles the allow-data prompt on the path that PopupFactory picks for Korea.
 */
package app.telephony.dataprompt

import android.content.Context
import android.content.DialogInterface
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.networkselection.DataSelectionDialogMgr
import app.networkselection.DataRoamingDialogManager
import app.telephony.NetworkProxy
import app.telephony.TelephonyUtils
import nordenia.AlarmManagerUtils
import nordenia.NetworkUiUtils

class CarrierPopup(context: Context, dismissListener: DialogInterface.OnDismissListener) :
    AllowDataPopup(context, dismissListener) {

    override fun show(): Boolean {
        // For the LGT operator with a valid default data subscription, this lifts any background
        // data restriction and turns data roaming off. It then continues into the next check.
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator && TelephonyUtils.isDefaultDataSubscriptionValid()
        ) {
            if (NetworkUiUtils.isNetworkPolicyRestrictBackground()) {
                NetworkUiUtils.sendRestrictBackgroundBroadcast(context, false)
            }
            NetworkUiUtils.setDataRoamEnabled(false)
        }

        // A valid default data subscription always leads to the roaming popup, so the checks below
        // run only without one.
        if (TelephonyUtils.isDefaultDataSubscriptionValid()) {
            DataRoamingDialogManager.getInstance()
                .showRoamingDataSelectionPopUp(context, dismissListener)
            return true
        }

        // When the data question is disabled, no dialog is shown. The current data-enabled state
        // is sent instead.
        if (!DataSelectionDialogMgr.isDataQuestionEnabled(context)) {
            LogUtils.logInfo(
                logTag,
                "sendDataConnectionIntent should be sent automatically when doNotShowAgain was checked."
            )
            val enable = NetworkProxy.isDataEnabled()
            NetworkUiUtils.sendDataConnectionIntent(context, enable, false)
            return false
        }

        val dataEnabledMode = NetworkUiUtils.getMobileDataPressed(context)
        // A nonzero value means a dialog is already in progress. This method itself sets the value
        // to 2 just before showing a dialog.
        if (dataEnabledMode != 0) {
            LogUtils.logInfo(
                logTag,
                "setMobileDataDialog already created. so this activity is finishing"
            )
            return false
        }

        // The alarm with id 1 is cancelled and its registration flag cleared before the dialog is
        // shown.
        AlarmManagerUtils.unregisterIntentToAlarmManager(
            context,
            1
        )
        AlarmManagerUtils.setRegisterAlarmManager(
            context,
            "register_allow_data_dialog_retry_to_alarm_manager",
            false
        )
        NetworkUiUtils.setMobileDataPressed(context, 2)
        DataSelectionDialogMgr.getInstance().showDataSelectionPopUp(context, dismissListener)
        return true
    }
}

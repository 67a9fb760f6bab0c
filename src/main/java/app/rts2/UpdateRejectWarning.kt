/*
 * Re-evaluates reject warnings when service state updates arrive. In airplane mode it dismisses
 * the dialogs of slots 0 and 1. Otherwise it runs handleUpdateReject for each slot whose service
 * state value is 0, and checks slot 1 only when multi-SIM is enabled. handleUpdateReject relies on
 * the inherited parseRilIdleState and on the idleValue, csValue and psValue it compares.
 */
package app.rts2

import android.content.Context
import app.carrier2.MultiSimFeature
import app.carrier2.NetworkFeatures
import app.carrier2.SalesCodeFeature
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.telephony.TelephonyUtils

class UpdateRejectWarning(context: Context, rtsBehavior: RtsBehavior) : RtsWarningController(context, rtsBehavior) {
    override fun update() {
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            LogUtils.logInfo(TAG, "dismissRtsDialog : dismiss by airplane mode")
            dismissRtsDialog(0)
            dismissRtsDialog(1)
        } else {
            if (TelephonyUtils.getServiceStateValueForSubId(0) == 0) {
                handleUpdateReject(0)
            }
            if (MultiSimFeature.INSTANCE.multiSimEnabled && TelephonyUtils.getServiceStateValueForSubId(1) == 0) {
                handleUpdateReject(1)
            }
        }
    }

    fun handleUpdateReject(slotId: Int) {
        LogUtils.logInfo(TAG, "UpdateRejectProcess slotId : %s", slotId)

        // With SHOW_MMS_REJECT enabled, idle and CS values of 0 together with a PS value of 7 or
        // 14 return early, so the shown dialog is kept instead of dismissed.
        if (NetworkFeatures.NetworkSettingMenu.SHOW_MMS_REJECT.isEnabled() && parseRilIdleState(slotId)) {
            if (idleValue == 0) {
                if (csValue == 0) {
                    if (psValue == 7 || psValue == 14) {
                        LogUtils.logInfo(TAG, "skip dismissIfPossible routine because mRtsPsValue is 7 or 14")
                        return
                    }
                }
            }
        }

        // The dialog is dismissed for KOR_OPEN, when parseRilIdleState returns false, or when the
        // idle, CS and PS values are all 0. The values are only compared after parseRilIdleState
        // has returned true.
        if (SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator() || !parseRilIdleState(slotId) ||
            (idleValue == 0 && csValue == 0 && psValue == 0)
        ) {
            LogUtils.logInfo(TAG, "dismissRtsDialog by inSvc. slotId : %s", slotId)
            dismissRtsDialog(slotId)
        }

        // The LGT step below runs only when SHOW_MMS_REJECT is disabled and parsing succeeds.
        if (NetworkFeatures.NetworkSettingMenu.SHOW_MMS_REJECT.isEnabled() || !parseRilIdleState(slotId)) {
            return
        }

        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() && idleValue == 0 && csValue == 0) {
            // The is check guards the cast below, and a null message from showLgtRejection shows
            // nothing.
            if (psValue == 7 && mRtsOperatorBehavior is LgtRtsBehavior) {
                LogUtils.logInfo(TAG, "notifyPsReject in inSvc. slotId : %s", slotId)
                val rtsMessage =
                    (mRtsOperatorBehavior as LgtRtsBehavior).showLgtRejection(context, psValue, slotId)
                if (rtsMessage != null) {
                    showRtsDialog(rtsMessage, slotId)
                }
            }
        }
    }

    companion object {
        private const val TAG = "CU.NetworkWarning: UpdateRejectWarning"
    }
}

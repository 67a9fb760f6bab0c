/*
 * Handles an out-of-service event in a roaming area. update first sets the
 * register_out_of_service_to_alarm_manager setting to false. It then either runs a one-time
 * forbidden PLMN reset through a content provider call, or stops when a KOREA_SKT SIM is present
 * but no slot is in the failed state. Otherwise, when at least one SIM slot is active, it posts
 * the registration-fail notification and shows the base class's roaming fail dialog.
 */
package roaming.warning

import android.content.Context
import android.net.Uri
import app.carrier.CarrierOperator
import app.carrier2.MultiSimFeature
import app.carrier2.SimUtils
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import nordenia.AlarmManagerUtils
import nordenia.NetworkUiUtils
import app.networkselection.RoamingNotificationManager
import app.rts.RtsRejectUtil
import app.telephony.TelephonyUtils

class ProcessRoamingFailWarning(
    context: Context,
    roamingFailBehavior: RoamingFailBehavior
) : RoamingFailWarning(context, roamingFailBehavior) {
    override fun update() {
        AlarmManagerUtils.setRegisterAlarmManager(
            context,
            "register_out_of_service_to_alarm_manager",
            false
        )
        val resetFplmnNv: Int = NetworkUiUtils.getResetFplmnFunctionValue(context)
        // A stored value of 1 means the reset is still pending. Storing 2 before the call means a
        // later update skips this branch. This path returns without any notification or dialog.
        if (resetFplmnNv == 1 && CarrierOperator.KOREA_SKT.isAnySimInserted() && checkRoamingRegFailState()) {
            NetworkUiUtils.setResetFplmnFunctionValue(context, 2)
            // Ask the telephony UI provider to reset the forbidden PLMN list
            val uri = Uri.parse("content://com.samsung.android.app.telephonyui.internal")
            val cr = context.contentResolver
            cr.call(uri, "reset_fplmn_function", null, null)
            LogUtils.logInfo(
                "CU.NetworkWarning: ProcessRoamingFailWarning",
                "processOutOfServiceInRoamingArea : call reset_fplmn_function  method"
            )
            return
        }
        // With a KOREA_SKT SIM, the dialog needs some slot to pass isSktRoamingFailSlot; other
        // operators skip this check.
        if (CarrierOperator.KOREA_SKT.isAnySimInserted() && !checkRoamingRegFailState()) {
            LogUtils.logInfo(
                "CU.NetworkWarning: ProcessRoamingFailWarning",
                "processOutOfServiceInRoamingArea : checkRoamingRegFailState == false"
            )
            return
        }
        // Only slots 0 and 1 are checked; if neither is active, only a log line is written.
        val isNoSim = !SimUtils.isSimActive(0) && !SimUtils.isSimActive(1)
        if (isNoSim) {
            LogUtils.logInfo(
                "CU.NetworkWarning: ProcessRoamingFailWarning",
                "processOutOfServiceInRoamingArea : isNoSim"
            )
        } else {
            LogUtils.logInfo(
                "CU.NetworkWarning: ProcessRoamingFailWarning",
                "processOutOfServiceInRoamingArea : show RoamingRegiFailWarningPopup"
            )
            RoamingNotificationManager.getInstance().addRoamingRegFailNotification(context)
            showRoamingFailDialog()
        }
    }

    /**
     * With multi-SIM enabled, either slot 0 or slot 1 failing is enough; otherwise only the
     * default subscription's phone id is checked.
     */
    fun checkRoamingRegFailState(): Boolean {
        return if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            isSktRoamingFailSlot(0) || isSktRoamingFailSlot(1)
        } else {
            isSktRoamingFailSlot(TelephonyUtils.getDefaultSubscriptionPhoneId())
        }
    }

    /**
     * A slot fails only when all of these hold: it is in an RTS reject roaming area, it holds a
     * KOREA_SKT SIM, its service state value is not 0, airplane mode is off, and not every SIM
     * slot is inactive.
     */
    fun isSktRoamingFailSlot(slotId: Int): Boolean {
        return RtsRejectUtil.isRoamingAreaForRtsReject(slotId) &&
                CarrierOperator.KOREA_SKT.isSimInserted(slotId) &&
                TelephonyUtils.getServiceStateValueForSubId(slotId) != 0 &&
                !TuiUtilFeature.INSTANCE.isAirplaneModeOn() && !SimUtils.isAllSimSlotsInactive()
    }
}

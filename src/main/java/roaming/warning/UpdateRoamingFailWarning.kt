/*
 * Re-evaluates the roaming fail state on each update, choosing a path by sales code. For the KTT
 * operator, being out of service runs the behavior through sendOutOfServiceMessage; otherwise
 * alarm 0 is cancelled. Being back in service under automatic selection also clears
 * NetworkRegisteringPopupShown. For other Korean sales codes, isRoamingFailing decides between
 * sendOutOfServiceMessage and clearing the notifications; any other country does nothing.
 */
package roaming.warning

import android.content.Context
import android.telephony.ServiceState
import app.carrier2.SalesCodeFeature
import app.carrier2.SimUtils
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import nordenia.AlarmManagerUtils
import nordenia.NetworkUiUtils
import app.telephony.TelephonyUtils

class UpdateRoamingFailWarning(
    context: Context,
    roamingFailBehavior: RoamingFailBehavior
) : RoamingFailWarning(context, roamingFailBehavior) {
    override fun update() {
        LogUtils.logInfo(
            "CU.NetworkWarning: UpdateRoamingFailWarning",
            "UpdateRoamingFailWarning service = %s",
            TelephonyUtils.getServiceStateValue()
        )
        if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator) {
            // Only being out of service with airplane mode off and some SIM slot active counts as
            // failing; anything else, including airplane mode, cancels the alarm.
            if (TelephonyUtils.getServiceStateValue() != ServiceState.STATE_IN_SERVICE &&
                !TuiUtilFeature.INSTANCE.isAirplaneModeOn() && !SimUtils.isAllSimSlotsInactive()
            ) {
                sendOutOfServiceMessage()
            } else {
                cancelOutOfServiceAlarm()
            }
            if (TelephonyUtils.getServiceState() != null) {
                val serviceState = TelephonyUtils.getServiceState()
                // Clearing the flag here lets the KTT roaming fail dialog show again after a later
                // failure.
                val isAutoSelection = serviceState != null && !serviceState.isManualSelection
                if (isAutoSelection && TelephonyUtils.getServiceStateValue() == ServiceState.STATE_IN_SERVICE) {
                    NetworkUiUtils.setSharedPreferenceBoolean(
                        context,
                        "NetworkRegisteringPopupShown",
                        false
                    )
                }
            }
        } else if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry) {
            if (isRoamingFailing()) {
                sendOutOfServiceMessage()
            } else {
                clearRoamingFailState(context)
            }
        }
    }

    fun cancelOutOfServiceAlarm() {
        AlarmManagerUtils.unregisterIntentToAlarmManager(context, 0)
    }

    fun sendOutOfServiceMessage() {
        // Same guard as RegisterRoamingFailWarning: a set RoamingRegFailNoti preference skips
        // execute.
        if (NetworkUiUtils.getSharedPreferenceBooleanDefault(context, "RoamingRegFailNoti")) {
            return
        }
        LogUtils.logInfo(
            "CU.NetworkWarning: UpdateRoamingFailWarning",
            "sendMessage(EVENT_OUT_OF_SERVICE_IN_ROAMING_AREA)"
        )
        mRoamingFailBehavior.execute(context)
    }
}

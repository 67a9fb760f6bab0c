/*
 * Reacts to a registration change. When registerType is true and RoamingRegFailNoti is not set, it
 * runs the behavior's execute; when registerType is false, it unregisters alarm 0.
 */
package roaming.warning

import android.content.Context
import app.log.LogUtils
import nordenia.AlarmManagerUtils
import nordenia.NetworkUiUtils

class RegisterRoamingFailWarning(
    context: Context, roamingFailBehavior: RoamingFailBehavior,
    private val registerType: Boolean
) : RoamingFailWarning(context, roamingFailBehavior) {
    override fun update() {
        if (registerType) {
            // A set RoamingRegFailNoti preference suppresses the behavior entirely.
            if (NetworkUiUtils.getSharedPreferenceBooleanDefault(context, "RoamingRegFailNoti")) {
                return
            }
            LogUtils.logInfo(
                "CU.NetworkWarning: RegisterRoamingFailWarning",
                "sendMessage(EVENT_OUT_OF_SERVICE_IN_ROAMING_AREA)"
            )
            mRoamingFailBehavior.execute(context)
        } else {
            AlarmManagerUtils.unregisterIntentToAlarmManager(context, 0)
        }
    }
}

/*
 * Behavior for the KOREA_SKT path. execute arms alarm 0 with 120000, and the dialog uses the
 * shared roamingFailTitle with an SKT-specific message.
 */
package roaming.warning

import android.content.Context
import app.carrier2.FactoryUtilFeature
import app.dialogres.StringResIds
import app.log.LogUtils
import nordenia.AlarmManagerUtils
import nordenia.NetworkUiUtils
import app.telephony.TelephonyUtils

class RoamingFailSktBehavior : RoamingFailBehavior {
    override fun shouldShow(context: Context): Boolean {
        // Shown only outside factory mode and OTA registration, and only when the service state
        // values for both 0 and 1 are nonzero; either one being 0 blocks the dialog.
        return !FactoryUtilFeature.isFactoryMode(context) && !NetworkUiUtils.isOtaRegistering(
            context
        ) && TelephonyUtils.getServiceStateValueForSubId(0) != 0 && TelephonyUtils.getServiceStateValueForSubId(
            1
        ) != 0
    }

    override fun getTitle(context: Context): CharSequence {
        return context.resources.getString(StringResIds.roamingFailTitle)
    }

    override fun execute(context: Context) {
        LogUtils.logInfo(
            "CU.NetworkWarning: RoamingFailSktBehavior",
            "sendMessage skt (EVENT_OUT_OF_SERVICE_IN_ROAMING_AREA)"
        )
        AlarmManagerUtils.registerIntentToAlarmManager(context, 0, 120000, false)
    }

    override fun getMessage(context: Context): CharSequence {
        return context.resources.getString(StringResIds.sktRoamingFailMessage)
    }
}

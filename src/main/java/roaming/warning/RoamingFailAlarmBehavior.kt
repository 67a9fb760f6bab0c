/*
 * Behavior that never shows a dialog. Its execute posts the network scanning notification and
 * registers alarm 0 with 60000, half the 120000 that the SKT and KTT behaviors pass.
 */
package roaming.warning

import android.content.Context
import nordenia.AlarmManagerUtils
import app.networkselection.RoamingNotificationManager

class RoamingFailAlarmBehavior : RoamingFailBehavior {
    override fun shouldShow(context: Context): Boolean {
        return false
    }

    override fun getTitle(context: Context): CharSequence? {
        return null
    }

    override fun execute(context: Context) {
        RoamingNotificationManager.getInstance().addRoamingNetScanningNotification(context)
        AlarmManagerUtils.registerIntentToAlarmManager(context, 0, 60000, false)
    }

    override fun getMessage(context: Context): CharSequence? {
        return null
    }
}

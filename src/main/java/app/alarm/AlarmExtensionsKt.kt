@file:JvmName("AlarmExtensionsKt")

package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent

/**
 * Schedules an exact RTC alarm when allowed, otherwise an inexact one that may fire while idle.
 */
fun AlarmManager.scheduleAlarm(triggerTime: Long, sender: PendingIntent) {
    // On API 31 and later, setExact without exact-alarm permission throws SecurityException, so
    // the inexact call is used instead.
    if (canScheduleExactAlarms()) {
        setExact(AlarmManager.RTC, triggerTime, sender)
    } else {
        setAndAllowWhileIdle(AlarmManager.RTC, triggerTime, sender)
    }
}

/*
 * Schedules a broadcast of the status-logging action to the app's own package, either one second
 * from now or at a weekly due time kept in shared preferences. Both methods build the same intent
 * with request code 0, so they get equal PendingIntents, and a newly set alarm replaces whichever
 * one is pending. The weekly method stores the due time it schedules, so later calls keep that
 * time instead of pushing it a week further.
 */
package app.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.log.LogUtils;

import app.alarm.AlarmExtensionsKt;

import java.util.Calendar;

public class StatusLogAlarm {

    public static void scheduleImmediateAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent =
                new Intent(
                        "com.samsung.android.app.telephonyui.action.STATUS_ALL_SETTING_LOGGING");
        intent.setPackage(context.getPackageName());

        // Android requires PendingIntents to state their mutability on newer API levels; immutable
        // keeps receivers from changing the intent.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 1);

        // Set the alarm to start one second from now.
        try {
            // setExact can throw SecurityException when the app may not schedule exact alarms; the
            // fallback set lets the system deliver the alarm later. RTC does not wake the device.
            alarmManager.setExact(
                    AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        } catch (SecurityException e) {
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    public static void scheduleWeeklyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        final long MILISECONDS_DAY = 24 * 60 * 60 * 1000L;
        final long MILISECONDS_WEEK = 7 * MILISECONDS_DAY;

        Intent intent =
                new Intent(
                        "com.samsung.android.app.telephonyui.action.STATUS_ALL_SETTING_LOGGING");
        intent.setPackage(context.getPackageName());

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        SharedPreferences sp = context.getSharedPreferences("sa_logging_noti_time", Context.MODE_PRIVATE);
        // Reads 0 when nothing was stored, which fails the reuse check below and starts a new
        // week.
        long latestLoggingTime = sp.getLong("latest_logging_time", 0);
        long intervalTime = Math.abs(latestLoggingTime - System.currentTimeMillis());


        LogUtils.i("UT.SamsungAnalyticsStatusLogUtils",
                "latestLoggingTime : %s , intervalTime : %s, curTime : %s",
                latestLoggingTime, intervalTime, System.currentTimeMillis());

        // Re-use the stored time if it is not in the past and less than a week away.
        if (latestLoggingTime >= System.currentTimeMillis() && intervalTime < MILISECONDS_WEEK) {
            // Reached only when the stored time is still ahead and under a week away. Example:
            // with a stored time of now + 3 days, intervalTime is 3 days, so the alarm is set
            // again for that same moment.
            LogUtils.i("UT.SamsungAnalyticsStatusLogUtils", "setAlarmForStatusLogging " +
                    " re-register latestLoggingTime : %s ", latestLoggingTime);

            AlarmExtensionsKt.scheduleAlarm(alarmManager, latestLoggingTime, pendingIntent);
        } else {
            // The stored time is past, missing or too far away, so now + 7 calendar days is stored
            // and then scheduled.
            SharedPreferences.Editor spEdit = sp.edit();
            Calendar calendar = Calendar.getInstance();
            // Add a 1 week.
            calendar.add(Calendar.DATE, 7);

            spEdit.putLong("latest_logging_time", calendar.getTimeInMillis());
            spEdit.apply();

            LogUtils.i("UT.SamsungAnalyticsStatusLogUtils", "setAlarmForStatusLogging " +
                    " register new date : %s ", calendar.getTimeInMillis());
            AlarmExtensionsKt.scheduleAlarm(alarmManager, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}

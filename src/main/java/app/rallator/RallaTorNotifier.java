/*
 * One notification with a fixed id, driven by the "first_call" setting and two broadcasts, one for
 * the alarm and one for the tap, both limited to this package. scheduleNotificationAlarm() arms a
 * wake-up alarm with ACTION_ALARM. showNotification() checks forceAlarm or the setting, creates
 * the channel if missing, posts the notification and stores 0. markFirstCallDone() stores 1, after
 * which needShowNotification() stays false.
 */
package app.rallator;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.context.AppContext;
import app.log.LogUtils;
import app.res.StringRes;

/**
 * The notification that asks the user, after the first call, to turn on caller ID and spam
 * protection. Settings.System "first_call" tracks it: absent (-1) before the first call, 0 once
 * the notification was shown, 1 once the user is done with it.
 */
public class RallaTorNotifier {
    /**
     * This id is both the notification id and the request code of both PendingIntents. Their
     * actions differ, so the alarm and click intents do not replace each other.
     */
    public static final int NOTIFICATION_ID = 24;
    public static final String CHANNEL_ID = "smart_call_notification";
    public static final String ACTION_ALARM = "com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION_ALARM";
    public static final String ACTION_CLICK = "com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION_CLICK";

    /** Set before the alarm is scheduled or fires: the next show goes ahead even when none is due. */
    public static volatile boolean forceAlarm;

    /**
     * Shared instance; getInstance() replaces it whenever AppContext.get() returns a different
     * context object.
     */
    private static volatile RallaTorNotifier instance;

    private final Context context;

    public RallaTorNotifier(Context context) {
        this.context = context;
    }

    public static RallaTorNotifier getInstance() {
        // Compared by reference, not by equals.
        if (instance == null || instance.context != AppContext.get()) {
            instance = new RallaTorNotifier(AppContext.get());
        }
        return instance;
    }

    private NotificationManager notificationManager() {
        return context.getSystemService(NotificationManager.class);
    }

    private int firstCall() {
        // -1 when the setting is unset.
        return Settings.System.getInt(context.getContentResolver(), "first_call", -1);
    }

    public boolean isActiveNotification(int id) {
        // Matches on id only, ignoring tags, among this app's active notifications.
        for (StatusBarNotification active : notificationManager().getActiveNotifications()) {
            if (active.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowingNotification() {
        return isActiveNotification(NOTIFICATION_ID);
    }

    /** Shown once before and not yet dealt with: a SIM change brings it back. */
    public boolean needShowNotification() {
        // With -1 or 1 this is false. With 0 it is true only while the notification is not on
        // screen.
        return firstCall() == 0 && !isShowingNotification();
    }

    public void scheduleNotificationAlarm(Context context, long delayMillis) {
        Intent alarm = new Intent(ACTION_ALARM).setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT with the same request code gives the same PendingIntent, so a new
        // schedule replaces the pending alarm. Scheduling 5000 ms and then 2000 ms fires once,
        // 2000 ms after the second call.
        PendingIntent operation = PendingIntent.getBroadcast(context, NOTIFICATION_ID, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Elapsed real time counts from boot, including sleep, and the wake-up type wakes the
        // device when the alarm fires.
        context.getSystemService(AlarmManager.class).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMillis, operation);
        LogUtils.logInfo("CU.RallaTorNotifier", "scheduleNotificationAlarm in %s ms", delayMillis);
    }

    public void showNotification() {
        // forceAlarm skips both checks, so a forced show can post while first_call is 1 or while
        // already showing. It is cleared at once so it applies to one show only.
        if (!forceAlarm && !needShowNotification()) {
            return;
        }
        forceAlarm = false;
        NotificationManager manager = notificationManager();
        // The channel is created only when missing, so its name is set in the language current at
        // that time.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(StringRes.smartCallNotificationChannel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(ACTION_CLICK).setPackage(context.getPackageName());
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentTitle(context.getString(StringRes.smartCallNotificationTitle))
                .setContentText(context.getString(StringRes.smartCallNotificationText))
                .setContentIntent(PendingIntent.getBroadcast(context, NOTIFICATION_ID, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        // Written after posting. This overwrites a 1 when the show was forced.
        Settings.System.putInt(context.getContentResolver(), "first_call", 0);
    }

    public void cancelNotification() {
        // first_call is left as it is, so after a cancel with the value at 0,
        // needShowNotification() turns true again.
        notificationManager().cancel(NOTIFICATION_ID);
    }

    public void markFirstCallDone() {
        Settings.System.putInt(context.getContentResolver(), "first_call", 1);
    }

    /** Opens the privacy notice, from which the user turns the protection on. */
    public void openCallSettings() {
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an activity, as it is
        // when built from AppContext.get().
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY")
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

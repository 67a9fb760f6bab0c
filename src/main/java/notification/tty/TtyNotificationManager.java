/*
 * Posts and cancels three notifications on a shared minimum-importance channel: one opening call
 * settings at the real-time-text entry, one for real-time text, and one opening a TTY mode dialog.
 * Each uses a fixed ID (27, 26, 22), which is also its PendingIntent request code. Showing one
 * again replaces the earlier one, and the matching cancel method removes it. A single instance is
 * shared through a holder class, and it fetches the NotificationManager from the application
 * context when built.
 */
package notification.tty;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.context.AppContext;

import app.log.LogUtils;

import app.res.DrawableRes;
import res.StringRes;

import app.carrier2.ImsFeature;

public class TtyNotificationManager {
    /**
     * "notification" is the NOTIFICATION_SERVICE name; the manager is fetched once, when the
     * shared instance is constructed.
     */
    public NotificationManager notificationManager = (NotificationManager) AppContext.getContext()
            .getSystemService("notification");

    public TtyNotificationManager() {
    }

    public static TtyNotificationManager getInstance() {
        // The holder class is initialised on first use, and the language guarantees its static
        // field is created only once.
        return InstanceHolder.getInstance();
    }

    public void cancelCallSettingsNotification() {
        // The ID must match the one passed to notify in showCallSettingsNotification.
        notificationManager.cancel(27);
    }

    public void cancelRealTimeTextNotification() {
        // The ID must match the one passed to notify in showRealTimeTextNotification.
        notificationManager.cancel(26);
    }

    public void cancelTtyModeNotification() {
        // The ID must match the one passed to notify in showTtyModeNotification.
        notificationManager.cancel(22);
    }

    public void showCallSettingsNotification(Context context) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.putExtra("root_key", "REAL_TIME_TEXT");
        intent.putExtra("from_notification", true);
        // NEW_TASK with CLEAR_TASK starts the settings screen in a fresh task, discarding any
        // activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // UPDATE_CURRENT keeps any existing PendingIntent with request code 27 and refreshes its
        // extras; IMMUTABLE stops the receiver from altering the intent.
        PendingIntent activity = PendingIntent.getActivity(context, 27, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String notificationDescription = context.getResources().getString(StringRes.tty_notification_channel_name);
        // All three methods use the "TTY CHANNEL" ID. Creating a channel whose ID already exists
        // does not add a second one, so repeating this on every show is harmless.
        NotificationChannel channel = new NotificationChannel("TTY CHANNEL", notificationDescription,
                NotificationManager.IMPORTANCE_MIN);
        notificationManager.createNotificationChannel(channel);
        Bundle bundle = new Bundle();
        // "android.substName" is the extra that replaces the app name shown in the notification
        // header.
        bundle.putString("android.substName", context.getString(StringRes.notification_subst_name));
        Notification.Builder builder = new Notification.Builder(context, "TTY CHANNEL");
        builder.setSmallIcon(DrawableRes.stat_notify_call_settings).setTicker(null)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(StringRes.call_settings_notification_title))
                .setContentIntent(activity)
                .addExtras(bundle)
                .setContentText(context.getString(StringRes.call_settings_notification_text))
                .setShowWhen(true).setStyle(new Notification.BigTextStyle());
        Notification notification = builder.build();
        // 32 is Notification.FLAG_NO_CLEAR, so the notification survives clear-all and leaves only
        // through the cancel method.
        notification.flags |= 32;
        LogUtils.logInfo("CU.TtyNotificationMgr", "notify");
        notificationManager.notify(27, notification);
    }

    public void showRealTimeTextNotification(Context context) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.putExtra("root_key", "REAL_TIME_TEXT");
        // CLEAR_TOP drops the activities above an existing instance of the target instead of
        // stacking a new copy on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CANCEL_CURRENT invalidates any earlier PendingIntent with request code 26 before making
        // a new one, so older copies stop working.
        PendingIntent activity = PendingIntent.getActivity(context, 26, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String notificationDescription = context.getResources().getString(StringRes.tty_notification_channel_name);
        NotificationChannel channel = new NotificationChannel("TTY CHANNEL", notificationDescription,
                NotificationManager.IMPORTANCE_MIN);
        notificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, "TTY CHANNEL");
        builder.setSmallIcon(DrawableRes.stat_notify_tty).setTicker(null)
                .setContentTitle(context.getString(StringRes.tty_notification_title))
                .setContentIntent(activity)
                .setContentText(context.getString(StringRes.rtt_notification_text))
                .setStyle(new Notification.BigTextStyle().bigText(context.getString(StringRes.rtt_notification_text)));
        Notification notification = builder.build();
        // 32 is FLAG_NO_CLEAR, so clear-all does not remove the notification.
        notification.flags |= 32;
        LogUtils.logInfo("CU.TtyNotificationMgr", "notify");
        notificationManager.notify(26, notification);
    }

    public void showTtyModeNotification(Context context) {
        Intent intent = new Intent();
        // Setting the package limits resolution of the action to components in this app.
        intent.setPackage(context.getPackageName());
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_TTY_MODE_DIALOG");
        PendingIntent activity = PendingIntent.getActivity(context, 22, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String notificationTag = context.getResources().getString(StringRes.tty_notification_channel_name);
        NotificationChannel channel = new NotificationChannel("TTY CHANNEL", notificationTag,
                NotificationManager.IMPORTANCE_MIN);
        notificationManager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, "TTY CHANNEL");
        builder.setSmallIcon(DrawableRes.stat_notify_tty)
                .setTicker(null)
                .setContentTitle(context.getString(StringRes.tty_notification_title))
                .setContentIntent(activity);

        // The text depends on whether IMS video calling is enabled; the expanded style repeats the
        // same string in both branches.
        if (ImsFeature.INSTANCE.isVideoCallEnabled()) {
            builder.setContentText(context.getString(StringRes.tty_mode_notification_text_video_call));
            builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(StringRes.tty_mode_notification_text_video_call)));
        } else {
            builder.setContentText(context.getString(StringRes.tty_mode_notification_text));
            builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(StringRes.tty_mode_notification_text)));
        }

        Notification notification = builder.build();
        // 32 is FLAG_NO_CLEAR; only cancelTtyModeNotification removes this one.
        notification.flags |= 32;
        notificationManager.notify(22, notification);
    }

    public static class InstanceHolder {
        public static final TtyNotificationManager instance = new TtyNotificationManager();

        public static TtyNotificationManager getInstance() {
            return instance;
        }
    }
}

/*
 * Posts and removes a single block-numbers notification whose tap opens call settings at
 * BLOCK_NUMBERS. One lazily created instance, held by InstanceHolder, owns the
 * NotificationManager. notify and cancel share id 828, so cancel removes whatever was last posted
 * and a new post replaces the old one.
 */
package app.blocking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.carrier2.SalesCodeFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.res.DrawableRes;
import app.res.StringRes;

public class BlockNumbersNotificationMgr {
    /**
     * Fetched once when the singleton is built, from the application context rather than any
     * caller's context.
     */
    public NotificationManager notificationManager = AppContext.getContext().getSystemService(NotificationManager.class);

    public static class InstanceHolder {
        public static final BlockNumbersNotificationMgr instance = new BlockNumbersNotificationMgr();

        public static BlockNumbersNotificationMgr getInstance() {
            return instance;
        }
    }

    public static BlockNumbersNotificationMgr getInstance() {
        return InstanceHolder.getInstance();
    }

    public void cancel() {
        LogUtils.logInfo("CU.BlockNumbersNotificationMgr", "cancelBlockNumbersNotification...");
        this.notificationManager.cancel(828);
    }

    public void notify(Context context) {
        // A negative timeout means setTimeoutAfter is never called.
        notifyBlockNumbersNotification(context, -1L);
    }

    public void notifyBlockNumbersNotification(Context context, long timeoutMillis) {
        LogUtils.logInfo("CU.BlockNumbersNotificationMgr", "notifyBlockNumbersNotification... maxTime : %s", Long.valueOf(timeoutMillis));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.putExtra("root_key", "BLOCK_NUMBERS");
        // 828 is also the request code, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
        // for it so the new extra is used.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 828, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelName = context.getResources().getString(StringRes.block_numbers_channel_name);
        // Creating the channel on every call is harmless; an existing channel keeps its settings.
        NotificationChannel notificationChannel = new NotificationChannel("BLOCK NUMBER CHANNEL", channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setShowBadge(false);
        this.notificationManager.createNotificationChannel(notificationChannel);
        int textRes = StringRes.block_numbers_notification_text;
        String text = context.getString(textRes);
        // The same text fills the ticker, the collapsed content text and the expanded big-text
        // style.
        Notification.Builder builder = new Notification.Builder(context, "BLOCK NUMBER CHANNEL").setStyle(new Notification.BigTextStyle().bigText(text)).setContentTitle(context.getString(StringRes.block_numbers_notification_title)).setContentText(text).setTicker(context.getString(textRes)).setSmallIcon(DrawableRes.ic_block_numbers_notification).setContentIntent(pendingIntent);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // For DCM the notification stays until cancelled and only times out when timeoutMillis > 0.
        // Other operators dismiss it on tap.
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            if (timeoutMillis > 0) {
                builder.setTimeoutAfter(timeoutMillis);
            }
            builder.setAutoCancel(false);
        } else {
            builder.setAutoCancel(true);
        }
        Notification notification = builder.build();
        // FLAG_NO_CLEAR is set on the built notification so DCM's notification survives a
        // clear-all; only cancel or the timeout removes it.
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        this.notificationManager.notify(828, notification);
    }

    public BlockNumbersNotificationMgr() {
    }
}

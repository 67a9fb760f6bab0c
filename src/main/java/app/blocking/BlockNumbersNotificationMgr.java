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
     * The manager is fetched once, from the application context, when the singleton is built.
     */
    public NotificationManager notificationManager = AppContext.getContext().getSystemService(NotificationManager.class);

    /**
     * The holder class defers creating the singleton until the first getInstance call.
     */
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
        // Must use the same id as notify(), or nothing is removed.
        this.notificationManager.cancel(828);
    }

    public void notify(Context context) {
        // A negative time means no timeout is set.
        notifyBlockNumbersNotification(context, -1L);
    }

    public void notifyBlockNumbersNotification(Context context, long j) {
        LogUtils.logInfo("CU.BlockNumbersNotificationMgr", "notifyBlockNumbersNotification... maxTime : %s", Long.valueOf(j));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.putExtra("root_key", "BLOCK_NUMBERS");
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent activity = PendingIntent.getActivity(context, 828, intent, 335544320);
        String string = context.getResources().getString(StringRes.block_numbers_channel_name);
        // Creating the channel on every call is harmless; an existing channel keeps its settings.
        // Importance 2 is IMPORTANCE_LOW.
        NotificationChannel notificationChannel = new NotificationChannel("BLOCK NUMBER CHANNEL", string, 2);
        notificationChannel.setShowBadge(false);
        this.notificationManager.createNotificationChannel(notificationChannel);
        int i = StringRes.block_numbers_notification_text;
        String string2 = context.getString(i);
        Notification.Builder contentIntent = new Notification.Builder(context, "BLOCK NUMBER CHANNEL").setStyle(new Notification.BigTextStyle().bigText(string2)).setContentTitle(context.getString(StringRes.block_numbers_notification_title)).setContentText(string2).setTicker(context.getString(i)).setSmallIcon(DrawableRes.ic_block_numbers_notification).setContentIntent(activity);
        contentIntent.setVisibility(1);
        // For DCM the notification stays until cancelled and only times out when j > 0. Other
        // operators dismiss it on tap.
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            if (j > 0) {
                contentIntent.setTimeoutAfter(j);
            }
            contentIntent.setAutoCancel(false);
        } else {
            contentIntent.setAutoCancel(true);
        }
        Notification build = contentIntent.build();
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            // FLAG_NO_CLEAR
            build.flags |= 32;
        }
        this.notificationManager.notify(828, build);
    }

    public BlockNumbersNotificationMgr() {
    }
}

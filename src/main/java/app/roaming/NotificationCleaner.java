package app.roaming;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/**
 * Cancels this app's posted notifications whose channel no longer exists (after the channels
 * have been renamed or dropped, as on a locale change).
 */
public final class NotificationCleaner {
    private NotificationCleaner() {
    }

    public static void clearObsoleteNotifications(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            String channelId = sbn.getNotification().getChannelId();
            if (channelId != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.cancel(sbn.getTag(), sbn.getId());
            }
        }
    }
}

package esim;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.log.LogUtils;

/**
 * Clears the notifications that the SIM card manager has posted (its "SIMCARD_MGR_CHANNEL" channel)
 * once the user has settled the SIM setup on the screen, e.g. after choosing the primary SIM.
 */
public final class EsimNotificationManager {
    private static final String TAG = "NU.EsimNotificationManager";
    private static final String CHANNEL_ID = "SIMCARD_MGR_CHANNEL";
    private static final EsimNotificationManager INSTANCE = new EsimNotificationManager();

    private EsimNotificationManager() {
    }

    public static EsimNotificationManager getInstance() {
        return INSTANCE;
    }

    public void dismissNotification(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            if (CHANNEL_ID.equals(sbn.getNotification().getChannelId())) {
                LogUtils.logInfo(TAG, "dismissNotification : %s", sbn.getId());
                notificationManager.cancel(sbn.getTag(), sbn.getId());
            }
        }
    }
}

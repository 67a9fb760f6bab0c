/*
 * Provides one lazily created shared instance that turns slot-based requests into RTS or roaming
 * warnings from WarningFactory and calls update on each, and clears the roaming failure state. An
 * empty Optional from the factory means nothing is updated.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;

import app.context.AppContext;
import app.rts.NetworkWarningBase;
import roaming.warning.RoamingFailWarning;

public class NotificationManagerHelper {
    public static volatile NotificationManagerHelper instance;

    public static NotificationManagerHelper getInstance() {
        // Double-checked locking; the volatile field makes sure another thread never sees a partly
        // constructed instance.
        if (instance == null) {
            synchronized (NotificationManagerHelper.class) {
                if (instance == null) {
                    instance = new NotificationManagerHelper();
                }
            }
        }
        return instance;
    }

    public void clearNotifications(Context context) {
        RoamingFailWarning.clearRoamingFailState(context);
    }

    public void cancelNotification(int slotId) {
        // Cancelling goes through the same path as showing, only with a null intent.
        showNotification(slotId, null);
    }

    public void showNotification(int slotId, Intent intent) {
        WarningFactory.createRtsWarning(getContext(), slotId, intent).ifPresent(NetworkWarningBase::update);
    }

    public void showNotificationForSlot(int slotId) {
        WarningFactory.createRoamingWarning(getContext(), slotId).ifPresent(NetworkWarningBase::update);
    }

    public void refreshNotificationIfNeeded() {
        if (RoamingFailWarning.isRoamingFailing()) {
            // Only slot 1 is refreshed, and only while the roaming failure flag is set.
            showNotificationForSlot(1);
        }
    }

    public final Context getContext() {
        return AppContext.getContext();
    }
}

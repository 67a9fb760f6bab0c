package app.networkselection;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.samsung.android.app.telephonyui.R;

import app.dialogres.ColorResIds;
import app.dialogres.DrawableResIds;

/**
 * The notification channels of the network UI, by the type numbers its notifiers use, and the
 * settings every one of their notifications shares.
 */
public final class NotificationChannelManager {
    public static final int TYPE_NETWORK_SELECTION = 1;
    public static final int TYPE_MOBILE_DATA = 3;
    public static final int TYPE_NETWORK_ALERTS = 8;
    public static final int TYPE_MOBILE_NETWORK = 9;

    private static final NotificationChannelManager INSTANCE = new NotificationChannelManager();

    private NotificationChannelManager() {
    }

    public static NotificationChannelManager getInstance() {
        return INSTANCE;
    }

    /** The channel id of a type; an unknown type falls back to the network-alerts channel. */
    public String getChannelId(int type) {
        switch (type) {
            case TYPE_NETWORK_SELECTION:
                return "NETWORK SELECTION CHANNEL";
            case TYPE_MOBILE_DATA:
                return "MOBILE DATA CHANNEL";
            case TYPE_MOBILE_NETWORK:
                return "MOBILE NETWORK CHANNEL";
            default:
                return "NETWORK ALERTS CHANNEL";
        }
    }

    private static int getChannelName(int type) {
        switch (type) {
            case TYPE_NETWORK_SELECTION:
                return R.string.ns_channel_network_selection;
            case TYPE_MOBILE_DATA:
                return R.string.ns_channel_mobile_data;
            case TYPE_MOBILE_NETWORK:
                return R.string.ns_channel_mobile_network;
            default:
                return R.string.ns_channel_network_alerts;
        }
    }

    /** Creates the type's channel, or renames it in the current language if it exists. */
    public void createChannel(Context context, int type) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        int importance = type == TYPE_NETWORK_ALERTS ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
        notificationManager.createNotificationChannel(
                new NotificationChannel(getChannelId(type), context.getString(getChannelName(type)), importance));
    }

    /** Icon and colour of the network UI's notifications; showWhen shows their time. */
    public void setupBuilder(Context context, Notification.Builder builder, boolean showWhen) {
        builder.setSmallIcon(DrawableResIds.roamingNotificationIcon)
                .setColor(context.getColor(ColorResIds.notificationColor))
                .setShowWhen(showWhen);
    }

    public void configureBuilder(Context context, Notification.Builder builder, boolean showWhen) {
        setupBuilder(context, builder, showWhen);
    }

    public void applyCommonSettings(Context context, Notification.Builder builder, boolean showWhen) {
        setupBuilder(context, builder, showWhen);
    }

    public void setCommonAttributes(Context context, Notification.Builder builder, boolean showWhen) {
        setupBuilder(context, builder, showWhen);
    }
}

/*
 * Shows, rebuilds and clears one ongoing network-alert notification per SIM slot for a stored
 * reject cause. Slot 1 uses notification id 806 and preference key "key_rts_information_sim2", and
 * any other slot uses id 803 and "key_rts_information"; -1 in a key means nothing is stored.
 * refreshRtsNotification reads the stored cause and takes title and text from LgtRtsBehavior or
 * KttRtsBehavior, depending on the current operator. It then removes the old notification and
 * reposts through one of two builders, each of which writes the cause back. A lazily created
 * singleton owns the NotificationManager used for posting and cancelling.
 */
package app.rts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.log.LogUtils;

import app.dialogres.StringResIds;

import nordenia.NetworkUiUtils;

import app.rts2.KttRtsBehavior;
import app.rts2.LgtRtsBehavior;

import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;

import app.networkselection.NotificationChannelManager;

import app.context.AppContext;

public class RtsWarningNotificationManager {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    public static volatile RtsWarningNotificationManager INSTANCE;
    /**
     * Fetched once from the application context when the singleton is built. It can be null, which
     * both show methods check before posting.
     */
    public final NotificationManager mNotificationManager = getContext().getSystemService(NotificationManager.class);

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    /**
     * Double-checked locking: the lock is taken only while INSTANCE is still null. The second
     * check stops two threads that both saw null from creating two instances.
     */
    public static RtsWarningNotificationManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RtsWarningNotificationManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RtsWarningNotificationManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Rebuilds the notification for slot slotId from its stored reject cause. Only LGT, and KTT for
     * notification reject causes, produce text. Any other case returns and leaves the current
     * notification as it is.
     */
    public static void refreshRtsNotification(Context context, int slotId) {
        CharSequence title;
        CharSequence message;
        int sharedPreferenceInt;
        CharSequence lgtTitle;
        CharSequence lgtMessage;
        CharSequence charSequence;
        // Slot 1 reads the SIM2 key; every other slot, including 0 and any out-of-range value,
        // reads the first key.
        if (slotId == 1) {
            sharedPreferenceInt = NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information_sim2");
        } else {
            sharedPreferenceInt = NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information");
        }
        int rejectCause = sharedPreferenceInt;
        // Under LGT every cause yields text. Notification reject causes use the RTS title and the
        // built reject text. Other causes use the reject code string as the title and the LGT
        // reject string as the message.
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCause)) {
                CharSequence rtsTitle = LgtRtsBehavior.getRtsTitle(context);
                lgtMessage = LgtRtsBehavior.buildLgtRejectText(context, slotId, rejectCause);
                lgtTitle = rtsTitle;
            } else {
                CharSequence rejectCodeString = LgtRtsBehavior.getRejectCodeString(context, rejectCause, slotId);
                lgtMessage = LgtRtsBehavior.getLgtRejectString(context, rejectCause);
                lgtTitle = rejectCodeString;
            }
            message = lgtMessage;
            title = lgtTitle;
        } else if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() && RtsRejectUtil.isNotificationRejectCause(slotId, rejectCause)) {
            CharSequence rtsTitle2 = KttRtsBehavior.getRtsTitle(context);
            message = KttRtsBehavior.buildRejectText(context, slotId, rejectCause);
            title = rtsTitle2;
        } else {
            message = null;
            title = null;
        }
        // A null title or message from the behaviour helpers also ends here, before the current
        // notification is removed.
        if (message == null || (charSequence = title) == null) {
            return;
        }
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "refreshRtsNotification Slot %s rejectCause : %s, title : %s, message : %s", slotId, rejectCause, charSequence, message);
        // Removal resets the stored cause to -1, and the show call writes rejectCause back. If the
        // show call returns early because mNotificationManager is null, the preference stays at
        // -1.
        getInstance().removeRtsNotification(context, slotId);
        // Only LGT's non-notification causes reach showRtsNotification here, since KTT returns
        // above for those.
        if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCause) && (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator())) {
            getInstance().showRtsNotificationForLgtAndKtt(context, title, message, rejectCause, slotId);
        } else {
            getInstance().showRtsNotification(context, title, message, rejectCause, slotId);
        }
    }

    /**
     * -1 is the "nothing stored" value written by removeRtsNotification; any other stored cause
     * counts as present.
     */
    public boolean hasRtsInformation(Context context, int slotId) {
        if (slotId == 1) {
            if (NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information_sim2") != -1) {
                return true;
            }
        } else if (NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is always refreshed. Slot 1 is refreshed only when multi-SIM is enabled, so a SIM2
     * notification is left as it is otherwise.
     */
    public void refreshAllRtsNotifications(Context context) {
        refreshRtsNotification(context, 0);
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            refreshRtsNotification(context, 1);
        }
    }

    /**
     * Cancels the slot's notification id (806 for slot 1, 803 otherwise) and clears its stored
     * cause, so hasRtsInformation then reports false for that slot.
     */
    public void removeRtsNotification(Context context, int slotId) {
        if (slotId == 1) {
            LogUtils.logInfo("CU.RtsWarningNotificationMgr", "removeRtsNotification... CARRIERUI_RTS_INFORMATION_SIM2 slotId : %s", slotId);
            this.mNotificationManager.cancel(806);
            NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information_sim2", -1);
            return;
        }
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "removeRtsNotification... CARRIERUI_RTS_INFORMATION slotId : %s", slotId);
        this.mNotificationManager.cancel(803);
        NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information", -1);
    }

    /**
     * Argument order is (title, text, rejectCause, slotId). refreshRtsNotification passes (rejectCause, slotId)
     * to match.
     */
    public void showRtsNotification(Context context, CharSequence title, CharSequence text, int rejectCause, int slotId) {
        Intent rebootIntent;
        PendingIntent pendingIntent;
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotification... CARRIERUI_RTS_INFORMATION slotId : %s, rejectCause : %s", slotId, rejectCause);
        if (this.mNotificationManager == null) {
            LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotification : mNotificationManager is null");
            return;
        }
        // The network-alerts channel is created before its id is read and the builder is made with
        // it.
        NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);
        // Causes 2, 3, 6, 7 and 8 broadcast the reboot-dialog action inside this package. Every
        // other cause, for example 1, opens the network operators screen for this slot.
        if (rejectCause == 2 || rejectCause == 3 || rejectCause == 6 || rejectCause == 7 || rejectCause == 8) {
            rebootIntent = new Intent("com.samsung.android.app.telephonyui.action.ASK_USER_TO_REBOOT_DIALOG");
            rebootIntent.setPackage(context.getPackageName());
            pendingIntent = PendingIntent.getBroadcast(context, 0, rebootIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent settingsIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
            settingsIntent.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
            settingsIntent.putExtra("root_key", "NETWORK_OPERATORS");
            settingsIntent.putExtra("slot_id", slotId);
            // setAction replaces the OPEN_NET_SETTINGS action given to the constructor with the
            // package name; the explicit class name still picks the activity.
            settingsIntent.setAction(context.getPackageName());
            // FLAG_CANCEL_CURRENT cancels a matching earlier PendingIntent and builds a new one,
            // so the slot_id extra is the current one. FLAG_IMMUTABLE keeps the sender from
            // filling in the intent.
            pendingIntent = PendingIntent.getActivity(context, 829, settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setupBuilder(context, builder, true);
        Notification notification = builder.setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle()).setSmallIcon(android.R.drawable.stat_sys_warning).setContentIntent(pendingIntent).build();
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away; it stays until
        // removeRtsNotification cancels it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Posting and storing use the same slot mapping as removeRtsNotification, so a later
        // removal clears exactly this id and key.
        if (slotId == 1) {
            this.mNotificationManager.notify(806, notification);
            NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information_sim2", rejectCause);
            return;
        }
        this.mNotificationManager.notify(803, notification);
        NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information", rejectCause);
    }

    public void showRtsNotificationForLgtAndKtt(Context context, CharSequence title, CharSequence text, int rejectCause, int slotId) {
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotificationForLgtAndKtt... CARRIERUI_RTS_INFORMATION slotId : %s, rejectCause : %s", slotId, rejectCause);
        if (this.mNotificationManager == null) {
            LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotificationForLgtAndKtt : mNotificationManager is null");
            return;
        }
        NotificationChannelManager.getInstance().createChannel(getContext(), NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);
        // Cause mapping for this path: 1, 2, 3, 6 and 8 broadcast RTS_REBOOT, and 7 broadcasts the
        // reboot-dialog action. Any other cause opens the network operators screen for the slot,
        // built the same way as in showRtsNotification.
        PendingIntent pendingIntent = (rejectCause == 1 || rejectCause == 2 || rejectCause == 3 || rejectCause == 6) ? PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.android.app.telephonyui.action.RTS_REBOOT").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE) : rejectCause == 7 ? PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.android.app.telephonyui.action.ASK_USER_TO_REBOOT_DIALOG").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE) : rejectCause == 8 ? PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.android.app.telephonyui.action.RTS_REBOOT").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, 829, new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS").setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity").putExtra("root_key", "NETWORK_OPERATORS").putExtra("slot_id", slotId).setAction(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setupBuilder(context, builder, true);
        // Called with (slot, cause), the same order refreshRtsNotification uses. Notification
        // reject causes put the rebootIntent on an action button. Other causes put it on the
        // notification tap.
        Notification notification = RtsRejectUtil.isNotificationRejectCause(slotId, rejectCause) ? builder.setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle()).setSmallIcon(android.R.drawable.stat_sys_warning).addAction(new Notification.Action.Builder(null, getContext().getString(StringResIds.rtsActionLabel), pendingIntent).build()).build() : builder.setContentTitle(title).setContentText(text).setStyle(new Notification.BigTextStyle()).setSmallIcon(android.R.drawable.stat_sys_warning).setContentIntent(pendingIntent).build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Same slot-to-id and key mapping as showRtsNotification, so a notification from either
        // builder replaces the other's for that slot.
        if (slotId == 1) {
            this.mNotificationManager.notify(806, notification);
            NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information_sim2", rejectCause);
            return;
        }
        this.mNotificationManager.notify(803, notification);
        NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information", rejectCause);
    }
}

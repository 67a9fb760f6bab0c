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

/**
 * Keeps one reject-cause notification per SIM slot. Slot 1 uses id 806 and key
 * "key_rts_information_sim2". Any other slot uses id 803 and key "key_rts_information". The stored
 * int is the shown reject cause, and -1 means nothing is shown.
 */
public class RtsWarningNotificationManager {
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    public static volatile RtsWarningNotificationManager INSTANCE;
    /**
     * Created from the application context. It is null-checked before each notify.
     */
    public final NotificationManager mNotificationManager = getContext().getSystemService(NotificationManager.class);

    public static Context getContext() {
        return AppContext.getAppContext();
    }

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
     * Rebuilds the notification for slot i from its stored reject cause. Only LGT, and KTT for
     * notification reject causes, produce text. Any other case returns and leaves the current
     * notification as it is.
     */
    public static void refreshRtsNotification(Context context, int i) {
        CharSequence str;
        CharSequence str2;
        int sharedPreferenceInt;
        CharSequence str3;
        CharSequence str4;
        CharSequence charSequence;
        if (i == 1) {
            sharedPreferenceInt = NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information_sim2");
        } else {
            sharedPreferenceInt = NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information");
        }
        int i2 = sharedPreferenceInt;
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            if (RtsRejectUtil.isNotificationRejectCause(i, i2)) {
                CharSequence rtsTitle = LgtRtsBehavior.getRtsTitle(context);
                str4 = LgtRtsBehavior.buildLgtRejectText(context, i, i2);
                str3 = rtsTitle;
            } else {
                CharSequence rejectCodeString = LgtRtsBehavior.getRejectCodeString(context, i2, i);
                str4 = LgtRtsBehavior.getLgtRejectString(context, i2);
                str3 = rejectCodeString;
            }
            str2 = str4;
            str = str3;
        } else if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() && RtsRejectUtil.isNotificationRejectCause(i, i2)) {
            CharSequence rtsTitle2 = KttRtsBehavior.getRtsTitle(context);
            str2 = KttRtsBehavior.buildRejectText(context, i, i2);
            str = rtsTitle2;
        } else {
            str2 = null;
            str = null;
        }
        // If either the title or the message is missing, nothing is removed or shown.
        if (str2 == null || (charSequence = str) == null) {
            return;
        }
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "refreshRtsNotification Slot %s rejectCause : %s, title : %s, message : %s", Integer.valueOf(i), Integer.valueOf(i2), charSequence, str2);
        // Removal resets the stored cause to -1. It must run before the show call, which stores
        // the cause again.
        getInstance().removeRtsNotification(context, i);
        // LGT and KTT notification reject causes get the variant with an action button.
        if (RtsRejectUtil.isNotificationRejectCause(i, i2) && (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator())) {
            getInstance().showRtsNotificationForLgtAndKtt(context, str, str2, i2, i);
        } else {
            getInstance().showRtsNotification(context, str, str2, i2, i);
        }
    }

    /**
     * -1 is the stored value meaning no reject cause is recorded for the slot.
     */
    public boolean hasRtsInformation(Context context, int i) {
        if (i == 1) {
            if (NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information_sim2") != -1) {
                return true;
            }
        } else if (NetworkUiUtils.getSharedPreferenceInt(context, "key_rts_information") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is always refreshed. Slot 1 is refreshed only when multi-SIM is enabled.
     */
    public void refreshAllRtsNotifications(Context context) {
        refreshRtsNotification(context, 0);
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            refreshRtsNotification(context, 1);
        }
    }

    /**
     * Cancels the slot's notification and clears its stored cause. Any slot other than 1 is
     * treated as slot 0.
     */
    public void removeRtsNotification(Context context, int i) {
        if (i == 1) {
            LogUtils.logInfo("CU.RtsWarningNotificationMgr", "removeRtsNotification... CARRIERUI_RTS_INFORMATION_SIM2 slotId : %s", Integer.valueOf(i));
            this.mNotificationManager.cancel(806);
            NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information_sim2", -1);
            return;
        }
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "removeRtsNotification... CARRIERUI_RTS_INFORMATION slotId : %s", Integer.valueOf(i));
        this.mNotificationManager.cancel(803);
        NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information", -1);
    }

    /**
     * Argument order is (title, text, rejectCause, slotId). refreshRtsNotification passes (i2, i)
     * to match.
     */
    public void showRtsNotification(Context context, CharSequence charSequence, CharSequence charSequence2, int i, int i2) {
        Intent intent;
        PendingIntent pendingIntent;
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotification... CARRIERUI_RTS_INFORMATION slotId : %s, rejectCause : %s", Integer.valueOf(i2), Integer.valueOf(i));
        if (this.mNotificationManager == null) {
            LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotification : mNotificationManager is null");
            return;
        }
        NotificationChannelManager.getInstance().createChannel(getContext(), 8);
        String channelId = NotificationChannelManager.getInstance().getChannelId(8);
        // Causes 2, 3, 6, 7 and 8 send the reboot-prompt broadcast. Any other cause opens network
        // operator settings for this slot.
        if (i == 2 || i == 3 || i == 6 || i == 7 || i == 8) {
            intent = new Intent("com.samsung.android.app.telephonyui.action.ASK_USER_TO_REBOOT_DIALOG");
            intent.setPackage(context.getPackageName());
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 335544320);
        } else {
            Intent intent2 = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
            intent2.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
            intent2.putExtra("root_key", "NETWORK_OPERATORS");
            intent2.putExtra("slot_id", i2);
            intent2.setAction(context.getPackageName());
            pendingIntent = PendingIntent.getActivity(context, 829, intent2, 335544320);
        }
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setupBuilder(context, builder, true);
        Notification build = builder.setContentTitle(charSequence).setContentText(charSequence2).setStyle(new Notification.BigTextStyle()).setSmallIcon(android.R.drawable.stat_sys_warning).setContentIntent(pendingIntent).build();
        build.flags |= 2;
        // Separate ids per slot let both SIMs show a notification at once. The stored cause is
        // what hasRtsInformation reads.
        if (i2 == 1) {
            this.mNotificationManager.notify(806, build);
            NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information_sim2", i);
            return;
        }
        this.mNotificationManager.notify(803, build);
        NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information", i);
    }

    /**
     * Causes 1, 2, 3, 6 and 8 send RTS_REBOOT, cause 7 sends the reboot prompt, and any other
     * cause opens network operator settings. Arguments are ordered as in showRtsNotification.
     */
    public void showRtsNotificationForLgtAndKtt(Context context, CharSequence charSequence, CharSequence charSequence2, int i, int i2) {
        LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotificationForLgtAndKtt... CARRIERUI_RTS_INFORMATION slotId : %s, rejectCause : %s", Integer.valueOf(i2), Integer.valueOf(i));
        if (this.mNotificationManager == null) {
            LogUtils.logInfo("CU.RtsWarningNotificationMgr", "showRtsNotificationForLgtAndKtt : mNotificationManager is null");
            return;
        }
        NotificationChannelManager.getInstance().createChannel(getContext(), 8);
        String channelId = NotificationChannelManager.getInstance().getChannelId(8);
        PendingIntent pendingIntent = (i == 1 || i == 2 || i == 3 || i == 6) ? PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.android.app.telephonyui.action.RTS_REBOOT").setPackage(context.getPackageName()), 335544320) : i == 7 ? PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.android.app.telephonyui.action.ASK_USER_TO_REBOOT_DIALOG").setPackage(context.getPackageName()), 335544320) : i == 8 ? PendingIntent.getBroadcast(context, 0, new Intent("com.samsung.android.app.telephonyui.action.RTS_REBOOT").setPackage(context.getPackageName()), 335544320) : PendingIntent.getActivity(context, 829, new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS").setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity").putExtra("root_key", "NETWORK_OPERATORS").putExtra("slot_id", i2).setAction(context.getPackageName()), 335544320);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setupBuilder(context, builder, true);
        // Called with (slot, cause), the same order refreshRtsNotification uses. Notification
        // reject causes put the intent on an action button. Other causes put it on the
        // notification tap.
        Notification build = RtsRejectUtil.isNotificationRejectCause(i2, i) ? builder.setContentTitle(charSequence).setContentText(charSequence2).setStyle(new Notification.BigTextStyle()).setSmallIcon(android.R.drawable.stat_sys_warning).addAction(new Notification.Action.Builder(null, getContext().getString(StringResIds.rtsActionLabel), pendingIntent).build()).build() : builder.setContentTitle(charSequence).setContentText(charSequence2).setStyle(new Notification.BigTextStyle()).setSmallIcon(android.R.drawable.stat_sys_warning).setContentIntent(pendingIntent).build();
        build.flags |= 2;
        if (i2 == 1) {
            this.mNotificationManager.notify(806, build);
            NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information_sim2", i);
            return;
        }
        this.mNotificationManager.notify(803, build);
        NetworkUiUtils.setSharedPreferenceInt(context, "key_rts_information", i);
    }
}

/*
 * Posts and cancels four ongoing warning notifications about mobile-network settings. Each uses a
 * fixed id (301, 302, 303 or 804) that also serves as its PendingIntent request code, and each has
 * a SharedPreferences "shown" flag. The update methods read network mode, VoLTE, data and feature
 * state and choose whether to show or clear. The show methods build a notification on the
 * TYPE_MOBILE_NETWORK channel, set the flag and post it. The clear methods reset the flag and
 * cancel the notification. The refresh methods clear before showing, and callers use one shared
 * instance from getInstance.
 */
package app.networkselection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.ColorResIds;
import app.dialogres.StringResIds;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import nordenia.NetworkUiUtils;

import app.carrier2.NtModeUtil;
import app.carrier2.VolteFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.ImsFeature;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;

public class NetworkNotificationManager {
    /**
     * Volatile, so the unlocked read in getInstance sees a fully constructed object once another
     * thread has published it.
     */
    public static volatile NetworkNotificationManager instance;
    /**
     * Resolved once, when the singleton is constructed, so AppContext must already hold a context
     * at the first getInstance call; only showMobileDataOffWarningNotification checks this field
     * for null before using it.
     */
    public final NotificationManager notificationManager =
            getAppContext().getSystemService(NotificationManager.class);

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static NetworkNotificationManager getInstance() {
        // Double-checked locking: the outer check skips the lock after creation, and the inner
        // check stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NetworkNotificationManager.class) {
                if (instance == null) {
                    instance = new NetworkNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps only the mode values 12 and 28 to a display name; any other value yields an empty
     * string, which showDisable2gNotification then passes into its title.
     */
    public final String getNetworkTypeName(Context context, int networkType) {
        String networkTypeName = "";
        if (networkType == 12) {
            networkTypeName = context.getString(StringResIds.networkModeLteWcdma);
        } else if (networkType == 28) {
            networkTypeName = context.getString(StringResIds.networkMode5gLteWcdma);
        }

        // Drop any parenthesised suffix from the mode name
        if (networkTypeName.contains("(")) {
            // Cuts at the first "(" and keeps any space before it, e.g. "AB (C)" has "(" at index
            // 3 and becomes "AB ".
            networkTypeName = networkTypeName.substring(0, networkTypeName.indexOf("("));
        }
        return networkTypeName;
    }

    /**
     * Resetting the shown flag lets update5gOffWarningNotification post this notification again
     * later; cancelling an id that is not currently posted has no effect.
     */
    public final void clear5gOffNotification(Context context) {
        NetworkUiUtils.setSharedPreferenceBoolean(context, "5gOffNotificationForSprShown", false);
        this.notificationManager.cancel(303);
    }

    /**
     * Same flag-then-cancel pairing as clear5gOffNotification, for the disable-2G flag and id 301.
     */
    public final void clearDisable2gNotification(Context context) {
        NetworkUiUtils.setSharedPreferenceBoolean(context, "Disable2gNotificationShown", false);
        this.notificationManager.cancel(301);
    }

    /**
     * Same pairing for the LTE-only flag and id 302.
     */
    public final void clearLteOnlyNotification(Context context) {
        NetworkUiUtils.setSharedPreferenceBoolean(context, "LteOnlyNotificationShown", false);
        this.notificationManager.cancel(302);
    }

    /**
     * Same pairing for the mobile-data-off flag and id 804; refreshMobileDataOffWarning depends on
     * this flag reset.
     */
    public void clearMobileDataOffNotification(Context context) {
        NetworkUiUtils.setSharedPreferenceBoolean(context, "MobileDataOffNotificationShown", false);
        this.notificationManager.cancel(804);
    }

    /**
     * show5gOffNotification does not check the flag itself, so clearing first just removes the old
     * notification and resets the flag before it is posted again with current strings.
     */
    public void refresh5gOffNotification(Context context) {
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "refresh5gOffNotificationForSpr");
        getInstance().clear5gOffNotification(context);
        getInstance().show5gOffNotification(context);
    }

    public void refreshDisable2gNotification(Context context) {
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "refreshDisable2gNotification");
        getInstance().clearDisable2gNotification(context);
        getInstance().showDisable2gNotification(context);
    }

    /**
     * Here the clear step is required: showMobileDataOffWarningNotification returns early while
     * its shown flag is true, and the clear sets that flag to false first.
     */
    public void refreshMobileDataOffWarning(Context context) {
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "refreshMobileDataOffWarningNotification");
        getInstance().clearMobileDataOffNotification(context);
        getInstance().showMobileDataOffWarningNotification(context);
    }

    /**
     * Posts id 303 without checking the shown flag, since callers decide that. The same
     * PendingIntent serves both the notification tap and its single action button.
     */
    public final void show5gOffNotification(Context context) {
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "show5gOffNotificationForSpr");
        String dynamicDetailsOpen = context.getString(StringResIds.fiveGOffNotificationAction);

        // The explicit class name and package keep the intent inside this app. CLEAR_TOP together
        // with SINGLE_TOP reuses an existing instance of the activity instead of stacking a new
        // one.
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.setClassName(context.getPackageName(),
                "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 303 matches the notification id, so each notification has its own
        // PendingIntent. FLAG_CANCEL_CURRENT drops any earlier one with that code so the new
        // intent is used. FLAG_IMMUTABLE is required for PendingIntents on recent Android
        // versions.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 303, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Action action = new Notification.Action.Builder(null, dynamicDetailsOpen,
                contentIntent).build();
        // The channel is created before the builder takes its id, because on Android O and later a
        // notification posted to a channel that does not exist is not shown.
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_MOBILE_NETWORK);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_MOBILE_NETWORK);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setCommonAttributes(context, builder, true);
        builder.setContentTitle(context.getString(StringResIds.fiveGOffNotificationTitle));
        builder.setContentText(context.getString(StringResIds.fiveGOffNotificationText));
        // BigTextStyle repeats the text so it can expand past one line when the notification is
        // opened.
        builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(StringResIds.fiveGOffNotificationText)));
        builder.setSmallIcon(android.R.drawable.stat_sys_warning);
        builder.setContentIntent(contentIntent);
        builder.setColor(context.getColor(ColorResIds.notificationColor));
        builder.addAction(action);
        Notification notification = builder.build();
        // ongoing event
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Setting this flag is what stops update5gOffWarningNotification from posting the
        // notification again on its next run.
        NetworkUiUtils.setSharedPreferenceBoolean(context, "5gOffNotificationForSprShown", true);
        this.notificationManager.notify(303, notification);
    }

    /**
     * Reads the preferred mode of the default subscription only to build the title; a mode other
     * than 12 or 28 leaves an empty name in the formatted title.
     */
    public final void showDisable2gNotification(Context context) {
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "showDisable2gNotification");
        int preferredNetworkMode =
                NtModeUtil.getPreferredNetworkModeValue(context, TelephonyUtils.getDefaultSubscriptionPhoneId());
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_MOBILE_NETWORK);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_MOBILE_NETWORK);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.setClassName(context.getPackageName(),
                "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 301, with the same cancel-current and immutable flags. No action button is
        // added, so tapping the body is the only way into the activity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 301, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setCommonAttributes(context, builder, true);
        // The two-argument getString formats the mode name into the title resource.
        builder.setContentTitle(context.getString(StringResIds.disable2gNotificationTitle,
                getNetworkTypeName(context, preferredNetworkMode)));
        builder.setContentText(context.getString(StringResIds.disable2gNotificationText));
        builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(StringResIds.disable2gNotificationText)));
        builder.setSmallIcon(android.R.drawable.stat_sys_warning);
        builder.setContentIntent(contentIntent);
        builder.setColor(context.getColor(ColorResIds.notificationColor));
        Notification notification = builder.build();
        // The ongoing flag keeps the user from swiping the notification away, so it stays until
        // clearDisable2gNotification cancels id 301.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        NetworkUiUtils.setSharedPreferenceBoolean(context, "Disable2gNotificationShown", true);
        this.notificationManager.notify(301, notification);
    }

    /**
     * Same layout as the disable-2G notification, under id 302, with a fixed title and no
     * formatted argument.
     */
    public final void showLteOnlyNotification(Context context) {
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "showLteOnlyNotification");
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_MOBILE_NETWORK);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_MOBILE_NETWORK);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.setClassName(context.getPackageName(),
                "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 302, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().setCommonAttributes(context, builder, true);
        builder.setContentTitle(context.getString(StringResIds.lteOnlyNotificationTitle));
        builder.setContentText(context.getString(StringResIds.lteOnlyNotificationText));
        builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(StringResIds.lteOnlyNotificationText)));
        builder.setSmallIcon(android.R.drawable.stat_sys_warning);
        builder.setContentIntent(contentIntent);
        builder.setColor(context.getColor(ColorResIds.notificationColor));
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        NetworkUiUtils.setSharedPreferenceBoolean(context, "LteOnlyNotificationShown", true);
        this.notificationManager.notify(302, notification);
    }

    /**
     * The only show method that checks its shown flag itself, so repeated calls post id 804 just
     * once until clearMobileDataOffNotification resets the flag.
     */
    public final void showMobileDataOffWarningNotification(Context context) {
        String turnOnLabel = context.getString(StringResIds.mobileDataOffTurnOnAction);
        LogUtils.logInfo("CU.NetworkUiNotificationMgr", "showMobileDataOffWarningNotification...");
        if (this.notificationManager != null &&
                !NetworkUiUtils.getSharedPreferenceBooleanDefault(context, "MobileDataOffNotificationShown")) {
            NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_MOBILE_NETWORK);
            String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_MOBILE_NETWORK);
            // The action button sends a broadcast, limited by setPackage to receivers in this app,
            // while tapping the notification opens the activity through contentIntent.
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.NOTICE_USER_DATA_OFF_TO_TURN_ON");
            intent.setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent
            // instead of replacing it.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Action action = new Notification.Action.Builder(null, turnOnLabel, pIntent).build();
            Intent settingsIntent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
            settingsIntent.setClassName(context.getPackageName(),
                    "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 804, settingsIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Built without setCommonAttributes, unlike the other three notifications.
            Notification notification = new Notification.Builder(context, channelId)
                    .setContentTitle(context.getString(StringResIds.mobileDataOffNotificationTitle))
                    .setContentText(context.getString(StringResIds.mobileDataOffNotificationText))
                    .setStyle(new Notification.BigTextStyle().bigText(context.getString(StringResIds.mobileDataOffNotificationText)))
                    .setSmallIcon(android.R.drawable.stat_sys_warning)
                    .setContentIntent(contentIntent)
                    .setColor(context.getColor(ColorResIds.notificationColor))
                    .addAction(action)
                    .build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            NetworkUiUtils.setSharedPreferenceBoolean(context, "MobileDataOffNotificationShown", true);
            this.notificationManager.notify(804, notification);
        }
    }

    /**
     * Does nothing when the 5G-off warning feature is off, so on that path a notification already
     * posted stays. Otherwise it reads state for the default data phone id, while the other update
     * checks use the default subscription phone id.
     */
    public void update5gOffWarningNotification(Context context) {
        if (VolteFeature.is5gOffWarningEnabled()) {
            int phoneId = TelephonyUtils.getDefaultDataPhoneId();
            int networkMode = NtModeUtil.getPreferredNetworkModeValue(getAppContext(), phoneId);
            boolean isVolteCallEnable = NetworkUiUtils.isVolteCallTypeEnabled(getAppContext(), phoneId, false);
            LogUtils.logInfo("CU.NetworkUiNotificationMgr",
                    "update5gOffWarningNotification... isVolteCallEnable : %s slotId : %s", isVolteCallEnable, phoneId);
            // Trace: VoLTE off, mode equal to type 27 and flag false leads to show; the same state
            // with the flag true returns with no change; VoLTE on or any other mode leads to
            // clear.
            if (!isVolteCallEnable && networkMode == NtModeUtil.getNetworkModeType27()) {
                if (!NetworkUiUtils.getSharedPreferenceBooleanDefault(context, "5gOffNotificationForSprShown")) {
                    show5gOffNotification(context);
                    return;
                }
                return;
            }
            clear5gOffNotification(context);
        }
    }

    /**
     * Gated by the DATA_OFF_NOTI feature. It shows when data is off, the usage limit is not
     * reached and the warning is allowed; if any of these fails, it clears id 804 and its flag.
     */
    public void updateMobileDataOffNotification(Context context) {
        if (NetworkFeatures.NetworkSettingMenu.DATA_OFF_NOTI.isEnabled()) {
            if (!NetworkProxy.isDataEnabled() && !NetworkUiUtils.isDataUsageReachToLimit(context) &&
                    NetworkUiUtils.isMobileDataOffWarningAllowed(context)) {
                showMobileDataOffWarningNotification(context);
            } else {
                clearMobileDataOffNotification(context);
            }
        }
    }

    /**
     * The two branches exclude each other: the TMO operator check handles the disable-2G
     * notification, otherwise the ZVV list handles the LTE-only one. When neither applies, nothing
     * is shown or cleared.
     */
    public void updateNetworkNotifications(Context context) {
        if (SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator()) {
            int mPreferredNetworkType =
                    NtModeUtil.getPreferredNetworkModeValue(context, TelephonyUtils.getDefaultSubscriptionPhoneId());
            LogUtils.logInfo("CU.NetworkUiNotificationMgr", "updateDisable2GNotification... " +
                    "networkMode : %s mConvertedLteWcdmaType : %s, mConverted5gLteWcdmaType : %s",
                    mPreferredNetworkType, NtModeUtil.getNetworkModeType12(), NtModeUtil.getNetworkModeType28());
            // Modes other than type 12 and type 28 clear the notification. For those two modes it
            // is shown only if the TMO mode list is enabled for the slot, GSM-only is not excluded
            // and the flag is false; otherwise nothing changes and a posted notification stays.
            if (mPreferredNetworkType != NtModeUtil.getNetworkModeType12()
                    && mPreferredNetworkType != NtModeUtil.getNetworkModeType28()) {
                clearDisable2gNotification(context);
            } else if (NetworkModeFeatures.NetworkModeList.TMO.isEnabledFor(TelephonyUtils.getDefaultSubscriptionPhoneId())
                    && !NetworkModeFeatures.isGsmOnlyExcluded(TelephonyUtils.getDefaultSubscriptionPhoneId())
                    && !NetworkUiUtils.getSharedPreferenceBooleanDefault(context, "Disable2gNotificationShown")) {
                showDisable2gNotification(context);
            }
        } else if (NetworkModeFeatures.NetworkModeList.ZVV.isEnabled()) {
            int mPreferredNetworkType =
                    NtModeUtil.getPreferredNetworkModeValue(context, TelephonyUtils.getDefaultSubscriptionPhoneId());
            boolean isVolteSupported =
                    ImsFeature.INSTANCE.isVoLteSupported(TelephonyUtils.getDefaultDataPhoneId());
            LogUtils.logInfo("CU.NetworkUiNotificationMgr", "updateLteOnlyNotification... " +
                    "networkMode : %s isVolteSupported : %s", mPreferredNetworkType, isVolteSupported);
            // Cleared whenever the mode is not 11 or VoLTE is supported. With mode 11 and no VoLTE
            // it is posted once, guarded by its shown flag.
            if (mPreferredNetworkType != 11 || isVolteSupported) {
                clearLteOnlyNotification(context);
            } else if (!NetworkUiUtils.getSharedPreferenceBooleanDefault(context, "LteOnlyNotificationShown")) {
                showLteOnlyNotification(context);
            }
        }
    }
}

/*
 * Posts and removes the status-bar notices for a delayed profile download. There are three
 * notices: a waiting notice, a ready notice that launches the EsimAddIntentBuilder flow with an
 * activation code, and a server-failure notice. All three use one channel id and are told apart by
 * the ids 304, 305 and 306, which the cancel and active-notification checks match on. The timer,
 * operator name, activation code and post-download options are read from OdaProviderHelper maps.
 * The ready notice cancels the waiting one before it posts.
 */
package app.oda.event2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.samsung.euicc.lib.message.data.ErrorReport;
import com.samsung.euicc.lib.message.data.SlpaError;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import app.analytics.SamsungAnalyticsLog;
import app.context.AppContext;
import app.esim.option.EsimAddIntentBuilder;
import app.log.LogUtils;
import app.simcard.ColorResources;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.util2.PackageUtil;

import java.util.List;
import java.util.Map;

public class OdaNotificationManager {

    private static final String TAG = "ODA.OdaNotificationMgr";

    /**
     * Id of the waiting notice and the request code of its broadcast PendingIntent. The other two
     * ids are derived from it as 305 and 306, so changing it shifts all three.
     */
    private static final int NID_ODA_DELAYED_PROFILE_DOWNLOAD = 304;

    private static final int NID_ODA_READY_TO_DOWNLOAD = NID_ODA_DELAYED_PROFILE_DOWNLOAD + 1;

    private static final int NID_ODA_SERVER_FAIL_PROFILE_DOWNLOAD = NID_ODA_DELAYED_PROFILE_DOWNLOAD + 2;

    public Context context;

    /**
     * Obtained once in the constructor and used for every post, cancel and active-notification
     * query.
     */
    public NotificationManager notificationManager;

    public OdaNotificationManager(Context context) {
        this.context = context;
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    /**
     * Returns the one instance held by InstanceHolder, built with the context from AppContext.
     */
    public static OdaNotificationManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Removes the waiting and ready notices but not the server-failure one, then calls
     * resetProvider on the helper whose maps the notify methods read.
     */
    public void cancelOdaNotification() {
        LogUtils.logInfo(TAG, "cancelOdaNotification...");
        cancelDelayedProfileDownloadNotification();
        cancelReadyToDownloadProfileNotification();
        OdaProviderHelper.getInstance(context).resetProvider();
    }

    /**
     * Codes after which the pending download is dropped; cancelWithErrorCode treats this list and
     * the install-failure list alike. A new List.of is built on each call.
     */
    public final List<SlpaError> getCancelErrorCodes() {
        return List.of(SlpaError.SLPA_E_PROFILE_ALREADY_DOWNLOADED, SlpaError.SLPA_E_EXCEEDED_CONFIRMATION_CODE_MAX_TRIAL,
                SlpaError.SLPA_E_EID_MISSMATCH, SlpaError.SLPA_E_PROFILE_NOT_READY, SlpaError.SLPA_E_ORDER_EXPIRED,
                SlpaError.SLPA_E_EXCEEDED_MAX_DOWNLOAD_TRIAL, SlpaError.SLPA_E_SERVER_FAILURE);
    }

    public final List<SlpaError> getInstallFailErrorCodes() {
        return List.of(SlpaError.SLPA_E_PROFILE_INSTALL_FAILED, SlpaError.SLPA_E_MEMORY_FULL);
    }

    /**
     * Cancels only when the report is non-null, the waiting notice (id 304) is not showing, and
     * the code is in either list. For example, SLPA_E_MEMORY_FULL while only the ready notice
     * shows cancels it, but the same code with the waiting notice up changes nothing.
     */
    public void cancelWithErrorCode(ErrorReport errorReport) {
        LogUtils.logInfo(TAG, "cancelWithErrorCode, errorCode : %s, isNotReadyNotificationActive : %s", errorReport, isNotReadyNotificationActive());
        if (errorReport != null && !isNotReadyNotificationActive()) {
            SlpaError errorCode = errorReport.getErrorCode();
            if (getInstallFailErrorCodes().contains(errorCode) || getCancelErrorCodes().contains(errorCode)) {
                cancelOdaNotification();
            }
        }
    }

    /**
     * True if the waiting or the ready notice is posted; id 306 is not checked. Stops at the first
     * match.
     */
    public boolean isOdaNotificationsActive() {
        for (StatusBarNotification activeNotification : notificationManager.getActiveNotifications()) {
            if (activeNotification.getId() == NID_ODA_DELAYED_PROFILE_DOWNLOAD || activeNotification.getId() == NID_ODA_READY_TO_DOWNLOAD) {
                LogUtils.logInfo(TAG, "isOdaNotificationsActive notification id : %s", activeNotification.getId());
                return true;
            }
        }
        LogUtils.logInfo(TAG, "isOdaNotificationsActive false");
        return false;
    }

    public final boolean isNotReadyNotificationActive() {
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification activeNotification : activeNotifications) {
            if (activeNotification.getId() == NID_ODA_DELAYED_PROFILE_DOWNLOAD) {
                return true;
            }
        }
        return false;
    }

    public void cancelDelayedProfileDownloadNotification() {
        LogUtils.logInfo(TAG, "cancelDelayedProfileDownloadNotification...");
        notificationManager.cancel(NID_ODA_DELAYED_PROFILE_DOWNLOAD);
    }

    public final void cancelReadyToDownloadProfileNotification() {
        LogUtils.logInfo(TAG, "cancelReadyToDownloadProfileNotification...");
        notificationManager.cancel(NID_ODA_READY_TO_DOWNLOAD);
    }

    public void cancelServerFailToDownloadProfileNotification() {
        LogUtils.logInfo(TAG, "cancelServerFailToDownloadProfileNotification...");
        notificationManager.cancel(NID_ODA_SERVER_FAIL_PROFILE_DOWNLOAD);
    }

    /**
     * Both the body tap and the action send the ODA_DELAYED_PROFILE_POLLING broadcast, limited to
     * this package. FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 304, so
     * only the newest fires.
     */
    public void notifyDelayedProfileDownloadNotification() {
        LogUtils.logInfo(TAG, "notifyDelayedProfileDownloadNotification...");
        SamsungAnalyticsLog.logViewFlow("1016");
        Intent cancelIntent = new Intent("com.samsung.android.app.telephonyui.action.ODA_DELAYED_PROFILE_POLLING");
        cancelIntent.setPackage(context.getPackageName());
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, NID_ODA_DELAYED_PROFILE_DOWNLOAD, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationChannel channel = new NotificationChannel("DELAYED PROFILE DOWNLOAD CHANNEL",
                context.getString(StringRes.odaNotificationChannelName), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(false);
        // MAX_TIMER falls back to 0 when absent. Here it is passed unchanged as the timeout
        // duration.
        long maxTime = OdaProviderHelper.getInstance(context).getProviderLongMap().getOrDefault("MAX_TIMER", 0L);
        LogUtils.logInfo(TAG, "Notification maxTime : %s", maxTime);
        // Creating a channel whose id already exists does not recreate it, so the repeated calls
        // in each notify method keep the user's channel settings.
        notificationManager.createNotificationChannel(channel);
        RemoteViews customLayout = new RemoteViews(context.getPackageName(), LayoutIds.odaNotification);
        customLayout.setTextViewText(ViewIds.notificationTitle, context.getString(StringRes.delayedDownloadTitle));
        customLayout.setTextViewText(ViewIds.notificationText, context.getString(StringRes.delayedDownloadText));
        Notification notification = new Notification.Builder(context, "DELAYED PROFILE DOWNLOAD CHANNEL")
                .setStyle(new Notification.DecoratedCustomViewStyle())
                .setCustomContentView(customLayout)
                .setCustomBigContentView(customLayout)
                .setColor(context.getColor(ColorResources.notificationColor))
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(cancelPendingIntent)
                .setTimeoutAfter(maxTime)
                .addAction(-1, context.getString(StringRes.delayedDownloadAction), cancelPendingIntent)
                .addExtras(createNotificationExtras())
                .build();
        // FLAG_NO_CLEAR keeps the notice through a clear-all. It leaves through cancel, the
        // timeout, or a notify with the same id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NID_ODA_DELAYED_PROFILE_DOWNLOAD, notification);
    }

    /**
     * The title is fixed; the body formats the operator name into a tablet or phone string chosen
     * by PackageUtil.isTablet.
     */
    public final RemoteViews createRemoteViews(String operatorName) {
        RemoteViews customLayout = new RemoteViews(context.getPackageName(), LayoutIds.odaNotification);
        customLayout.setTextViewText(ViewIds.notificationTitle, context.getString(StringRes.readyToDownloadTitle));
        customLayout.setTextViewText(ViewIds.notificationText, context.getString(PackageUtil.isTablet(context) ? StringRes.readyToDownloadTextTablet : StringRes.readyToDownloadText, operatorName));
        return customLayout;
    }

    /**
     * Tapping the notice or its action starts the activity built by EsimAddIntentBuilder, which
     * carries the activation code and the post-download enable, name and icon options.
     */
    public void notifyReadyToDownloadProfileNotification(OdaOperatorInfo odaOperatorInfo, String profileAddress) {
        LogUtils.logInfo(TAG, "notifyReadyToDownloadProfileNotification OdaOperatorInfo : %s", odaOperatorInfo);
        SamsungAnalyticsLog.logViewFlow("1017");
        // Cancelled first so the two notices never show together. This also makes
        // isNotReadyNotificationActive false afterwards, which lets cancelWithErrorCode act.
        cancelDelayedProfileDownloadNotification();
        String operatorName = getOperatorName(odaOperatorInfo);
        long notificationStartedTime = OdaProviderHelper.getInstance(context).getDelayedNotificationStartTime();
        long maxTime = OdaProviderHelper.getInstance(context).getProviderLongMap().getOrDefault("MAX_TIMER", 0L);
        LogUtils.logInfo(TAG, "Notification operatorName : %s, notificationStartedTime : %s, maxTime : %s", operatorName, notificationStartedTime, maxTime);
        Intent activateIntent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION)
                .withActivationCode(getActivationCode(profileAddress), 14)
                .setProfileEnabled(isEnableAfterDownload())
                .setProfileName(getSimNameAfterDownload())
                .setProfileIcon(getSimIconAfterDownload())
                .createIntent(context);
        LogUtils.logInfo(TAG, "isEnableAfterDownload : %s, SimName : %s, SimIcon : %s", isEnableAfterDownload(), getSimNameAfterDownload(), getSimIconAfterDownload());
        PendingIntent activatePendingIntent = PendingIntent.getActivity(context, NID_ODA_READY_TO_DOWNLOAD, activateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationChannel channel = new NotificationChannel("DELAYED PROFILE DOWNLOAD CHANNEL",
                context.getString(StringRes.odaNotificationChannelName), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
        RemoteViews customLayout = createRemoteViews(operatorName);
        // The timeout is what remains of the window opened by the waiting notice. For example, a
        // start of 1,000,000, a MAX_TIMER of 600,000 and a current time of 1,300,000 give 300,000
        // ms.
        Notification notification = new Notification.Builder(context, "DELAYED PROFILE DOWNLOAD CHANNEL")
                .setStyle(new Notification.DecoratedCustomViewStyle())
                .setCustomContentView(customLayout)
                .setCustomBigContentView(customLayout)
                .setColor(context.getColor(ColorResources.notificationColor))
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(activatePendingIntent)
                .addAction(-1, context.getString(StringRes.downloadAction), activatePendingIntent)
                .setTimeoutAfter(notificationStartedTime + maxTime - System.currentTimeMillis())
                .addExtras(createNotificationExtras())
                .build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NID_ODA_READY_TO_DOWNLOAD, notification);
    }

    /**
     * Passing null to getOperatorName forces the provider's operator name. The notice has a single
     * cancel action and no content intent, time or timeout. FLAG_ONGOING_EVENT stops the user from
     * swiping it away, so it stays until cancelServerFailToDownloadProfileNotification, which
     * cancelOdaNotification does not call.
     */
    public void notifyServerFailToDownloadProfileNotification() {
        String operatorName = getOperatorName(null);
        LogUtils.logInfo(TAG, "notifyServerFailToDownloadProfileNotification operatorName : %s", operatorName);
        NotificationChannel channel = new NotificationChannel("DELAYED PROFILE DOWNLOAD CHANNEL",
                context.getString(StringRes.odaNotificationChannelName), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
        RemoteViews customLayout = new RemoteViews(context.getPackageName(), LayoutIds.odaNotification);
        customLayout.setTextViewText(ViewIds.notificationTitle, context.getString(StringRes.serverFailTitle));
        customLayout.setTextViewText(ViewIds.notificationText, context.getString(StringRes.serverFailText, operatorName));
        Intent cancelIntent = new Intent("com.samsung.android.app.telephonyui.action.ODA_DELAYED_PROFILE_CANCEL");
        cancelIntent.setPackage(context.getPackageName());
        // Request code 0 here, whereas the other two notices use their notification ids.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Action action = new Notification.Action.Builder(null,
                context.getString(StringRes.cancelAction) , cancelPendingIntent)
                .build();
        Notification notification = new Notification.Builder(context, "DELAYED PROFILE DOWNLOAD CHANNEL")
                .setStyle(new Notification.DecoratedCustomViewStyle())
                .setCustomContentView(customLayout)
                .setCustomBigContentView(customLayout)
                .setColor(context.getColor(ColorResources.notificationColor))
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setActions(action)
                .addExtras(createNotificationExtras())
                .build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(NID_ODA_SERVER_FAIL_PROFILE_DOWNLOAD, notification);
    }

    /**
     * Returns the first non-empty source in this order: profileAddress, then CALLBACK_SMDP, then
     * CONFIG_SMDP from the provider string map, and null if all are empty. For example, an empty
     * address with CALLBACK_SMDP set returns CALLBACK_SMDP even when CONFIG_SMDP is set. Values
     * are masked before logging.
     */
    public final String getActivationCode(String profileAddress) {
        if (!TextUtils.isEmpty(profileAddress)) {
            LogUtils.logInfo(TAG, "getActivationCode from profileAddress : %s", LogUtils.maskSensitive(profileAddress));
            return profileAddress;
        } else {
            Map<String, String> stringMap = OdaProviderHelper.getInstance(context).getProviderStringMap();
            String callBackSmdpUrl = stringMap.getOrDefault("CALLBACK_SMDP", "");
            if (!TextUtils.isEmpty(callBackSmdpUrl)) {
                LogUtils.logInfo(TAG, "getActivationCode from callBackSmdpUrl : %s", LogUtils.maskSensitive(callBackSmdpUrl));
                return callBackSmdpUrl;
            } else {
                String configSmdpUrl = stringMap.getOrDefault("CONFIG_SMDP", "");
                if (!TextUtils.isEmpty(configSmdpUrl)) {
                    LogUtils.logInfo(TAG, "getActivationCode from configSmdpUrl : %s", LogUtils.maskSensitive(configSmdpUrl));
                    return configSmdpUrl;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * A null info or a null name falls back to the operator info stored in the provider.
     */
    public final String getOperatorName(OdaOperatorInfo odaOperatorInfo) {
        if (odaOperatorInfo != null && odaOperatorInfo.getName() != null) {
            return odaOperatorInfo.getName();
        } else {
            OdaOperatorInfo providerOdaOperatorInfo = OdaProviderHelper.getInstance(context).getProviderOperatorInfo();
            return providerOdaOperatorInfo.getName();
        }
    }

    /**
     * Defaults to true when the key is absent. Boolean.TRUE.equals turns a stored null into false
     * rather than an unboxing error.
     */
    public final boolean isEnableAfterDownload() {
        return Boolean.TRUE.equals(OdaProviderHelper.getInstance(context).getProviderBooleanMap().getOrDefault("PROVIDER_ODA_IS_ENABLE_AFTER_DOWNLOAD", Boolean.TRUE));
    }

    public final String getSimNameAfterDownload() {
        return OdaProviderHelper.getInstance(context).getProviderStringMap().getOrDefault("PROVIDER_ODA_IS_SIM_NAME_AFTER_DOWNLOAD", "");
    }

    /**
     * Returns -1 when no value is stored and the lookup yields null.
     */
    public final int getSimIconAfterDownload() {
        Integer simIcon = OdaProviderHelper.getInstance(context).getProviderIntegerMap().get("PROVIDER_ODA_IS_SIM_ICON_AFTER_DOWNLOAD");
        return simIcon == null ? -1 : simIcon;
    }

    /**
     * android.substName is the platform extra for a substitute app name in the header, so the
     * notice shows the channel-name string instead of the app label.
     */
    public final Bundle createNotificationExtras() {
        Bundle extras = new Bundle();
        extras.putString("android.substName", AppContext.getContext().getString(StringRes.odaNotificationChannelName));
        return extras;
    }

    /**
     * INSTANCE is built when this class is first initialized, which the JVM does once, on the
     * first getInstance call.
     */
    public static class InstanceHolder {

        public static final OdaNotificationManager INSTANCE = new OdaNotificationManager(AppContext.getContext());

        public static OdaNotificationManager getInstance() {
            return INSTANCE;
        }
    }
}

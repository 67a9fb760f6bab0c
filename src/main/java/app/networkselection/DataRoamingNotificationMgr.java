/*
 * Posts, cancels and refreshes three mobile-data error notifications: call-setup failure, domestic
 * disconnect and roaming disconnect. Each uses its own fixed notification id, so a re-post
 * replaces the one already shown. It also shows a data-selection toast, choosing its strings by
 * operator and country. Broadcast handlers such as updateDataCallSetupFailed and
 * handleDataConnectionStateChange read intent extras, the data state and a stored PDP reject
 * cause, then call the show or hide methods; the refresh methods cancel and re-post through the
 * shared singleton. Each show method creates its notification channel before reading the channel
 * id, and the roaming notification saves its subscription id so a later refresh re-posts it for
 * that subscription.
 */
package app.networkselection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.ColorResIds;
import app.dialogres.StringResIds;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;

import nordenia.NetworkUiJobScheduler;
import nordenia.NetworkUiUtils;

public class DataRoamingNotificationMgr {
    /**
     * Ids passed to notify and cancel. The call-setup and roaming ids are also the request codes
     * of their PendingIntents, which FLAG_CANCEL_CURRENT replaces on each post.
     */
    private static final int NOTIFY_ERR_TYPE_CALL_SETUP_FAILED = 823;
    private static final int NOTIFY_ERR_TYPE_DATA_DISCONNECTED_DOMESTIC = 826;
    private static final int NOTIFY_ERR_TYPE_DATA_DISCONNECTED_ROAMING = 801;
    /**
     * Shared-preference key for the subscription id of the last roaming notification.
     * showDataDisconnectedRoaming writes it and refreshDataDisconnectedRoaming reads it.
     */
    private static final String SHARED_PREF_SUB_ID_DATA_DISCONNECTED_ROAMING = "subid_data_disconnected_roaming";
    private static final String TAG = "CU.DataRoamingNotificationMgr";
    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * hands other threads a fully constructed object.
     */
    public static volatile DataRoamingNotificationMgr instance = null;
    /**
     * Fetched once at construction. getSystemService can return null, which is why each show
     * method returns early when this is null.
     */
    public final NotificationManager notificationManager;

    public DataRoamingNotificationMgr() {
        notificationManager = getAppContext().getSystemService(NotificationManager.class);
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    /**
     * DCM is checked first through isCurrentOperator, then LGT through isOperator, else the
     * generic text. getRoamingTitleRes makes the same checks in the same order, so the title and
     * body are picked from matching branches.
     */
    public static int getRoamingContentTextRes() {
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            return StringResIds.roamingDisconnectedTextDcm;
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            return StringResIds.roamingDisconnectedTextLgt;
        } else {
            return StringResIds.roamingDisconnectedText;
        }
    }

    public static int getRoamingTitleRes() {
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()) {
            return StringResIds.roamingDisconnectedTitleDcm;
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            return StringResIds.roamingDisconnectedTitleLgt;
        } else {
            return StringResIds.roamingDisconnectedTitle;
        }
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DataRoamingNotificationMgr getInstance() {
        if (instance == null) {
            synchronized (DataRoamingNotificationMgr.class) {
                if (instance == null) {
                    instance = new DataRoamingNotificationMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is shown when roaming on LGT. Roaming on other operators shows the roaming text;
     * otherwise LGT gets its own text.
     */
    public static void showDataSelectionToast(Context context) {
        // Starts with the roaming text. Only the non-roaming branch replaces it, so a roaming
        // device on another operator keeps this value.
        int textRes = StringResIds.dataSelectionToastRoaming;
        LogUtils.logInfo(TAG, "notifyDataSelectionToast Display");
        if (!NetworkProxy.isNetworkRoaming() || !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            if (!NetworkProxy.isNetworkRoaming()) {
                textRes = SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT) ? StringResIds.dataSelectionToastLgt : StringResIds.dataSelectionToast;
            }
            // The caller's context is wrapped in the light device-default theme, so the toast
            // takes that theme rather than the caller's.
            Toast.makeText(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light), textRes, Toast.LENGTH_LONG).show();
        }
    }

    public final void hideCallSetupFailedNotification() {
        notificationManager.cancel(NOTIFY_ERR_TYPE_CALL_SETUP_FAILED);
    }

    /**
     * The call-setup notification is cancelled only when KTT, K06 or LGT matches by OMC or
     * operator; for other operators it stays posted.
     */
    public void hideCallSetupFailedForCarriers() {
        SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
        if (salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.KTT) || salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.K06) || salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            hideCallSetupFailedNotification();
        }
    }

    public final void hideDisconnectDomesticNotification() {
        notificationManager.cancel(NOTIFY_ERR_TYPE_DATA_DISCONNECTED_DOMESTIC);
    }

    public void hideDataDisconnectedRoaming(Context context) {
        LogUtils.logInfo(TAG, "hideDataDisconnectedRoaming...");
        // For LGT, KTT or K06 the call-setup and domestic notifications are cancelled together
        // with the roaming one. For every other operator only the roaming notification is
        // cancelled.
        SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
        if (salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.LGT) || salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.KTT) || salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.K06)) {
            hideCallSetupFailedNotification();
            hideDisconnectDomesticNotification();
        }
        notificationManager.cancel(NOTIFY_ERR_TYPE_DATA_DISCONNECTED_ROAMING);
    }

    /**
     * Cancels and then re-posts through the singleton, so the notification is rebuilt with current
     * strings and a fresh retry PendingIntent.
     */
    public void refreshDataCallSetupFailed(Context context) {
        LogUtils.logInfo(TAG, "refreshDataCallSetupFailed");
        getInstance().hideCallSetupFailedNotification();
        getInstance().showDataCallSetupFailed(context);
    }

    /**
     * Same cancel-then-show sequence as refreshDataCallSetupFailed, applied to the domestic
     * disconnect notification.
     */
    public void refreshDataDisconnectDomestic(Context context) {
        LogUtils.logInfo(TAG, "refreshDataDisconnectDomestic");
        getInstance().hideDisconnectDomesticNotification();
        getInstance().showDataDisconnectDomestic(context);
    }

    public void refreshDataDisconnectedRoaming(Context context) {
        // Reads the subscription id saved by the last showDataDisconnectedRoaming, passing the
        // default subscription id as the fallback.
        int subId = NetworkUiUtils.getSharedPreferenceIntWithDefault(context, SHARED_PREF_SUB_ID_DATA_DISCONNECTED_ROAMING, TelephonyUtils.getDefaultSubscriptionId());
        LogUtils.logInfo(TAG, "refreshDataDisconnectedRoaming subId : %s", subId);
        getInstance().hideDataDisconnectedRoaming(context);
        // The re-post goes through showDataDisconnectedRoamingIfNeeded, so its operator and
        // feature checks still decide whether the notification comes back after the hide above.
        getInstance().showDataDisconnectedRoamingIfNeeded(context, subId);
    }

    public final void showDataCallSetupFailed(Context context) {
        LogUtils.logInfo(TAG, "showDataCallSetupFailed...");
        // When the notification service is unavailable, this returns before any channel is created
        // or any job is scheduled.
        if (notificationManager == null) {
            return;
        }
        // The alerts channel is created before its id is read and the builder is made. The notification
        // must not be built against a channel that does not exist yet.
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);
        // The request code equals the notification id. With FLAG_CANCEL_CURRENT any earlier
        // PendingIntent with this code is cancelled and replaced.
        PendingIntent retryIntent = PendingIntent.getBroadcast(context, NOTIFY_ERR_TYPE_CALL_SETUP_FAILED, new Intent("android.intent.action.ACTION_DATA_CALL_SETUP_RETRY"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().applyCommonSettings(context, builder, true);
        // Tapping sends the retry broadcast rather than opening a screen. The title and text are
        // fixed strings with no operator variant.
        Notification notification = builder.setContentTitle(context.getString(StringResIds.callSetupFailedTitle)).setContentText(context.getString(StringResIds.callSetupFailedText)).setSmallIcon(android.R.drawable.stat_sys_warning).setContentIntent(retryIntent).setColor(context.getColor(ColorResIds.callSetupFailedColor)).build();
        notificationManager.notify(NOTIFY_ERR_TYPE_CALL_SETUP_FAILED, notification);
        // The job is scheduled only after the post. showDataCallSetupFailedForLgt schedules the
        // same job id.
        NetworkUiJobScheduler.getInstance().scheduleJob(context, 9901);
    }

    public void showDataCallSetupFailedForLgt(Context context, int failCause) {
        LogUtils.logInfo(TAG, "showDataCallSetupFailedForLgt... failCause : %s", failCause);
        if (notificationManager == null) {
            return;
        }
        // Only fail cause 27 is acted on. Any other cause returns without posting or cancelling
        // anything.
        if (failCause != 27) {
            return;
        }
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().applyCommonSettings(context, builder, true);
        // The intent opens the network settings screen at the global-roaming entry, and setPackage
        // keeps it inside this app.
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.putExtra("root_key", "T_GLOBAL_ROAMING");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ERR_TYPE_CALL_SETUP_FAILED, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setColor(context.getResources().getColor(ColorResIds.notificationColor));
        builder.setSmallIcon(android.R.drawable.stat_sys_warning);
        builder.setContentIntent(contentIntent);
        // The notification is removed when tapped. The builder does not set this in
        // showDataCallSetupFailed.
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(StringResIds.callSetupFailedTitleLgt));
        // The same string goes into both the content text and BigTextStyle, so the expanded view
        // shows the full text.
        int textRes = StringResIds.callSetupFailedTextLgt;
        builder.setContentText(context.getString(textRes));
        builder.setStyle(new Notification.BigTextStyle().bigText(context.getString(textRes)));
        Notification notification = builder.build();
        // Posted under the call-setup id, so it replaces a notification from
        // showDataCallSetupFailed, and hideCallSetupFailedNotification cancels either one.
        notificationManager.notify(NOTIFY_ERR_TYPE_CALL_SETUP_FAILED, notification);
        NetworkUiJobScheduler.getInstance().scheduleJob(context, 9901);
    }

    public void showDataConnectToastKor(Context context) {
        // The toast shows at most once per set flag. The flag is cleared right after, so later
        // calls do nothing until something sets it again.
        if (NetworkUiUtils.isDataSelectionToastShown(context)) {
            showDataSelectionToast(context);
            LogUtils.logInfo(TAG, "showDataConnectToastKor : setDataSelectionToastShown false");
            NetworkUiUtils.setDataSelectionToastShown(context, false);
        }
    }

    public final void showDataDisconnectDomestic(Context context) {
        LogUtils.logInfo(TAG, "showDataDisconnectDomestic...");
        if (notificationManager == null) {
            return;
        }
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_NETWORK_ALERTS);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_NETWORK_ALERTS);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().applyCommonSettings(context, builder, true);
        Notification notification = builder.setContentTitle(context.getString(StringResIds.dataDisconnectedDomesticTitle)).setContentText(context.getString(StringResIds.dataDisconnectedDomesticText)).setSmallIcon(android.R.drawable.stat_sys_warning).setColor(context.getColor(ColorResIds.notificationColor)).build();
        // Clears the stored PDP reject cause that actionAnyDataConnectionStateChangedForKor reads
        // when deciding on this notification.
        NetworkUiUtils.clearActivePdpRejectCause();
        notificationManager.notify(NOTIFY_ERR_TYPE_DATA_DISCONNECTED_DOMESTIC, notification);
    }

    public final void showDataDisconnectedRoaming(Context context, int subId) {
        LogUtils.logInfo(TAG, "showDataDisconnectedRoaming...");
        if (notificationManager == null) {
            return;
        }
        // Uses the mobile-data channel, while the other notifications here use the network-alerts
        // channel.
        NotificationChannelManager.getInstance().createChannel(context, NotificationChannelManager.TYPE_MOBILE_DATA);
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        // In Korea the intent targets the global-roaming settings entry. Elsewhere it names a
        // specific activity class and passes the subscription id as sub_id.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            intent.putExtra("root_key", "T_GLOBAL_ROAMING");
        } else {
            intent.setClassName(context.getPackageName(), "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
            intent.putExtra("sub_id", subId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ERR_TYPE_DATA_DISCONNECTED_ROAMING, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String channelId = NotificationChannelManager.getInstance().getChannelId(NotificationChannelManager.TYPE_MOBILE_DATA);
        String title = context.getString(getRoamingTitleRes());
        String contentText = context.getString(getRoamingContentTextRes());
        Notification.Builder builder = new Notification.Builder(context, channelId);
        NotificationChannelManager.getInstance().applyCommonSettings(context, builder, true);
        Notification notification = builder.setContentTitle(title).setContentText(contentText).setStyle(new Notification.BigTextStyle().bigText(contentText)).setSmallIcon(android.R.drawable.stat_sys_warning).setContentIntent(contentIntent).setColor(context.getColor(ColorResIds.notificationColor)).build();
        notificationManager.notify(NOTIFY_ERR_TYPE_DATA_DISCONNECTED_ROAMING, notification);
        // Saved only after the post, so refreshDataDisconnectedRoaming re-posts for the
        // subscription that was shown last.
        NetworkUiUtils.setSharedPreferenceInt(context, SHARED_PREF_SUB_ID_DATA_DISCONNECTED_ROAMING, subId);
    }

    public void updateDataCallSetupFailed(Context context, Intent intent) {
        // Missing extras read as 0 for the two ints and null for apnType.
        int failCause = intent.getIntExtra("failCause", 0);
        int state = intent.getIntExtra("state", 0);
        String apnType = intent.getStringExtra("apnType");
        // A connected data state clears the notification and skips logging and the operator checks.
        if (NetworkProxy.getDataStateValue() == TelephonyManager.DATA_CONNECTED) {
            hideCallSetupFailedNotification();
            return;
        }
        LogUtils.logInfo(TAG, "updateDataCallSetupFailed - failCause: %s, apnType: %s, state: %s", failCause, apnType, state);
        SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
        // KTT and K06 post only for state 0 or -1 with a non-zero fail cause. LGT checks the same
        // states but passes any cause on, and showDataCallSetupFailedForLgt then filters it. For
        // example, on LGT, state -1 with failCause 27 posts, while failCause 0 does nothing.
        if ((salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.KTT) || salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.K06)) && (state == 0 || state == -1) && failCause != 0) {
            showDataCallSetupFailed(context);
        } else if (salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.LGT) && (state == 0 || state == -1)) {
            showDataCallSetupFailedForLgt(context, failCause);
        }
    }

    public void handleDataConnectionStateChange(Context context, Intent intent) {
        // Only devices whose current country is Korea handle this broadcast. Elsewhere it is
        // ignored.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            actionAnyDataConnectionStateChangedForKor(context, intent);
        }
    }

    public void showDataDisconnectedRoamingIfNeeded(Context context, int subId) {
        // Posts only when the operator is not SKT and the ROAMING_NOTI menu feature is disabled.
        // Otherwise nothing is shown and no subscription id is saved.
        if (!SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT) && !NetworkFeatures.NetworkSettingMenu.ROAMING_NOTI.isEnabled()) {
            showDataDisconnectedRoaming(context, subId);
        }
    }

    public final void actionAnyDataConnectionStateChangedForKor(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        String reason = intent.getStringExtra("reason");
        String apnType = intent.getStringExtra("apnType");
        SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
        // When SKT or KOR_OPEN matches, all handling is skipped except the log line in the else
        // branch.
        if (!salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.SKT) && !salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.KOR_OPEN)) {
            // Disconnect handling runs for DISCONNECTED, or for CONNECTING with reason apnFailed.
            // CONNECTED instead clears the roaming notifications, and any other state does
            // nothing.
            if ("DISCONNECTED".equals(state) || ("CONNECTING".equals(state) && "apnFailed".equals(reason))) {
                String activePdpRejectCause = NetworkUiUtils.getActivePdpRejectCause();
                LogUtils.logInfo(TAG, "state = %s , reason = %s , apnType = %s, rejectstate = %s", state, reason, apnType, activePdpRejectCause);
                // For KTT and K06, a disconnect with reason radioTurnedOff cancels the call-setup
                // notification. Other reasons leave it posted.
                if ((salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.KTT) || salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.K06)) && "radioTurnedOff".equals(reason)) {
                    hideCallSetupFailedNotification();
                    LogUtils.logInfo(TAG, "DISCONNECTED -hideDataCallSetupFailed");
                }
                if (salesCodeFeature.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.LGT)) {
                    boolean isDataEnabled = NetworkProxy.isDataEnabled();
                    // The domestic notification is not posted while roaming, while data is off, or
                    // when the reject cause is empty or "0", and of these only data-off cancels
                    // it. Otherwise cause "8" posts it and any other cause cancels it. For
                    // example, not roaming with data on: cause "8" posts, cause "5" cancels.
                    if (TelephonyUtils.isRoaming() || !isDataEnabled || TextUtils.isEmpty(activePdpRejectCause) || "0".equals(activePdpRejectCause)) {
                        if (!isDataEnabled) {
                            hideDisconnectDomesticNotification();
                        }
                    } else if ("8".equals(activePdpRejectCause)) {
                        showDataDisconnectDomestic(context);
                    } else {
                        hideDisconnectDomesticNotification();
                    }
                }
            } else if ("CONNECTED".equals(state)) {
                // hideDataDisconnectedRoaming also cancels the call-setup and domestic
                // notifications for LGT, KTT and K06.
                hideDataDisconnectedRoaming(context);
            }
        } else {
            LogUtils.logInfo(TAG, "actionAnyDataConnectionStateChangedForKOR : SKT or KOR OPEN");
        }
    }
}

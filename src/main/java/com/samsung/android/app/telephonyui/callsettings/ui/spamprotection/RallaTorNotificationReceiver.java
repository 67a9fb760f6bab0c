/*
 * Reacts to notification and SIM-state broadcasts by showing, scheduling or cancelling the
 * RallaTor notification through the RallaTorNotifier singleton. onReceive drops null actions and
 * the device case matched by shouldSkipNotification. It then evaluates shouldShowPrivacyNotice
 * once and hands the action, the intent, that flag and the notifier to handleAction on a
 * background worker. handleAction branches on the action string and reads the first_call system
 * setting, where -1 means unset. shouldShowPrivacyNotice picks its rule from provider and feature
 * flags, reading the spam_call_enable global setting and two privacy-notice system settings.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.spamprotection;

import android.app.SemStatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.rallator.RallaTorNotifier;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import java.util.Optional;

import app.welrera.KtWelreRaUtil;

import app.carrier2.TuiUtilFeature;
import app.carrier2.TuiFunctionFeature;

public class RallaTorNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both cases return before any logging or lookup of the notifier.
        if (action == null || shouldSkipNotification()) {
            return;
        }

        LogUtils.logInfo("CU.RallaTorNotificationReceiver", "onReceive() / action = %s", action);
        RallaTorNotifier notifier = RallaTorNotifier.getInstance();
        // With no notifier instance nothing can be shown or cancelled, so the broadcast is
        // dropped.
        if (notifier == null) {
            return;
        }

        boolean checkRallaTorAndPrivacy = shouldShowPrivacyNotice(context);
        LogUtils.logInfo("CU.RallaTorNotificationReceiver",
                "onReceive() / checkRallaTorAndPrivacy = %s", checkRallaTorAndPrivacy);
        // The flag is computed before the hand-off, so the worker acts on the settings as they
        // were read at receive time.
        BackgroundExecutor.generalWorker.execute(() -> handleAction(action, intent, checkRallaTorAndPrivacy, context, notifier));
    }

    /**
     * Always returns null; an action that matches no case falls through the switch and has no
     * effect.
     */
    public static Object handleAction(String action, Intent intent, boolean checkRallaTorAndPrivacy, Context context, RallaTorNotifier notifier) {
        switch (action) {
            case "com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION":
                // The debug_smart_call extra takes this path even when the notice check is false.
                // Scheduling then happens only while first_call is unset (-1): forceAlarm is set
                // and scheduleNotificationAlarm gets 0.
                if (intent.getBooleanExtra("debug_smart_call", false) || checkRallaTorAndPrivacy) {
                    LogUtils.logInfo("CU.RallaTorNotificationReceiver", "onReceive() / first_call %s", Settings.System.getInt(context.getContentResolver(), "first_call", -1));
                    if (Settings.System.getInt(context.getContentResolver(), "first_call", -1) == -1) {
                        RallaTorNotifier.forceAlarm = true;
                        notifier.scheduleNotificationAlarm(context, 0);
                    }
                }
                break;
            case "com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION_CANCEL":
                // Runs only when the feature flag is on and no notification is showing; a
                // first_call value of 0 is then marked done.
                if (TuiFunctionFeature.INSTANCE.rallaTorSupported &&
                        !notifier.isShowingNotification()) {
                    LogUtils.logInfo("CU.RallaTorNotificationReceiver", "first_call %s", Settings.System.getInt(context.getContentResolver(), "first_call", -1));
                    if (Settings.System.getInt(context.getContentResolver(), "first_call", -1) == 0) {
                        notifier.markFirstCallDone();
                    }
                }
                break;
            case "com.samsung.android.smartcallprovider.ACTION_SUPPORT_NOTI":
                if (TuiFunctionFeature.INSTANCE.rallaTorSupported && notifier.isShowingNotification()) {
                    notifier.cancelNotification();
                }
                break;
            case "android.intent.action.SIM_STATE_CHANGED":
                TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
                // A missing TelephonyManager or an empty operator string leaves the notification
                // untouched.
                if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getSimOperator())) {
                    if (checkRallaTorAndPrivacy && notifier.needShowNotification()) {
                        notifier.showNotification();
                    }
                    // With the split flag set and number support off, a showing notification is
                    // cancelled, including one shown just above in the same call.
                    if (TuiFunctionFeature.INSTANCE.rallaTorSupported && TuiFunctionFeature.INSTANCE.hasRallaTorSplit
                        && !TuiUtilFeature.INSTANCE.isRallaTorNumberSupported() && notifier.isShowingNotification()) {
                        notifier.cancelNotification();
                    }
                }
                break;
            case "com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION_ALARM":
                if (checkRallaTorAndPrivacy) {
                    RallaTorNotifier.forceAlarm = true;
                    notifier.showNotification();
                }
                break;
            case "com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION_CLICK":
                // Collapses the status bar panels before opening call settings; the notification
                // is cancelled only when first_call reads exactly 0.
                context.getSystemService(SemStatusBarManager.class).collapsePanels();
                notifier.openCallSettings();
                LogUtils.logInfo("CU.RallaTorNotificationReceiver", "first_call %s", Settings.System.getInt(context.getContentResolver(), "first_call", -1));
                if (Settings.System.getInt(context.getContentResolver(), "first_call", -1) == 0) {
                    notifier.cancelNotification();
                }
                break;
        }
        return null;
    }

    public static Integer getWelreRaEnabled(Context context) {
        // Returns 0 when the global setting is absent, which isEnabled treats as off.
        return Settings.Global.getInt(context.getContentResolver(), "spam_call_enable", 0);
    }

    public static boolean isEnabled(Integer isEnabled) {
        // Unboxing compares by value, so only exactly 1 counts as enabled; for example, 2 is off.
        return isEnabled == 1;
    }

    public final boolean shouldShowPrivacyNotice(Context context) {
        LogUtils.logInfo("CU.RallaTorNotificationReceiver", "checkRallaTorAndPrivacy() ");

        // Stays false when no branch applies, that is, with no optional provider and with both
        // whoWhoSupported and rallaTorSupported off.
        boolean ret = false;
        if (KtWelreRaUtil.isOptionalProvider()) {
            int provider = KtWelreRaUtil.getServiceProvider();
            switch (provider) {
                case 0:
                    ret = !isRallaTorSettingEnabled(context);
                    break;
                case 1:
                    // Provider 1 uses the same privacy rule as the rallaTorSupported branch below;
                    // with the split flag set and no number support, ret stays false.
                    if (!TuiFunctionFeature.INSTANCE.hasRallaTorSplit || TuiUtilFeature.INSTANCE.isRallaTorNumberSupported()) {
                        // Despite its name, donotShow is true while the do-not-show setting is
                        // anything but 1, meaning the notice may still be shown.
                        boolean donotShow = Settings.System.getInt(context.getContentResolver(),
                                "smart_call_privacy_notice_donotshow", 0) != 1;
                        boolean privacyAgreed = Settings.System.getInt(context.getContentResolver(),
                                "smart_call_privacy_notice_agree", 0) == 1;
                        LogUtils.logInfo("CU.RallaTorNotificationReceiver", "checkRallaTorAndPrivacy() / KT OPTIONAL / " +
                                "privacyAgree = %s, showNoti = %s", privacyAgreed, donotShow);
                        // Worked cases: agree 0 and do-not-show 0 give true; agree 1 or
                        // do-not-show 1 gives false.
                        ret = !privacyAgreed && donotShow;
                    }
                    break;
                default:
                    // Any provider value other than 0 or 1 always asks for the notice.
                    ret = true;
                    break;
            }
            LogUtils.logInfo("CU.RallaTorNotificationReceiver", "checkRallaTorAndPrivacy() / KT OPTIONAL / provider=%s ret=%s", provider, ret);
        } else if (TuiFunctionFeature.INSTANCE.whoWhoSupported) {
            ret = !isRallaTorSettingEnabled(context);
            LogUtils.logInfo("CU.RallaTorNotificationReceiver", "checkRallaTorAndPrivacy() / whowho / ret=%s", ret);
        } else if (TuiFunctionFeature.INSTANCE.rallaTorSupported) {
            if (!TuiFunctionFeature.INSTANCE.hasRallaTorSplit || TuiUtilFeature.INSTANCE.isRallaTorNumberSupported()) {
                boolean donotShow = Settings.System.getInt(context.getContentResolver(),
                        "smart_call_privacy_notice_donotshow", 0) != 1;
                boolean privacyAgreed = Settings.System.getInt(context.getContentResolver(),
                        "smart_call_privacy_notice_agree", 0) == 1;
                LogUtils.logInfo("CU.RallaTorNotificationReceiver", "privacyAgree = %s, showNoti = %s", privacyAgreed, donotShow);
                ret = !privacyAgreed && donotShow;
                LogUtils.logInfo("CU.RallaTorNotificationReceiver", "checkRallaTorAndPrivacy() / hiya / ret=%s ", ret);
            }
        }

        return ret;
    }

    public final boolean shouldSkipNotification() {
        // Calling equalsIgnoreCase on the literal gives false rather than throwing when the device
        // type is null.
        boolean isSdDevice = "sd".equalsIgnoreCase(TuiUtilFeature.INSTANCE.getCmcDeviceType());
        boolean isSupportWearable = TuiUtilFeature.INSTANCE.isCmcActivated() && isSdDevice;
        // Skipping needs all three conditions: isCmcActivated true, device type "sd", and
        // voiceCapable false.
        return isSupportWearable && !TuiFunctionFeature.INSTANCE.voiceCapable;
    }

    public final boolean isRallaTorSettingEnabled(Context context) {
        // The chain is present only when the global setting reads 1; Optional.of throws on a null
        // context.
        boolean enabled = Optional.of(context).map(RallaTorNotificationReceiver::getWelreRaEnabled)
                .filter(RallaTorNotificationReceiver::isEnabled).isPresent();
        LogUtils.logInfo("CU.RallaTorNotificationReceiver", "isRallaTorSettingEnabled() : %s", enabled);
        return enabled;
    }
}

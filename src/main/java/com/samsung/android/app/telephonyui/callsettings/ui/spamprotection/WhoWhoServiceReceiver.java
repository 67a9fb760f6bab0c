/*
 * Reacts to broadcasts about the WhoWho app (its data cleared, its removal, or the user's service
 * agreement) by writing the global spam_call_enable setting and, on optional-provider devices, the
 * KT provider choice. onReceive first drops intents with no action and devices where neither the
 * WhoWho feature flag nor the optional provider applies. It then handles a Hiya provider on its
 * own and switches on the action for the rest. Agreement on optional-provider devices goes through
 * updateWelreRaEnable, which leaves a provider choice of 1 untouched.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.spamprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.log.LogUtils;

import app.sim.SimPreferenceUtils;

import app.welrera.KtWelreRaUtil;

import app.carrier2.TuiFunctionFeature;

public class WhoWhoServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as disagreement; value carries the same answer as 0 or 1 for the
        // global setting.
        boolean isAgree = intent.getBooleanExtra("WHOWHO_SERVICE_AGREE", false);
        LogUtils.logInfo("CU.WhoWhoServiceReceiver", "WHOWHO_SERVICE_AGREE: %s", isAgree);
        int value = isAgree ? 1 : 0;
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Returns when the WhoWho feature flag is off and there is no optional provider, so
        // nothing is written.
        if (!TuiFunctionFeature.INSTANCE.whoWhoSupported && !KtWelreRaUtil.isOptionalProvider()) {
            return;
        }
        // Read with a default of false and used only in the Hiya branch below.
        boolean isLaunchedBySelectPreference = SimPreferenceUtils.getBooleanPreference(context, "who_who_launched_by_select_preference", false);
        // With Hiya as the provider, the only change allowed is a switch to provider 0. It happens
        // only for a positive agreement broadcast while the select-preference flag is set. The
        // flag is then cleared, so a later agreement does not switch again. spam_call_enable is
        // never written in this branch.
        if (KtWelreRaUtil.isKtHiya()) {
            LogUtils.logInfo("CU.WhoWhoServiceReceiver", "KT Optional : hiya : return");
            if (isLaunchedBySelectPreference && "com.samsung.android.app.telephonyui.action.SET_WHOWHO_SERVICE_AGREE".equals(action) && value != 0) {
                KtWelreRaUtil.setServiceProvider(0);
                SimPreferenceUtils.putBooleanPreference(context, "who_who_launched_by_select_preference", false);
            }
            LogUtils.logInfo("CU.WhoWhoServiceReceiver", "isLaunchedBySelectPreference: %s, action : %s ", isLaunchedBySelectPreference, action);
            return;
        }
        LogUtils.logInfo("CU.WhoWhoServiceReceiver", "onReceive = %s", action);
        switch (action) {
            case "com.samsung.android.app.telephonyui.action.DATA_CLEARED_WHOWHO_APP":
                // Data cleared and app removal are handled alike: protection is turned off when
                // WhoWho is supported or is the KT provider.
                if (!TuiFunctionFeature.INSTANCE.whoWhoSupported && !KtWelreRaUtil.isKtWhoWho()) {
                    return;
                }
                LogUtils.logInfo("CU.WhoWhoServiceReceiver", "WhoWho package data cleared Setting off");
                Settings.Global.putInt(context.getContentResolver(), "spam_call_enable", 0);
                return;
            case "com.samsung.android.app.telephonyui.action.REMOVED_WHOWHO_APP":
                if (!TuiFunctionFeature.INSTANCE.whoWhoSupported && !KtWelreRaUtil.isKtWhoWho()) {
                    return;
                }
                LogUtils.logInfo("CU.WhoWhoServiceReceiver", "WhoWho is not installed Setting off");
                Settings.Global.putInt(context.getContentResolver(), "spam_call_enable", 0);
                return;
            case "com.samsung.android.app.telephonyui.action.SET_WHOWHO_SERVICE_AGREE":
                // The feature flag takes precedence: the agreement value is written straight
                // through, so a refusal turns protection off.
                if (TuiFunctionFeature.INSTANCE.whoWhoSupported) {
                    Settings.Global.putInt(context.getContentResolver(), "spam_call_enable", value);
                    return;
                } else if (KtWelreRaUtil.isOptionalProvider()) {
                    updateWelreRaEnable(context, isAgree);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    // Turns spam call protection on when the user agrees, unless the user already chose another provider
    public static void updateWelreRaEnable(Context context, boolean isAgree) {
        // On agreement, provider 0 only enables protection and provider 1 leaves everything as it
        // is. A provider of -1, or any other value, enables protection and makes 0 the provider.
        // Example: if getServiceProvider returns 5, neither inner branch matches, so both writes
        // below run.
        if (isAgree) {
            int providerType = KtWelreRaUtil.getServiceProvider();
            if (providerType != -1) {
                if (providerType == 0) {
                    LogUtils.logInfo("CU.WhoWhoServiceReceiver", "KT_SPAM_CALL_PROVIDER_WHO_WHO : turn on");
                    Settings.Global.putInt(context.getContentResolver(), "spam_call_enable", 1);
                    return;
                }
                if (providerType == 1) {
                    LogUtils.logInfo("CU.WhoWhoServiceReceiver", "KT_SPAM_CALL_PROVIDER_HIYA : User already select hiya, ignore and do nothing");
                    return;
                }
            } else {
                LogUtils.logInfo("CU.WhoWhoServiceReceiver", "KT_SPAM_CALL_PROVIDER_NOT_DEFINED : turn on and set provider as whowho");
            }
            Settings.Global.putInt(context.getContentResolver(), "spam_call_enable", 1);
            KtWelreRaUtil.setServiceProvider(0);
            return;
        }
        // A withdrawal turns protection off only when WhoWho is the KT provider; otherwise
        // spam_call_enable keeps its value.
        boolean isWhoWho = KtWelreRaUtil.isKtWhoWho();
        if (isWhoWho) {
            Settings.Global.putInt(context.getContentResolver(), "spam_call_enable", 0);
        }
    }
}

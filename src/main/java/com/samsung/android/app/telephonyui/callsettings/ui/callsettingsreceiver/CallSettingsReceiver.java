/*
 * Receives broadcasts that ask to open voicemail or call forwarding settings and turns each into
 * an OPEN_CALL_SETTINGS activity launch, whose root_key extra names the screen to show. onReceive
 * reads the subscription id and dispatches by action, ignoring other actions and a null action.
 * Both start methods map the id to a SIM slot, choose the root_key from that slot and from feature
 * flags, and start the activity from the application context.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callsettingsreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.context.AppContext;

import app.callsettings2.CallSettingsApi;

import app.feature.CallSettingsMenuFeature;

import app.log.LogUtils;

import app.carrier2.MultiSimFeature;

import java.util.Set;

public class CallSettingsReceiver extends BroadcastReceiver {
    private static final String TAG = "CallSettingsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            LogUtils.d(TAG, "onReceive = %s", action);
            // A missing extra reads as INVALID_SUBSCRIPTION_ID. getSlotIndex then returns an invalid
            // slot, which falls through to the SIM1 screens.
            int subId = intent.getIntExtra("com.android.phone.settings.SubscriptionInfoHelper.SubscriptionId", SubscriptionManager.INVALID_SUBSCRIPTION_ID);
            if (action.equals("com.samsung.android.app.telephonyui.action.OPEN_VOICEMAIL_SETTINGS")) {
                startVoiceMailSettings(subId);
            } else if (action.equals("com.samsung.android.app.telephonyui.action.OPEN_CALLFORWARDING_SETTINGS")) {
                startCallForwardingSettings(subId);
            }
        }
    }

    public final void startCallForwardingSettings(int subId) {
        int slotIndex = SubscriptionManager.getSlotIndex(subId);
        LogUtils.d(TAG, "startCallForwardingSettings() / subId = %s , slotId = %s", Integer.valueOf(subId), Integer.valueOf(slotIndex));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        // NEW_TASK is required because the launch uses the application context rather than an
        // activity. CLEAR_TOP together with SINGLE_TOP lets an existing call settings instance
        // receive the intent instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // AU_SERVICE selects the combined voicemail and forwarding screens, and slot 1 picks the
        // SIM2 variants only on multi-SIM devices. For example, AU_SERVICE on, multi-SIM, slot 1
        // and the SIM2 voice-call-only flag off give VOICE_MAIL_AND_CALL_FORWARDING_SIM2. Any slot
        // other than 1, including an invalid one, gives the SIM1 keys.
        if (CallSettingsMenuFeature.AU_SERVICE.isEnabled(null)) {
            if (MultiSimFeature.INSTANCE.multiSimEnabled && slotIndex == 1) {
                if (CallSettingsMenuFeature.VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL_SIM2.isEnabled(null)) {
                    intent.putExtra("root_key", "VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL_SIM2");
                } else {
                    intent.putExtra("root_key", "VOICE_MAIL_AND_CALL_FORWARDING_SIM2");
                }
            } else if (CallSettingsMenuFeature.VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL.isEnabled(null)) {
                intent.putExtra("root_key", "VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL");
            } else {
                intent.putExtra("root_key", "VOICE_MAIL_AND_CALL_FORWARDING");
            }
        } else if (MultiSimFeature.INSTANCE.multiSimEnabled && slotIndex == 1) {
            if (CallSettingsMenuFeature.CALL_FORWARDING_ONLY_VOICECALL_SIM2.isEnabled(null)) {
                intent.putExtra("root_key", "CALL_FORWARDING_ONLY_VOICECALL_SIM2");
            } else {
                intent.putExtra("root_key", "CALL_FORWARDING_SIM2");
            }
        } else if (CallSettingsMenuFeature.CALL_FORWARDING_ONLY_VOICECALL.isEnabled(null)) {
            intent.putExtra("root_key", "CALL_FORWARDING_ONLY_VOICECALL");
        } else {
            intent.putExtra("root_key", "CALL_FORWARDING");
        }
        // Only the forwarding launch marks itself as coming from this receiver; the voicemail
        // launch sends no such extra.
        intent.putExtra("is_from_call_settings_receiver", true);
        AppContext.get().startActivity(intent);
    }

    public final void startVoiceMailSettings(int subId) {
        int slotIndex = SubscriptionManager.getSlotIndex(subId);
        LogUtils.d(TAG, "startVoiceMailSettings() / subId = %s , slotId = %s", Integer.valueOf(subId), Integer.valueOf(slotIndex));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Set<String> stringSet = CallSettingsApi.getInstance().getDataStore().getStringSet(CallSettingsKey.GET_VOICE_MAIL_SERVICE_PROVIDER_ENTRY_SET.name(), null);
        LogUtils.d(TAG, "current VM Provider data size: %s", stringSet != null ? Integer.valueOf(stringSet.size()) : "null");
        // A provider set with two or more entries opens the provider chooser. A missing, empty or
        // single-entry set opens the plain voicemail screen. Here slot 1 picks the SIM2 key
        // without checking the multi-SIM feature.
        if (stringSet == null || stringSet.size() <= 1) {
            if (slotIndex == 1) {
                intent.putExtra("root_key", "VOICE_MAIL_SIM2");
            } else {
                intent.putExtra("root_key", "VOICE_MAIL");
            }
        } else if (slotIndex == 1) {
            intent.putExtra("root_key", "VOICE_MAIL_SERVICE_PROVIDER_SIM2");
        } else {
            intent.putExtra("root_key", "VOICE_MAIL_SERVICE_PROVIDER");
        }
        AppContext.get().startActivity(intent);
    }
}

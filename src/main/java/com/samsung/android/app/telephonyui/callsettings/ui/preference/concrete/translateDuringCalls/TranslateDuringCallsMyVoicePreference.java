/*
 * A preference whose summary shows the voice chosen for the user's own translation language. The
 * summary is refreshed in three ways. A broadcast receiver handles the UPDATE_GUI action,
 * registered in onFragmentResumed and unregistered in dismiss. A content observer watches the
 * my-language Settings.Global URI, registered on attach and unregistered on detach. Data-store
 * changes for the my-language key also trigger it. Each path runs checkVoiceAndUpdateSummary.
 * voiceKey is shared state, written by onAttached, the observer and every check.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference;

import calls.settings.AiManager;
import calls.settings.ScsSdkHelper;
import calls.settings.TextToSpeechUtils;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Dismissable;

import app.cyvadex.TranslateVoiceUtils;

import java.util.Objects;

public class TranslateDuringCallsMyVoicePreference extends DuringCallDimLoggingPreference implements Dismissable, CallSettingsDataStore.Listener {
    private static final String TAG = "CU.TranslateDuringCallsMyVoicePreference";
    public Context context;
    public final CallSettingsDataStore settingsStore;
    public String voiceKey;
    /**
     * A broadcast with no action makes requireNonNull throw inside onReceive.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Objects.requireNonNull(action);
            LogUtils.logInfo(TranslateDuringCallsMyVoicePreference.TAG, "onReceive = %s", action);
            if ("com.samsung.tts.testdriver.action.UPDATE_GUI".equals(action)) {
                TranslateDuringCallsMyVoicePreference.refreshVoiceSummary(TranslateDuringCallsMyVoicePreference.this);
            }
        }
    };
    /**
     * new Handler() binds to the looper of the constructing thread, so this preference must be
     * created on a looper thread.
     */
    public ContentObserver languageObserver = new ContentObserver(new Handler()) {
        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo(TranslateDuringCallsMyVoicePreference.TAG, "onChange Bixby text call value isTtsInitFinished %s", TextToSpeechUtils.isReady());
            // Changes that arrive before text-to-speech is ready are ignored here and picked up by
            // the next refresh from another trigger.
            if (TextToSpeechUtils.isReady()) {
                TranslateDuringCallsMyVoicePreference translateDuringCallsMyVoicePreference = TranslateDuringCallsMyVoicePreference.this;
                TranslateDuringCallsMyVoicePreference.setVoiceKey(translateDuringCallsMyVoicePreference, TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey));
                TranslateDuringCallsMyVoicePreference.refreshVoiceSummary(TranslateDuringCallsMyVoicePreference.this);
                // Passes the voice list of the text-to-speech engine so the installed state for
                // the my-language value is recorded.
                TranslateVoiceUtils.setBixbyVoiceInstalled(TextToSpeechUtils.getTextToSpeech().getVoices(), CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey);
            }
        }
    };

    public TranslateDuringCallsMyVoicePreference(Context context) {
        super(context);
        this.context = context;
        this.settingsStore = CallSettingsApi.getInstance().getDataStore();
    }

    /**
     * Static helpers through which the anonymous receiver and observer update this instance.
     */
    public static void setVoiceKey(TranslateDuringCallsMyVoicePreference preference, String value) {
        preference.voiceKey = value;
    }

    public static void refreshVoiceSummary(TranslateDuringCallsMyVoicePreference preference) {
        preference.checkVoiceAndUpdateSummary();
    }

    @Override
    public void onValueChanged(CallSettingsDataStore store, String key) {
        // Matches the data-key enum name, not its raw settings key as the observer does.
        if (CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name().equals(key)) {
            LogUtils.logInfo(TAG, "onCallSettingsDataStoreChanged key : %s", key);
            checkVoiceAndUpdateSummary();
        }
    }

    public final void checkVoiceAndUpdateSummary() {
        // A NullPointerException anywhere in the lookup leaves the summary at the none-selected
        // string.
        try {
            this.voiceKey = TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey);
            String langValue = AiManager.getSelectedVoiceName(this.voiceKey);
            // When ScsSdkHelper reports the selected voice missing for this language, voice data
            // is saved before the name is shown.
            if (ScsSdkHelper.INSTANCE.isVoiceMissing(this.voiceKey, langValue)) {
                AiManager.instance.saveVoiceData(this.voiceKey);
            }
            updateVoiceDisplayName();
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "checkVoiceAndUpdateSummary : %s", e);
            setSummary(getContext().getResources().getString(StringRes.noneSelected));
        }
    }

    public final void updateVoiceDisplayName() {
        String voiceName = AiManager.getSelectedVoiceName(this.voiceKey);
        String myVoiceNameSummary = ScsSdkHelper.INSTANCE.getVoiceNameByRawName(this.voiceKey, voiceName);
        // A non-empty name is shown and stored; otherwise the none-selected text is shown and an
        // empty name is stored, which clears any earlier stored value.
        if (!myVoiceNameSummary.isEmpty()) {
            setSummary(myVoiceNameSummary);
            TranslateVoiceUtils.saveTranslateStatus("live_translate_my_voice_display_name", myVoiceNameSummary);
            return;
        }
        setSummary(getContext().getResources().getString(StringRes.noneSelected));
        TranslateVoiceUtils.saveTranslateStatus("live_translate_my_voice_display_name", "");
    }

    @Override // androidx.preference.Preference
    public void onAttached() {
        super.onAttached();
        this.voiceKey = TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey);
        // notifyForDescendants is true, so changes to URIs below the setting's URI also reach
        // languageObserver.
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey), true, this.languageObserver);
    }

    @Override // androidx.preference.Preference
    public void onDetached() {
        super.onDetached();
        this.context.getContentResolver().unregisterContentObserver(this.languageObserver);
    }

    @Override
    public void onFragmentResumed() {
        IntentFilter voiceUpdateFilter = new IntentFilter("com.samsung.tts.testdriver.action.UPDATE_GUI");
        // Exported, but only senders holding the given permission are delivered. Because
        // unregisterReceiver throws for a receiver that is not registered, dismiss needs a prior
        // onFragmentResumed.
        this.context.registerReceiver(this.updateReceiver, voiceUpdateFilter, "com.samsung.android.app.telephonyui.permission.VOICE_UPDATED", null, Context.RECEIVER_EXPORTED);
        this.settingsStore.addChangeListener(this);
        // Sets the summary immediately on resume instead of waiting for a change.
        checkVoiceAndUpdateSummary();
    }

    @Override
    public void dismiss() {
        this.settingsStore.removeChangeListener(this);
        this.context.unregisterReceiver(this.updateReceiver);
    }
}

/*
 * Summary preference that shows the display name of the voice chosen for the other party's
 * translation language, or a no-voice text. Three sources refresh the summary: a Settings.Global
 * observer on the your-language key, active between onAttached and onDetached, and a voice-update
 * receiver and CallSettingsDataStore listener, both active between onFragmentResumed and dismiss.
 * updateSummary re-reads the language, asks AiManager to save voice data when ScsSdkHelper reports
 * the saved voice missing, then sets the summary and stores the display name as translate status.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference;

import app.callbacks.Dismissable;
import app.cyvadex.TranslateVoiceUtils;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;
import app.res.StringRes;

import calls.settings.AiManager;
import calls.settings.ScsSdkHelper;
import calls.settings.TextToSpeechUtils;

import java.util.Objects;

public class TranslateDuringCallsYourVoicePreference extends DuringCallDimLoggingPreference implements Dismissable, CallSettingsDataStore.Listener {
    private BroadcastReceiver voiceUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action throws here instead of being ignored.
            Objects.requireNonNull(action);
            LogUtils.logInfo("CU.TranslateDuringCallsYourVoicePreference", "onReceive = %s", action);
            if ("com.samsung.tts.testdriver.action.UPDATE_GUI".equals(action)) {
                updateSummary();
            }
        }
    };
    /**
     * new Handler() with no arguments binds to the looper of the thread that builds this
     * preference; changes that arrive while TextToSpeechUtils is not ready are dropped.
     */
    private ContentObserver languageObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.logInfo("CU.TranslateDuringCallsYourVoicePreference",
                    "onChange Bixby text call value isTtsInitFinished %s", TextToSpeechUtils.isReady());

            if (TextToSpeechUtils.isReady()) {
                TranslateDuringCallsYourVoicePreference.this.yourLanguageCode = TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey);
                TranslateDuringCallsYourVoicePreference.this.updateSummary();
                // After the summary is refreshed, TranslateVoiceUtils is given the full voice list
                // for the your language.
                TranslateVoiceUtils.setBixbyVoiceInstalled(TextToSpeechUtils.getTextToSpeech().getVoices(), CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey);
            }
        }
    };

    private Context context;
    /**
     * Refreshed by updateSummary and the observer, and read by setSummaryFromVoice, which needs it
     * set first.
     */
    private String yourLanguageCode;
    private final CallSettingsDataStore callSettingsStore;

    public TranslateDuringCallsYourVoicePreference(Context context) {
        super(context);
        this.context = context;
        callSettingsStore = CallSettingsApi.getInstance().getDataStore();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        Uri uri = Settings.Global.getUriFor(CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey);
        // Passing true also reports changes to URIs below this key.
        context.getContentResolver().registerContentObserver(uri, true, languageObserver);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        context.getContentResolver().unregisterContentObserver(languageObserver);
    }

    @Override
    public void onFragmentResumed() {
        IntentFilter voiceIntentFilter = new IntentFilter("com.samsung.tts.testdriver.action.UPDATE_GUI");
        // Registered on every resume with the same permission restriction, so dismiss must run
        // before the next resume.
        context.registerReceiver(voiceUpdateReceiver, voiceIntentFilter, "com.samsung.android.app.telephonyui.permission.VOICE_UPDATED", null, Context.RECEIVER_EXPORTED);
        // Paired with removeChangeListener in dismiss.
        callSettingsStore.addChangeListener(this);

        updateSummary();
    }

    @Override
    public void dismiss() {
        callSettingsStore.removeChangeListener(this);
        context.unregisterReceiver(voiceUpdateReceiver);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore sender, String key) {
        // Matches the enum name of the your-language key, while the observer watches its raw key.
        if (CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.name().equals(key)) {
            LogUtils.logInfo("CU.TranslateDuringCallsYourVoicePreference", "onCallSettingsDataStoreChanged key : %s", key);
            updateSummary();
        }
    }

    private void updateSummary() {
        // A NullPointerException from any step falls back to the no-voice summary, and no
        // translate status is saved on that path.
        try {
            this.yourLanguageCode = TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey);
            String savedVoiceName = AiManager.getSelectedVoiceName(yourLanguageCode);
            boolean isVoiceMissing = ScsSdkHelper.INSTANCE.isVoiceMissing(yourLanguageCode, savedVoiceName);

            // Voice data is saved only when ScsSdkHelper reports the saved voice missing for the
            // language.
            if (isVoiceMissing) {
                AiManager.instance.saveVoiceData(yourLanguageCode);
            }
            setSummaryFromVoice();
        } catch (NullPointerException e) {
            LogUtils.logError("CU.TranslateDuringCallsYourVoicePreference",
                    "checkVoiceAndUpdateSummary : %s", e);
            setSummary(getContext().getResources().getString(StringRes.noVoiceSummary));
        }
    }

    public final void setSummaryFromVoice() {
        // Maps the stored raw voice name to a display name; an empty result shows the no-voice
        // text and saves an empty display-name status.
        String savedVoiceName = AiManager.getSelectedVoiceName(yourLanguageCode);
        String voiceName = ScsSdkHelper.INSTANCE.getVoiceNameByRawName(yourLanguageCode, savedVoiceName);

        if (!voiceName.isEmpty()) {
            setSummary(voiceName);
            TranslateVoiceUtils.saveTranslateStatus("live_translate_your_voice_display_name", voiceName);
        } else {
            setSummary(getContext().getResources().getString(StringRes.noVoiceSummary));
            TranslateVoiceUtils.saveTranslateStatus("live_translate_your_voice_display_name", "");
        }
    }
}

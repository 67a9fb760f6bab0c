/*
 * Seek bar preference for the translation voice's speech rate, covering the my language or the
 * your language depending on the preference key. onAttached resolves the language code,
 * onBindViewHolder loads the stored rate into the bar, and moves made by the user save the new
 * rate at once. Releasing the bar previews the saved voice at that rate, starting the shared
 * TextToSpeech first when it is not ready. The stored rate is always the bar progress plus 80.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SeslSeekBar;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicVoiceSpeechRatePreference;

import app.analytics.SamsungAnalyticsLog;
import app.cyvadex.TranslateVoiceUtils;
import app.log.LogUtils;
import app.task.BackgroundExecutor;

import calls.settings.AiManager;
import calls.settings.TextToSpeechUtils;

public class TranslateDuringCallsVoiceSpeechRatePreference extends BasicVoiceSpeechRatePreference implements SeslSeekBar.OnSeekBarChangeListener {
    private Context context;
    /**
     * Set in onAttached and used as the AiManager key for both reading and saving the rate.
     */
    private String languageCode;

    public TranslateDuringCallsVoiceSpeechRatePreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The key is compared ignoring case; any key other than the my-voice speech rate selects
        // the your language.
        if (CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_SPEECH_RATE.name().equalsIgnoreCase(getKey())) {
            languageCode = TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey);
        } else {
            languageCode = TranslateVoiceUtils.getLanguageSettingsValue(CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey);
        }
        LogUtils.logInfo("CU.TranslateDuringCallsMyVoiceSpeechRatePreference", "getKey() : %s, currentLanguageCode : %s", getKey(), languageCode);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The listener is set before setProgress, so binding can fire onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        int voiceRate = AiManager.instance.getVoiceRate(languageCode);
        // toSeekValue, from the base class, turns the stored rate into bar progress.
        int seekbarProgress = toSeekValue(voiceRate);
        seekBar.setProgress(seekbarProgress);
        seekBar.setContentDescription(getTitle());
    }

    @Override
    public void onProgressChanged(@NonNull SeslSeekBar seekBar, int progress, boolean fromUser) {
        // The state description updates on every change, including the one that binding fires.
        this.seekBar.setStateDescription(formatRate(progress));
        // For example, progress 20 becomes rate 100.
        int rate = progress + 80;
        // The rate is saved and logged only when the user changes it.
        if (fromUser) {
            saveSpeechRate(rate);
            SamsungAnalyticsLog.logEventWithDetail("059", "0135", rate + "");
        }
    }

    @Override
    public void onStartTrackingTouch(@NonNull SeslSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(@NonNull SeslSeekBar seekBar) {
        // Stops any preview still playing before starting a new one; when the engine is not ready,
        // init runs the preview once it is.
        if (TextToSpeechUtils.isReady()) {
            stopSpeakingIfNeeded();
            updateVoiceAndPreview();
        } else {
            TextToSpeechUtils.init(this::refreshSpeechPreview);
        }
    }

    private void refreshSpeechPreview() {
        updateVoiceAndPreview();
    }

    /**
     * Keeps the currently selected voice name, replaces only the rate, writes the record through
     * AiManager and applies the rate to the shared TextToSpeech.
     */
    public final void saveSpeechRate(int speechRate) {
        LogUtils.logInfo("CU.TranslateDuringCallsMyVoiceSpeechRatePreference", "setVoiceSpeechRate : %s", speechRate);
        String savedVoiceName = AiManager.getSelectedVoiceName(languageCode);
        DordeZaVoiceData boundVoiceData = new DordeZaVoiceData(languageCode);
        boundVoiceData.setRate(String.valueOf(speechRate));
        boundVoiceData.setSelectedVoiceName(savedVoiceName);
        AiManager.instance.setVoiceDatabase(boundVoiceData);
        TextToSpeechUtils.setSpeechRate(speechRate);
    }

    public final void updateVoiceAndPreview() {
        // This settings data key, not languageCode, is what the delayed preview passes to
        // getPreviewTextResId.
        String currentLanguageCode = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_SPEECH_RATE.name().equalsIgnoreCase(getKey())
                ? CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey
                : CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey;
        String savedVoiceName = AiManager.getSelectedVoiceName(languageCode);
        // Switches to the first installed voice whose name matches the saved name; when none
        // matches, the current voice stays.
        TextToSpeechUtils.getTextToSpeech().getVoices().stream().filter(e -> isVoiceNamed(savedVoiceName, e)).findFirst().ifPresent(TranslateDuringCallsVoiceSpeechRatePreference::applyVoice);
        // The preview is spoken on the worker after a 100 ms delay.
        BackgroundExecutor.generalWorker.scheduleDelayed(() -> {
            return speakPreview(currentLanguageCode);
        }, 100L);
    }

    private static boolean isVoiceNamed(String name, Voice voice) {
        // A voice with a null name never matches.
        return voice.getName() != null && voice.getName().equals(name);
    }

    private static void applyVoice(Voice voice) {
        TextToSpeechUtils.getTextToSpeech().setVoice(voice);
    }

    private Object speakPreview(String languageCode) {
        LogUtils.logInfo("CU.TranslateDuringCallsMyVoiceSpeechRatePreference", "speakPreview");
        TextToSpeech globalTextToSpeech = TextToSpeechUtils.getTextToSpeech();
        globalTextToSpeech.speak(context.getString(TranslateVoiceUtils.getPreviewTextResId(context, languageCode)), TextToSpeech.QUEUE_FLUSH, null, null);
        return null;
    }
}

/*
 * Speech-rate slider for the screen-call TTS voice. The seek bar progress is the stored rate minus
 * 80. User moves save the rate and log an analytics event. Releasing the thumb selects the saved
 * voice and speaks a sample sentence; if TTS is not ready, it initializes first. query enables the
 * slider only when the current language can be used.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.Context;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import androidx.appcompat.widget.SeslSeekBar;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicVoiceSpeechRatePreference;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import calls.settings.BixbyTextCallLanguageManager;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.TextToSpeechUtils;

public class ScreenCallVoiceSpeechRatePreference extends BasicVoiceSpeechRatePreference implements SeslSeekBar.OnSeekBarChangeListener, Queryable {

    public Context context;

    public ScreenCallVoiceSpeechRatePreference(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs on the background worker. QUEUE_FLUSH drops any preview still queued, so repeated
     * releases don't stack sentences.
     */
    private Object speakPreviewSentence() {
        LogUtils.logInfo("CU.ScreenCallVoiceSpeechRatePreference", "speakPreview");
        TextToSpeechUtils.getTextToSpeech().speak(this.context.getString(ScreenCallVoiceUtils.getSamplePreviewSentenceId(this.context)), TextToSpeech.QUEUE_FLUSH, null, null);
        return null;
    }

    @Override
    public void onProgressChanged(SeslSeekBar seslSeekBar, int progress, boolean fromUser) {
        // The accessibility state text follows every change, including programmatic setProgress in
        // onBindViewHolder. Saving and logging happen only for user moves.
        this.seekBar.setStateDescription(formatRate(progress));
        if (!fromUser) {
            return;
        }
        SamsungAnalyticsLog.logEventWithDetail("052", "0085", progress + 80 + "");
        // The stored rate is progress plus 80. For example, progress 20 stores and applies 100.
        saveSpeechRate(progress + 80);
    }

    @Override
    public void onStartTrackingTouch(SeslSeekBar seslSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeslSeekBar seslSeekBar) {
        if (TextToSpeechUtils.isReady()) {
            stopSpeakingIfNeeded();
            applySavedVoice();
            return;
        }
        // TTS is not ready yet, so the voice and preview wait for initialization to finish.
        TextToSpeechUtils.init(() -> refreshVoiceSettings());
    }

    private void refreshVoiceSettings() {
        applySavedVoice();
    }

    public final void saveSpeechRate(int value) {
        LogUtils.logInfo("CU.ScreenCallVoiceSpeechRatePreference", "setVoiceSpeechRate : %s", value);
        getPreferenceDataStore().putInt(getKey(), value);
        TextToSpeechUtils.setSpeechRate(value);
    }

    public final void applySavedVoice() {
        // Reads the voice straight from the Global setting. A null value falls back to the
        // manager's default voice name.
        String voiceName = Settings.Global.getString(getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE.rawKey);
        if (voiceName == null) {
            voiceName = BixbyTextCallLanguageManager.getInstance().getDefaultVoiceName();
        }
        String finalVoiceName = voiceName;
        // Unlike the summary preference, this matches by exact name. If nothing matches, the
        // engine keeps its current voice.
        Voice voice = TextToSpeechUtils.getTextToSpeech().getVoices().stream().filter(candidate -> matchesVoiceNameExact(finalVoiceName, candidate)).findFirst().orElse(null);
        if (voice != null) {
            TextToSpeechUtils.getTextToSpeech().setVoice(voice);
        }
        // The preview is delayed 100 ms on the background worker instead of being spoken right
        // after setVoice.
        BackgroundExecutor.generalWorker.scheduleDelayed(() -> speakPreviewSentence(), 100L);
    }

    public static boolean matchesVoiceNameExact(String voiceName, Voice voice) {
        return voice.getName() != null && voice.getName().equals(voiceName);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Without a stored rate, sDefaultSpeechRate is converted to a seek position.
        this.seekBar.setProgress(toSeekValue(getPreferenceDataStore().getInt(getKey(), TextToSpeechUtils.sDefaultSpeechRate)));
        this.seekBar.setContentDescription(getTitle());
    }

    @Override
    public void query() {
        if (!BixbyTextCallLanguageManager.getInstance().canUseBixbyTextCall(ScreenCallVoiceUtils.getLanguageSettingsValue())) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }
}

/*
 * Shows the name of the saved screen-call TTS voice as the preference summary. Before showing it,
 * the code checks the saved voice against the server's variant list and the device's TTS voices,
 * and falls back to the default voice when the check fails. On resume, one ContentObserver is
 * registered on the screen call and screen call language Global settings; any change re-runs the
 * check if TTS is ready. dismiss unregisters the observer.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.Voice;

import com.samsung.android.app.telephonyui.callsettings.api.entity.ScsLanguageInfoItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference;

import app.callbacks.Dismissable;

import calls.settings.BixbyTextCallLanguageManager;
import calls.settings.ScreenCallVoiceUtils;
import calls.settings.ScsSdkHelper;
import calls.settings.TextToSpeechUtils;

import app.log.LogUtils;

public class ScreenCallVoicePreference extends DuringCallDimLoggingPreference implements Dismissable {

    public Context context;
    public ContentObserver voiceSettingObserver;

    public ScreenCallVoicePreference(Context context) {
        super(context);
        this.voiceSettingObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean z) {
                super.onChange(z);
                LogUtils.logInfo("CU.ScreenCallVoicePreference", "onChange Bixby text call value isTtsInitFinished %s", TextToSpeechUtils.isReady());
                if (TextToSpeechUtils.isReady()) {
                    ScreenCallVoicePreference.this.checkVoiceAndUpdateSummary();
                }
            }
        };
        this.context = context;
    }

    /**
     * Runs when TTS initialization finishes. It only refreshes the summary and skips the voice
     * validation.
     */
    private void updateSummaryDeferred() {
        updateVoiceSummary();
    }

    @Override
    public void dismiss() {
        this.context.getContentResolver().unregisterContentObserver(this.voiceSettingObserver);
    }

    public final void checkVoiceAndUpdateSummary() {
        if (!TextToSpeechUtils.isReady()) {
            LogUtils.logInfo("CU.ScreenCallVoicePreference", "isTtsInitFinished false, try init again");
            // Returns right after starting init, so this call does no validation. The callback
            // later updates only the summary.
            TextToSpeechUtils.init(() -> updateSummaryDeferred());
            return;
        }
        String savedVoiceName = getPreferenceDataStore().getString(getKey(), "");
        LogUtils.logInfo("CU.ScreenCallVoicePreference", "checkVoiceAndUpdateSummary savedVoiceName %s", savedVoiceName);
        if (BixbyTextCallLanguageManager.getInstance().canUseBixbyTextCall(ScreenCallVoiceUtils.getLanguageSettingsValue())) {
            // The last three characters of the saved name are the variant; for "abcxyz" that is
            // "xyz". A non-empty name shorter than three characters throws
            // StringIndexOutOfBoundsException.
            String savedVariant = savedVoiceName.isEmpty() ? "" : savedVoiceName.substring(savedVoiceName.length() - 3);
            LogUtils.logInfo("CU.ScreenCallVoicePreference", "savedVariant : %s", savedVariant);
            // Assumes the current language setting has an entry in the supported-language map,
            // since get returns it and it is dereferenced directly.
            boolean isVariantAvailable = ((ScsLanguageInfoItem) ScsSdkHelper.getSupportedLanguageList().get(ScreenCallVoiceUtils.getLanguageSettingsValue())).getTtsVariantList().contains(savedVariant);
            boolean isPersonalTts = ScsSdkHelper.isContainPTtsVoice(ScreenCallVoiceUtils.getLanguageSettingsValue(), savedVoiceName);
            // Resets to the default voice when no name is saved, when the variant is unknown and
            // the voice is not a personal TTS voice, or when no device voice name contains the
            // saved name.
            if (savedVoiceName.isEmpty() || ((!isVariantAvailable && !isPersonalTts) || TextToSpeechUtils.getTextToSpeech().getVoices().stream().filter(voice -> matchesVoiceByName(savedVoiceName, voice)).findFirst().orElse(null) == null)) {
                LogUtils.logInfo("CU.ScreenCallVoicePreference", "Default voice name or saved voice is not exist in server or device %s", isVariantAvailable);
                ScreenCallVoiceUtils.updateDefaultVoice(TextToSpeechUtils.getTextToSpeech().getVoices());
            }
        }
        updateVoiceSummary();
    }

    public static boolean matchesVoiceByName(String voiceName, Voice voice) {
        // Substring match, so a saved name matches any device voice whose name contains it.
        return voice.getName().contains(voiceName);
    }

    public final void updateVoiceSummary() {
        String savedVoice = getPreferenceDataStore().getString(getKey(), "");
        // If the language is usable but no device voice matches, the method returns with the old
        // summary and stored display name unchanged. The summary is cleared only when the language
        // is unusable or no name is saved.
        if (BixbyTextCallLanguageManager.getInstance().canUseBixbyTextCall(ScreenCallVoiceUtils.getLanguageSettingsValue()) && !savedVoice.isEmpty()) {
            Voice voice = TextToSpeechUtils.getTextToSpeech().getVoices().stream().filter(candidate -> matchesSavedVoiceName(savedVoice, candidate)).findFirst().orElse(null);
            if (voice != null) {
                String voiceSummary = ScreenCallVoiceUtils.getVoiceName(voice);
                setSummary(voiceSummary);
                ScreenCallVoiceUtils.saveVoiceDisplayName(voiceSummary);
                return;
            }
            return;
        }
        setSummary("");
        ScreenCallVoiceUtils.saveVoiceDisplayName(null);
    }

    public static boolean matchesSavedVoiceName(String savedVoice, Voice voice) {
        return voice.getName().contains(savedVoice);
    }

    @Override
    public void onFragmentResumed() {
        // With notifyForDescendants true, changes under either Global URI reach the same observer.
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(CallSettingsDataKey.SCREEN_CALL.rawKey), true, this.voiceSettingObserver);
        this.context.getContentResolver().registerContentObserver(Settings.Global.getUriFor(CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey), true, this.voiceSettingObserver);
        checkVoiceAndUpdateSummary();
    }
}

/*
 * Holds per-language state for text-call speech. init looks the language up in ScsSdkHelper's
 * supported list, resets personal-TTS readiness and starts its check; getDefaultVoiceName,
 * getPersonalTtsPackageName and hasAllVoices then read the stored item. Readiness is settled at
 * once when the package is installed or barred, or else later by onPersonalTtsVersionChecked after
 * an asynchronous stub version fetch. One shared instance comes from getInstance.
 */
package calls.settings;

import android.content.Context;
import android.speech.tts.Voice;

import com.samsung.android.app.telephonyui.callsettings.api.entity.ScsLanguageInfoItem;

import app.log.LogUtils;

import app.util2.PackageUtil;

import java.util.List;

import app.context.AppContext;

import app.carrier2.TuiUtilFeature;

import device.id.client.StubInfo;
import device.id.client.StubVersionChecker;

public class BixbyTextCallLanguageManager {
    public Context context = AppContext.getContext();
    public ScsLanguageInfoItem languageInfo;
    public String languageCode;
    public String onDevicePackageName;
    /**
     * Set to false on each init until checkPersonalTts or its callback sets it.
     */
    public boolean personalTtsReady;

    public static BixbyTextCallLanguageManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public BixbyTextCallLanguageManager() {
    }

    public boolean canUseBixbyTextCall(String languageCode) {
        // Needs the language pack, plus either the default voice package installed or any voice;
        // the voice checks run only when the pack is available.
        boolean canUse = ScsSdkHelper.isLanguagePackAvailable(languageCode) && (PackageUtil.isPackageInstalled(ScsSdkHelper.getDefaultVoicePackageName(languageCode), 0) || ScsSdkHelper.hasAnyVoice(languageCode));
        LogUtils.logInfo("CU.BixbyTextCallLanguageManager", "canUseBixbyTextCall %s %s", canUse, languageCode);
        return canUse;
    }

    public final void checkPersonalTts() {
        // When no package is named, or isKnoxDoMode is true, readiness stays false and no lookup
        // is made.
        if (getPersonalTtsPackageName().isEmpty() || TuiUtilFeature.INSTANCE.isKnoxDoMode()) {
            this.personalTtsReady = false;
        } else if (PackageUtil.isPackageInstalled(getPersonalTtsPackageName(), 0)) {
            LogUtils.logInfo("CU.BixbyTextCallLanguageManager", "Installed already, No need to check support pTTS");
            this.personalTtsReady = true;
        } else {
            // Until the fetched stub info arrives, isPersonalTtsReady still returns false.
            new StubVersionChecker(this.context, getPersonalTtsPackageName(), 0L).fetchStubInfo(stubInfo -> onPersonalTtsVersionChecked(stubInfo));
        }
    }

    public final void onPersonalTtsVersionChecked(StubInfo stubInfo) {
        boolean ready;
        // Only result code 2 marks readiness.
        if (stubInfo.getResultCode() != 2) {
            ready = false;
        } else {
            ready = true;
        }
        this.personalTtsReady = ready;
        LogUtils.logInfo("CU.BixbyTextCallLanguageManager", "onPersonalTtsVersionChecked %s", ready);
    }

    public String getDefaultVoiceName() {
        ScsLanguageInfoItem scsLanguageInfoItem = this.languageInfo;
        // Example: languageCode "xx" and speaker "A" give "xx-SMTA"; with no info item the result
        // is "xx-SMT".
        String speaker = scsLanguageInfoItem != null ? scsLanguageInfoItem.getDefaultSpeaker() : "";
        LogUtils.logInfo("CU.BixbyTextCallLanguageManager", "getDefaultVoiceName %s", speaker);
        return this.languageCode + "-SMT" + speaker;
    }

    public String getPersonalTtsPackageName() {
        // Needs init to have returned true; a null languageInfo throws NullPointerException here.
        return this.languageInfo.getPTtsPackageName();
    }

    public boolean init(String languageCode) {
        LogUtils.logInfo("CU.BixbyTextCallLanguageManager", "init %s", languageCode);
        this.languageCode = languageCode;
        this.languageInfo = (ScsLanguageInfoItem) ScsSdkHelper.getSupportedLanguageList().get(languageCode);
        // Reset before the lookup is checked, so an unsupported language never keeps an earlier
        // language's readiness.
        this.personalTtsReady = false;
        if (this.languageInfo != null) {
            checkPersonalTts();
            this.onDevicePackageName = this.languageInfo.getOnDevicePackageName();
            return true;
        }
        LogUtils.logInfo("CU.BixbyTextCallLanguageManager", "mBixbyTextCallLanguageInfoItem null %s", languageCode);
        return false;
    }

    // Every TTS variant of the language has to be present among the given voices.
    public boolean hasAllVoices(List<Voice> voices) {
        // An empty variant list yields true; the first missing variant ends the scan with false.
        for (String variant : this.languageInfo.getTtsVariantList()) {
            String voiceName = this.languageCode + "-SMT" + variant;
            if (voices.stream().filter(voice -> matchesVoiceName(voiceName, voice)).findFirst().orElse(null) == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean matchesVoiceName(String language, Voice voice) {
        return language.equals(voice.getName());
    }

    public static class InstanceHolder {
        /**
         * Built once when InstanceHolder is initialized, which the JVM makes thread-safe.
         */
        public static final BixbyTextCallLanguageManager instance = new BixbyTextCallLanguageManager();

        public static BixbyTextCallLanguageManager getInstance() {
            return instance;
        }
    }

    public boolean isPersonalTtsReady() {
        return this.personalTtsReady;
    }
}

package app.cyvadex;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.speech.tts.Voice;

import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScsLanguageInfoItem;

import app.carrier2.TuiFunctionFeature;
import app.context.AppContext;
import app.log.LogUtils;
import calls.settings.AiManager;
import calls.settings.ScsSdkHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Voice helpers for call translation. A language value is an "xx-YY" string read from
 * Settings.Global under the given key. A missing or empty value falls back to the default
 * text-call locale.
 */
public class TranslateVoiceUtils {
    /**
     * Same check as isMatchingLanguage, with the arguments in the opposite order.
     */
    public static boolean matchesBixbyVoiceLanguage(String str, Voice voice) {
        return isMatchingLanguage(voice, str);
    }

    public static boolean matchesInstalledBixbyVoice(String str, Voice voice) {
        return isMatchingLanguage(voice, str);
    }

    /**
     * Picks a default voice in this order: the server default name, a preloaded voice for the
     * language, then any voice for the language. If none matches, the name is empty. The rate and
     * name are stored through AiManager. A null voice set returns without storing anything.
     */
    public static void putNewDefaultBixbyVoiceName(Set<Voice> set, String str, String str2) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "putNewDefaultBixbyVoiceName LanguageKey : %s", str);
        if (set == null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getVoices is null");
            return;
        }
        // An explicit language in str2 is used only when str is null. Otherwise the language is
        // re-read from settings under key str.
        if (str != null || str2 == null) {
            str2 = getLanguageSettingsValue(str);
        }
        DordeZaVoiceData dordeZaVoiceData = new DordeZaVoiceData(str2);
        AiManager aiManager = AiManager.instance;
        dordeZaVoiceData.setRate(String.valueOf(aiManager.getVoiceRate(str2)));
        String defaultVoiceName = ScsSdkHelper.getDefaultVoiceName(str2);
        // str2 may have been reassigned above, so the lambda needs an effectively final copy.
        final String languageValue = str2;
        // The server default must match by exact voice name. It must also pass the variant and
        // personal TTS check.
        Voice orElse = set.stream().filter(voice -> isBixbyVoiceMatch(defaultVoiceName, str, languageValue, voice)).findFirst().orElse(null);
        if (orElse != null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "defaultVoiceFromServer is bixby voice and exist in getVoices() : %s", defaultVoiceName);
            dordeZaVoiceData.setSelectedVoiceName(defaultVoiceName);
        } else {
            Voice orElse2 = set.stream().filter(voice -> isPreloadedBixbyVoice(str, voice)).findFirst().orElse(null);
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "putNewDefaultBixbyVoiceName preloadBixbyVoice %s", orElse2);
            if (orElse2 != null) {
                String name = orElse2.getName();
                LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "preload bixby voice putString screen_call_voice : %s", name);
                dordeZaVoiceData.setSelectedVoiceName(name);
            } else {
                Voice orElse3 = set.stream().filter(voice -> matchesBixbyVoiceLanguage(str, voice)).findFirst().orElse(null);
                if (orElse3 != null) {
                    String name2 = orElse3.getName();
                    LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "installed bixby voice putString screen_call_voice : %s", name2);
                    dordeZaVoiceData.setSelectedVoiceName(name2);
                } else {
                    // An empty name records that no voice matched. The rate is still stored.
                    dordeZaVoiceData.setSelectedVoiceName("");
                    LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "there is no bixby voice so putString screen_call_voice null");
                }
            }
        }
        aiManager.setVoiceDatabase(dordeZaVoiceData);
    }

    /**
     * Writes to the package's default shared preferences file. apply() commits asynchronously.
     */
    public static void saveTranslateStatus(String str, String str2) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "%s is saved for status logging", str2);
        SharedPreferences.Editor edit = AppContext.getAppContext().getSharedPreferences(AppContext.getAppContext().getPackageName() + "_preferences", 0).edit();
        edit.putString(str, str2);
        edit.apply();
    }

    /**
     * Stores whether any voice matches the language under key str. A null voice set leaves the
     * stored flag unchanged.
     */
    public static void setBixbyVoiceInstalled(Set<Voice> set, String str) {
        if (set == null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getVoices is null");
            return;
        }
        Voice orElse = set.stream().filter(voice -> matchesInstalledBixbyVoice(str, voice)).findFirst().orElse(null);
        boolean z = orElse != null;
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "setBixbyVoiceInstalled %s bixbyVoice %s", Boolean.valueOf(z), z ? orElse.getName() : "");
        AppContext.getAppContext().getSharedPreferences(AppContext.getAppContext().getPackageName() + "_preferences", 0).edit().putBoolean("isBixbyVoiceInstalledForCallTranslated", z).apply();
    }

    /**
     * Needs the same ISO3 country and language as the settings value, plus a supported variant and
     * no enabled personal TTS.
     */
    public static boolean isMatchingLanguage(Voice voice, String str) {
        return voice.getLocale().getISO3Country().equals(getSettingIso3Country(str)) && voice.getLocale().getISO3Language().equals(getSettingIso3Language(str)) && isContainVariantExcludePersonalTts(voice, str, null);
    }

    /**
     * Same as isMatchingLanguage, but a non-null str2 replaces the settings value.
     */
    public static boolean isMatchingLanguageWithFallback(Voice voice, String str, String str2) {
        return voice.getLocale().getISO3Country().equals(getIso3Country(str, str2)) && voice.getLocale().getISO3Language().equals(getIso3Language(str, str2)) && isContainVariantExcludePersonalTts(voice, str, str2);
    }

    /**
     * Returns false when the resolved language has no entry in the supported language list. The
     * second lookup uses the same key as the first, so the null check above covers it.
     */
    public static boolean isContainVariantExcludePersonalTts(Voice voice, String str, String str2) {
        Object scsLanguageInfoItem = ScsSdkHelper.getSupportedLanguageList2().get(resolveLanguage(str, str2));
        boolean z = false;
        if (scsLanguageInfoItem == null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "isContainVariantExcludePersonalTts getSupportedLanguageList().get(getLanguageSettingsValue(key)) is null");
            return false;
        }
        ScsLanguageInfoItem scsLanguageInfoItem2 = (ScsLanguageInfoItem) ScsSdkHelper.getSupportedLanguageList2().get(resolveLanguage(str, str2));
        Objects.requireNonNull(scsLanguageInfoItem2);
        boolean contains = scsLanguageInfoItem2.getTtsVariantList().contains(getVariantName(voice));
        // Only the first feature containing "personaltts" is considered.
        String orElse = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> isPersonalTtsFeature(feature)).findFirst().orElse("");
        // Allowed when the voice has no personal TTS feature, or its value after the 12-character prefix is "false"
        boolean z2 = orElse.length() == 0 || (orElse.length() > 12 && "false".equals(orElse.substring(12)));
        // A personal TTS feature of exactly 12 characters has no value, so it fails the check.
        if (contains && z2) {
            z = true;
        }
        return z;
    }

    /**
     * Looks up the resource name with a language suffix, for example "en-US" gives
     * "translate_during_calls_sample_preview_sentence_en_US". If that is missing, it falls back to
     * the unsuffixed name. The result can still be 0 if that name is missing too.
     */
    public static int getPreviewTextResId(Context context, String str) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getPreviewTextResId key : %s", str);
        int identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence" + getStringIdSuffix(str), "string", context.getPackageName());
        if (identifier == 0) {
            LogUtils.logError("CU.TranslateDuringCallsVoiceUtils", "Cannot find string from resources!!");
            identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence", "string", context.getPackageName());
        }
        return identifier;
    }

    /**
     * Same lookup as getPreviewTextResId, but the language comes from str2 when it is non-null.
     */
    public static int getPreviewTextResIdWithVariant(Context context, String str, String str2) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getPreviewTextResId key : %s", str);
        int identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence" + getStringIdSuffixWithFallback(str, str2), "string", context.getPackageName());
        if (identifier == 0) {
            LogUtils.logError("CU.TranslateDuringCallsVoiceUtils", "Cannot find string from resources!!");
            identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence", "string", context.getPackageName());
        }
        return identifier;
    }

    /**
     * Matches "variant" anywhere in the feature string, not only as a prefix.
     */
    public static boolean isVariantFeature(String str) {
        return str.contains("variant");
    }

    public static boolean isPersonalTtsFeature(String str) {
        return str.contains("personaltts");
    }

    public static boolean isBixbyVoiceMatch(String str, String str2, String str3, Voice voice) {
        return voice.getName().equals(str) && isContainVariantExcludePersonalTts(voice, str2, str3);
    }

    /**
     * Unlike the variant and personal TTS checks, this one requires a prefix.
     */
    public static boolean isPreloadFeature(String str) {
        return str.startsWith("preload");
    }

    public static boolean isPreloadedBixbyVoice(String str, Voice voice) {
        return isMatchingLanguage(voice, str) && voice.getFeatures().stream().anyMatch(feature -> isPreloadFeature(feature));
    }

    /**
     * With a null language, the voice language always comes from settings under key str.
     */
    public static void putDefaultBixbyVoice(Set<Voice> set, String str) {
        putNewDefaultBixbyVoiceName(set, str, null);
    }

    /**
     * A voice with no variant feature yields "". It passes the variant check only if "" is in the
     * supported variant list.
     */
    public static String getVariantName(Voice voice) {
        String orElse = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> isVariantFeature(feature)).findFirst().orElse("");
        // The variant name follows the 8-character feature prefix
        return orElse.length() > 8 ? orElse.substring(8) : "";
    }

    /**
     * Expects "lang-COUNTRY". For example, "en-US" gives "USA". A value without "-" throws
     * ArrayIndexOutOfBoundsException at split[1].
     */
    public static String getIso3Country(String str, String str2) {
        String[] split = resolveLanguage(str, str2).split("-");
        return new Locale(split[0], split[1]).getISO3Country();
    }

    public static String getSettingIso3Country(String str) {
        String[] split = getLanguageSettingsValue(str).split("-");
        return new Locale(split[0], split[1]).getISO3Country();
    }

    public static String getIso3Language(String str, String str2) {
        String[] split = resolveLanguage(str, str2).split("-");
        return new Locale(split[0], split[1]).getISO3Language();
    }

    /**
     * Same "lang-COUNTRY" rule as getIso3Country. For example, "en-US" gives "eng".
     */
    public static String getSettingIso3Language(String str) {
        String[] split = getLanguageSettingsValue(str).split("-");
        return new Locale(split[0], split[1]).getISO3Language();
    }

    public static String getLanguageSettingsValue(String str) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getLanguageSettingsValue key : %s", str);
        String string = Settings.Global.getString(AppContext.getAppContext().getContentResolver(), str);
        if (string != null && !string.isEmpty()) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getLanguageSettingsValue %s", string);
            return string;
        }
        return TuiFunctionFeature.getDefaultBixbyTextCallLocale();
    }

    /**
     * A non-null str2 always wins. Settings are read only when it is null.
     */
    public static String resolveLanguage(String str, String str2) {
        return str2 == null ? getLanguageSettingsValue(str) : str2;
    }

    public static String getStringIdSuffix(String str) {
        // Replaces every hyphen. For example, "ko-KR" gives "_ko_KR".
        String str2 = "_" + getLanguageSettingsValue(str).replace("-", "_");
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "endString for stringId : %s", str2);
        return str2;
    }

    public static String getStringIdSuffixWithFallback(String str, String str2) {
        String str3 = "_" + resolveLanguage(str, str2).replace("-", "_");
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "endString for stringId : %s", str3);
        return str3;
    }
}

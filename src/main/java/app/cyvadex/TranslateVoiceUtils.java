/*
 * Picks the text-to-speech voice used when calls are translated and records related flags. A
 * language tag such as "en-US" is read from Settings.Global under a key, or taken from a default
 * when that value is missing or empty. It is then turned into ISO3 country and language codes that
 * a Voice locale must match, and the voice must also carry a variant listed for that language and
 * must not enable personal TTS. putNewDefaultBixbyVoiceName tries the server default name, then a
 * preloaded voice, then any matching voice, and hands the result with its rate to AiManager. Flags
 * and status strings go to the app's "_preferences" SharedPreferences file, and preview sentence
 * resource ids are built from the same language tag.
 */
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

public class TranslateVoiceUtils {
    /**
     * Takes (key, voice) in the order the stream filters below use and returns exactly
     * isMatchingLanguage(voice, key).
     */
    public static boolean matchesBixbyVoiceLanguage(String key, Voice voice) {
        return isMatchingLanguage(voice, key);
    }

    /**
     * Same check as matchesBixbyVoiceLanguage; setBixbyVoiceInstalled uses this one and
     * putNewDefaultBixbyVoiceName uses the other.
     */
    public static boolean matchesInstalledBixbyVoice(String key, Voice voice) {
        return isMatchingLanguage(voice, key);
    }

    /**
     * Builds a DordeZaVoiceData record for one language and stores it through AiManager. If no
     * voice qualifies, the selected name is the empty string. A null voice set returns before
     * anything is stored.
     */
    public static void putNewDefaultBixbyVoiceName(Set<Voice> voices, String key, String language) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "putNewDefaultBixbyVoiceName LanguageKey : %s", key);
        if (voices == null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getVoices is null");
            return;
        }
        // An explicit language is used only when key is null. Otherwise the language is
        // re-read from settings under the key.
        if (key != null || language == null) {
            language = getLanguageSettingsValue(key);
        }
        DordeZaVoiceData dordeZaVoiceData = new DordeZaVoiceData(language);
        AiManager aiManager = AiManager.instance;
        // The rate comes from AiManager for the resolved language and is stored as its decimal
        // string.
        dordeZaVoiceData.setRate(String.valueOf(aiManager.getVoiceRate(language)));
        String defaultVoiceName = ScsSdkHelper.getDefaultVoiceName(language);
        // language may have been reassigned above, so the lambda needs an effectively final copy.
        final String languageValue = language;
        // Step one takes a voice named exactly as the server default that also passes the variant
        // and personal TTS check for languageValue.
        Voice serverDefaultVoice = voices.stream().filter(voice -> isBixbyVoiceMatch(defaultVoiceName, key, languageValue, voice)).findFirst().orElse(null);
        if (serverDefaultVoice != null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "defaultVoiceFromServer is bixby voice and exist in getVoices() : %s", defaultVoiceName);
            dordeZaVoiceData.setSelectedVoiceName(defaultVoiceName);
        } else {
            // Step two matches on the language stored under key rather than on languageValue, and
            // also needs a feature starting with "preload". When several voices qualify, the set's
            // iteration order decides which one is taken.
            Voice preloadedVoice = voices.stream().filter(voice -> isPreloadedBixbyVoice(key, voice)).findFirst().orElse(null);
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "putNewDefaultBixbyVoiceName preloadBixbyVoice %s", preloadedVoice);
            if (preloadedVoice != null) {
                String name = preloadedVoice.getName();
                LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "preload bixby voice putString screen_call_voice : %s", name);
                dordeZaVoiceData.setSelectedVoiceName(name);
            } else {
                // Step three accepts any voice passing the same language match, without the
                // preload requirement.
                Voice installedVoice = voices.stream().filter(voice -> matchesBixbyVoiceLanguage(key, voice)).findFirst().orElse(null);
                if (installedVoice != null) {
                    String name = installedVoice.getName();
                    LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "installed bixby voice putString screen_call_voice : %s", name);
                    dordeZaVoiceData.setSelectedVoiceName(name);
                } else {
                    // An empty name, not null, records that no voice was found.
                    dordeZaVoiceData.setSelectedVoiceName("");
                    LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "there is no bixby voice so putString screen_call_voice null");
                }
            }
        }
        // Reached on every path past the null check, so AiManager receives the language and rate
        // even when no voice was chosen.
        aiManager.setVoiceDatabase(dordeZaVoiceData);
    }

    public static void saveTranslateStatus(String key, String status) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "%s is saved for status logging", status);
        // Uses the "<package>_preferences" file in private mode. apply() updates the in-memory
        // value at once and writes to disk asynchronously.
        SharedPreferences.Editor edit = AppContext.getAppContext().getSharedPreferences(AppContext.getAppContext().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        edit.putString(key, status);
        edit.apply();
    }

    /**
     * Stores whether any voice matches the language under the key. A null voice set leaves the
     * stored flag unchanged.
     */
    public static void setBixbyVoiceInstalled(Set<Voice> voices, String key) {
        if (voices == null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getVoices is null");
            return;
        }
        // Only whether some voice matches is stored; the matched voice is used for the log line
        // alone.
        Voice orElse = voices.stream().filter(voice -> matchesInstalledBixbyVoice(key, voice)).findFirst().orElse(null);
        boolean installed = orElse != null;
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "setBixbyVoiceInstalled %s bixbyVoice %s", Boolean.valueOf(installed), installed ? orElse.getName() : "");
        AppContext.getAppContext().getSharedPreferences(AppContext.getAppContext().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("isBixbyVoiceInstalledForCallTranslated", installed).apply();
    }

    /**
     * All three checks must pass, evaluated left to right with short-circuiting. Each helper reads
     * Settings.Global again, so one call can read the same key up to four times.
     */
    public static boolean isMatchingLanguage(Voice voice, String key) {
        return voice.getLocale().getISO3Country().equals(getSettingIso3Country(key)) && voice.getLocale().getISO3Language().equals(getSettingIso3Language(key)) && isContainVariantExcludePersonalTts(voice, key, null);
    }

    /**
     * Same as isMatchingLanguage, but a non-null language replaces the settings value.
     */
    public static boolean isMatchingLanguageWithFallback(Voice voice, String key, String language) {
        return voice.getLocale().getISO3Country().equals(getIso3Country(key, language)) && voice.getLocale().getISO3Language().equals(getIso3Language(key, language)) && isContainVariantExcludePersonalTts(voice, key, language);
    }

    public static boolean isContainVariantExcludePersonalTts(Voice voice, String key, String language) {
        // The supported-language list is looked up by the full tag, such as "en-US", not by the
        // ISO3 codes compared elsewhere.
        Object scsLanguageInfoItem = ScsSdkHelper.getSupportedLanguageList().get(resolveLanguage(key, language));
        boolean matches = false;
        if (scsLanguageInfoItem == null) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "isContainVariantExcludePersonalTts getSupportedLanguageList().get(getLanguageSettingsValue(key)) is null");
            return false;
        }
        ScsLanguageInfoItem scsLanguageInfoItem2 = (ScsLanguageInfoItem) ScsSdkHelper.getSupportedLanguageList().get(resolveLanguage(key, language));
        Objects.requireNonNull(scsLanguageInfoItem2);
        // The voice's variant name must appear in the language's TTS variant list. A voice with no
        // variant feature gives "", which matches only if "" is listed.
        boolean contains = scsLanguageInfoItem2.getTtsVariantList().contains(getVariantName(voice));
        // Copies the features into a list and keeps the first one containing "personaltts", or ""
        // when none does.
        String personalTtsFeature = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> isPersonalTtsFeature(feature)).findFirst().orElse("");
        // Allowed when the voice has no personal TTS feature, or its value after the 12-character prefix is "false"
        boolean noPersonalTts = personalTtsFeature.length() == 0 || (personalTtsFeature.length() > 12 && "false".equals(personalTtsFeature.substring(12)));
        // For example, a personal TTS feature whose text after its first 12 characters is "true"
        // fails here even when the variant is listed.
        if (contains && noPersonalTts) {
            matches = true;
        }
        return matches;
    }

    /**
     * Example: a stored value "en-US" gives the name
     * translate_during_calls_sample_preview_sentence_en_US. getIdentifier returns 0 when no such
     * string exists, so the unsuffixed sentence is tried next; if that is also missing, 0 is
     * returned.
     */
    public static int getPreviewTextResId(Context context, String key) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getPreviewTextResId key : %s", key);
        int identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence" + getStringIdSuffix(key), "string", context.getPackageName());
        if (identifier == 0) {
            LogUtils.logError("CU.TranslateDuringCallsVoiceUtils", "Cannot find string from resources!!");
            identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence", "string", context.getPackageName());
        }
        return identifier;
    }

    /**
     * Same lookup as getPreviewTextResId, but the language comes from the given language when it is non-null.
     */
    public static int getPreviewTextResIdWithVariant(Context context, String key, String language) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getPreviewTextResId key : %s", key);
        int identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence" + getStringIdSuffixWithFallback(key, language), "string", context.getPackageName());
        if (identifier == 0) {
            LogUtils.logError("CU.TranslateDuringCallsVoiceUtils", "Cannot find string from resources!!");
            identifier = context.getResources().getIdentifier("translate_during_calls_sample_preview_sentence", "string", context.getPackageName());
        }
        return identifier;
    }

    /**
     * Substring match anywhere in the feature text, unlike isPreloadFeature, which needs a prefix.
     */
    public static boolean isVariantFeature(String feature) {
        return feature.contains("variant");
    }

    public static boolean isPersonalTtsFeature(String feature) {
        return feature.contains("personaltts");
    }

    /**
     * Exact, case-sensitive name equality is checked first, so the variant check, which looks up
     * the supported-language list, runs only for the voice with that name.
     */
    public static boolean isBixbyVoiceMatch(String voiceName, String key, String language, Voice voice) {
        return voice.getName().equals(voiceName) && isContainVariantExcludePersonalTts(voice, key, language);
    }

    public static boolean isPreloadFeature(String feature) {
        return feature.startsWith("preload");
    }

    public static boolean isPreloadedBixbyVoice(String key, Voice voice) {
        return isMatchingLanguage(voice, key) && voice.getFeatures().stream().anyMatch(feature -> isPreloadFeature(feature));
    }

    /**
     * With a null language, the voice language always comes from settings under the key.
     */
    public static void putDefaultBixbyVoice(Set<Voice> voices, String key) {
        putNewDefaultBixbyVoiceName(voices, key, null);
    }

    /**
     * Example: if the first feature containing "variant" is 8 characters or shorter, or no such
     * feature exists, the result is "". Otherwise it is the text from index 8 on.
     */
    public static String getVariantName(Voice voice) {
        String variantFeature = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> isVariantFeature(feature)).findFirst().orElse("");
        // The variant name follows the 8-character feature prefix
        return variantFeature.length() > 8 ? variantFeature.substring(8) : "";
    }

    /**
     * Expects a tag with a hyphen such as "en-US". Without one, split[1] throws
     * ArrayIndexOutOfBoundsException. A country with no three-letter code makes getISO3Country
     * throw MissingResourceException, and anything after a second hyphen is ignored.
     */
    public static String getIso3Country(String key, String language) {
        String[] split = resolveLanguage(key, language).split("-");
        return new Locale(split[0], split[1]).getISO3Country();
    }

    /**
     * Same conversion as getIso3Country, but the tag always comes from settings.
     */
    public static String getSettingIso3Country(String key) {
        String[] split = getLanguageSettingsValue(key).split("-");
        return new Locale(split[0], split[1]).getISO3Country();
    }

    /**
     * Same split as getIso3Country; getISO3Language throws MissingResourceException when the
     * language has no three-letter code.
     */
    public static String getIso3Language(String key, String language) {
        String[] split = resolveLanguage(key, language).split("-");
        return new Locale(split[0], split[1]).getISO3Language();
    }

    public static String getSettingIso3Language(String key) {
        String[] split = getLanguageSettingsValue(key).split("-");
        return new Locale(split[0], split[1]).getISO3Language();
    }

    public static String getLanguageSettingsValue(String key) {
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getLanguageSettingsValue key : %s", key);
        // Read on every call with no caching, so a changed setting takes effect on the next match.
        String value = Settings.Global.getString(AppContext.getAppContext().getContentResolver(), key);
        if (value != null && !value.isEmpty()) {
            LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "getLanguageSettingsValue %s", value);
            return value;
        }
        // Both null and empty values fall through to the default locale from TuiFunctionFeature.
        return TuiFunctionFeature.getDefaultBixbyTextCallLocale();
    }

    /**
     * A non-null language always wins. Settings are read only when it is null.
     */
    public static String resolveLanguage(String key, String language) {
        return language == null ? getLanguageSettingsValue(key) : language;
    }

    public static String getStringIdSuffix(String key) {
        // Example: "en-US" becomes "_en_US"; every hyphen is replaced, so the resource name uses
        // only underscores.
        String suffix = "_" + getLanguageSettingsValue(key).replace("-", "_");
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "endString for stringId : %s", suffix);
        return suffix;
    }

    public static String getStringIdSuffixWithFallback(String key, String language) {
        // Same transformation as getStringIdSuffix, but the given language is used when it is
        // non-null.
        String suffix = "_" + resolveLanguage(key, language).replace("-", "_");
        LogUtils.logInfo("CU.TranslateDuringCallsVoiceUtils", "endString for stringId : %s", suffix);
        return suffix;
    }
}

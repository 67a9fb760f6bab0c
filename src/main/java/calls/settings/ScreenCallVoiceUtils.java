/*
 * Manages the screen-call (Bixby text call) language and voice choice. The language is kept as a
 * "lang-COUNTRY" string in global settings, with a carrier default used when none is stored; voice
 * matching compares a TTS Voice's ISO3 locale against that language and checks its variant against
 * the supported-language list. Voice features are strings whose values are read by dropping a
 * fixed-length prefix. updateDefaultVoice writes the chosen voice name to global settings, and
 * setLanguageSettingsValue relies on it running after the language is stored. The personal voice
 * list and the display name are kept in the app's default shared preferences.
 */
package calls.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.speech.tts.Voice;

import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.callsettings.api.entity.ScsLanguageInfoItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.context.AppContext;

import app.carrier2.TuiFunctionFeature;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ScreenCallVoiceUtils {
    /**
     * These feature tests use contains, so the tag can match anywhere in the feature string, not
     * only at its start.
     */
    public static boolean containsNameFeature(String item) {
        return item.contains("name");
    }

    public static boolean containsTrainStatusFeature(String item) {
        return item.contains("trainStatus");
    }

    public static boolean containsVariantFeature(String item) {
        return item.contains("variant");
    }

    public static boolean containsPersonalTtsFeature(String item) {
        return item.contains("personaltts");
    }

    public static boolean matchesVoiceName(String voiceName, Voice it) {
        return voiceName.equals(it.getName());
    }

    /**
     * Calls equals on the voice's name, so a null server default simply matches nothing instead of
     * throwing.
     */
    public static boolean isSameVoiceName(String defaultVoiceNameFromServer, Voice voice) {
        return voice.getName().equals(defaultVoiceNameFromServer);
    }

    public static boolean isPreloadFeature(String feature) {
        return feature.startsWith("preload");
    }

    public static boolean isPreloadBixbyVoice(Voice voice) {
        // Requires both a matching locale and variant, and at least one feature that starts with
        // "preload".
        return isVoiceAndSameLanguage(voice) && voice.getFeatures().stream().anyMatch(feature -> isPreloadFeature(feature));
    }

    public static boolean isInstalledBixbyVoice(Voice voice) {
        return isVoiceAndSameLanguage(voice);
    }

    /**
     * A null set counts as not installed; otherwise a voice is found only by an exact name match.
     */
    public static boolean isVoiceInstalled(Set<Voice> getVoices, String voiceName) {
        if (getVoices == null) {
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "getVoices is null");
            return false;
        }
        Voice isInstalledBixbyVoice = getVoices.stream().filter(voice -> matchesVoiceName(voiceName, voice)).findFirst().orElse(null);
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "isVoiceInstalled %s", isInstalledBixbyVoice != null ? isInstalledBixbyVoice.getName() : "");
        return isInstalledBixbyVoice != null;
    }

    /**
     * Picks the screen-call voice by priority: the server's default voice if present in the set,
     * then the first preloaded voice for the current language, then the first voice matching that
     * language and variant, else the key is cleared. "First" follows the set's iteration order. A
     * null set returns without touching the stored voice.
     */
    public static void updateDefaultVoice(Set<Voice> voices) {
        if (voices == null) {
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "getVoices is null");
            return;
        }
        // The server default comes from the language manager, so it depends on the locale the
        // manager was last initialised with.
        String defaultVoiceFromServer = BixbyTextCallLanguageManager.getInstance().getDefaultVoiceName();
        if (voices.stream().filter(voice -> isSameVoiceName(defaultVoiceFromServer, voice)).findFirst().orElse(null) != null) {
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "defaultVoiceFromServer is bixby voice and exist in getVoices() : %s", defaultVoiceFromServer);
            Settings.Global.putString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE.rawKey, defaultVoiceFromServer);
            return;
        }
        Voice preloadBixbyVoice = voices.stream().filter(voice -> isPreloadBixbyVoice(voice)).findFirst().orElse(null);
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "putNewDefaultBixbyVoiceName preloadBixbyVoice %s", preloadBixbyVoice);
        if (preloadBixbyVoice != null) {
            String voiceName = preloadBixbyVoice.getName();
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "preload bixby voice putString screen_call_voice : %s", voiceName);
            Settings.Global.putString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE.rawKey, voiceName);
            return;
        }
        Voice installedBixbyVoice = voices.stream().filter(voice -> isInstalledBixbyVoice(voice)).findFirst().orElse(null);
        if (installedBixbyVoice != null) {
            String voiceName = installedBixbyVoice.getName();
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "installed bixby voice putString screen_call_voice : %s", voiceName);
            Settings.Global.putString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE.rawKey, voiceName);
            return;
        }
        // Storing null here leaves the key without a voice name.
        Settings.Global.putString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE.rawKey, null);
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "there is no bixby voice so putString screen_call_voice null");
    }

    public static void saveVoiceDisplayName(String displayName) {
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "%s is saved for status logging", displayName);
        // packageName + "_preferences" with MODE_PRIVATE is the file PreferenceManager's default
        // preferences use, so pttsVoiceList shares it.
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(AppContext.getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("screen_call_voice_display_name", displayName);
        editor.apply();
    }

    public static String getTrainStatus(Voice voice) {
        // Keeps what follows the first 12 characters, one past the 11-character "trainStatus" tag
        // when the feature starts with it; no matching feature, or one of 12 characters or fewer,
        // yields "".
        String trainStatusFeature = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> containsTrainStatusFeature(feature)).findFirst().orElse("");
        if (trainStatusFeature.length() > 12) {
            return trainStatusFeature.substring(12);
        }
        return "";
    }

    public static String getVariant(Voice voice) {
        // Same scheme with an 8-character prefix: one past the 7-character "variant" tag.
        String variantFeature = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> containsVariantFeature(feature)).findFirst().orElse("");
        if (variantFeature.length() > 8) {
            return variantFeature.substring(8);
        }
        return "";
    }

    public static boolean isPersonalTtsVoice(Voice voice) {
        String personalTtsFeature = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> containsPersonalTtsFeature(feature)).findFirst().orElse("");
        // True only when the text after the first 12 characters is exactly "true" and the voice's
        // ISO3 country and language equal those of the stored language; unlike
        // isVoiceAndSameLanguage, the variant is not checked.
        return personalTtsFeature.length() > 12 && "true".equals(personalTtsFeature.substring(12)) && voice.getLocale().getISO3Country().equals(getLanguageIso3Country()) && voice.getLocale().getISO3Language().equals(getLanguageIso3Language());
    }

    public static boolean isVoiceAndSameLanguage(Voice voice) {
        // A language missing from the supported list makes every voice fail this check, so
        // updateDefaultVoice then clears the stored voice.
        if (ScsSdkHelper.getSupportedLanguageList().get(getLanguageSettingsValue()) == null) {
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "isVoiceAndSameLanguage getSupportedLanguageList().get(getLanguageSettingsValue()) is null");
            return false;
        }
        ScsLanguageInfoItem languageInfo = (ScsLanguageInfoItem) ScsSdkHelper.getSupportedLanguageList().get(getLanguageSettingsValue());
        Objects.requireNonNull(languageInfo);
        // The voice's variant, read by getVariant ("" if absent), must appear in that language's
        // TTS variant list.
        boolean hasVariant = languageInfo.getTtsVariantList().contains(getVariant(voice));
        return voice.getLocale().getISO3Country().equals(getLanguageIso3Country()) && voice.getLocale().getISO3Language().equals(getLanguageIso3Language()) && hasVariant;
    }

    /**
     * Order matters: the language is stored first because the later voice matching reads it back,
     * the old voice is cleared so nothing from the previous language survives, and the manager is
     * re-initialised before updateDefaultVoice asks it for the server default.
     */
    public static void setLanguageSettingsValue(String locale) {
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "setLanguageSettingsValue %s", locale);
        Settings.Global.putString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey, locale);
        Settings.Global.putString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_VOICE.rawKey, null);
        BixbyTextCallLanguageManager.getInstance().init(locale);
        updateDefaultVoice(TextToSpeechUtils.getTextToSpeech().getVoices());
    }

    public static String getLanguageSettingsValue() {
        String value = Settings.Global.getString(AppContext.getContext().getContentResolver(), CallSettingsDataKey.SCREEN_CALL_LANGUAGE.rawKey);
        if (value != null) {
            LogUtils.logInfo("CU.ScreenCallVoiceUtils", "getLanguageSettingsValue %s", value);
            return value;
        }
        // Only a missing key falls back to the carrier default; a stored value is returned as is.
        return TuiFunctionFeature.getDefaultBixbyTextCallLocale();
    }

    /**
     * Stores the names as a JSON array string; an empty list is stored as "" so the getter skips
     * parsing and returns an empty list.
     */
    public static void setPersonalVoiceListPref(ArrayList<String> personalVoiceArray) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < personalVoiceArray.size(); i++) {
            jsonArray.put(personalVoiceArray.get(i));
        }
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "setPersonalVoiceListPref %s", jsonArray);
        if (!personalVoiceArray.isEmpty()) {
            editor.putString("pttsVoiceList", jsonArray.toString());
        } else {
            editor.putString("pttsVoiceList", "");
        }
        editor.apply();
    }

    public static ArrayList<String> getPersonalVoiceListPref() {
        String pttsList = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString("pttsVoiceList", "");
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "getPersonalVoiceListPref %s", pttsList);
        ArrayList<String> pttsListArray = new ArrayList<>();
        // An empty or missing preference yields an empty list; an unparseable string is logged and
        // also yields an empty list, because the JSONArray constructor throws before any element
        // is added.
        if (!pttsList.isEmpty()) {
            try {
                JSONArray pttsArray = new JSONArray(pttsList);
                for (int i = 0; i < pttsArray.length(); i++) {
                    pttsListArray.add(pttsArray.optString(i));
                }
            } catch (JSONException e) {
                LogUtils.logErrorWithThrowable("CU.ScreenCallVoiceUtils", e, "JSONException");
            }
        }
        return pttsListArray;
    }

    public static int getSamplePreviewSentenceId(Context context) {
        // With the language "en-US" this looks up "screen_call_sample_preview_sentence_en_US"; if
        // that is absent it falls back to the unsuffixed name, and 0 is returned if that too is
        // missing.
        int resId = context.getResources().getIdentifier("screen_call_sample_preview_sentence" + getStringIdSuffix(), "string", context.getPackageName());
        if (resId == 0) {
            LogUtils.logError("CU.ScreenCallVoiceUtils", "Cannot find string from resources!!");
            resId = context.getResources().getIdentifier("screen_call_sample_preview_sentence", "string", context.getPackageName());
        }
        return resId;
    }

    public static String getStringIdSuffix() {
        // Every "-" becomes "_" so the suffix forms part of a resource name, e.g. "ko-KR" gives
        // "_ko_KR".
        String endStringForID = "_" + getLanguageSettingsValue().replace("-", "_");
        LogUtils.logInfo("CU.ScreenCallVoiceUtils", "endString for stringId : %s", endStringForID);
        return endStringForID;
    }

    public static String getVoiceName(Voice voice) {
        String nameFeature = new ArrayList<>(voice.getFeatures()).stream().filter(feature -> containsNameFeature(feature)).findFirst().orElse("");
        // Skips the first 5 characters, one past the 4-character "name" tag.
        if (nameFeature.length() > 5) {
            return nameFeature.substring(5);
        }
        return "";
    }

    public static String getLanguageIso3Country() {
        // Expects "lang-COUNTRY": e.g. "en-US" gives Locale("en", "US"), whose ISO3 country is
        // "USA"; a value without "-" has no second element for locale[1].
        String[] locale = getLanguageSettingsValue().split("-");
        return new Locale(locale[0], locale[1]).getISO3Country();
    }

    public static String getLanguageIso3Language() {
        String[] locale = getLanguageSettingsValue().split("-");
        // With "en-US" this returns "eng", which isPersonalTtsVoice and isVoiceAndSameLanguage
        // compare with the voice locale's ISO3 language.
        return new Locale(locale[0], locale[1]).getISO3Language();
    }
}

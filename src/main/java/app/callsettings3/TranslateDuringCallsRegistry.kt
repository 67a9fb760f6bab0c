/*
 * Registers the translate-during-calls settings with a CallSettingsListener when the object is
 * constructed. registerPreferences makes one onSettingChanged call per CallSettingsKey and pairs
 * the key with a PreferenceInfo naming the preference or category class, its title resource and
 * optional extras. Entries fall into two kinds. Each entry built with a null keyStringRes uses
 * RoundedCornerTopCategory or PreferenceCategory. Every other entry's keyStringRes repeats the
 * CallSettingsKey it is registered under. The my-side and your-side settings reuse the same
 * classes wherever the two sides match.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.GalaxyAiPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingSwitchPreferenceCompat
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.DordeZaVoiceDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsLanguagePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsMyVoicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsVoiceListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsVoiceSpeechRatePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls.TranslateDuringCallsYourVoicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

import app.res.StringRes

import app.cyvadex.DordeZaListFragment

class TranslateDuringCallsRegistry(
    val storage: CallSettingsListener
) {

    /**
     * storage is set by the primary constructor before this init block calls registerPreferences,
     * so the whole list is registered as soon as the object exists.
     */
    init {
        registerPreferences()
    }

    /**
     * with(storage) sends each onSettingChanged call to storage, and registerPreferences returns
     * whatever the last call, for TRANSLATE_DURING_CALLS_GALAXY_AI, returns. Because it is public
     * it can be called again, which repeats every registration with the same keys; how a repeated
     * key is handled is up to the listener.
     */
    fun registerPreferences() = with(storage) {
        // withSummary is handed the CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN constant, not text. The
        // MY_VOICE and YOUR_VOICE entries get the same constant, while text summaries elsewhere go
        // through withSummaryResId.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS,
                targetClass = TranslateDuringCallsPreference::class.java,
                titleResId = StringRes.translate_during_calls
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )
        // Shares the translate_during_calls title with the top entry but has its own sub app bar
        // class and no extras.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_SUB_APP_BAR,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_SUB_APP_BAR,
                targetClass = TranslateDuringCallsSubAppBarPreference::class.java,
                titleResId = StringRes.translate_during_calls
            ).build()
        )
        // A category with a null keyStringRes and titleResId 0. Since 0 is never a valid resource
        // id (Resources.ID_NULL), it carries no title resource. The untitled PreferenceCategory
        // entries further down use the same pair.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_ROUNDED_CORNER_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = RoundedCornerTopCategory::class.java,
                titleResId = 0
            ).build()
        )
        // A keyed description with titleResId 0, like the two voice list descriptions registered
        // later.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_DESCRIPTION,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_DESCRIPTION,
                targetClass = TranslateDuringCallsDescriptionPreference::class.java,
                titleResId = 0
            ).build()
        )
        // The my and your language categories are registered back to back, before either language
        // entry; they differ only in key and title resource.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = StringRes.translate_during_calls_my_language_category
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = StringRes.translate_during_calls_your_language_category
            ).build()
        )
        // MY_LANGUAGE and YOUR_LANGUAGE share TranslateDuringCallsLanguagePreference and the
        // translate_during_calls_language title, so only the key tells them apart. These two and
        // the two voice entries after them are the only entries in this file built withEnabled().
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE,
                targetClass = TranslateDuringCallsLanguagePreference::class.java,
                titleResId = StringRes.translate_during_calls_language
            ).withEnabled().build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE,
                targetClass = TranslateDuringCallsLanguagePreference::class.java,
                titleResId = StringRes.translate_during_calls_language
            ).withEnabled().build()
        )
        // Unlike the language pair, the voice pair uses a separate class per side. Both keep the
        // translate_during_calls_voice title and get the fragment FQCN through withSummary as well
        // as withEnabled().
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE,
                targetClass = TranslateDuringCallsMyVoicePreference::class.java,
                titleResId = StringRes.translate_during_calls_voice
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).withEnabled().build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE,
                targetClass = TranslateDuringCallsYourVoicePreference::class.java,
                titleResId = StringRes.translate_during_calls_voice
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).withEnabled().build()
        )
        // Starts the my voice block: description, untitled category, voice list, untitled speech
        // rate category, speech rate, then the mute switch. The your voice block repeats these six
        // steps with the same classes, changing only the keys and, for the mute switch, its title
        // and summary.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST_DESCRIPTION,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST_DESCRIPTION,
                targetClass = DordeZaVoiceDescriptionPreference::class.java,
                titleResId = 0
            ).build()
        )
        // Untitled category with titleResId 0, as are the speech rate, per-number and GALAXY_AI
        // categories registered later.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = 0
            ).build()
        )
        // The voice list reuses the translate_during_calls_voice title of the MY_VOICE entry.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_LIST,
                targetClass = TranslateDuringCallsVoiceListPreference::class.java,
                titleResId = StringRes.translate_during_calls_voice
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_SPEECH_RATE_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = 0
            ).build()
        )
        // TRANSLATE_DURING_CALLS_YOUR_VOICE_SPEECH_RATE reuses this class and title.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_SPEECH_RATE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MY_VOICE_SPEECH_RATE,
                targetClass = TranslateDuringCallsVoiceSpeechRatePreference::class.java,
                titleResId = StringRes.translate_during_calls_speech_rate
            ).build()
        )
        // A switch entry whose summary comes from withSummaryResId. The mute other person switch
        // uses the same DuringCallDimLoggingSwitchPreferenceCompat class with its own title and
        // summary pair.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MUTE_MY_VOICE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MUTE_MY_VOICE,
                targetClass = DuringCallDimLoggingSwitchPreferenceCompat::class.java,
                titleResId = StringRes.translate_during_calls_mute_my_voice
            ).withSummaryResId(StringRes.translate_during_calls_mute_my_voice_summary).build()
        )
        // Start of the your voice block; until its mute switch, only the keys differ from the my
        // voice block.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_LIST_DESCRIPTION,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_LIST_DESCRIPTION,
                targetClass = DordeZaVoiceDescriptionPreference::class.java,
                titleResId = 0
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_LIST_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = 0
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_LIST,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_LIST,
                targetClass = TranslateDuringCallsVoiceListPreference::class.java,
                titleResId = StringRes.translate_during_calls_voice
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_SPEECH_RATE_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = 0
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_SPEECH_RATE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_VOICE_SPEECH_RATE,
                targetClass = TranslateDuringCallsVoiceSpeechRatePreference::class.java,
                titleResId = StringRes.translate_during_calls_speech_rate
            ).build()
        )
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_MUTE_OTHER_PERSON_VOICE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_MUTE_OTHER_PERSON_VOICE,
                targetClass = DuringCallDimLoggingSwitchPreferenceCompat::class.java,
                titleResId = StringRes.translate_during_calls_mute_other_person_voice
            ).withSummaryResId(StringRes.translate_during_calls_mute_other_person_voice_summary).build()
        )
        // Category placed ahead of the per-number language entry; untitled, like the voice list
        // categories.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_SET_LANGUAGE_EACH_NUMBER_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = 0
            ).build()
        )
        // The only entry given both withSummaryResId and withSummary. The string resource goes to
        // withSummaryResId, while withSummary receives DordeZaListFragment.className, a fragment
        // constant rather than text.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_SET_LANGUAGE_EACH_NUMBER,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_SET_LANGUAGE_EACH_NUMBER,
                targetClass = DuringCallDimLoggingPreference::class.java,
                titleResId = StringRes.translate_set_language_each_number
            ).withSummaryResId(StringRes.translate_set_language_each_number_summary).withSummary(DordeZaListFragment.className).build()
        )
        // The last category and entry in the list; they are registered after the per-number
        // language entry.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_GALAXY_AI_CATEGORY,
            PreferenceInfo.Builder(
                keyStringRes = null,
                targetClass = PreferenceCategory::class.java,
                titleResId = 0
            ).build()
        )
        // Uses a preference class from the ui.preference package rather than the concrete ones,
        // with the galaxy_ai title and no extras.
        onSettingChanged(
            CallSettingsKey.TRANSLATE_DURING_CALLS_GALAXY_AI,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.TRANSLATE_DURING_CALLS_GALAXY_AI,
                targetClass = GalaxyAiPreference::class.java,
                titleResId = StringRes.galaxy_ai
            ).build()
        )
    }
}

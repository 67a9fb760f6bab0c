/*
 * Registers the screen-call settings entries with a CallSettingsKeyBasedVolatileStorage when a
 * ScreenCallRegistrar is constructed. The init block runs the registration method once. That
 * method calls onSettingChanged for each CallSettingsKey with a PreferenceInfo built from a
 * builder key (or null), a preference class and a title, plus optional summary and enabled calls.
 * The language, voice, speech-rate, auto-response and information groups each register their
 * category or rounded-corner category right before the entries that follow it.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicInformationPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DuringCallDimLoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ScreenCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallLanguageListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallLanguageNotAiPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallLanguagePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallVoiceListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallVoicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenCallVoiceSpeechRatePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.screencall.ScreenGreetingsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

/**
 * storage is assigned by the primary constructor before init runs, so the registration call can
 * use it.
 */
class ScreenCallRegistrar(val storage: CallSettingsKeyBasedVolatileStorage) {
    init {
        registerPreferenceScreenCall()
    }

    /**
     * There are twenty onSettingChanged calls here. Calling the method again repeats them all with
     * fresh PreferenceInfo objects under the same keys.
     */
    fun registerPreferenceScreenCall() {
        // The top entry gives withSummary the CallSettingsPreferenceFragment constant. The sub app
        // bar below reuses the same screenCall title.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL,
            ScreenCallsPreference::class.java,
            StringRes.screenCall,
        ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_SUB_APP_BAR, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_SUB_APP_BAR,
            ScreenCallSubAppBarPreference::class.java,
            StringRes.screenCall,
        ).build())

        // Like every category entry in this method, this rounded-corner category passes a null
        // builder key and 0 as its title.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0,
        ).build())

        // ScreenCallDescriptionPreference gets 0 as its title, unlike the
        // BasicDescriptionPreference entries below, which take a StringRes description.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_DESCRIPTION, PreferenceInfo.Builder(
            null,
            ScreenCallDescriptionPreference::class.java,
            0
        ).build())

        // Only SCREEN_CALL_LANGUAGE, SCREEN_CALL_LANGUAGE_NOT_AI and SCREEN_CALL_VOICE call
        // withEnabled() in this method.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_LANGUAGE, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_LANGUAGE,
            ScreenCallLanguagePreference::class.java,
            StringRes.language
        ).withEnabled()
            .build())

        // The NOT_AI variant shares the language title and withEnabled with the entry above. It
        // also adds the CallSettingsPreferenceFragment constant through withSummary.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_LANGUAGE_NOT_AI, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_LANGUAGE_NOT_AI,
            ScreenCallLanguageNotAiPreference::class.java,
            StringRes.language
        ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .withEnabled()
            .build())

        // The language list description uses a null builder key and sits ahead of the list's
        // rounded-corner category.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_LANGUAGE_LIST_DESCRIPTION, PreferenceInfo.Builder(
            null,
            BasicDescriptionPreference::class.java,
            StringRes.screenCallLanguageListDescription
        ).build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_LANGUAGE_LIST_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0,
        ).build())

        // The language list reuses StringRes.language, which makes three entries in this method
        // with that title.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_LANGUAGE_LIST, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_LANGUAGE_LIST,
            ScreenCallLanguageListPreference::class.java,
            StringRes.language
        ).build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_AUTO_RESPONSE_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            0
        ).build())

        // SCREEN_CALL_VOICE combines withSummary and withEnabled. SCREEN_CALL_VOICE_LIST below
        // reuses its screenCallVoice title.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_VOICE, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_VOICE,
            ScreenCallVoicePreference::class.java,
            StringRes.screenCallVoice
        ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .withEnabled()
            .build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_VOICE_DESCRIPTION, PreferenceInfo.Builder(
            null,
            BasicDescriptionPreference::class.java,
            StringRes.screenCallVoiceDescription
        ).build())

        // This category precedes the voice list and, like the other PreferenceCategory entries
        // here, passes null and 0.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_VOICE_LIST_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            0
        ).build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_VOICE_LIST, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_VOICE_LIST,
            ScreenCallVoiceListPreference::class.java,
            StringRes.screenCallVoice
        ).build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_VOICE_SPEECH_RATE_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            0
        ).build())

        // The speech-rate entry follows its own category and has a title only.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_VOICE_SPEECH_RATE, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_VOICE_SPEECH_RATE,
            ScreenCallVoiceSpeechRatePreference::class.java,
            StringRes.screenCallVoiceSpeechRate
        ).build())

        // This entry uses DuringCallDimLoggingPreference and gives withSummary
        // AutoResponseListFragment.TAG instead of the shared fragment constant.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_AUTO_RESPONSE_LIST, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_AUTO_RESPONSE_LIST,
            DuringCallDimLoggingPreference::class.java,
            StringRes.screenCallAutoResponseList
        )
            .withSummary(AutoResponseListFragment.TAG)
            .build())


        // The summary is CallGreetingsFragment.FRAGMENT_TAG.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_GREETINGS, PreferenceInfo.Builder(
            CallSettingsKey.SCREEN_CALL_GREETINGS,
            ScreenGreetingsPreference::class.java,
            StringRes.screenCallGreetings
        )
            .withSummary(CallGreetingsFragment.FRAGMENT_TAG)
            .build())

        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_INFORMATION_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            0
        ).build())

        // The last registration is a BasicInformationPreference with a null builder key, placed
        // right after SCREEN_CALL_INFORMATION_CATEGORY.
        storage.onSettingChanged(CallSettingsKey.SCREEN_CALL_INFORMATION, PreferenceInfo.Builder(
            null,
            BasicInformationPreference::class.java,
            StringRes.screenCallInformation
        ).build())
    }
}

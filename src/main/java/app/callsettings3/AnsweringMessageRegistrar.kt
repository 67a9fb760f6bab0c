/*
 * Registers the answering-message settings entries with a PreferenceStorage as soon as an
 * AnsweringMessageRegistrar is built. The init block runs the one registration method, which makes
 * an onSettingChanged call for each CallSettingsKey. Each call pairs a key with a PreferenceInfo
 * built from a preference class, a StringRes title and, for some entries, summary values.
 */
package app.callsettings3

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings.AnsweringMessageSettingsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings.AutoAnswerWithMessagePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings.LanguagePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings.PlayAnsweringMessageAfterPreference

/**
 * storage is a primary-constructor property, so it is assigned before the init block runs, and the
 * registration call can already use it.
 */
class AnsweringMessageRegistrar(val storage: PreferenceStorage) {
    init {
        registerPreferenceAnsweringMessage()
    }

    /**
     * The method is public as well as called from init, so calling it again on the same instance
     * repeats all seven onSettingChanged calls with newly built PreferenceInfo objects.
     */
    fun registerPreferenceAnsweringMessage() {
        // This entry passes a fragment constant to withSummary and a string resource to
        // withSummaryResId, so the two builder calls carry different kinds of values.
        storage.onSettingChanged(CallSettingsKey.ANSWERING_MESSAGE_SETTINGS, PreferenceInfo.Builder(
            CallSettingsKey.ANSWERING_MESSAGE_SETTINGS,
            AnsweringMessageSettingsPreference::class.java,
            StringRes.answeringMessageSettings
        ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .withSummaryResId(StringRes.answeringMessageSettingsSummary)
            .build())

        // Both category entries pass null as the builder key while still registering under their
        // own CallSettingsKey. Only their StringRes titles differ.
        storage.onSettingChanged(CallSettingsKey.ANSWERING_MESSAGE_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            StringRes.answeringMessageCategory
        ).build())

        storage.onSettingChanged(CallSettingsKey.INBOX_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            StringRes.inboxCategory
        ).build())

        storage.onSettingChanged(CallSettingsKey.AUTO_ANSWER_WITH_MESSAGE, PreferenceInfo.Builder(
            CallSettingsKey.AUTO_ANSWER_WITH_MESSAGE,
            AutoAnswerWithMessagePreference::class.java,
            StringRes.autoAnswerWithMessage
        ).build())

        storage.onSettingChanged(CallSettingsKey.PLAY_ANSWERING_MESSAGE_AFTER, PreferenceInfo.Builder(
            CallSettingsKey.PLAY_ANSWERING_MESSAGE_AFTER,
            PlayAnsweringMessageAfterPreference::class.java,
            StringRes.playAnsweringMessageAfter
        ).withSummaryResId(StringRes.playAnsweringMessageAfterSummary).build())

        storage.onSettingChanged(CallSettingsKey.LANGUAGE, PreferenceInfo.Builder(
            CallSettingsKey.LANGUAGE,
            LanguagePreference::class.java,
            StringRes.answeringMessageLanguage
        ).withSummaryResId(StringRes.answeringMessageLanguageSummary).build())

        // This entry uses the plain androidx Preference class and passes withSummary a
        // PreferenceKeys constant instead of a fragment constant.
        storage.onSettingChanged(CallSettingsKey.RECORDED_MESSAGES, PreferenceInfo.Builder(
            CallSettingsKey.RECORDED_MESSAGES,
            Preference::class.java,
            StringRes.recordedMessages
        ).withSummary(PreferenceKeys.RECORDED_MESSAGES).build())
    }
}

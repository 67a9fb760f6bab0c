/*
 * Registers the flip-options preference entries with a PreferenceStorage as soon as the registrar
 * is constructed. Each call builds a PreferenceInfo through PreferenceInfo.Builder and passes it
 * to onSettingChanged under a CallSettingsKey. PreferenceCategory entries with title 0 are
 * interleaved with the flip-option preferences. Those preferences take a description string
 * resource as their title argument, and the sequence ends with a description entry.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.callsettings3.PreferenceInfo.Builder as PreferenceBuilder
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions.AnswerCallsOnSpeakerWhenPhoneClosed
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions.FoldPhoneToEndPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions.TurnOffSpeakerphoneWhenPhoneOpens
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions.TurnOnSpeakerphoneWhenPhoneCloses
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions.UnfoldPhoneToAnswerPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

class FlipOptionsPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {

    /**
     * Registration happens in init, so constructing the object is enough; a second
     * registerPreferences call resends the same eleven entries.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        with(preferenceStorage) {
            // Category entry built as PreferenceCategory with title 0, never a valid Android
            // resource id, so no title string is given. CLOSE_PHONE_CATEGORY,
            // ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED_CATEGORY and
            // FLIP_OPTIONS_DESCRIPTION_CATEGORY are registered the same way.
            onSettingChanged(
                CallSettingsKey.CHUNKING_FLIP_OPTIONS,
                PreferenceBuilder(CallSettingsKey.CHUNKING_FLIP_OPTIONS, PreferenceCategory::class.java, 0)
                    .build()
            )
            // The only entry in this registrar that calls withSummary, passing
            // CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN; it is built as a LoggingPreference rather
            // than a flip-option class.
            onSettingChanged(
                    CallSettingsKey.FLIP_OPTIONS,
                    PreferenceBuilder(CallSettingsKey.FLIP_OPTIONS, LoggingPreference::class.java, StringRes.ctk_flip_options)
                            .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                            .build()
            )
            // From here each flip-option entry passes a string resource whose name ends in
            // _description as its title argument, with no summary or enabled step.
            onSettingChanged(
                CallSettingsKey.UNFOLD_PHONE_TO_ANSWER,
                PreferenceBuilder(
                    CallSettingsKey.UNFOLD_PHONE_TO_ANSWER,
                    UnfoldPhoneToAnswerPreference::class.java,
                    StringRes.ctk_unfold_phone_to_answer_description
                ).build()
            )
            onSettingChanged(
                CallSettingsKey.TURN_OFF_SPEAKERPHONE_WHEN_PHONE_OPENS,
                PreferenceBuilder(
                    CallSettingsKey.TURN_OFF_SPEAKERPHONE_WHEN_PHONE_OPENS,
                    TurnOffSpeakerphoneWhenPhoneOpens::class.java,
                    StringRes.ctk_turn_off_speakerphone_when_phone_opens_description
                )
                    .build()
            )
            // Second of the four PreferenceCategory entries; like the others it has title 0 and no
            // builder options.
            onSettingChanged(
                CallSettingsKey.CLOSE_PHONE_CATEGORY,
                PreferenceBuilder(
                    CallSettingsKey.CLOSE_PHONE_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
            onSettingChanged(
                CallSettingsKey.FOLD_PHONE_TO_END,
                PreferenceBuilder(
                    CallSettingsKey.FOLD_PHONE_TO_END,
                    FoldPhoneToEndPreference::class.java,
                    StringRes.ctk_fold_phone_to_end_description
                ).build()
            )
            onSettingChanged(
                CallSettingsKey.TURN_ON_SPEAKERPHONE_WHEN_PHONE_CLOSES,
                PreferenceBuilder(
                    CallSettingsKey.TURN_ON_SPEAKERPHONE_WHEN_PHONE_CLOSES,
                    TurnOnSpeakerphoneWhenPhoneCloses::class.java,
                    StringRes.ctk_turn_on_speakerphone_when_phone_closes_description
                )
                    .build()
            )
            onSettingChanged(
                CallSettingsKey.ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED_CATEGORY,
                PreferenceBuilder(
                    CallSettingsKey.ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
            onSettingChanged(
                CallSettingsKey.ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED,
                PreferenceBuilder(
                    CallSettingsKey.ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED,
                    AnswerCallsOnSpeakerWhenPhoneClosed::class.java,
                    StringRes.ctk_answer_calls_on_speaker_when_phone_closed_description
                ).build()
            )
            onSettingChanged(
                CallSettingsKey.FLIP_OPTIONS_DESCRIPTION_CATEGORY,
                PreferenceBuilder(
                    CallSettingsKey.FLIP_OPTIONS_DESCRIPTION_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                )
                    .build()
            )
            // The builder is given null as its key, while onSettingChanged files the entry under
            // FLIP_OPTIONS_DESCRIPTION; its title argument is flip_options_description.
            onSettingChanged(
                CallSettingsKey.FLIP_OPTIONS_DESCRIPTION,
                PreferenceBuilder(
                    null,
                    BasicDescriptionPreference::class.java,
                    StringRes.flip_options_description
                ).build()
            )
        }
    }
}

/*
 * Registers the voice-message settings entries with a CallSettingsListener from init, in source
 * order. They are a top-level entry whose withSummary receives the call-settings fragment name, a
 * sub app bar that shares its title, a rounded-corner category and a description entry.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.VoiceMessagePreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

import app.res.StringRes

class VoiceMessagePreferenceRegistry(
    val storage: CallSettingsListener
) {
    init {
        registerPreferences()
    }

    fun registerPreferences() {

        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MESSAGE,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MESSAGE,
                    VoiceMessagePreference::class.java,
                    StringRes.voiceMessage
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // The sub app bar reuses voiceMessage as its title, the same resource as the top-level
        // entry above.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MESSAGE_SUB_APP_BAR,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MESSAGE_SUB_APP_BAR,
                    SubAppBarPreference::class.java,
                    StringRes.voiceMessage
                )
                .build()
        )
        // The Builder arguments are positional here: a null key, the RoundedCornerTopCategory
        // class, and 0 as the title, where every other entry in these registries passes a
        // StringRes value.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MESSAGE_ROUNDED_CORNER_CATEGORY,
            data = CallSettingsData
                .Builder(
                    null,
                    RoundedCornerTopCategory::class.java,
                    0
                )
                .build()
        )
        // The description also passes a null Builder key, so only the listener key
        // VOICE_MESSAGE_DESCRIPTION identifies it.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MESSAGE_DESCRIPTION,
            data = CallSettingsData
                .Builder(
                    null,
                    BasicDescriptionPreference::class.java,
                    StringRes.voiceMessageDescription
                )
                .build()
        )
    }
}

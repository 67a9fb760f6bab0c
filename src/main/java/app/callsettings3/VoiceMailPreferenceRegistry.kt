/*
 * Registers the voicemail settings entries with a CallSettingsListener from init. Each
 * CallSettingsData is built from a key, preference class and title, plus an optional summary or
 * enabled call, and passed to onSettingChanged in source order. The SIM1 entries come first, then
 * _SIM2 copies that use the same classes, then two dual-SIM voicemail entries and two SIM category
 * headers. The headers pass their own key to the Builder instead of null.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.MultiSimInvisiblePreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail.NotificationsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail.VisualVoiceMailSwitchPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail.VoiceMailCallSettingConfigPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail.VoiceMailNumberPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail.VoiceMailServiceProviderPreference

import app.res.StringRes

class VoiceMailPreferenceRegistry(
    val storage: CallSettingsListener
) {
    /**
     * Runs after storage is assigned from the constructor, so constructing the registry sends
     * every entry; calling registerPreferences again sends them all a second time.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // withSummary receives the call-settings fragment's fully qualified name, as the top-level
        // entries in the other registries do.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL,
                    VoiceMailCallSettingConfigPreference::class.java,
                    StringRes.voiceMail
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // The service-provider entry gets a summary string resource rather than a fragment name.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER,
                    VoiceMailServiceProviderPreference::class.java,
                    StringRes.voiceMailServiceProvider
                )
                .withSummaryResId(StringRes.voiceMailServiceProviderSummary)
                .build()
        )
        // The number and notifications entries, for both SIMs, are the only ones in this registry
        // that call withEnabled(), which takes no argument.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_NUMBER,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_NUMBER,
                    VoiceMailNumberPreference::class.java,
                    StringRes.voiceMailNumber
                )
                .withEnabled()
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.NOTIFICATIONS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.NOTIFICATIONS,
                    NotificationsPreference::class.java,
                    StringRes.voiceMailNotifications
                )
                .withEnabled()
                .build()
        )
        // Visual voicemail is built from key, class and title only, with no summary and no enabled
        // call.
        storage.onSettingChanged(
            key = CallSettingsKey.VISUAL_VOICE_MAIL,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VISUAL_VOICE_MAIL,
                    VisualVoiceMailSwitchPreference::class.java,
                    StringRes.visualVoiceMail
                )
                .build()
        )

        // The SIM2 block repeats the five SIM1 entries with _SIM2 keys and the same preference
        // classes and builder calls.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_SIM2,
                    VoiceMailCallSettingConfigPreference::class.java,
                    StringRes.voiceMail
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER_SIM2,
                    VoiceMailServiceProviderPreference::class.java,
                    StringRes.voiceMailServiceProvider
                )
                .withSummaryResId(StringRes.voiceMailServiceProviderSummary)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_NUMBER_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_NUMBER_SIM2,
                    VoiceMailNumberPreference::class.java,
                    StringRes.voiceMailNumber
                )
                .withEnabled()
                .build()
        )
        // The only SIM2 entry whose title differs from its SIM1 counterpart: it uses
        // voiceMailNotificationsSim2 instead of voiceMailNotifications.
        storage.onSettingChanged(
            key = CallSettingsKey.NOTIFICATIONS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.NOTIFICATIONS_SIM2,
                    NotificationsPreference::class.java,
                    StringRes.voiceMailNotificationsSim2
                )
                .withEnabled()
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.VISUAL_VOICE_MAIL_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VISUAL_VOICE_MAIL_SIM2,
                    VisualVoiceMailSwitchPreference::class.java,
                    StringRes.visualVoiceMail
                )
                .build()
        )

        // VOICE_MAIL_DUOS and VOICE_MAIL_DUOS_REVERSE are built exactly like VOICE_MAIL, with the
        // same class, title and fragment name; only the key sets them apart.
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_DUOS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_DUOS,
                    VoiceMailCallSettingConfigPreference::class.java,
                    StringRes.voiceMail
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.VOICE_MAIL_DUOS_REVERSE,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.VOICE_MAIL_DUOS_REVERSE,
                    VoiceMailCallSettingConfigPreference::class.java,
                    StringRes.voiceMail
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // The SIM category headers use MultiSimInvisiblePreferenceCategory. Unlike the androidx
        // PreferenceCategory headers in the other registries, they pass their own key to the
        // Builder instead of null.
        storage.onSettingChanged(
            key = CallSettingsKey.DUOS_SIM1_CATEGORY,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.DUOS_SIM1_CATEGORY,
                    MultiSimInvisiblePreferenceCategory::class.java,
                    StringRes.duosSim1Category
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.DUOS_SIM2_CATEGORY,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.DUOS_SIM2_CATEGORY,
                    MultiSimInvisiblePreferenceCategory::class.java,
                    StringRes.duosSim2Category
                )
                .build()
        )
    }
}

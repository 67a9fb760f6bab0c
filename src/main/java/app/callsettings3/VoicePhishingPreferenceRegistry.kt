/*
 * Registers the voice phishing detection entries by passing each CallSettingsKey, with a
 * descriptor from CallSettingsData.PreferenceBuilder, to PreferenceStorage.onSettingChanged, and
 * the init block runs this on construction. Unlike the forwarding registry, several descriptors
 * here are built with a null key and resource id 0. For those, onSettingChanged still receives a
 * real CallSettingsKey.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory

import app.res.ResourceIds

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicInformationPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.VoicePhishingDetectionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection.PlayToneVoicePhishingDetectPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection.VibrateVoicePhishingDetectPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection.VoicePhishingDetectionDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicephishingdetection.VoicePhishingDetectionSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

/**
 * The storage must be usable before construction completes, because init calls registerPreferences
 * right away.
 */
class VoicePhishingPreferenceRegistry(val storage: PreferenceStorage) {

    init {
        registerPreferences()
    }

    /**
     * Only this top entry uses withSummary, and no entry in this method uses withEnabled.
     */
    fun registerPreferences() {
        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.VOICE_PHISHING_DETECTION,
                VoicePhishingDetectionPreference::class.java,
                ResourceIds.voicePhishingDetection
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The sub app bar reuses the voicePhishingDetection title resource from the entry above
        // and has no modifier.
        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_SUB_APP_BAR,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.VOICE_PHISHING_DETECTION_SUB_APP_BAR,
                VoicePhishingDetectionSubAppBarPreference::class.java,
                ResourceIds.voicePhishingDetection
            ).build()
        )

        // This entry passes null for the builder key and 0 for the resource, so the descriptor
        // carries neither. Only the first onSettingChanged argument identifies it.
        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_ROUNDED_CORNER_CATEGORY,
            CallSettingsData.PreferenceBuilder(
                null,
                RoundedCornerTopCategory::class.java,
                0
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_DESCRIPTION,
            CallSettingsData.PreferenceBuilder(
                null,
                VoicePhishingDetectionDescriptionPreference::class.java,
                0
            ).build()
        )

        // The menu and information categories use plain PreferenceCategory, with the same null key
        // and 0 resource.
        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_MENU_CATEGORY,
            CallSettingsData.PreferenceBuilder(null, PreferenceCategory::class.java, 0).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_PLAY_TONE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.VOICE_PHISHING_DETECTION_PLAY_TONE,
                PlayToneVoicePhishingDetectPreference::class.java,
                ResourceIds.voicePhishingPlayTone
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_VIBRATE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.VOICE_PHISHING_DETECTION_VIBRATE,
                VibrateVoicePhishingDetectPreference::class.java,
                ResourceIds.voicePhishingVibrate
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_INFORMATION_CATEGORY,
            CallSettingsData.PreferenceBuilder(null, PreferenceCategory::class.java, 0).build()
        )

        // The information entry keeps null for the builder key but, unlike the categories, does
        // pass a title resource.
        storage.onSettingChanged(
            CallSettingsKey.VOICE_PHISHING_DETECTION_INFORMATION,
            CallSettingsData.PreferenceBuilder(
                null,
                BasicInformationPreference::class.java,
                ResourceIds.voicePhishingInformation
            ).build()
        )
    }
}

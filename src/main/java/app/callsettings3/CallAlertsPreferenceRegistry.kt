/*
 * Registers the preference descriptions for the call alerts and ringtones screen with a
 * CallSettingsListener as soon as an instance is built. Each registration pairs a CallSettingsKey
 * with a PreferenceInfo made by PreferenceInfo.Builder from an optional key, a preference class
 * and a StringRes title, and hands both to storage.onSettingChanged. Two PreferenceCategory
 * entries, call alerts and ringtones and keypad tones, are built with a null builder key. The
 * switches and tone pickers registered after each category carry their own key. The class keeps no
 * state of its own beyond the listener reference.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones.RingtonesPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones.VibrateForKeypadTapsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones.VibrateWhileRingingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ringtonesandkeypadtones.VibrationPatternPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat

import app.res.StringRes

/**
 * storage is a constructor property, so it is already assigned when the init block below runs and
 * registerPreferences can use it.
 */
class CallAlertsPreferenceRegistry(val storage: CallSettingsListener) {
    /**
     * Registration happens during construction; registerPreferences is public, so calling it again
     * later repeats every onSettingChanged call with the same keys.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // Top-level entry: a LoggingPreference titled call_alerts_and_ringtones. Its withSummary
        // call receives the CallSettingsPreferenceFragment class-name constant rather than text,
        // unlike withSummaryResId, which takes a string resource.
        storage.onSettingChanged(
            CallSettingsKey.CALL_ALERTS_AND_RINGTONES,
            PreferenceInfo.Builder(
                CallSettingsKey.CALL_ALERTS_AND_RINGTONES,
                LoggingPreference::class.java,
                StringRes.call_alerts_and_ringtones,
            )
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                )
                .build()
        )

        // The category is registered under CALL_ALERTS_CATEGORY, but its builder key is null, so
        // the key passed to onSettingChanged and the PreferenceInfo's own key differ here.
        storage.onSettingChanged(
            CallSettingsKey.CALL_ALERTS_CATEGORY,
            PreferenceInfo.Builder(
                null,
                PreferenceCategory::class.java,
                /* titleResId = */ StringRes.call_alerts
            ).build()
        )
        // VIBRATE_WHEN_ANSWERED through NOTIFY_DURING_CALLS are plain
        // LoggingSwitchPreferenceCompat toggles. Each passes its key twice and a title, with no
        // summary and no withEnabled call.
        storage.onSettingChanged(
            CallSettingsKey.VIBRATE_WHEN_ANSWERED,
            PreferenceInfo.Builder(
                CallSettingsKey.VIBRATE_WHEN_ANSWERED,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.vibrate_when_answered,
            )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.VIBRATE_WHEN_CALL_ENDS,
            PreferenceInfo.Builder(
                CallSettingsKey.VIBRATE_WHEN_CALL_ENDS,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.vibrate_when_call_ends,
            )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.PLAY_TONE_WHEN_CALL_CONNECTS,
            PreferenceInfo.Builder(
                CallSettingsKey.PLAY_TONE_WHEN_CALL_CONNECTS,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.play_tone_when_call_connects,
            )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.PLAY_TONE_WHEN_CALL_ENDS,
            PreferenceInfo.Builder(
                CallSettingsKey.PLAY_TONE_WHEN_CALL_ENDS,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.play_tone_when_call_ends,
            )
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.NOTIFY_DURING_CALLS,
            PreferenceInfo.Builder(
                CallSettingsKey.NOTIFY_DURING_CALLS,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.notify_during_calls,
            )
                .build()
        )



        // Like CALL_ALERTS_CATEGORY, this category is built with a null key, but it also receives
        // the fragment class-name constant through withSummary.
        storage.onSettingChanged(
            CallSettingsKey.RINGTONES_AND_KEYPAD_TONES_CATEGORY,
            PreferenceInfo.Builder(
                null,
                PreferenceCategory::class.java,
                StringRes.ringtones_and_keypad_tones)
                .withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN,
                )
                .build()
        )
        // RINGTONES and VIBRATION_PATTERN are the only entries in this file that call withEnabled.
        // Every other entry leaves the builder's default.
        storage.onSettingChanged(
            CallSettingsKey.RINGTONES,
            PreferenceInfo.Builder(
                CallSettingsKey.RINGTONES,
                RingtonesPreference::class.java,
                StringRes.ringtones,
            )
                .withEnabled()
                .build()
        )
        // VIBRATION_PATTERN is the only entry in this file with a summary string resource.
        storage.onSettingChanged(
            CallSettingsKey.VIBRATION_PATTERN,
            PreferenceInfo.Builder(CallSettingsKey.VIBRATION_PATTERN,
                VibrationPatternPreference::class.java,
                StringRes.vibration_pattern
            )
                .withSummaryResId(StringRes.vibration_pattern_summary)
                .withEnabled()
                .build()
        )
        // VIBRATE_WHILE_RINGING and VIBRATE_FOR_KEYPAD_TAPS use their own preference classes,
        // while DIALING_KEYPAD_TONE between them is a generic logging switch.
        storage.onSettingChanged(
            CallSettingsKey.VIBRATE_WHILE_RINGING,
            PreferenceInfo.Builder(
                CallSettingsKey.VIBRATE_WHILE_RINGING,
                VibrateWhileRingingPreference::class.java,
                StringRes.vibrate_while_ringing)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.DIALING_KEYPAD_TONE,
            PreferenceInfo.Builder(
                CallSettingsKey.DIALING_KEYPAD_TONE,
                LoggingSwitchPreferenceCompat::class.java,
                StringRes.dialing_keypad_tone)
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.VIBRATE_FOR_KEYPAD_TAPS,
            PreferenceInfo.Builder(
                CallSettingsKey.VIBRATE_FOR_KEYPAD_TAPS,
                VibrateForKeypadTapsPreference::class.java,
                StringRes.vibrate_for_keypad_taps)
                .build()
        )


    }
}

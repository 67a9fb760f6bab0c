/*
 * Registers the video calling settings with a CallSettingsListener as soon as the object is built.
 * It makes one onSettingChanged call per CallSettingsKey, each with a PreferenceInfo naming the
 * preference class, title resource and optional extras. After a mode selector come three parallel
 * families, plain, Vzw and Att, each with a single, a DUOS, a SIM1 and a SIM2 key, followed by
 * four standalone entries. In every family, SIM1 and SIM2 reuse the single entry's class and
 * summary setup but take the sim1 or sim2 title. Each DUOS key has its own class and gets the
 * fragment FQCN through withSummary.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.AutoDivertToVoiceCallPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.SelectVideoCallingModePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoCallingAttPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoCallingDuosAttPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoCallingDuosPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoCallingDuosVzwPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoCallingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoCallingVzwPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls.VideoSpeakerPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat

import app.res.StringRes

class VideoCallingRegistry(
    val storage: CallSettingsListener
) {

    /**
     * storage is assigned by the primary constructor before this init block runs, so every
     * registration below happens during construction.
     */
    init {
        registerPreferences()
    }

    /**
     * with(storage) routes each onSettingChanged call to storage, and the value returned is that
     * of the last call, for VIDEO_SPEAKER. Calling it again repeats all registrations with the
     * same keys.
     */
    fun registerPreferences() = with(storage) {
        // The only entry in this file built withEnabled().
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_MODE,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_MODE,
                targetClass = SelectVideoCallingModePreference::class.java,
                titleResId = StringRes.video_calling_mode
            ).withEnabled().build()
        )

        // Plain family, single entry: its summary text comes from video_calling_summary, which
        // SIM1 and SIM2 reuse.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING,
                targetClass = VideoCallingPreference::class.java,
                titleResId = StringRes.video_calling
            ).withSummaryResId(StringRes.video_calling_summary).build()
        )

        // DUOS entry: it has its own class and the same video_calling title as the single entry,
        // and withSummary gets CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN instead of text.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_DUOS, PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_DUOS,
                targetClass = VideoCallingDuosPreference::class.java,
                titleResId = StringRes.video_calling
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // SIM1 and SIM2 reuse VideoCallingPreference; only the key and the sim1 or sim2 title
        // differ from the single entry.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_SIM1,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_SIM1,
                targetClass = VideoCallingPreference::class.java,
                titleResId = StringRes.sim1
            ).withSummaryResId(StringRes.video_calling_summary).build()
        )

        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_SIM2,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_SIM2,
                targetClass = VideoCallingPreference::class.java,
                titleResId = StringRes.sim2
            ).withSummaryResId(StringRes.video_calling_summary).build()
        )

        // Vzw family: the single entry and its SIM1 and SIM2 copies have no summary at all, unlike
        // the plain and Att families.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_VZW,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_VZW,
                targetClass = VideoCallingVzwPreference::class.java,
                titleResId = StringRes.video_calling_vzw
            ).build()
        )

        // Vzw DUOS mirrors the plain DUOS entry: its own class, the family title and the fragment
        // FQCN through withSummary.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_VZW_DUOS,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_VZW_DUOS,
                targetClass = VideoCallingDuosVzwPreference::class.java,
                titleResId = StringRes.video_calling_vzw
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // Same VideoCallingVzwPreference class as the single Vzw entry, titled sim1; the SIM2
        // entry below is titled sim2.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_VZW_SIM1,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_VZW_SIM1,
                targetClass = VideoCallingVzwPreference::class.java,
                titleResId = StringRes.sim1
            ).build()
        )

        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_VZW_SIM2,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_VZW_SIM2,
                targetClass = VideoCallingVzwPreference::class.java,
                titleResId = StringRes.sim2
            ).build()
        )

        // Att family: the single entry uses video_calling_att_summary, which its SIM1 and SIM2
        // entries reuse.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_ATT,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_ATT,
                targetClass = VideoCallingAttPreference::class.java,
                titleResId = StringRes.video_calling_att
            ).withSummaryResId(StringRes.video_calling_att_summary).build()
        )

        // Att DUOS has the same shape as the other two DUOS entries.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_ATT_DUOS,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_ATT_DUOS,
                targetClass = VideoCallingDuosAttPreference::class.java,
                titleResId = StringRes.video_calling_att
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // Reuses VideoCallingAttPreference and the Att summary, swapping only the title for sim1
        // or sim2.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_ATT_SIM1,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_ATT_SIM1,
                targetClass = VideoCallingAttPreference::class.java,
                titleResId = StringRes.sim1
            ).withSummaryResId(StringRes.video_calling_att_summary).build()
        )

        onSettingChanged(
            CallSettingsKey.VIDEO_CALLING_ATT_SIM2,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLING_ATT_SIM2,
                targetClass = VideoCallingAttPreference::class.java,
                titleResId = StringRes.sim2
            ).withSummaryResId(StringRes.video_calling_att_summary).build()
        )

        // Standalone entry on the generic LoggingPreference class; like the DUOS entries, it gets
        // the fragment FQCN through withSummary.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALLS,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALLS,
                targetClass = LoggingPreference::class.java,
                titleResId = StringRes.video_calls
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // Standalone entry with its own class and a summary resource, but no fragment constant.
        onSettingChanged(
            CallSettingsKey.AUTO_DIVERT_TO_VOICE_CALL,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.AUTO_DIVERT_TO_VOICE_CALL,
                targetClass = AutoDivertToVoiceCallPreference::class.java,
                titleResId = StringRes.auto_divert_to_voice_call
            ).withSummaryResId(StringRes.auto_divert_to_voice_call_summary).build()
        )

        // Uses the generic LoggingSwitchPreferenceCompat class rather than a dedicated one, with
        // title and summary resources.
        onSettingChanged(
            CallSettingsKey.VIDEO_CALL_QUALITY_INFO,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_CALL_QUALITY_INFO,
                targetClass = LoggingSwitchPreferenceCompat::class.java,
                titleResId = StringRes.video_call_quality_info
            ).withSummaryResId(StringRes.video_call_quality_info_summary).build()
        )

        // Last registration: its own class and a title only, with no summary or fragment constant.
        onSettingChanged(
            CallSettingsKey.VIDEO_SPEAKER,
            PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.VIDEO_SPEAKER,
                targetClass = VideoSpeakerPreference::class.java,
                titleResId = StringRes.video_speaker
            ).build()
        )
    }
}

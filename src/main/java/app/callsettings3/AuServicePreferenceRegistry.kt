/*
 * Registers the au service call settings by building one PreferenceInfo per CallSettingsKey with
 * PreferenceInfo.Builder and passing the key and the result to storage.onSettingChanged. The init
 * block runs registerPreferences, so creating the registry is what pushes every entry, and the
 * class keeps no state besides storage. Each entry pairs its key with a preference class and a
 * StringRes title. Rows built as plain Preference add the call settings fragment class name
 * through withSummary, and forwarding rows add withEnabled. Shared entries come first, then the
 * SIM1 rows under unsuffixed keys, then their _SIM2 counterparts, which reuse the same title
 * variables.
 */
package app.callsettings3

import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.MultiSimInvisiblePreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.auservice.PlayVoiceMailMessagesPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.auservice.ShowMyCallerIdSwitchPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.kddi.CallForwardKddiAlwaysPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.kddi.CallForwardKddiOptionalPreference

import app.callsettings3.PreferenceInfo.Builder
import app.res.StringRes

class AuServicePreferenceRegistry(val storage: CallSettingsListener) {
    /**
     * init runs after the storage property is set from the constructor, so registerPreferences can
     * already call it; storage must accept calls while this object is still being built.
     */
    init {
        registerPreferences()
    }
    /**
     * This method is public, so a second call sends every key again with a new PreferenceInfo;
     * what storage does with a repeated key depends on its own onSettingChanged.
     */
    fun registerPreferences() {
        // AU_SERVICE and AU_SERVICE_REVERSE share this title and this summary and differ only in
        // key.
        val title: Int = StringRes.au_service
        // This is a fully qualified class name, not display text. Every plain Preference row below
        // receives it through withSummary, while categories and the custom preference classes are
        // built without one.
        val fragment: String = CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
        storage.onSettingChanged(CallSettingsKey.AU_SERVICE, Builder(CallSettingsKey.AU_SERVICE, Preference::class.java, title).withSummary(fragment).build())
        storage.onSettingChanged(CallSettingsKey.AU_SERVICE_REVERSE, Builder(CallSettingsKey.AU_SERVICE_REVERSE, Preference::class.java, title).withSummary(fragment).build())
        // The two SIM categories use MultiSimInvisiblePreferenceCategory with separate titles,
        // unlike the voice mail and forwarding categories, which are plain PreferenceCategory
        // entries.
        storage.onSettingChanged(CallSettingsKey.AU_SIM1_CATEGORY, Builder(CallSettingsKey.AU_SIM1_CATEGORY, MultiSimInvisiblePreferenceCategory::class.java, StringRes.au_sim1_category).build())
        storage.onSettingChanged(CallSettingsKey.AU_SIM2_CATEGORY, Builder(CallSettingsKey.AU_SIM2_CATEGORY, MultiSimInvisiblePreferenceCategory::class.java, StringRes.au_sim2_category).build())
        // voiceMailAndForwardingTitle labels four keys: the two SIM1 entries below and their SIM2
        // copies further down.
        val voiceMailAndForwardingTitle: Int = StringRes.voice_mail_and_call_forwarding
        storage.onSettingChanged(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING, Builder(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING, Preference::class.java, voiceMailAndForwardingTitle).withSummary(fragment).build())
        // This ONLY_VOICE_CALL variant differs from the row above only by key: same class, title
        // and summary.
        storage.onSettingChanged(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL, Builder(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL, Preference::class.java, voiceMailAndForwardingTitle).withSummary(fragment).build())
        // The voice and video forwarding rows get separate titles, and both titles are reused for
        // the SIM2 keys near the end.
        val forwardingVoiceCallTitle: Int = StringRes.au_call_forwarding_voice_call
        storage.onSettingChanged(CallSettingsKey.AU_CALL_FORWARDING_VOICE_CALL, Builder(CallSettingsKey.AU_CALL_FORWARDING_VOICE_CALL, Preference::class.java, forwardingVoiceCallTitle).withSummary(fragment).build())
        val forwardingVideoCallTitle: Int = StringRes.au_call_forwarding_video_call
        storage.onSettingChanged(CallSettingsKey.AU_CALL_FORWARDING_VIDEO_CALL, Builder(CallSettingsKey.AU_CALL_FORWARDING_VIDEO_CALL, Preference::class.java, forwardingVideoCallTitle).withSummary(fragment).build())
        val voiceMailCategoryTitle: Int = StringRes.au_voice_mail_category
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_MAIL_CATEGORY, Builder(CallSettingsKey.AU_VOICE_MAIL_CATEGORY, PreferenceCategory::class.java, voiceMailCategoryTitle).build())
        // The play voice mail title is read inline here and again for
        // PLAY_VOICE_MAIL_MESSAGES_SIM2, rather than held in a variable.
        storage.onSettingChanged(CallSettingsKey.PLAY_VOICE_MAIL_MESSAGES, Builder(CallSettingsKey.PLAY_VOICE_MAIL_MESSAGES, PlayVoiceMailMessagesPreference::class.java, StringRes.play_voice_mail_messages).build())
        val forwardingCategoryTitle: Int = StringRes.au_call_forwarding_category
        // The forwarding category is registered before its rows, and all voice rows come before
        // the video rows.
        storage.onSettingChanged(CallSettingsKey.AU_CALL_FORWARDING_CATEGORY, Builder(CallSettingsKey.AU_CALL_FORWARDING_CATEGORY, PreferenceCategory::class.java, forwardingCategoryTitle).build())
        // The four forwarding titles each label both a voice row and a video row. The "always" rows
        // use CallForwardKddiAlwaysPreference, the conditional rows use
        // CallForwardKddiOptionalPreference, and every forwarding row is built withEnabled.
        val alwaysForwardTitle: Int = StringRes.always_forward
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_ALWAYS_FORWARD, Builder(CallSettingsKey.AU_VOICE_ALWAYS_FORWARD, CallForwardKddiAlwaysPreference::class.java, alwaysForwardTitle).withEnabled().build())
        val forwardWhenBusyTitle: Int = StringRes.forward_when_busy
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_FORWARD_WHEN_BUSY, Builder(CallSettingsKey.AU_VOICE_FORWARD_WHEN_BUSY, CallForwardKddiOptionalPreference::class.java, forwardWhenBusyTitle).withEnabled().build())
        val forwardWhenUnansweredTitle: Int = StringRes.forward_when_unanswered
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_FORWARD_WHEN_UNANSWERED, Builder(CallSettingsKey.AU_VOICE_FORWARD_WHEN_UNANSWERED, CallForwardKddiOptionalPreference::class.java, forwardWhenUnansweredTitle).withEnabled().build())
        val forwardWhenUnreachableTitle: Int = StringRes.forward_when_unreachable
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_FORWARD_WHEN_UNREACHABLE, Builder(CallSettingsKey.AU_VOICE_FORWARD_WHEN_UNREACHABLE, CallForwardKddiOptionalPreference::class.java, forwardWhenUnreachableTitle).withEnabled().build())
        storage.onSettingChanged(CallSettingsKey.AU_VIDEO_ALWAYS_FORWARD, Builder(CallSettingsKey.AU_VIDEO_ALWAYS_FORWARD, CallForwardKddiAlwaysPreference::class.java, alwaysForwardTitle).withEnabled().build())
        storage.onSettingChanged(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_BUSY, Builder(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_BUSY, CallForwardKddiOptionalPreference::class.java, forwardWhenBusyTitle).withEnabled().build())
        storage.onSettingChanged(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_UNANSWERED, Builder(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_UNANSWERED, CallForwardKddiOptionalPreference::class.java, forwardWhenUnansweredTitle).withEnabled().build())
        storage.onSettingChanged(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_UNREACHABLE, Builder(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_UNREACHABLE, CallForwardKddiOptionalPreference::class.java, forwardWhenUnreachableTitle).withEnabled().build())
        // This title is also used by SHOW_MY_CALLER_ID_SWITCH_SIM2, the last registration.
        val showMyCallerIdTitle: Int = StringRes.show_my_caller_id
        storage.onSettingChanged(CallSettingsKey.SHOW_MY_CALLER_ID_SWITCH, Builder(CallSettingsKey.SHOW_MY_CALLER_ID_SWITCH, ShowMyCallerIdSwitchPreference::class.java, showMyCallerIdTitle).build())
        // In the SIM2 block each key carries the _SIM2 suffix and takes the class, title and
        // summary or withEnabled flag of its SIM1 counterpart, so both SIMs show the same labels.
        storage.onSettingChanged(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING_SIM2, Builder(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING_SIM2, Preference::class.java, voiceMailAndForwardingTitle).withSummary(fragment).build())
        storage.onSettingChanged(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL_SIM2, Builder(CallSettingsKey.VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL_SIM2, Preference::class.java, voiceMailAndForwardingTitle).withSummary(fragment).build())
        storage.onSettingChanged(CallSettingsKey.AU_CALL_FORWARDING_VOICE_CALL_SIM2, Builder(CallSettingsKey.AU_CALL_FORWARDING_VOICE_CALL_SIM2, Preference::class.java, forwardingVoiceCallTitle).withSummary(fragment).build())
        storage.onSettingChanged(CallSettingsKey.AU_CALL_FORWARDING_VIDEO_CALL_SIM2, Builder(CallSettingsKey.AU_CALL_FORWARDING_VIDEO_CALL_SIM2, Preference::class.java, forwardingVideoCallTitle).withSummary(fragment).build())
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_MAIL_CATEGORY_SIM2, Builder(CallSettingsKey.AU_VOICE_MAIL_CATEGORY_SIM2, PreferenceCategory::class.java, voiceMailCategoryTitle).build())
        storage.onSettingChanged(CallSettingsKey.PLAY_VOICE_MAIL_MESSAGES_SIM2, Builder(CallSettingsKey.PLAY_VOICE_MAIL_MESSAGES_SIM2, PlayVoiceMailMessagesPreference::class.java, StringRes.play_voice_mail_messages).build())
        // After the SIM2 forwarding category only the two always-forward rows follow; this method
        // registers no busy, unanswered or unreachable keys for SIM2.
        storage.onSettingChanged(CallSettingsKey.AU_CALL_FORWARDING_CATEGORY_SIM2, Builder(CallSettingsKey.AU_CALL_FORWARDING_CATEGORY_SIM2, PreferenceCategory::class.java, forwardingCategoryTitle).build())
        storage.onSettingChanged(CallSettingsKey.AU_VOICE_ALWAYS_FORWARD_SIM2, Builder(CallSettingsKey.AU_VOICE_ALWAYS_FORWARD_SIM2, CallForwardKddiAlwaysPreference::class.java, alwaysForwardTitle).withEnabled().build())
        storage.onSettingChanged(CallSettingsKey.AU_VIDEO_ALWAYS_FORWARD_SIM2, Builder(CallSettingsKey.AU_VIDEO_ALWAYS_FORWARD_SIM2, CallForwardKddiAlwaysPreference::class.java, alwaysForwardTitle).withEnabled().build())
        storage.onSettingChanged(CallSettingsKey.SHOW_MY_CALLER_ID_SWITCH_SIM2, Builder(CallSettingsKey.SHOW_MY_CALLER_ID_SWITCH_SIM2, ShowMyCallerIdSwitchPreference::class.java, showMyCallerIdTitle).build())
    }
}

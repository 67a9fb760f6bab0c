/*
 * Builds the call-forwarding entries for two SIMs and for CDMA. For each entry it pairs a
 * CallSettingsKey with a descriptor from CallSettingsData.PreferenceBuilder and passes the pair to
 * PreferenceStorage.onSettingChanged. Constructing the class is enough to run all of it, because
 * the init block calls registerPreferences after the storage property is assigned. Each descriptor
 * repeats the key and adds a preference class, a ResourceIds title and at most one modifier:
 * withSummary with the call-settings fragment class name, withEnabled, or neither. Entries come in
 * mirrored groups, and each SIM2 key reuses the class, resource and modifier of its first-SIM
 * counterpart.
 */
package app.callsettings3

import androidx.preference.Preference

import app.res.ResourceIds

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingAlwaysPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingBusyPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaBusyDisablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaBusyPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaCancelAllPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaNoAnswerDisablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaNoAnswerPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaUnconditionalDisablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaUnconditionalPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaUnreachableDisablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingCdmaUnreachablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingOptionalPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

/**
 * The only state is storage, and every registration goes to that one PreferenceStorage. None of
 * them happens before the init block runs during construction.
 */
class CallForwardingPreferenceRegistry(val storage: PreferenceStorage) {

    /**
     * In Kotlin, init runs after the primary-constructor property storage is set, so
     * registerPreferences can use it here. Building a second registry over the same storage
     * repeats every call with the same keys.
     */
    init {
        registerPreferences()
    }

    /**
     * This method is public, so a caller can run it again, and each run makes the same sequence of
     * onSettingChanged calls in the same order. If a builder or storage call throws partway, the
     * entries after it are never passed on.
     */
    fun registerPreferences() {
        // Every entry in this method passes the same key twice: once to onSettingChanged and once
        // inside the builder. Changing one of them means changing the other to keep the pair
        // consistent.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL,
                CallForwardingPreference::class.java,
                ResourceIds.callForwarding
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // This is the SIM2 copy of the entry above, and only the key differs.
        // CALL_FORWARDING_ONLY_VOICECALL_SIM2 still gets CallForwardingPreference,
        // ResourceIds.callForwarding and the fragment summary.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL_SIM2,
                CallForwardingPreference::class.java,
                ResourceIds.callForwarding
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // This is the top-level forwarding entry for the first SIM. It shares class, title
        // resource and summary target with both voice-only entries, so only the key tells these
        // three apart.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING,
                CallForwardingPreference::class.java,
                ResourceIds.callForwarding
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The voice-call header uses LoggingPreference rather than a forwarding class. Like every
        // header in this file it gets withSummary with the fragment class name, while the option
        // rows that follow get withEnabled instead.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_CALL,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_CALL,
                LoggingPreference::class.java,
                ResourceIds.voiceCall
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // This is the first of four voice option rows: always, busy, unanswered and unreachable.
        // Each takes withEnabled and no summary, unlike the header in the previous entry.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS,
                CallForwardingAlwaysPreference::class.java,
                ResourceIds.forwardAlways
            ).withEnabled().build()
        )

        // The busy row takes its title from ResourceIds.forwardWhenBusy and keeps the same
        // withEnabled modifier as the always row.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenBusy
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenUnanswered
            ).withEnabled().build()
        )

        // In the voice group, unreachable is the only option row built with
        // CallForwardingOptionalPreference.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE,
                CallForwardingOptionalPreference::class.java,
                ResourceIds.forwardWhenUnreachable
            ).withEnabled().build()
        )

        // The video-call header mirrors the voice header: same LoggingPreference class and summary
        // target, differing only in its key and the ResourceIds.videoCall title.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_CALL,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_CALL,
                LoggingPreference::class.java,
                ResourceIds.videoCall
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The video option rows match the voice option rows class for class and resource for
        // resource. For example, VIDEO_OPT_ALWAYS and VOICE_OPT_ALWAYS build identical descriptors
        // apart from the key.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS,
                CallForwardingAlwaysPreference::class.java,
                ResourceIds.forwardAlways
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenBusy
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenUnanswered
            ).withEnabled().build()
        )

        // This is the last first-SIM entry outside CDMA. Everything after it is either a SIM2
        // mirror or a CDMA entry.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE,
                CallForwardingOptionalPreference::class.java,
                ResourceIds.forwardWhenUnreachable
            ).withEnabled().build()
        )

        // The SIM2 block starts here. It repeats, in the same order, the first-SIM sequence from
        // CALL_FORWARDING through VIDEO_OPT_UNREACHABLE. ONLY_VOICECALL_SIM2 is registered near
        // the top of the method instead of here.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_SIM2,
                CallForwardingPreference::class.java,
                ResourceIds.callForwarding
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The SIM2 voice header keeps withSummary, like its first-SIM counterpart, while the four
        // rows after it take withEnabled.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_CALL_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_CALL_SIM2,
                LoggingPreference::class.java,
                ResourceIds.voiceCall
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS_SIM2,
                CallForwardingAlwaysPreference::class.java,
                ResourceIds.forwardAlways
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY_SIM2,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenBusy
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED_SIM2,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenUnanswered
            ).withEnabled().build()
        )

        // The SIM2 unreachable voice option uses CallForwardingOptionalPreference, exactly as the
        // first-SIM voice unreachable row does.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE_SIM2,
                CallForwardingOptionalPreference::class.java,
                ResourceIds.forwardWhenUnreachable
            ).withEnabled().build()
        )

        // The SIM2 video header is followed by the four SIM2 video option rows. Each of those rows
        // carries withEnabled and reuses the same titles as the voice options.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_CALL_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_CALL_SIM2,
                LoggingPreference::class.java,
                ResourceIds.videoCall
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS_SIM2,
                CallForwardingAlwaysPreference::class.java,
                ResourceIds.forwardAlways
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY_SIM2,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenBusy
            ).withEnabled().build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED_SIM2,
                CallForwardingBusyPreference::class.java,
                ResourceIds.forwardWhenUnanswered
            ).withEnabled().build()
        )

        // This closes the SIM2 block, whose last entry mirrors VIDEO_OPT_UNREACHABLE. The CDMA
        // entries come next.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE_SIM2,
                CallForwardingOptionalPreference::class.java,
                ResourceIds.forwardWhenUnreachable
            ).withEnabled().build()
        )

        // This is the CDMA forwarding entry point. It uses CallForwardingCdmaPreference but shares
        // the ResourceIds.callForwarding title with the other top-level forwarding entries, so the
        // title alone does not set it apart.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA,
                CallForwardingCdmaPreference::class.java,
                ResourceIds.callForwarding
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The CDMA busy category row uses the plain androidx Preference class plus a summary
        // target. Its enable and disable rows are the next two entries.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_BUSY,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_BUSY,
                Preference::class.java,
                ResourceIds.cdmaBusy
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The enable and disable rows call build() with no modifier, so they get neither
        // withSummary nor withEnabled. The pattern of category, enable and disable repeats for
        // busy, no answer, unreachable and unconditional.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_ENABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_ENABLE,
                CallForwardingCdmaBusyPreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        // Each disable row has its own class, separate from its enable class. The titles come from
        // the shared cdmaEnable and cdmaDisable resources: for example, the busy and no-answer
        // enable rows both use ResourceIds.cdmaEnable.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_DISABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_DISABLE,
                CallForwardingCdmaBusyDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        // The no-answer group starts with a plain Preference category row that has a summary
        // target, the same shape as the busy group.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER,
                Preference::class.java,
                ResourceIds.cdmaNoAnswer
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE,
                CallForwardingCdmaNoAnswerPreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE,
                CallForwardingCdmaNoAnswerDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        // The unreachable group follows the same three-entry shape, with a
        // ResourceIds.cdmaUnreachable category title.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE,
                Preference::class.java,
                ResourceIds.cdmaUnreachable
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE,
                CallForwardingCdmaUnreachablePreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE,
                CallForwardingCdmaUnreachableDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        // The unconditional group is the last of the four category, enable and disable triples.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL,
                Preference::class.java,
                ResourceIds.cdmaUnconditional
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE,
                CallForwardingCdmaUnconditionalPreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE,
                CallForwardingCdmaUnconditionalDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        // Cancel-all stands alone: there is no category row above it, and it is built with no
        // modifier.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_CANCEL_ALL,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_CANCEL_ALL,
                CallForwardingCdmaCancelAllPreference::class.java,
                ResourceIds.cdmaCancelAll
            ).build()
        )

        // The SIM2 CDMA block repeats the 14 first-SIM CDMA entries in the same order. Adding a
        // CDMA row therefore means adding it to both blocks to keep them mirrored.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_SIM2,
                CallForwardingCdmaPreference::class.java,
                ResourceIds.callForwarding
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The SIM2 busy category, like the first-SIM one, uses plain Preference with withSummary.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_SIM2,
                Preference::class.java,
                ResourceIds.cdmaBusy
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_ENABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_ENABLE_SIM2,
                CallForwardingCdmaBusyPreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_DISABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_BUSY_DISABLE_SIM2,
                CallForwardingCdmaBusyDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_SIM2,
                Preference::class.java,
                ResourceIds.cdmaNoAnswer
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE_SIM2,
                CallForwardingCdmaNoAnswerPreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE_SIM2,
                CallForwardingCdmaNoAnswerDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_SIM2,
                Preference::class.java,
                ResourceIds.cdmaUnreachable
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE_SIM2,
                CallForwardingCdmaUnreachablePreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE_SIM2,
                CallForwardingCdmaUnreachableDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_SIM2,
                Preference::class.java,
                ResourceIds.cdmaUnconditional
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE_SIM2,
                CallForwardingCdmaUnconditionalPreference::class.java,
                ResourceIds.cdmaEnable
            ).build()
        )

        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE_SIM2,
                CallForwardingCdmaUnconditionalDisablePreference::class.java,
                ResourceIds.cdmaDisable
            ).build()
        )

        // This is the last registration. After it, registerPreferences returns, and when the init
        // block was the caller, construction finishes.
        storage.onSettingChanged(
            CallSettingsKey.CALL_FORWARDING_CDMA_CANCEL_ALL_SIM2,
            CallSettingsData.PreferenceBuilder(
                CallSettingsKey.CALL_FORWARDING_CDMA_CANCEL_ALL_SIM2,
                CallForwardingCdmaCancelAllPreference::class.java,
                ResourceIds.cdmaCancelAll
            ).build()
        )
    }
}

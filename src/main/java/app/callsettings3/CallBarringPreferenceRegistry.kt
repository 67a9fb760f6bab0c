/*
 * Registers every call-barring settings entry with a CallSettingsListener. For each
 * CallSettingsKey it builds a CallSettingsData through the Builder from a key, a preference class
 * and a title string resource, adds an optional withSummary, withArgs or withSummaryResId, and
 * passes the result to storage.onSettingChanged. The init block runs the whole registration, so
 * constructing the registry is enough, and the listener receives the entries in the order they are
 * written. The entries come in SIM1/SIM2 pairs that share class and title. They are grouped into
 * top-level, voice-only, CDMA and per-call-type video/voice blocks, and the category headers carry
 * a null key inside their data.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallBarringPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CallBarringCdmaPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CallBarringPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbCdmaChangePasswordPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbCdmaIncomingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbCdmaOutgoingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVideoAllIncomingCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVideoAllIncomingCallsWhenRoamingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVideoAllOutgoingCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVideoInternationalCallsExceptHomePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVideoInternationalCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVoiceAllIncomingCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVoiceAllIncomingCallsWhenRoamingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVoiceAllOutgoingCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVoiceInternationalCallsExceptHomePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring.CbVoiceInternationalCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

/**
 * Besides the listener it keeps no state; registration is all it does. Each entry hands
 * onSettingChanged a key and also passes that same key as the Builder's first argument. The
 * category headers are the exception: they pass null there, so for them only the listener key
 * identifies the entry.
 */
class CallBarringPreferenceRegistry(
    val storage: CallSettingsListener
) {
    /**
     * Runs after storage has been assigned, because a property declared in the primary constructor
     * is initialised before the class body's init blocks execute. Constructing the registry
     * therefore performs the full registration at once.
     */
    init {
        registerPreferences()
    }

    /**
     * Public, so it can be called again after construction; each call repeats every
     * onSettingChanged call with freshly built CallSettingsData, and the effect of a repeated key
     * depends on the listener. Source order runs as follows: top-level barring entries for SIM1
     * and SIM2, the voice-only pair, the CDMA blocks for each SIM, then the video/voice detail
     * entries for SIM1 and then for SIM2.
     */
    fun registerPreferences() {
        // Top-level SIM1 barring entry: CallBarringPreference titled callBarring. Its withSummary
        // receives the call-settings fragment's fully qualified class name, not a display string.
        // The SIM2 entry further down repeats this call exactly, apart from the key.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING,
                    CallBarringPreference::class.java,
                    StringRes.callBarring
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )

        // The video and voice sub-entries use LoggingPreference rather than CallBarringPreference.
        // They pass CallBarringPreferenceFragment.className to withSummary, whereas the top-level
        // entry passes the call-settings fragment name. The value given to withSummary therefore
        // differs between these entries and the one above.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_VIDEO,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_VIDEO,
                    LoggingPreference::class.java,
                    StringRes.videoCallBarring
                )
                .withSummary(CallBarringPreferenceFragment.className)
                .build()
        )
        // Voice sub-entry built exactly like the video one; only the key and the voiceCallBarring
        // title differ.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_VOICE,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_VOICE,
                    LoggingPreference::class.java,
                    StringRes.voiceCallBarring
                )
                .withSummary(CallBarringPreferenceFragment.className)
                .build()
        )

        // SIM2 copies of the three entries above, with identical preference classes, titles and
        // withSummary arguments. A change to a SIM1 entry has to be repeated here, or the two
        // SIMs' entries stop matching.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_SIM2,
                    CallBarringPreference::class.java,
                    StringRes.callBarring
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_VIDEO_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_VIDEO_SIM2,
                    LoggingPreference::class.java,
                    StringRes.videoCallBarring
                )
                .withSummary(CallBarringPreferenceFragment.className)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_VOICE_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_VOICE_SIM2,
                    LoggingPreference::class.java,
                    StringRes.voiceCallBarring
                )
                .withSummary(CallBarringPreferenceFragment.className)
                .build()
        )

        // The voice-only barring pair reuses CallBarringPreference and the callBarring title, like
        // the top-level entry. Unlike it, this pair passes CallBarringPreferenceFragment.className
        // to withSummary instead of the call-settings fragment name.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_ONLY_VOICECALL,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_ONLY_VOICECALL,
                    CallBarringPreference::class.java,
                    StringRes.callBarring
                )
                .withSummary(CallBarringPreferenceFragment.className)
                .build()
        )
        // SIM2 twin of the voice-only entry, with the same class, title and withSummary argument.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_ONLY_VOICECALL_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_ONLY_VOICECALL_SIM2,
                    CallBarringPreference::class.java,
                    StringRes.callBarring
                )
                .withSummary(CallBarringPreferenceFragment.className)
                .build()
        )

        // CDMA top-level entry: CallBarringCdmaPreference with the same callBarring title and
        // call-settings fragment name as the non-CDMA top-level entry. The two differ only in key
        // and preference class.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_CDMA,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_CDMA,
                    CallBarringCdmaPreference::class.java,
                    StringRes.callBarring
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )

        // The CDMA outgoing and incoming entries call withArgs instead of withSummary, passing two
        // string resources (a first and a second arg) alongside the title. The incoming entry
        // below follows the same two-argument pattern with its own pair of resources.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_CDMA_OUTGOING,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_CDMA_OUTGOING,
                    CbCdmaOutgoingPreference::class.java,
                    StringRes.cbCdmaOutgoing
                )
                .withArgs(
                    StringRes.cbCdmaOutgoingFirstArg,
                    StringRes.cbCdmaOutgoingSecondArg
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_CDMA_INCOMING,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_CDMA_INCOMING,
                    CbCdmaIncomingPreference::class.java,
                    StringRes.cbCdmaIncoming
                )
                .withArgs(
                    StringRes.cbCdmaIncomingFirstArg,
                    StringRes.cbCdmaIncomingSecondArg
                )
                .build()
        )
        // The change-password entry also passes its title resource to withSummaryResId, so its
        // title and summary point at the same cbCdmaChangePassword string.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_CDMA_CHANGE_PASSWORD,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_CDMA_CHANGE_PASSWORD,
                    CbCdmaChangePasswordPreference::class.java,
                    StringRes.cbCdmaChangePassword
                )
                .withSummaryResId(StringRes.cbCdmaChangePassword)
                .build()
        )

        // The SIM2 CDMA block repeats the four CDMA entries above with _SIM2 keys. The withArgs
        // calls are written on one line here but take the same two resources in the same order.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BARRING_CDMA_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CALL_BARRING_CDMA_SIM2,
                    CallBarringCdmaPreference::class.java,
                    StringRes.callBarring
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )

        storage.onSettingChanged(
            key = CallSettingsKey.CB_CDMA_OUTGOING_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_CDMA_OUTGOING_SIM2,
                    CbCdmaOutgoingPreference::class.java,
                    StringRes.cbCdmaOutgoing
                )
                .withArgs(StringRes.cbCdmaOutgoingFirstArg, StringRes.cbCdmaOutgoingSecondArg)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_CDMA_INCOMING_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_CDMA_INCOMING_SIM2,
                    CbCdmaIncomingPreference::class.java,
                    StringRes.cbCdmaIncoming
                )
                .withArgs(StringRes.cbCdmaIncomingFirstArg, StringRes.cbCdmaIncomingSecondArg)
                .build()
        )
        // SIM2 change-password entry, again reusing cbCdmaChangePassword for both title and
        // summary.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_CDMA_CHANGE_PASSWORD_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_CDMA_CHANGE_PASSWORD_SIM2,
                    CbCdmaChangePasswordPreference::class.java,
                    StringRes.cbCdmaChangePassword
                )
                .withSummaryResId(StringRes.cbCdmaChangePassword)
                .build()
        )



        // SIM1 video detail entries: each is built from key, preference class and title only, with
        // no summary, args or enabled call. Video and voice use separate preference classes but
        // share titles; for example, CbVideoAllIncomingCallsPreference and
        // CbVoiceAllIncomingCallsPreference both use cbAllIncomingCalls.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS,
                    CbVideoAllIncomingCallsPreference::class.java,
                    StringRes.cbAllIncomingCalls
                )
                .build()
        )
        // The roaming variant of all-incoming has its own preference class and the
        // cbAllIncomingCallsWhenRoaming title, which the voice and SIM2 roaming entries also use.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING,
                    CbVideoAllIncomingCallsWhenRoamingPreference::class.java,
                    StringRes.cbAllIncomingCallsWhenRoaming
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS,
                    CbVideoAllOutgoingCallsPreference::class.java,
                    StringRes.cbAllOutgoingCalls
                )
                .build()
        )
        // Category header registered under CB_VIDEO_INCOMING_CALLS_CATEGORY. The Builder itself
        // receives key = null and the androidx PreferenceCategory class, so the built data carries
        // no key of its own. The voice and SIM2 incoming headers reuse the same
        // cbIncomingCallsCategory title.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_INCOMING_CALLS_CATEGORY,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbIncomingCallsCategory
                )
                .build()
        )
        // In the video block the plain international entry is registered before the except-home
        // entry.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS,
                    CbVideoInternationalCallsPreference::class.java,
                    StringRes.cbInternationalCalls
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME,
                    CbVideoInternationalCallsExceptHomePreference::class.java,
                    StringRes.cbInternationalCallsExceptHome
                )
                .build()
        )
        // Outgoing header with the same null-key pattern. Its cbOutgoingCallsCategory title is
        // shared with the voice and SIM2 outgoing headers.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_OUTGOING_CALLS_CATEGORY,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbOutgoingCallsCategory
                )
                .build()
        )
        // The voice block mirrors the video block entry for entry, with voice preference classes
        // and the same title resources.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS,
                    CbVoiceAllIncomingCallsPreference::class.java,
                    StringRes.cbAllIncomingCalls
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING,
                    CbVoiceAllIncomingCallsWhenRoamingPreference::class.java,
                    StringRes.cbAllIncomingCallsWhenRoaming
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS,
                    CbVoiceAllOutgoingCallsPreference::class.java,
                    StringRes.cbAllOutgoingCalls
                )
                .build()
        )
        // Voice incoming header: a null Builder key and the same title as the video incoming
        // header, so only the listener key tells the two apart.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_INCOMING_CALLS_CATEGORY,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbIncomingCallsCategory
                )
                .build()
        )
        // Here the except-home entry is registered before the plain international entry, the
        // reverse of the video block's order. A listener that keeps registration order sees the
        // voice entries in this order.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME,
                    CbVoiceInternationalCallsExceptHomePreference::class.java,
                    StringRes.cbInternationalCallsExceptHome
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS,
                    CbVoiceInternationalCallsPreference::class.java,
                    StringRes.cbInternationalCalls
                )
                .build()
        )
        // The last SIM1 entry is the outgoing header, registered with a null Builder key like the
        // other headers.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_OUTGOING_CALLS_CATEGORY,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbOutgoingCallsCategory
                )
                .build()
        )


        // SIM2 detail entries: the same fourteen registrations as the SIM1 video and voice blocks,
        // with _SIM2 keys and identical classes and titles. The voice part keeps the same reversed
        // international order.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_SIM2,
                    CbVideoAllIncomingCallsPreference::class.java,
                    StringRes.cbAllIncomingCalls
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2,
                    CbVideoAllIncomingCallsWhenRoamingPreference::class.java,
                    StringRes.cbAllIncomingCallsWhenRoaming
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_ALL_OUTGOING_CALLS_SIM2,
                    CbVideoAllOutgoingCallsPreference::class.java,
                    StringRes.cbAllOutgoingCalls
                )
                .build()
        )
        // The SIM2 incoming header also passes null as the Builder key; only the listener key
        // carries the SIM2 suffix.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_INCOMING_CALLS_CATEGORY_SIM2,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbIncomingCallsCategory
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_SIM2,
                    CbVideoInternationalCallsPreference::class.java,
                    StringRes.cbInternationalCalls
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VIDEO_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2,
                    CbVideoInternationalCallsExceptHomePreference::class.java,
                    StringRes.cbInternationalCallsExceptHome
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VIDEO_OUTGOING_CALLS_CATEGORY_SIM2,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbOutgoingCallsCategory
                )
                .build()
        )
        // SIM2 voice block, matching the SIM1 voice block one for one.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_SIM2,
                    CbVoiceAllIncomingCallsPreference::class.java,
                    StringRes.cbAllIncomingCalls
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_ALL_INCOMING_CALLS_WHEN_ROAMING_SIM2,
                    CbVoiceAllIncomingCallsWhenRoamingPreference::class.java,
                    StringRes.cbAllIncomingCallsWhenRoaming
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_ALL_OUTGOING_CALLS_SIM2,
                    CbVoiceAllOutgoingCallsPreference::class.java,
                    StringRes.cbAllOutgoingCalls
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_INCOMING_CALLS_CATEGORY_SIM2,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbIncomingCallsCategory
                )
                .build()
        )
        // Except-home again precedes plain international, as in the SIM1 voice block.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_EXCEPT_HOME_SIM2,
                    CbVoiceInternationalCallsExceptHomePreference::class.java,
                    StringRes.cbInternationalCallsExceptHome
                )
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_SIM2,
            data = CallSettingsData
                .Builder(
                    CallSettingsKey.CB_VOICE_INTERNATIONAL_CALLS_SIM2,
                    CbVoiceInternationalCallsPreference::class.java,
                    StringRes.cbInternationalCalls
                )
                .build()
        )
        // Final registration: the SIM2 voice outgoing header, with a null Builder key and the
        // shared outgoing title.
        storage.onSettingChanged(
            key = CallSettingsKey.CB_VOICE_OUTGOING_CALLS_CATEGORY_SIM2,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.cbOutgoingCallsCategory
                )
                .build()
        )
    }

}

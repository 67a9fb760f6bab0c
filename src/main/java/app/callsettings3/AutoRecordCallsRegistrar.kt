/*
 * Registers the recording-related settings entries, covering auto record, conversion to text,
 * storage, notifications and notifying the other party, with a CallSettingsKeyBasedVolatileStorage
 * when an AutoRecordCallsRegistrar is constructed. The init block makes one pass through the
 * registration method, which issues one onSettingChanged call per key. Each call gets a
 * PreferenceInfo built from a builder key (or null), a preference class and a title resource, plus
 * optional summary and enabled settings. Entries are grouped so that each group's category or
 * rounded-corner category is registered just before the entries that follow it. The storage
 * reference is the only state held.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.GalaxyAiPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicInformationPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.AutoRecordCallsListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.AutoRecordCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.AutoRecordCallsSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.AutoRecordNumbersPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.AutomaticRejectionOfRecordingCalls
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.ConvertRecordingCallsToTextDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.ConvertRecordingCallsToTextLanguagePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.ConvertRecordingCallsToTextPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.ConvertRecordingCallsToTextSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.DeleteOldRecordingsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.RecordCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.RecordedCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.RecordingCallsRepeatNotification
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.SimultaneousRecordingCalls
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls.StorageLocationPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicDescriptionPreference

/**
 * storage is set by the primary constructor before init runs, which the registration call in init
 * depends on.
 */
class AutoRecordCallsRegistrar(val storage: CallSettingsKeyBasedVolatileStorage) {
    init {
        registerPreferenceAutoRecordCalls()
    }

    /**
     * There are twenty-nine onSettingChanged calls here, made one after another. Calling the
     * method again repeats all of them with fresh PreferenceInfo objects under the same keys.
     */
    fun registerPreferenceAutoRecordCalls() {
        // This is the top entry of the auto-record group. Like RECORD_CALLS and the other
        // top-level entries, it gives withSummary the CallSettingsPreferenceFragment constant.
        storage.onSettingChanged(CallSettingsKey.AUTO_RECORD_CALLS, PreferenceInfo.Builder(
            CallSettingsKey.AUTO_RECORD_CALLS,
            AutoRecordCallsPreference::class.java,
            StringRes.autoRecordCalls
        )
            .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .build()
        )

        // The sub app bar reuses the autoRecordCalls title of the entry above. It has its own key
        // and preference class and no summary.
        storage.onSettingChanged(CallSettingsKey.AUTO_RECORD_CALLS_SUB_APP_BAR, PreferenceInfo.Builder(
            CallSettingsKey.AUTO_RECORD_CALLS_SUB_APP_BAR,
            AutoRecordCallsSubAppBarPreference::class.java,
            StringRes.autoRecordCalls
        ).build())

        // This entry gets 0 as its title argument instead of a StringRes value. Every
        // RoundedCornerTopCategory and PreferenceCategory entry in this method does the same.
        storage.onSettingChanged(CallSettingsKey.AUTO_RECORD_CALLS_LIST, PreferenceInfo.Builder(
            CallSettingsKey.AUTO_RECORD_CALLS_LIST,
            AutoRecordCallsListPreference::class.java,
            0,
        ).build())

        // The rounded-corner category passes null as the builder key. Each group below that uses
        // one registers it under a separate CallSettingsKey.
        storage.onSettingChanged(CallSettingsKey.AUTO_RECORD_CALLS_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0
        ).build())

        // This selected-numbers category comes just before AUTO_RECORD_NUMBERS and follows the
        // null-key, zero-title pattern of the other categories.
        storage.onSettingChanged(CallSettingsKey.SELECTED_NUMBERS_CATEGORY, PreferenceInfo.Builder(
            null,
            PreferenceCategory::class.java,
            0
        ).build())

        // Here withSummary gets AutoRecordNumbersPreferenceFragment.TAG instead of the shared
        // CallSettingsPreferenceFragment constant.
        storage.onSettingChanged(CallSettingsKey.AUTO_RECORD_NUMBERS, PreferenceInfo.Builder(
            CallSettingsKey.AUTO_RECORD_NUMBERS,
            AutoRecordNumbersPreference::class.java,
            StringRes.autoRecordNumbers
        )
            .withSummary(AutoRecordNumbersPreferenceFragment.TAG)
            .build()
        )

        // The conversion-to-text group starts here. Its entry and sub app bar follow the same
        // pattern as the AUTO_RECORD_CALLS pair above and share the convertRecordingCallsToText
        // title.
        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT, PreferenceInfo.Builder(
            CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT,
            ConvertRecordingCallsToTextPreference::class.java,
            StringRes.convertRecordingCallsToText
        )
            .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .build()
        )

        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_SUB_APP_BAR,
            PreferenceInfo.Builder(
                CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_SUB_APP_BAR,
                ConvertRecordingCallsToTextSubAppBarPreference::class.java,
                StringRes.convertRecordingCallsToText,
            )
                .build()
        )

        // This rounded-corner category sits ahead of the conversion description. Its layout is
        // identical to the other RoundedCornerTopCategory entries.
        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0
        ).build())

        // This description entry passes null as the builder key but, unlike the categories around
        // it, a real StringRes title.
        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_DESCRIPTION, PreferenceInfo.Builder(
            null,
            ConvertRecordingCallsToTextDescriptionPreference::class.java,
            StringRes.convertRecordingCallsToTextDescription,
        ).build())

        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0
        ).build())

        // withEnabled() is called here and on STORAGE_LOCATION, and on no other entry in this
        // method.
        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE, PreferenceInfo.Builder(
            CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE,
            ConvertRecordingCallsToTextLanguagePreference::class.java,
            StringRes.language
        )
            .withEnabled()
            .build()
        )

        // This category is registered under its own AI key ahead of the GalaxyAi entry that
        // follows.
        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_AI_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0
        ).build())

        // GalaxyAiPreference is registered with a null builder key and the galaxyAi title, and no
        // summary or enabled call.
        storage.onSettingChanged(CallSettingsKey.CONVERT_RECORDING_CALLS_TO_TEXT_GALAXY_AI, PreferenceInfo.Builder(
            null,
                GalaxyAiPreference::class.java,
            StringRes.galaxyAi,
        ).build())

        // STORAGE_LOCATION is the second entry that calls withEnabled(). It has no summary.
        storage.onSettingChanged(CallSettingsKey.STORAGE_LOCATION, PreferenceInfo.Builder(
            CallSettingsKey.STORAGE_LOCATION,
            StorageLocationPreference::class.java,
            StringRes.storageLocation,
        ).withEnabled()
            .build())

        // This entry uses LoggingSwitchPreferenceCompat directly instead of a dedicated recording
        // preference class, and it has no summary.
        storage.onSettingChanged(CallSettingsKey.RECORD_CALLS_NOTIFICATIONS, PreferenceInfo.Builder(
            CallSettingsKey.RECORD_CALLS_NOTIFICATIONS,
            LoggingSwitchPreferenceCompat::class.java,
            StringRes.recordCallsNotifications,
        ).build())

        // RECORD_CALLS gives withSummary the CallSettingsPreferenceFragment constant, like
        // AUTO_RECORD_CALLS above.
        storage.onSettingChanged(CallSettingsKey.RECORD_CALLS, PreferenceInfo.Builder(
            CallSettingsKey.RECORD_CALLS,
            RecordCallsPreference::class.java,
            StringRes.recordCalls,
        ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .build()
        )

        // RECORDED_CALLS and DELETE_OLD_RECORDINGS below each use their own preference class with
        // a title only.
        storage.onSettingChanged(CallSettingsKey.RECORDED_CALLS, PreferenceInfo.Builder(
            CallSettingsKey.RECORDED_CALLS,
            RecordedCallsPreference::class.java,
            StringRes.recordedCalls,
        ).build())

        storage.onSettingChanged(CallSettingsKey.DELETE_OLD_RECORDINGS, PreferenceInfo.Builder(
            CallSettingsKey.DELETE_OLD_RECORDINGS,
            DeleteOldRecordingsPreference::class.java,
            StringRes.deleteOldRecordings,
        ).build())

        // This category passes its own key to the builder instead of null. So do
        // NOTIFY_RECORDING_CALLS_FUNCTION_CATEGORY and
        // NOTIFY_RECORDING_CALLS_INFORMATION_CATEGORY; SELECTED_NUMBERS_CATEGORY uses null.
        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_TO_EACH_OTHER_CATEGORY, PreferenceInfo.Builder(
            CallSettingsKey.NOTIFY_RECORDING_CALLS_TO_EACH_OTHER_CATEGORY,
            PreferenceCategory::class.java,
            0
        ).build())

        // This entry uses LoggingPreference and gives withSummary the
        // CallSettingsPreferenceFragment constant.
        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_TO_EACH_OTHER, PreferenceInfo.Builder(
            CallSettingsKey.NOTIFY_RECORDING_CALLS_TO_EACH_OTHER,
            LoggingPreference::class.java,
            StringRes.notifyRecordingCallsToEachOther,
        ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
            .build()
        )

        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_FUNCTION_CATEGORY, PreferenceInfo.Builder(
            CallSettingsKey.NOTIFY_RECORDING_CALLS_FUNCTION_CATEGORY,
            PreferenceCategory::class.java,
            0
        ).build())

        // The description passes null as the builder key and notifyRecordingCallsDescription as
        // its title.
        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_DESCRIPTION, PreferenceInfo.Builder(
            null,
            BasicDescriptionPreference::class.java,
            StringRes.notifyRecordingCallsDescription
        ).build())

        // This rounded-corner category comes right before the three switch entries that follow.
        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(
            null,
            RoundedCornerTopCategory::class.java,
            0
        ).build())

        // Each of the three entries from here on adds a summary through withSummaryResId. Each
        // summary resource is named after that entry's title resource.
        storage.onSettingChanged(CallSettingsKey.AUTOMATIC_REJECTION_OF_RECORDING_CALLS, PreferenceInfo.Builder(
            CallSettingsKey.AUTOMATIC_REJECTION_OF_RECORDING_CALLS,
            AutomaticRejectionOfRecordingCalls::class.java,
            StringRes.automaticRejectionOfRecordingCalls,
        )
            .withSummaryResId(StringRes.automaticRejectionOfRecordingCallsSummary)
            .build()
        )

        storage.onSettingChanged(CallSettingsKey.SIMULTANEOUS_RECORDING_CALLS, PreferenceInfo.Builder(
            CallSettingsKey.SIMULTANEOUS_RECORDING_CALLS,
            SimultaneousRecordingCalls::class.java,
            StringRes.simultaneousRecordingCalls,
        )
            .withSummaryResId(StringRes.simultaneousRecordingCallsSummary)
            .build()
        )

        storage.onSettingChanged(CallSettingsKey.RECORDING_CALLS_REPEAT_NOTIFICATION, PreferenceInfo.Builder(
            CallSettingsKey.RECORDING_CALLS_REPEAT_NOTIFICATION,
            RecordingCallsRepeatNotification::class.java,
            StringRes.recordingCallsRepeatNotification,
        )
            .withSummaryResId(StringRes.recordingCallsRepeatNotificationSummary)
            .build()
        )

        // This information category passes its own key, like the other two NOTIFY_..._CATEGORY
        // entries above.
        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_INFORMATION_CATEGORY, PreferenceInfo.Builder(
            CallSettingsKey.NOTIFY_RECORDING_CALLS_INFORMATION_CATEGORY,
            PreferenceCategory::class.java,
            0
        ).build())

        // The last registration is a BasicInformationPreference with a null builder key, placed
        // after its category.
        storage.onSettingChanged(CallSettingsKey.NOTIFY_RECORDING_CALLS_INFORMATION, PreferenceInfo.Builder(
            null,
            BasicInformationPreference::class.java,
            StringRes.notifyRecordingCallsInformation
        ).build())
    }
}

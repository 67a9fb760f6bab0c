/*
 * Registers every entry of the answering and ending calls screens in PreferenceStorage when
 * constructed. Entries come in runs: a top row, read-aloud and automatic answering rows each with
 * a sub app bar, header and list, a category of key shortcuts, an open-folder switch and a
 * relative link section. Headers are PreferenceCategory or RoundedCornerTopCategory entries with
 * title 0, and the rows that follow them carry string resources. The only state touched is the
 * storage passed to the constructor, and every entry reaches it through put.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import calls.settings.CallSettingsUiFeature
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicMiddleDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RelativeLinkPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.AnsweringAndEndingCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.AutomaticAnsweringListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.AutomaticAnsweringPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.AutomaticAnsweringSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.PressHomeKeyToAnswerCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.PressPowerKeyToEndCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.PressVolumeUpToAnswerCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.ReadCallerNameAloudListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.ReadCallerNameAloudPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls.ReadCallerNameAloudSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

class AnsweringPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {

    /**
     * Registration runs from init, so passing a storage to the constructor fills it; nothing else
     * in this class calls registerPreferences.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // The top row passes the settings fragment's fully qualified class name to withSummary,
        // the same value the read-aloud and automatic answering rows pass.
        this.preferenceStorage
            .put(
                CallSettingsKey.ANSWERING_AND_ENDING_CALLS,
                PreferenceInfo.Builder(
                    CallSettingsKey.ANSWERING_AND_ENDING_CALLS,
                    AnsweringAndEndingCallsPreference::class.java,
                    StringRes.answering_and_ending_calls
                ).withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                ).build()
            )
        // Read caller name aloud adds withEnabled on top of the summary fragment name the top row
        // uses.
        this.preferenceStorage
            .put(
                CallSettingsKey.READ_CALLER_NAME_ALOUD,
                PreferenceInfo.Builder(
                    CallSettingsKey.READ_CALLER_NAME_ALOUD,
                    ReadCallerNameAloudPreference::class.java,
                    StringRes.read_caller_name_aloud
                ).withEnabled().withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                ).build()
            )
        // The sub app bar reuses read_caller_name_aloud as its title, so the row and the bar carry
        // the same string resource.
        this.preferenceStorage
            .put(
                CallSettingsKey.READ_CALLER_NAME_ALOUD_SUB_APP_BAR,
                PreferenceInfo.Builder(
                    CallSettingsKey.READ_CALLER_NAME_ALOUD_SUB_APP_BAR,
                    ReadCallerNameAloudSubAppBarPreference::class.java,
                    StringRes.read_caller_name_aloud
                ).build()
            )
        // The builder gets null as its key while the storage key is still
        // READ_CALLER_NAME_ALOUD_ROUNDED_CORNER_CATEGORY. Lookups in the storage therefore find
        // the entry, but the PreferenceInfo is built without a key of its own.
        this.preferenceStorage
            .put(
                CallSettingsKey.READ_CALLER_NAME_ALOUD_ROUNDED_CORNER_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    RoundedCornerTopCategory::class.java,
                    0
                ).build()
            )
        // Passes title 0, so the list row has no string resource of its own.
        this.preferenceStorage
            .put(
                CallSettingsKey.READ_CALLER_NAME_ALOUD_LIST,
                PreferenceInfo.Builder(
                    CallSettingsKey.READ_CALLER_NAME_ALOUD_LIST,
                    ReadCallerNameAloudListPreference::class.java,
                    0
                ).build()
            )
        // This header has a key of its own and title 0, unlike the keyless rounded-corner headers.
        this.preferenceStorage
            .put(
                CallSettingsKey.AUTOMATIC_ANSWERING_CATEGORY,
                PreferenceInfo.Builder(
                    CallSettingsKey.AUTOMATIC_ANSWERING_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        // Gets the same summary fragment name as the top row, with withEnabled chained after it
        // instead of before.
        this.preferenceStorage
            .put(
                CallSettingsKey.AUTOMATIC_ANSWERING,
                PreferenceInfo.Builder(
                    CallSettingsKey.AUTOMATIC_ANSWERING,
                    AutomaticAnsweringPreference::class.java,
                    StringRes.automatic_answering
                ).withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                ).withEnabled().build()
            )
        // Shares the automatic_answering title with the row above, as the read-aloud row and its
        // sub app bar do.
        this.preferenceStorage
            .put(
                CallSettingsKey.AUTOMATIC_ANSWERING_SUB_APP_BAR,
                PreferenceInfo.Builder(
                    CallSettingsKey.AUTOMATIC_ANSWERING_SUB_APP_BAR,
                    AutomaticAnsweringSubAppBarPreference::class.java,
                    StringRes.automatic_answering
                ).build()
            )
        // Like the rounded-corner headers, the description is keyless, but it is the only keyless
        // entry in this file given a real string resource.
        this.preferenceStorage
            .put(
                CallSettingsKey.AUTOMATIC_ANSWERING_DESCRIPTION,
                PreferenceInfo.Builder(
                    null,
                    BasicMiddleDescriptionPreference::class.java,
                    StringRes.automatic_answering_description
                ).build()
            )
        // Uses the same keyless header type as the read-aloud one, stored under a separate key so
        // each sub-screen has its own entry.
        this.preferenceStorage
            .put(
                CallSettingsKey.AUTOMATIC_ANSWERING_ROUNDED_CORNER_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    RoundedCornerTopCategory::class.java,
                    0
                ).build()
            )
        // Passes title 0, like the read-aloud list.
        this.preferenceStorage
            .put(
                CallSettingsKey.AUTOMATIC_ANSWERING_LIST,
                PreferenceInfo.Builder(
                    CallSettingsKey.AUTOMATIC_ANSWERING_LIST,
                    AutomaticAnsweringListPreference::class.java,
                    0
                ).build()
            )
        // Keyed header with title 0, registered just before the three key-press rows.
        this.preferenceStorage
            .put(
                CallSettingsKey.PRESS_KEY_ANSWER_CALL_CATEGORY,
                PreferenceInfo.Builder(
                    CallSettingsKey.PRESS_KEY_ANSWER_CALL_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        // The home key and volume up rows use fixed title resources and set neither a summary nor
        // withEnabled.
        this.preferenceStorage
            .put(
                CallSettingsKey.PRESS_HOME_KEY_TO_ANSWER_CALLS,
                PreferenceInfo.Builder(
                    CallSettingsKey.PRESS_HOME_KEY_TO_ANSWER_CALLS,
                    PressHomeKeyToAnswerCallsPreference::class.java,
                    StringRes.press_home_key_to_answer_calls
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.PRESS_VOLUME_UP_TO_ANSWER_CALLS,
                PreferenceInfo.Builder(
                    CallSettingsKey.PRESS_VOLUME_UP_TO_ANSWER_CALLS,
                    PressVolumeUpToAnswerCallsPreference::class.java,
                    StringRes.press_volume_up_to_answer_calls
                ).build()
            )
        // Unlike its neighbours, this row's title comes from CallSettingsUiFeature at registration
        // time rather than from a fixed resource.
        this.preferenceStorage
            .put(
                CallSettingsKey.PRESS_POWER_KEY_TO_END_CALLS,
                PreferenceInfo.Builder(
                    CallSettingsKey.PRESS_POWER_KEY_TO_END_CALLS,
                    PressPowerKeyToEndCallsPreference::class.java,
                    CallSettingsUiFeature.getDualSimTitleResId()
                ).build()
            )
        // Keyed category with title 0, registered right before the open-folder switch.
        this.preferenceStorage
            .put(
                CallSettingsKey.OPEN_FOLDER_TO_ANSWER_CATEGORY,
                PreferenceInfo.Builder(
                    CallSettingsKey.OPEN_FOLDER_TO_ANSWER_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        // Uses the generic LoggingSwitchPreferenceCompat class instead of a dedicated preference
        // subclass.
        this.preferenceStorage
            .put(
                CallSettingsKey.OPEN_FOLDER_TO_ANSWER,
                PreferenceInfo.Builder(
                    CallSettingsKey.OPEN_FOLDER_TO_ANSWER,
                    LoggingSwitchPreferenceCompat::class.java,
                    StringRes.open_folder_to_answer
                ).build()
            )
        // Both the link category and the link row below pass title 0.
        this.preferenceStorage
            .put(
                CallSettingsKey.ANSWERING_AND_ENDING_CALLS_RELATIVE_LINK_CATEGORY,
                PreferenceInfo.Builder(
                    CallSettingsKey.ANSWERING_AND_ENDING_CALLS_RELATIVE_LINK_CATEGORY,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.ANSWERING_AND_ENDING_CALLS_RELATIVE_LINK,
                PreferenceInfo.Builder(
                    CallSettingsKey.ANSWERING_AND_ENDING_CALLS_RELATIVE_LINK,
                    RelativeLinkPreference::class.java,
                    0
                ).build()
            )
    }

}

/*
 * Registers the call summary screen's six preferences into the shared PreferenceStorage from the
 * init block, so creating the registrar is enough. Entries pair a CallSettingsKey with a
 * preference class and title resource. The two categories and the description pass a null builder
 * key and a 0 title.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.GalaxyAiPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callsummary.CallSummaryDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callsummary.CallSummaryPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callsummary.CallSummarySubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory
import app.res.StringRes

class CallSummaryPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {
    /**
     * Runs after Kotlin assigns the preferenceStorage constructor property, so the registrations
     * below can use it.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // Only the main call summary entry sets a summary, passing the call settings fragment's
        // class name to withSummary. The sub app bar entry reuses the same title resource without
        // one.
        this.preferenceStorage.register(
                CallSettingsKey.CALL_SUMMARY,
                CallSettingsData.PreferenceBuilder<CallSummaryPreference>(
                        CallSettingsKey.CALL_SUMMARY,
                        CallSummaryPreference::class.java,
                        StringRes.CALL_SUMMARY_TITLE
                )
                        .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CALL_SUMMARY_SUB_APP_BAR,
                CallSettingsData.PreferenceBuilder<CallSummarySubAppBarPreference?>(
                        CallSettingsKey.CALL_SUMMARY_SUB_APP_BAR,
                        CallSummarySubAppBarPreference::class.java,
                        StringRes.CALL_SUMMARY_TITLE
                )
                        .build()
        )
        // RoundedCornerTopCategory is registered twice, under the rounded corner and AI category
        // keys, and each key gets its own registration.
        this.preferenceStorage.register(
                CallSettingsKey.CALL_SUMMARY_ROUNDED_CORNER_CATEGORY,
                CallSettingsData.PreferenceBuilder<RoundedCornerTopCategory?>(
                        null,
                        RoundedCornerTopCategory::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CALL_SUMMARY_DESCRIPTION,
                CallSettingsData.PreferenceBuilder<CallSummaryDescriptionPreference?>(
                        null,
                        CallSummaryDescriptionPreference::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CALL_SUMMARY_AI_CATEGORY,
                CallSettingsData.PreferenceBuilder<RoundedCornerTopCategory?>(
                        null,
                        RoundedCornerTopCategory::class.java,
                        0
                )
                        .build()
        )
        // The AI entry has a title resource but, like the categories, passes a null key to the
        // builder.
        this.preferenceStorage.register(
                CallSettingsKey.CALL_SUMMARY_GALAXY_AI,
                CallSettingsData.PreferenceBuilder<GalaxyAiPreference>(
                        null,
                        GalaxyAiPreference::class.java,
                        StringRes.GALAXY_AI_TITLE
                )
                        .build()
        )
    }
}

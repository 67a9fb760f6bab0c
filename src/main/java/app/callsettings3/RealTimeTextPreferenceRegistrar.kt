/*
 * Registers the real time text entries in PreferenceStorage during construction. These are the RTT
 * row and a reverse twin, a sub app bar given RTT mode values, the call button and its two
 * visibility choices, external TTY keyboard rows for one SIM, multi-SIM and SIM 2, TTY mode
 * drop-downs, and description blocks with their categories. The first row's class, title and
 * summary fragment name are read into locals once and reused further down. Only the sub app bar's
 * arguments depend on runtime state, the current carrier operator.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory
import app.carrier2.SalesCodeFeature
import app.res.StringRes
import app.strings.SummaryStrings
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeCallingModePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextCallButtonPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextDescriptionAnimationPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextRoundedCornerCategoryPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.RealTimeTextTtyKeyboardMultisimPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.TtyModeInRttDropDownPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext.UseExternalTtyKeyboardPreference

class RealTimeTextPreferenceRegistrar(val preferenceStorage: PreferenceStorage) {

    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // All three locals feed the first two entries; stringRes also titles the sub app bar, and
        // fragmentName is reused by the multi-SIM keyboard row.
        val clazz: Class<RealTimeTextPreference> = RealTimeTextPreference::class.java
        val stringRes: Int = StringRes.real_time_text
        val fragmentName: String = CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT,
                PreferenceInfo.Builder(
                    CallSettingsKey.REAL_TIME_TEXT,
                    clazz,
                    stringRes
                ).withSummary(
                    fragmentName
                ).build()
            )
        // The reverse entry matches REAL_TIME_TEXT in class, title and summary, and differs only
        // in its key.
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT_REVERSE,
                PreferenceInfo.Builder(
                    CallSettingsKey.REAL_TIME_TEXT_REVERSE,
                    RealTimeTextPreference::class.java,
                    stringRes
                ).withSummary(
                    fragmentName
                ).build()
            )
        // This local shadows the property with the same reference, so the put below still writes
        // to the shared storage.
        val preferenceStorage: PreferenceStorage = this.preferenceStorage
        val rTTSubAppBar: CallSettingsKey = CallSettingsKey.REAL_TIME_TEXT_SUB_APP_BAR
        val builder: PreferenceInfo.Builder = PreferenceInfo.Builder(
            rTTSubAppBar,
            RealTimeTextSubAppBarPreference::class.java,
            stringRes
        )
        // Three args are passed in order: the data key's on value, its off value, then a third
        // that depends on the carrier. On USC the array is (on, off, off); on any other operator
        // it is (on, off, on).
        val dataKey: CallSettingsDataKey = CallSettingsDataKey.PREFERRED_RTT_MODE
        preferenceStorage.put(
            rTTSubAppBar,
            builder.withArgs(arrayOf(
                dataKey.on,
                dataKey.off,
                if (SalesCodeFeature.CarrierOperator.USC.isCurrentOperator()) dataKey.off else dataKey.on
            )).build()
        )
        // A keyless category built from the dedicated RealTimeTextRoundedCornerCategoryPreference
        // class rather than RoundedCornerTopCategory.
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    RealTimeTextRoundedCornerCategoryPreference::class.java,
                    0
                ).build()
            )
        // The call button's withSummary gets a constant from SummaryStrings, not the fragment name
        // the RTT rows pass.
        this.preferenceStorage
            .put(
                CallSettingsKey.RTT_CALL_BUTTON,
                PreferenceInfo.Builder(
                    CallSettingsKey.RTT_CALL_BUTTON,
                    RealTimeTextCallButtonPreference::class.java,
                    StringRes.rtt_call_button
                ).withEnabled().withSummary(
                    SummaryStrings.RTT_CALL_BUTTON_SUMMARY
                ).build()
            )
        // The RTT call button's sub-screen: its two choices, one class keyed by each.
        for ((key, title) in listOf(
            CallSettingsKey.VISIBLE_DURING_CALLS to StringRes.rttCallButtonDefaultSummary,
            CallSettingsKey.ALWAYS_VISIBLE to StringRes.rttCallButtonAlwaysVisibleSummary
        )) {
            // Each pair's key serves as both the storage key and the builder's key, so the two
            // entries differ only in key and title resource.
            this.preferenceStorage.put(key, PreferenceInfo.Builder(key, RealTimeCallingModePreference::class.java, title).build())
        }
        // The single-SIM keyboard row sets its summary from a resource id through
        // withSummaryResId.
        this.preferenceStorage
            .put(
                CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD,
                PreferenceInfo.Builder(
                    CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD,
                    UseExternalTtyKeyboardPreference::class.java,
                    StringRes.use_external_tty_keyboard
                ).withSummaryResId(
                    StringRes.use_external_tty_keyboard_summary
                ).build()
            )
        // The multi-SIM row sets both a summary resource and the fragment name through
        // withSummary; it is the only keyboard entry given both.
        this.preferenceStorage
            .put(
                CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM,
                PreferenceInfo.Builder(
                    CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM,
                    RealTimeTextTtyKeyboardMultisimPreference::class.java,
                    StringRes.use_external_tty_keyboard
                ).withSummaryResId(
                    StringRes.use_external_tty_keyboard_summary
                ).withSummary(
                    fragmentName
                ).build()
            )
        // Two keyless categories with title 0, stored under the SIM1 and SIM2 category keys.
        this.preferenceStorage
            .put(
                CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM1_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM2_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        // The SIM 2 row reuses UseExternalTtyKeyboardPreference with the same title and summary
        // resources as the single-SIM row; only the key differs.
        this.preferenceStorage
            .put(
                CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2,
                PreferenceInfo.Builder(
                    CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2,
                    UseExternalTtyKeyboardPreference::class.java,
                    StringRes.use_external_tty_keyboard
                ).withSummaryResId(
                    StringRes.use_external_tty_keyboard_summary
                ).build()
            )
        // TTY mode in RTT combines a summary resource with withEnabled. Its SIM 2 twin below is
        // identical apart from the key.
        this.preferenceStorage
            .put(
                CallSettingsKey.TTY_MODE_IN_RTT,
                PreferenceInfo.Builder(
                    CallSettingsKey.TTY_MODE_IN_RTT,
                    TtyModeInRttDropDownPreference::class.java,
                    StringRes.tty_mode_in_rtt
                ).withSummaryResId(
                    StringRes.tty_mode_in_rtt_summary
                ).withEnabled().build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.TTY_MODE_IN_RTT_SIM2,
                PreferenceInfo.Builder(
                    CallSettingsKey.TTY_MODE_IN_RTT_SIM2,
                    TtyModeInRttDropDownPreference::class.java,
                    StringRes.tty_mode_in_rtt
                ).withSummaryResId(
                    StringRes.tty_mode_in_rtt_summary
                ).withEnabled().build()
            )
        // The last four entries are all keyless with title 0: two categories plus the animation
        // and description blocks.
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT_DESCRIPTION_ANIMATION_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT_DESCRIPTION_ANIMATION,
                PreferenceInfo.Builder(
                    null,
                    RealTimeTextDescriptionAnimationPreference::class.java,
                    0
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT_DESCRIPTION_CATEGORY,
                PreferenceInfo.Builder(
                    null,
                    PreferenceCategory::class.java,
                    0
                ).build()
            )
        this.preferenceStorage
            .put(
                CallSettingsKey.REAL_TIME_TEXT_DESCRIPTION,
                PreferenceInfo.Builder(
                    null,
                    RealTimeTextDescriptionPreference::class.java,
                    0
                ).build()
            )
    }

}

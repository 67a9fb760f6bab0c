/*
 * Registers the extension-line service preference entries with a PreferenceStorage. Each entry is
 * built by PreferenceInfo.Builder from a CallSettingsKey, a preference class and a title string
 * resource, with optional withSummary or withEnabled steps. It is then handed to onSettingChanged
 * under the same key. Construction alone performs the registration, since init calls
 * registerPreferences.
 */
package app.callsettings3

import app.callsettings3.PreferenceInfo.Builder as PreferenceBuilder
import app.res.StringRes
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings.DialFixedPrefixPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings.ExtensionLineServiceSettingsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings.HoldAndTransferPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings.HoldPrefixSettingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings.PrefixSettingsPreference
import prefixnumber.EditPrefixNumberFragment
import prefixnumber.PrefixSettingsDeleteFragment

class ExtensionLinePreferenceRegistrar(val preferenceStorage: PreferenceStorage) {

    /**
     * Registration runs as soon as the object exists, so callers only construct it; calling
     * registerPreferences again sends every entry a second time.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {
        with(preferenceStorage) {
            // Top-level entry whose withSummary argument is
            // CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN, the same value the hold-and-transfer entry
            // passes.
            onSettingChanged(
                CallSettingsKey.EXTENTION_LINE_SERVICE_SETTING,
                PreferenceBuilder(CallSettingsKey.EXTENTION_LINE_SERVICE_SETTING, ExtensionLineServiceSettingsPreference::class.java, StringRes.telephony_service_settings).withSummary(
                    CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN
                ).build()
            )
            onSettingChanged(
                CallSettingsKey.HOLD_AND_TRANSFER,
                PreferenceBuilder(
                    CallSettingsKey.HOLD_AND_TRANSFER,
                    HoldAndTransferPreference::class.java,
                    StringRes.ctk_extension_line_hold_and_transfer_call_logging
                ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                    .build()
            )
            // The title argument is 0, which is never a valid Android resource id, so no title
            // string is supplied for this entry.
            onSettingChanged(
                CallSettingsKey.HOLD_AND_TRANSFER_SUB_APP_BAR,
                PreferenceBuilder(
                    CallSettingsKey.HOLD_AND_TRANSFER_SUB_APP_BAR,
                    SubAppBarPreference::class.java,
                    0
                ).build()
            )
            // This entry and DIAL_FIXED_PREFIX are the only two here that call withEnabled before
            // build.
            onSettingChanged(
                CallSettingsKey.HOLD_PREFIX_SETTING,
                PreferenceBuilder(
                    CallSettingsKey.HOLD_PREFIX_SETTING,
                    HoldPrefixSettingPreference::class.java,
                    StringRes.ctk_extension_line_hold_prefix_setting_call_logging
                ).withEnabled().build()
            )
            onSettingChanged(
                CallSettingsKey.DIAL_FIXED_PREFIX,
                PreferenceBuilder(
                    CallSettingsKey.DIAL_FIXED_PREFIX,
                    DialFixedPrefixPreference::class.java,
                    StringRes.ctk_extension_line_dial_fixed_prefix_call_logging
                ).withEnabled().build()
            )
            // PREFIX_SETTINGS, ADD_PREFIX and DELETE_PREFIX all use PrefixSettingsPreference; they
            // differ in key, title and the tag given to withSummary, here
            // PrefixSettingsFragment.TAG.
            onSettingChanged(
                CallSettingsKey.PREFIX_SETTINGS,
                PreferenceBuilder(
                    CallSettingsKey.PREFIX_SETTINGS,
                    PrefixSettingsPreference::class.java,
                    StringRes.prefix_dialog_title
                ).withSummary(PrefixSettingsFragment.TAG).build()
            )
            // Like DELETE_PREFIX below, this entry is registered with title 0 and a withSummary
            // tag from the prefixnumber package, here EditPrefixNumberFragment.TAG.
            onSettingChanged(
                CallSettingsKey.ADD_PREFIX,
                PreferenceBuilder(CallSettingsKey.ADD_PREFIX, PrefixSettingsPreference::class.java, 0)
                    .withSummary(EditPrefixNumberFragment.TAG)
                    .build()
            )
            // Takes CLASS_TAG rather than TAG from its fragment class.
            onSettingChanged(
                CallSettingsKey.DELETE_PREFIX,
                PreferenceBuilder(
                    CallSettingsKey.DELETE_PREFIX,
                    PrefixSettingsPreference::class.java,
                    0
                )
                    .withSummary(PrefixSettingsDeleteFragment.CLASS_TAG)
                    .build()
            )
        }
    }
}

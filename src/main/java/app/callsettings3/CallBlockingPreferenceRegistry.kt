/*
 * Registers the call-blocking settings entries with a CallSettingsListener as soon as the registry
 * is constructed. Each CallSettingsData is built from a key, preference class and title and handed
 * to onSettingChanged in source order. A PreferenceCategory header with a null data key comes
 * first, followed by the call-blocking entry and the VIP-mode list entries, and a second header
 * for rejecting calls with messages comes last. Unlike the barring and voicemail registries, it
 * registers no SIM2 entries.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking.VipModeAllowListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking.VipModeBlockListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking.VipModeBlockedCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference

import app.res.StringRes

class CallBlockingPreferenceRegistry(
    val storage: CallSettingsListener
) {
    /**
     * storage is already set when init runs, so building the registry performs the registration; a
     * later call to registerPreferences repeats every call.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() {

        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BLOCKING_CATEGORY,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.callBlocking
                )
                .build()
        )
        // Uses the same callBlocking title as the header above, but gives the Builder a real key
        // and the LoggingPreference class, and passes the call-settings fragment name to
        // withSummary.
        storage.onSettingChanged(
            key = CallSettingsKey.CALL_BLOCKING,
            data = CallSettingsData
                .Builder(
                    key = CallSettingsKey.CALL_BLOCKING,
                    clazz = LoggingPreference::class.java,
                    title = StringRes.callBlocking
                )
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // The block-list and allow-list entries take a summary string resource through
        // withSummaryResId; the blocked-calls entry between them has none.
        storage.onSettingChanged(
            key = CallSettingsKey.VIP_MODE_BLOCK_LIST,
            data = CallSettingsData
                .Builder(
                    key = CallSettingsKey.VIP_MODE_BLOCK_LIST,
                    clazz = VipModeBlockListPreference::class.java,
                    title = StringRes.vipModeBlockList
                )
                .withSummaryResId(StringRes.vipModeBlockListSummary)
                .build()
        )
        storage.onSettingChanged(
            key = CallSettingsKey.VIP_MODE_BLOCKED_CALLS,
            data = CallSettingsData
                .Builder(
                    key = CallSettingsKey.VIP_MODE_BLOCKED_CALLS,
                    clazz = VipModeBlockedCallsPreference::class.java,
                    title = StringRes.vipModeBlockedCalls
                )
                .build()
        )
        // The data argument is passed positionally here. It still binds to the data parameter
        // because it stays in second place after the named key.
        storage.onSettingChanged(
            key = CallSettingsKey.VIP_MODE_ALLOW_LIST,
            CallSettingsData
                .Builder(
                    key = CallSettingsKey.VIP_MODE_ALLOW_LIST,
                    clazz = VipModeAllowListPreference::class.java,
                    title = StringRes.vipModeAllowList
                )
                .withSummaryResId(StringRes.vipModeAllowListSummary)
                .build()
        )
        // The reject-with-messages header is registered last, with a null Builder key, and this
        // registry adds no entries after it.
        storage.onSettingChanged(
            key = CallSettingsKey.REJECT_CALLS_WITH_MESSAGES_CATEGORY,
            data = CallSettingsData
                .Builder(
                    key = null,
                    clazz = PreferenceCategory::class.java,
                    title = StringRes.rejectCallsWithMessagesCategory
                )
                .build()
        )
    }
}

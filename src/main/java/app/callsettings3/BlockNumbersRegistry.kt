/*
 * Registers two blocking entries with storage from the constructor: BLOCK_NUMBERS, whose summary
 * holds a fragment class name chosen by region, and BLOCK_UNKNOWN_CALLERS with no extras. The
 * choice reads SalesCodeFeature at registration time, so it stays fixed for the entries pushed by
 * that call.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BlockNumbersPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BlockUnknownCallerPreference

import app.carrier2.SalesCodeFeature
import app.res.StringRes
import app.callsettings3.PreferenceInfo.Builder

class BlockNumbersRegistry(val storage: CallSettingsListener) {
    init {
        registerPreferences()
    }

    // Picks the block numbers fragment for the current country or carrier.
    fun getBlockNumbersFragmentName(): String {
        // Korea is tested before the DCM operator, so a device matching both gets the Korean
        // fragment, and one matching neither gets the global one.
        return if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry) {
            BlockNumbersKorPreferenceFragment.BLOCK_NUMBERS_KOR_PREFERENCE_FRAGMENT_FQCN
        } else if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator) {
            BlockNumbersDcmPreferenceFragment.BLOCK_NUMBERS_DCM_PREFERENCE_FRAGMENT_FQCN
        } else {
            BlockNumbersGlobalPreferenceFragment.BLOCK_NUMBERS_GLOBAL_PREFERENCE_FRAGMENT_FQCN
        }
    }

    fun registerPreferences() {
        // Only this entry gets item ids, a one-element list holding StringRes.block_numbers_item.
        storage.onSettingChanged(
            CallSettingsKey.BLOCK_NUMBERS,
            Builder(
                CallSettingsKey.BLOCK_NUMBERS,
                BlockNumbersPreference::class.java,
                StringRes.block_numbers
            )
                .withSummary(getBlockNumbersFragmentName())
                .withItemIds(arrayListOf(StringRes.block_numbers_item))
                .build()
        )
        storage.onSettingChanged(
            CallSettingsKey.BLOCK_UNKNOWN_CALLERS,
            Builder(
                CallSettingsKey.BLOCK_UNKNOWN_CALLERS,
                BlockUnknownCallerPreference::class.java,
                StringRes.block_unknown_callers
            )
                .build()
        )
    }
}

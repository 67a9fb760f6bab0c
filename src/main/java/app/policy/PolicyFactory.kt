/*
 * Maps a call-settings key to a new Policy: BLOCK_NUMBERS gets BlockNumbersPolicy, and every other
 * key gets AllowAllPolicy.
 */
package app.policy

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey

class PolicyFactory {
    fun createPolicy(key: CallSettingsKey): Policy {
        return when (key) {
            CallSettingsKey.BLOCK_NUMBERS -> BlockNumbersPolicy()
            else -> AllowAllPolicy()
        }
    }
}

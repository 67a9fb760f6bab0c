/*
 * Turns a CDMA call-forwarding data key into the matching fixed code object. Each SIM2 key maps to
 * the same class as its first-SIM counterpart.
 */
package callsettings.datastore

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.*

object CdmaForwardingCodes {
    // Unconditional, busy, no-answer, unreachable and cancel-all map to types 0 to 4 in that
    // order, and each call returns a new instance. Each disable code is its enable code with a
    // trailing 0, as with "*72" and "*720". For example, CALL_FORWARDING_CDMA_BUSY_ENABLE_SIM2
    // gives type 1 with code "*90".
    @JvmStatic
    fun forKey(key: CallSettingsDataKey?): CdmaForwardingCode {
        return when (key) {
            CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE, CALL_FORWARDING_CDMA_UNCONDITIONAL_ENABLE_SIM2 -> UnconditionalEnableCdma()
            CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE, CALL_FORWARDING_CDMA_UNCONDITIONAL_DISABLE_SIM2 -> UnconditionalDisableCdma()
            CALL_FORWARDING_CDMA_BUSY_ENABLE, CALL_FORWARDING_CDMA_BUSY_ENABLE_SIM2 -> BusyEnableCdma()
            CALL_FORWARDING_CDMA_BUSY_DISABLE, CALL_FORWARDING_CDMA_BUSY_DISABLE_SIM2 -> BusyDisableCdma()
            CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE, CALL_FORWARDING_CDMA_UNRECHABLE_ENABLE_SIM2 -> UnreachableEnableCdma()
            CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE, CALL_FORWARDING_CDMA_UNRECHABLE_DISABLE_SIM2 -> UnreachableDisableCdma()
            CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE, CALL_FORWARDING_CDMA_NO_ANSWER_ENABLE_SIM2 -> NoAnswerEnableCdma()
            CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE, CALL_FORWARDING_CDMA_NO_ANSWER_DISABLE_SIM2 -> NoAnswerDisableCdma()
            CALL_FORWARDING_CDMA_CANCEL_ALL, CALL_FORWARDING_CDMA_CANCEL_ALL_SIM2 -> CancelAllCdma()
            else -> throw UnsupportedOperationException()
        }
    }
}

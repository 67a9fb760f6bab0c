package oem.command

import android.telephony.TelephonyManager
import sem.semGetTelephonyProperty
import app.context.AppContext
import app.log.LogUtils
import java.util.Arrays

enum class SimOperator(val mccMncList: Array<String>) {
    INDIA_AIRTEL(arrayOf("40402", "40403", "40410", "40416", "40431", "40440", "40445", "40449", "40470", "40490", "40492", "40493", "40494", "40495", "40496", "40497", "40498", "40551", "40552", "40553", "40554", "40555", "40556")),
    POLAND_PLAY(arrayOf("26006")),
    HKT(arrayOf("45400", "45402", "45410", "45416", "45418", "45419", "45420")),
    KOREA_KT(arrayOf("45008", "45004", "45002")),
    KOREA_LGT(arrayOf("45006")),
    KOREA_SKT(arrayOf("45005", "45003")),
    TAIWAN_APT(arrayOf("46605")),
    TAIWAN_TWM(arrayOf("46697"));

    companion object {
        /** MCC of the SIM in use: the first three digits of its MCC+MNC, "" with no SIM. */
        @JvmStatic
        fun getMcc(): String = simOperatorNumeric().take(3)

        /** MNC of the SIM in use: what follows the MCC in its MCC+MNC. */
        @JvmStatic
        fun getMnc(): String = simOperatorNumeric().drop(3)

        private fun simOperatorNumeric(): String =
            AppContext.getContext().getSystemService(TelephonyManager::class.java)?.simOperator ?: ""
    }

    fun matchesMccMnc(source: String?): Boolean {
        LogUtils.logInfo("UT.SimInfo", "isNetworkOperator(%s)", source)
        // equals on a nullable String never throws, so a null source matches no entry.
        val matcher: (String) -> Boolean = { source.equals(it) }
        return Arrays.stream(mccMncList).anyMatch(matcher)
    }

    fun isRegistered(slotId: Int): Boolean {
        return isRegisteredOnSlot(slotId, false)
    }

    fun isRegisteredOnSlot(slotId: Int, is5DigitMccMnc: Boolean): Boolean {
        var mccMnc: String? = semGetTelephonyProperty(slotId, "gsm.operator.numeric", "")
        if (is5DigitMccMnc) {
            // A 5-digit check needs at least five characters, so a shorter or empty value fails at
            // once. A longer one such as "4500812" is cut to "45008" before matching.
            mccMnc = if ((mccMnc?.length ?: 0) >= 5) mccMnc?.substring(0, 5) else return false
        }
        val isRegistered = matchesMccMnc(mccMnc)
        LogUtils.logVerbose("UT.SimInfo", "isRegistered[slot%s] %s", slotId, isRegistered)
        return isRegistered
    }

    /** Whether the SIM in the slot belongs to this operator (the SIM's MCC+MNC, not the network's). */
    fun isSimInserted(slotId: Int): Boolean {
        return matchesMccMnc(semGetTelephonyProperty(slotId, "gsm.sim.operator.numeric", ""))
    }
}

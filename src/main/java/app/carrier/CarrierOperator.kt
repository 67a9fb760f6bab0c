/*
 * Maps each listed operator to the exact MCCMNC strings it accepts and checks a SIM slot's
 * operator code against one entry's list. The slot's code is read from the per-slot telephony
 * property `gsm.sim.operator.numeric` in `checkSimOperator`, optionally cut to 5 digits, then
 * passed to `isSimOperator`, which compares it to each string in the entry's list. The same code
 * can appear under several entries (for example 44051 under KDI, KDI_NOT_SUPPORT_5GNR and
 * JAPAN_AU), so a match says only that the SIM belongs to the entry being asked. No state is kept
 * between calls.
 */
package app.carrier

import android.telephony.TelephonyManager
import sem.semGetTelephonyProperty
import app.log.LogUtils

/**
 *
 * This enum defines all supporting MCCMNC for each operator.
 * MCCMNC means Mobile Country Code + Mobile Network Code.
 *
 */
enum class CarrierOperator(private val mccMncList: Array<String>) {

    /**
     * Each entry's array holds the exact strings that count as a match, with 5- or 6-digit codes
     * as written; the order inside an array does not affect any result.
     */
    ARGENTINA_CLARO(arrayOf("722310")),
    BELGIUM_ORANGE(arrayOf("20610")),
    BRAZIL_CLARO(arrayOf("72412", "72405")),
    BRAZIL_OI(arrayOf("72416", "72431")),
    BRAZIL_TIM(arrayOf("72402", "72403", "72404")),
    BRAZIL_VIVO(arrayOf("72406", "72410", "72411", "72423")),
    CAMBODIA_SEATEL(arrayOf("45611")),
    CANADA_FIDO(arrayOf("302370")),
    CANADA_ROGERS(arrayOf("302720")),
    CZECHO_VODAFONE(arrayOf("23003")),
    CHINA_CMCC(arrayOf("46000", "46002", "46004", "46007", "46008")),
    CHINA_CU(arrayOf("46001", "46006", "46009")),
    CHINA_CBN(arrayOf("46015")),
    CHINA_CTC(arrayOf("46003", "46011")),
    FRANCE_ORANGE(arrayOf("20801", "20802")),
    FRANCE_BOUYGUES(arrayOf("20820", "20821", "20888")),
    FRANCE_BTBD(arrayOf("20826")),
    FRANCE_FREE_MOBILE(arrayOf("20815", "20816")),
    HONGKONG_CU(arrayOf("45407")),
    HKT(arrayOf("45400", "45402", "45410", "45416", "45418", "45419", "45420")),
    HUNGARY_DIGI(arrayOf("21603")),
    INDIA_JIO(
        arrayOf(
            "405840",
            "405854",
            "405855",
            "405856",
            "405857",
            "405858",
            "405859",
            "405860",
            "405861",
            "405862",
            "405863",
            "405864",
            "405865",
            "405866",
            "405867",
            "405868",
            "405869",
            "405870",
            "405871",
            "405872",
            "405873",
            "405874",
        ),
    ),
    INDIA_AIRTEL(
        arrayOf(
            "40402",
            "40403",
            "40410",
            "40416",
            "40431",
            "40440",
            "40445",
            "40449",
            "40470",
            "40490",
            "40492",
            "40493",
            "40494",
            "40495",
            "40496",
            "40497",
            "40498",
            "40551",
            "40552",
            "40553",
            "40554",
            "40555",
            "40556",
        ),
    ),
    INDONESIA_INDOSAT(arrayOf("51001")),
    ITALY_WIND(arrayOf("22288")),
    KOREA_KT(arrayOf("45008", "45004", "45002")),
    KOREA_LGT(arrayOf("45006")),
    KOREA_SKT(arrayOf("45005", "45003")),
    MYANMAR_ATOM(arrayOf("41406")),
    TEST_BED(arrayOf("45001")),
    MEXICO_ATT(arrayOf("33409")),
    NEE(arrayOf("24412", "24413", "24201", "23802", "24405", "24403")),
    POLAND_TMOBILE(arrayOf("26002")),
    POLAND_ORANGE(arrayOf("26003")),
    POLAND_PLAY(arrayOf("26006")),
    RUSSIAN_SER(arrayOf("25001", "25002", "25050")),
    SOUTHAFRICA_CELLC(arrayOf("65507")),
    SIN(arrayOf("52501", "52502")),
    SKY(arrayOf("23457")),
    SMART(arrayOf("45606", "45608")),
    SPAIN_ORANGE(arrayOf("21403")),
    SWISSCOM(arrayOf("22801")),
    SUNRISE(arrayOf("22802")),
    SWEDEN_3SE(arrayOf("24002")),
    LICHTENSTEIN(arrayOf("29501")),
    TAIWAN_APT(arrayOf("46605")),
    TAIWAN_FET(arrayOf("46601")),
    TELSTRA(arrayOf("50501")),
    TELENOR_DK(arrayOf("23802", "23877")),
    TURKEY_VODAFONE(arrayOf("28602")),
    UK_VIRGIN(arrayOf("20601", "20620", "23430", "23438")),
    UNITEDARABEMIRATES_ETISALAT(arrayOf("42402")),
    DU_UAE(arrayOf("42403")),
    UNITEDSTATES_ATTMVNO(arrayOf("310410")),
    UNITEDSTATES_VERIZON(
        arrayOf(
            "311390",
            "311480",
            "311481",
            "311482",
            "311483",
            "311484",
            "311485",
            "311486",
            "311487",
            "311488",
            "311489",
        )
    ),
    UNITEDSTATES_CELLULAR(arrayOf("311220", "311580", "311589")),
    UNITEDSTATES_ATT_FN(arrayOf("313100", "312670", "313130", "313140")),
    UNITEDSTATES_CRICKET(arrayOf("310150")),
    UNITEDSTATES_VZW_XFINITY_MOBILE(arrayOf("311480")),
    VODACOM(arrayOf("65501")),
    TELECOKOM(arrayOf("65502")),
    VODAFONE(arrayOf("26202", "26209", "23415", "22210", "21401", "26801", "65501", "20404", "27201")),
    AIS_AWN(arrayOf("52001", "52003")),
    TRM(arrayOf("52000", "52004")),
    KDI(arrayOf("44051", "44054")),
    /**
     * Its list is a subset of KDI's, so a SIM reporting 44051 matches both entries, while 44054
     * matches only KDI.
     */
    KDI_NOT_SUPPORT_5GNR(arrayOf("44051")),
    ATT(arrayOf("312680", "313210")),
    TMB(
        arrayOf(
            "310160",
            "310200",
            "310210",
            "310220",
            "310230",
            "310240",
            "310250",
            "310260",
            "310270",
            "310310",
            "310490",
            "310660",
            "310800",
            "311660",
            "311882",
            "312250",
        ),
    ),
    /**
     * Repeated codes here do not change any result, because `any` stops at the first equal string.
     */
    SPR(
        arrayOf(
            "310120",
            "312530",
            "311870",
            "311490",
            "310000",
            "310120",
            "311870",
            "311490",
            "312530",
        ),
    ),
    ACG_OPTIMERA(arrayOf("313380")),
    BEELINE(arrayOf("25099")),
    BULGARIA_VIVACOM(arrayOf("28403")),
    BULGARIA_A1(arrayOf("28401")),
    CTG_CHINA_ROAMING(arrayOf("46003")),
    ACG_CELLCOM(arrayOf("311840")),
    UKRAINE_KYIVSTAR(arrayOf("25503")),
    TELEKOM_SERBIA(arrayOf("22003")), // Telekom Serbia
    SINGAPORE_STARHUB(arrayOf("52505")), // StarHub, Singapore
    OMAN_OMANTEL(arrayOf("42202")), // Omantel, Oman
    NTT_DOCOMO(arrayOf("44010")), // NTT Docomo, Japan
    JAPAN_AU(arrayOf("44051", "44054")),
    TEST_MNC_01(arrayOf("00101")),
    TEST_MNC_99(arrayOf("99999")),
    A1_BELARUS(arrayOf("25701")),
    UK_O2(arrayOf("23410")),
    BOOTSTRAP_ATT(arrayOf("310380")),
    ;

    /**
     * Only slots 0 and 1 are checked, so a SIM in any higher slot index is not seen here.
     */
    fun isAnySimInserted(): Boolean = (isSimInserted(0) || isSimInserted(1))

    fun isSimInserted(slotId: Int): Boolean {
        // Uses the full reported string, so a 6-digit code such as 722310 matches only when the
        // entry lists that same 6-digit string.
        return checkSimOperator(slotId, is5DigitMccMnc = false)
    }

    fun checkSimOperator(slotId: Int, is5DigitMccMnc: Boolean): Boolean {
        // "0" is passed as the fallback value for the property read; it has fewer than 5 digits
        // and equals no listed code, so it never produces a match.
        var mccMnc: String? =
            semGetTelephonyProperty(slotId, "gsm.sim.operator.numeric", "0")
        var isInsertedSim = false

        // Compare only the first 5 digits of the MCCMNC.
        if (is5DigitMccMnc) {
            // A null value counts as length 0, so a missing or too-short code returns false before
            // any truncation; for example "0" fails here.
            if ((mccMnc?.length ?: 0) < 5) {
                return false
            }
            // Keeps the first 5 characters, e.g. "722310" becomes "72231"; in this mode a 6-digit
            // list entry can never match, only 5-digit ones can.
            mccMnc = mccMnc?.substring(0, 5)
            LogUtils.logVerbose("UT.SimInfo", "isInsertedSim5Digit[slot%s] mccMnc = %s", slotId, mccMnc)
        }

        // The earlier `false` initial value is always replaced here; it only serves as the
        // variable's declared starting value.
        isInsertedSim = isSimOperator(mccMnc)
        LogUtils.logVerbose("UT.SimInfo", "%s.isInsertedSim[slot%s] isInsertedSim = %s", name, slotId, isInsertedSim)
        return isInsertedSim
    }

    fun isSimOperator(mccMnc: String?): Boolean {
        LogUtils.logInfo("UT.SimInfo", "isSimOperator(%s)", mccMnc)
        // A new matcher wraps the code and is tested against each list string in turn; the result
        // is true as soon as one string is equal.
        return mccMncList.any(OperatorMatcher(mccMnc)::invoke)
    }

    private class OperatorMatcher(val mccMnc: String?) : (String) -> Boolean {
        override fun invoke(s: String): Boolean {
            // Kotlin's nullable `equals` returns false for a null `mccMnc`, so a missing code
            // matches nothing; the comparison is exact and includes length.
            return mccMnc.equals(s)
        }
    }

    companion object
}

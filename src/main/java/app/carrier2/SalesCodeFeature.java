/*
 * Resolves the device's carrier identity from the ro.csc.sales_code property and from per-slot
 * carrier-group values, and answers operator and country questions on it. Each of the three
 * constants reads the same property at construction, so salesCode and operator are identical
 * across INSTANCE, SLOT1 and SLOT2. Only slotId differs, and it selects which slot's carrier group
 * later checks read. CarrierOperator maps an operator to the exact sales codes it accepts, and
 * CountryCode compares against the country ISO property. Most operator checks prefer the slot's
 * carrier group and fall back to the device-wide operator when that group is empty.
 */
package app.carrier2;

import android.os.SemSystemProperties;
import android.text.TextUtils;

import com.samsung.android.feature.SemCarrierFeature;

import app.log.LogUtils;

import app.util2.BuildInfo;

import app.belralia.efs.FileUtils;

import app.belralia.efs.ImeiCodeFile;

import java.util.stream.Stream;

public enum SalesCodeFeature {

    /**
     * INSTANCE and SLOT1 both use slot 0, so a slot-based check through either one reads the same
     * carrier group.
     */
    INSTANCE(0),
    SLOT1(0),
    SLOT2(1);

    /**
     * Constants are searched in declaration order with findFirst, so a sales code listed under
     * several operators resolves to the earliest one. For example, "KTC" gives KTT rather than
     * KTC, "AIO" gives ATT, "CHA" gives VZW and "TLS" gives TELUS.
     */
    public enum CarrierOperator {
        UNKNOWN("UNKNOWN", new String[]{}),
        LGT("LGT",
         new String[]{"LGT", "LUC", "LUO"}),
        SKT("SKT",
        new String[]{"SKT", "SKC", "SKO"}),
        KTT("KTT",
        new String[]{"KTT", "KTC", "KTO"}),
        KTC("KTC",
        new String[]{"KTC"}),
        K06("K06",
        new String[]{"K06"}),
        K01("K01",
        new String[]{"K01"}),
        KOR_OPEN("KOR_OPEN",
        new String[]{"ANY", "KOO"}),
        VZW
        ("VZW",
         new String[]{"VZW", "FKR", "CCT", "CHA", "VPP"}),
        /**
         * Shares the code "VZW" with VZW, which is declared first, so a device sales code of "VZW"
         * resolves to VZW. VZW_ONLY can therefore match only a carrier group, through isOperator
         * or matchesOmcOrOperator.
         */
        VZW_ONLY("VZW",
         new String[]{"VZW"}),
        TMO("TMO",
         new String[]{"TMB", "TMK", "ASR"}),
        ATT("ATT",
         new String[]{"ATT", "AIO", "APP"}),
        AIO("AIO", new String[]{"AIO"}),
        SPR("SPR",
         new String[]{"XAS", "SPR", "VMU", "BST"}),
        XAG("XAG", new String[]{"XAG"}),
        XAA("XAA", new String[]{"XAA"}),
        XAR("XAR", new String[]{"XAR"}),
        USC("USC", new String[]{"USC"}),
        MTR("MTR", new String[]{"MTR"}),
        ACG("ACG", new String[]{"ACG"}),
        ATC("ATC", new String[]{"ATC"}),
        CRI("CRI", new String[]{"CRI"}),
        TFN("TFN",
         new String[]{"TFN", "TFA", "TFO", "TFV", "TFC"}),
        CSP("CSP", new String[]{"CSP"}),
        LRA("LRA", new String[]{"LRA"}),
        CHA("CHA", new String[]{"CHA"}),
        CCT("CCT", new String[]{"CCT"}),
        TFV("TFV", new String[]{"TFV"}),
        TFA("TFA", new String[]{"TFA"}),
        TFC("TFC", new String[]{"TFC"}),
        DSH("DSH", new String[]{"DSH"}),
        DSA("DSA", new String[]{"DSA"}),
        DSG("DSG", new String[]{"DSG"}),
        XAU("XAU", new String[]{"XAU"}),
        CTC("CTC", new String[]{"CTC"}),
        CHM("CHNCMCC",
         new String[]{"CHM", "CBK"}),
        CHC("CHNCMCCOPEN",
         new String[]{"CHC", "CHN"}),
        CHU("CHNCU", new String[]{"CHU"}),
        DCM("DCM", new String[]{"DCM"}),
        KDI("KDI", new String[]{"KDI"}),
        SBM("SBM", new String[]{"SBM"}),
        RKT("RKT", new String[]{"RKT"}),
        JCO("JCO", new String[]{"JCO"}),
        UQM("UQM", new String[]{"UQM"}),
        SJP("SJP", new String[]{"SJP"}),
        VAU("VAU", new String[]{"VAU"}),
        VAP("VAP", new String[]{"VAP"}),
        XSA("XSA", new String[]{"XSA"}),
        S00("S00", new String[]{"S00"}),
        TEL("TEL", new String[]{"TEL"}),
        TLP("TLP", new String[]{"TLP"}),
        OPP("OPP", new String[]{"OPP"}),
        OPS("OPS", new String[]{"OPS"}),
        HONGKONG("HONGKONG",
        new String[]{"TGY", "ZZH", "STN"}),
        HKT("HKT", new String[]{"HKT"}),
        BRI("BRI", new String[]{"BRI"}),
        CWT("CWT", new String[]{"CWT"}),
        TWN("TWN", new String[]{"TWN"}),
        FET("FET", new String[]{"FET"}),
        BELL("BELL",
         new String[]{"BMC", "VMC", "PCM", "SOL", "BMA", "MTB"}),
        ROGERS("ROGERS",
        new String[]{"RWC", "FMC", "CHR", "TBT"}),
        TELUS("TELUS",
         new String[]{"TLS", "KDO", "SPC", "PMB"}),
        VIDEOTRON("VIDEOTRON",
         new String[]{"VTR", "FIZ"}),
        FREEDOM("FREEDOM",
         new String[]{"GLW", "SJR"}),
        ESK("ESK", new String[]{"ESK"}),
        XPL("XPL", new String[]{"XPL"}),
        TLS("TLS", new String[]{"TLS"}),
        KDO("KDO", new String[]{"KDO"}),
        BWA("BWA", new String[]{"BWA"}),
        XAC("XAC", new String[]{"XAC"}),
        INDIA("INDIA",
        new String[]{"INU","INS"}),
        SAM("SAM", new String[]{"SAM"}),
        ORO("ORO", new String[]{"ORO"}),
        SFR("SFR", new String[]{"SFR"}),
        HUI("HUI", new String[]{"HUI"}),
        PHN("PHN", new String[]{"PHN"}),
        AMO("AMO", new String[]{"AMO"}),
        IUS("IUS", new String[]{"IUS"}),
        MNX("MNX", new String[]{"MNX"}),
        MAO("MAO", new String[]{"MAO"}),
        TMZ("TMZ", new String[]{"TMZ"}),
        DCO("DCO", new String[]{"DCO"}),
        DTM("DTM", new String[]{"DTM"}),
        DTR("DTR", new String[]{"DTR"}),
        VIA("VIA", new String[]{"VIA"}),
        VD2("VD2", new String[]{"VD2"}),
        MAX("MAX", new String[]{"MAX"}),
        TRG("TRG", new String[]{"TRG"}),
        TPL("TPL", new String[]{"TPL"}),
        BGL("BGL", new String[]{"BGL"}),
        ZTA("ZTA", new String[]{"ZTA"}),
        ZTM("ZTM", new String[]{"ZTM"}),
        ZTO("ZTO", new String[]{"ZTO"}),
        ZTR("ZTR", new String[]{"ZTR"}),
	ZVV("ZVV", new String[]{"ZVV"}),
        UNE("UNE", new String[]{"UNE"}),
        XNZ("XNZ", new String[]{"XNZ"}),
        TNZ("TNZ", new String[]{"TNZ"}),
	NZC("NZC", new String[]{"NZC"}),
        VNZ("VNZ", new String[]{"VNZ"}),
        O2U("O2U", new String[]{"O2U"}),
        MOT("MOT", new String[]{"MOT"}),
        XEV("XEV", new String[]{"XEV"}),
        XXV("XEV", new String[]{"XXV"}),
        AIS("AIS", new String[]{"AIS"}),
        TRM("TRM", new String[]{"TRM"});

        /**
         * Matching never reads code; only salesCodes decides which strings belong to an operator.
         */
        public final String code;
        /**
         * Codes are matched exactly. UNKNOWN has none, so it matches nothing and is reached only
         * as the fallback.
         */
        public final String[] salesCodes;

        private CarrierOperator(String code, String[] salesCodes) {
            this.code = code;
            this.salesCodes = salesCodes;
        }

        public static CarrierOperator[] getAllOperators() {
            return new CarrierOperator[]{
                    UNKNOWN, LGT, SKT, KTT, KTC, K06, K01, KOR_OPEN,
                    VZW, VZW_ONLY, TMO, ATT, AIO, SPR, XAG, XAA, XAR, USC,
                    MTR, ACG, ATC, CRI, TFN,
                    CSP, LRA, CHA, CCT, TFV, TFA, TFC, DSH, DSA, DSG,
                    XAU,
                    CTC, CHM,
                    CHC, CHU, DCM, KDI, SBM, RKT,
                    JCO, UQM, SJP, VAU, VAP, XSA, S00, TEL, TLP, OPP,
                    OPS,
                    HONGKONG, HKT, BRI, CWT, TWN, FET,
                    BELL, ROGERS, TELUS, VIDEOTRON, FREEDOM, ESK, XPL,
                    TLS, KDO, BWA, XAC,
                    INDIA,
                    SAM, ORO, SFR, HUI, PHN, AMO, IUS, MNX, MAO, TMZ,
                    DCO, DTM, DTR, VIA, VD2, MAX, TRG, TPL, BGL, ZTA,
                    ZTM, ZTO, ZTR, ZVV,UNE, XNZ, TNZ, NZC, VNZ, O2U,MOT, XEV, XXV, AIS, TRM
            };
        }

        /**
         * Returns the enum's own array, not a copy, so a caller that changes it changes matching
         * for every user.
         */
        public String[] getSalesCodes() {
            return salesCodes;
        }

        /**
         * Uses case-sensitive equals against each code. The method reference is bound to
         * targetSalesCode, so a null argument throws NullPointerException, and an empty string
         * matches nothing.
         */
        public boolean matchesSalesCode(String targetSalesCode) {
            return Stream.of(salesCodes).anyMatch(targetSalesCode::equals);
        }

        /**
         * Compares with the device-wide operator only, ignoring carrier groups and slots. With
         * sales code "KTC" the operator is KTT, so KTT.isCurrentOperator() is true and
         * KTC.isCurrentOperator() is false.
         */
        public boolean isCurrentOperator() {
            String salesCode = SalesCodeFeature.getOperator(SalesCodeFeature.INSTANCE).name();
            LogUtils.logInfo("FT.TuiSalesCodeFeature", "%s.isCurrentOperator", salesCode);
            return SalesCodeFeature.getOperator(SalesCodeFeature.INSTANCE) == this;
        }
    }

    public enum CountryCode {
        UNKNOWN("UNKNOWN"),
        KOREA("KR"),
        USA("US"),
        CHINA("CN"),
        JAPAN("JP"),
        AUSTRALIA("AU"),
        HONGKONG("HK"),
        TAIWAN("TW"),
        CANADA("CA"),
        SLOVENIA("SI"),
	SERBIA("RS");

        public final String isoCode;

        private CountryCode(String isoCode) {
            this.isoCode = isoCode;
        }

        public static CountryCode[] getAllCountries() {
            return new CountryCode[]{
                    CountryCode.UNKNOWN,
                    CountryCode.KOREA,
                    CountryCode.USA,
                    CountryCode.CHINA,
                    CountryCode.JAPAN,
                    CountryCode.AUSTRALIA,
                    CountryCode.HONGKONG,
                    CountryCode.TAIWAN,
                    CountryCode.CANADA,
                    CountryCode.SLOVENIA,
		    CountryCode.SERBIA
            };
        }

        public boolean isCurrentCountry() {
            // Case-insensitive, so a property of "us" or "US" both match USA.
            return isoCode.equalsIgnoreCase(SemSystemProperties.get("ro.csc.countryiso_code"));
        }
    }

    public final String carrierGroupKey = "CarrierFeature_Common_CarrierGroup";
    public final String salesCode;
    public final CarrierOperator operator;
    /**
     * Not final. It is set from the constructor argument and is the slot that getCarrierGroup uses
     * in isOperator and matchesOmcOrOperator.
     */
    public int slotId;

    SalesCodeFeature(int id) {
        salesCode = readSalesCode();
        // The operator is fixed once per constant; an unmatched sales code such as "ABC" gives
        // UNKNOWN.
        operator = Stream.of(CarrierOperator.values())
                .filter(this::matchesOperator).findFirst()
                .orElse(CarrierOperator.UNKNOWN);
        this.slotId = id;

    }

    /**
     * Returns a new array on each call.
     */
    public static SalesCodeFeature[] getAllSlots() {
        return new SalesCodeFeature[]{INSTANCE, SLOT1, SLOT2};
    }

    public static CarrierOperator getOperator(SalesCodeFeature feature) {
        return feature.operator;
    }

    private boolean matchesOperator(CarrierOperator wrapWithOperator) {
        return wrapWithOperator.matchesSalesCode(salesCode);
    }

    /**
     * Only 1 maps to SLOT2; 0 and every other value, including -1 or 2, map to SLOT1.
     */
    public static SalesCodeFeature fromSlotId(int slotId) {
        return slotId == 1 ? SLOT2 : SLOT1;
    }

    public final String getCarrierGroup(int slotId) {
        // Reads the slot's carrier group, with "" as the default when the carrier feature has
        // none.
        return SemCarrierFeature.getInstance()
                .getString(slotId, carrierGroupKey, "", false);
    }

    public String readSalesCode() {
        return SemSystemProperties.get("ro.csc.sales_code");
    }

    /**
     * True only when the country ISO property is US and the operator is none of TMO, ATT, XAA or
     * XAR. For example, a US device whose sales code resolves to VZW or UNKNOWN gives true.
     */
    public boolean isUsaNonTmoAtt() {
        if (CountryCode.USA.isCurrentCountry() &&
                (operator != CarrierOperator.TMO && operator != CarrierOperator.ATT &&
                        operator != CarrierOperator.XAA && operator != CarrierOperator.XAR)) {
            return true;
        }
        return false;
    }

    /**
     * An empty carrier group for this slot falls back to the device-wide operator; otherwise only
     * the group decides. Example: group "KTC" makes both isOperator(KTT) and isOperator(KTC) true,
     * while isOperator(SKT) is false even on a device whose sales code is SKT.
     */
    public boolean isOperator(CarrierOperator op) {
        String carrierGroup = getCarrierGroup(slotId);
        LogUtils.logInfo("FT.TuiSalesCodeFeature", "%s.isCurrentOmcNwCode", carrierGroup);

        if (TextUtils.isEmpty(carrierGroup)) {
            return op.isCurrentOperator();
        }
        return op.matchesSalesCode(carrierGroup);
    }

    public boolean isHongKongOrTaiwan() {
        return CountryCode.HONGKONG.isCurrentCountry() || CountryCode.TAIWAN.isCurrentCountry();
    }

    /**
     * Each isOperator call reads the carrier group again.
     */
    public boolean isKdiOrUqmOrJco() {
        return isOperator(CarrierOperator.KDI) || isOperator(CarrierOperator.UQM) ||
                isOperator(CarrierOperator.JCO);
    }

    public boolean isZtaFamily() {
        // On a single-SKU unified build this returns false before any carrier group is read.
        return !BuildInfo.isSingleSkuUnified && (isOperator(CarrierOperator.ZTA) || isOperator(CarrierOperator.ZTM) ||
                isOperator(CarrierOperator.ZTR) || isOperator(CarrierOperator.ZVV));
    }

    /**
     * Unlike isOperator, this checks the device-wide operator even when the group is set, so group
     * "TMB" on a device resolved to VZW still gives true for VZW. An empty group never matches, so
     * in that case only the operator test counts.
     */
    public boolean matchesOmcOrOperator(CarrierOperator op) {
        String carrierGroup = getCarrierGroup(slotId);
        return op.matchesSalesCode(carrierGroup) || op.isCurrentOperator();
    }

    /**
     * True when VZW, SPR, USC or LRA matches either the slot's carrier group or the device-wide
     * operator.
     */
    public boolean isUsCarrierGroup() {
        return matchesOmcOrOperator(CarrierOperator.VZW) ||
                matchesOmcOrOperator(CarrierOperator.SPR) ||
                matchesOmcOrOperator(CarrierOperator.USC) ||
                matchesOmcOrOperator(CarrierOperator.LRA);
    }

    /**
     * simSlot selects the carrier group, while the accepted codes come from the device-wide
     * operator. currentSalesCode is only logged. For example, with operator TMO, group "TMK" gives
     * true and group "ATT" gives false.
     */
    public boolean isPrimaryServiceProvider(int simSlot) {
        boolean enabled = false;
        String omcSalesCode = getCarrierGroup(simSlot);
        String currentSalesCode = FileUtils.readFirstLine(
                ImeiCodeFile.MPS.getFullPath());
        // get salesCode which are acceptable mps.
        String[] mpsSalesCode = operator.getSalesCodes();

        // Slots 0 and 1 are checked regardless of simSlot.
        if (TextUtils.isEmpty(getCarrierGroup(0)) && TextUtils.isEmpty(getCarrierGroup(1))) {
            LogUtils.logInfo("FT.TuiSalesCodeFeature", "isPrimaryServiceProvider : Because dut doesn't support omc sales, return true");
            return true;
        }

        // Operator UNKNOWN has an empty code list, so an unmatched device sales code makes every
        // slot primary.
        if (mpsSalesCode == null || mpsSalesCode.length == 0) {
            return true;
        }

        // A slot with no carrier group stays false when the other slot has one.
        if (!TextUtils.isEmpty(omcSalesCode)) {
            enabled = Stream.of(mpsSalesCode).anyMatch(omcSalesCode::equals);
        }

        LogUtils.logInfo("FT.TuiSalesCodeFeature", "isPrimaryServiceProvider : enabled = %s, slotId = %s, salesCode = %s, omcSalesCode = %s",
                enabled, simSlot, currentSalesCode, omcSalesCode);
        return enabled;
    }

	
	/**
	 * Shares the guards of isPrimaryServiceProvider, but past them it compares the slot's carrier
	 * group with the first line of the MPS file rather than with the operator's codes. The
	 * operator list only feeds the empty-list guard. Example: group "RWC" with file line "RWC"
	 * gives true, and with "FMC" gives false.
	 */
	public boolean isPrimaryServiceProviderInCanadaDefaultNetwork(int simSlot) {
        boolean enabled = false;
        String omcSalesCode = getCarrierGroup(simSlot);
        String currentSalesCode = FileUtils.readFirstLine(ImeiCodeFile.MPS.getFullPath());
        String[] mpsSalesCode = operator.getSalesCodes();

	    if (TextUtils.isEmpty(getCarrierGroup(0)) && TextUtils.isEmpty(getCarrierGroup(1))) {
            LogUtils.logInfo("FT.TuiSalesCodeFeature", "isPrimaryServiceProviderInCanadaDefaultNetwork : Because dut doesn't support omc sales, return true");
            return true;
        }

        if (mpsSalesCode == null || mpsSalesCode.length == 0) {
           return true;
        }

        if (!TextUtils.isEmpty(omcSalesCode)) {
            enabled = omcSalesCode.equals(currentSalesCode);
        }

        LogUtils.logInfo("FT.TuiSalesCodeFeature", "isPrimaryServiceProviderInCanadaDefaultNetwork : enabled = %s, slotId = %s, salesCode = %s, omcSalesCode = %s",
                enabled, simSlot, currentSalesCode, omcSalesCode);
        return enabled;

    }

    /**
     * A device that carries several sales codes (OMC) names a carrier group for a slot; a device
     * with one sales code names none (see isPrimaryServiceProvider).
     */
    public boolean isMultiSalesCode() {
        // Checks slots 0 and 1 whatever this constant's slotId is.
        return !TextUtils.isEmpty(getCarrierGroup(0)) || !TextUtils.isEmpty(getCarrierGroup(1));
    }
}

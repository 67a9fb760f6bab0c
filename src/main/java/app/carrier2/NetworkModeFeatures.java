/*
 * Decides which preferred-network-mode entries and modem-specific paths apply, mostly per SIM
 * slot. It draws on carrier feature strings, CSC and floating feature flags, and the multi-SIM,
 * IMS and sales-code state held by other feature classes. The feature singletons are fetched when
 * the class loads. Each enum looks for a token in one carrier feature string by case-sensitive
 * substring, so a token contained in a longer one also matches wherever the longer one appears.
 * The static helpers combine these enum tests, and the no-argument per-slot wrappers use slot 0.
 */
package app.carrier2;

import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import app.log.LogUtils;

public class NetworkModeFeatures {
    public static SemCscFeature cscFeature = SemCscFeature.getInstance();
    public static SemCarrierFeature carrierFeature = SemCarrierFeature.getInstance();
    public static SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();

    public static boolean shouldHide5gMenu(int slotId) {
        // The CSC flag hides 5G for every slot, while the carrier string hides it only for the
        // given slot.
        return DisableNetworkMode.REMOVE_5G.isEnabledFor(slotId) || cscFeature.getBoolean("CscFeature_Common_SupportHide5GMenuItems");
    }

    public static boolean isChinaNetworkFor(int slotId) {
        // A China country code makes this true for every slot, even without a CHN or HKTW list
        // entry.
        return NetworkModeList.CHN.isEnabledFor(slotId) || NetworkModeList.HKTW.isEnabledFor(slotId) || SalesCodeFeature.CountryCode.CHINA.isCurrentCountry();
    }

    public static boolean isAttOrXarOrDsa(int slotId) {
        // Any of the three operators is enough, but the slot must also be the primary service
        // provider.
        return (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.XAR.isCurrentOperator() || SalesCodeFeature.CarrierOperator.DSA.isCurrentOperator()) && SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(slotId);
    }

    public static boolean isVzwNetwork(int slotId) {
        return SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(slotId);
    }

    public static boolean isUsaOrCanada() {
        // Multi-SIM must be enabled, so a single-SIM USA device gives false.
        // NetworkFeatures.NetworkSettingMenu.isEnabled uses this result to choose slot 1.
        return (SalesCodeFeature.CountryCode.USA.isCurrentCountry() || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()) && MultiSimFeature.INSTANCE.multiSimEnabled;
    }

    public static boolean isDual5gPossible() {
        return TuiUtilFeature.INSTANCE.isSingleSimMode() && SystemPropertyUtil.isDualRatDisabled();
    }

    public static boolean isDual5gSupportedForMultiSim() {
        // Adds the two-phone and multi-SIM conditions to isDual5gPossible, and logs the result on
        // every call.
        boolean supported = TuiUtilFeature.INSTANCE.getPhoneCount() >= 2 && isDual5gPossible() && MultiSimFeature.INSTANCE.multiSimEnabled;
        LogUtils.logInfo("FT.TuiNetworkModeFeature", "isDual5gSupportedForMultiSimMode isSupported: %s", Boolean.valueOf(supported));
        return supported;
    }

    public static SemCarrierFeature getCarrierFeature() {
        return carrierFeature;
    }

    public static boolean isDefaultModemMode() {
        // At most one of the three checks can be true, because their SIPC, MTK and cross-mapping
        // conditions exclude one another. Each of them needs multi-SIM, so with multi-SIM off this
        // is always true.
        return (isSipcOrMtkOff() || isSipcModem() || isMtkModemNo5g()) ? false : true;
    }

    public static boolean isChinaNetwork() {
        return isChinaNetworkFor(0);
    }

    public static boolean isCanadaSupported5g() {
        return SalesCodeFeature.CountryCode.CANADA.isCurrentCountry() && MultiSimFeature.INSTANCE.multiSimEnabled;
    }

    public static boolean isGlobalLteCdmaGsm(int slotId) {
        return NetworkModeList.GLOBAL_LTE_CDMA_GSM_UMTS.isEnabledFor(slotId) || NetworkModeList.GLOBAL_LTE_CDMA.isEnabledFor(slotId) || NetworkModeList.ADD_LTE_CDMA.isEnabledFor(slotId) || NetworkModeList.USC_MTK.isEnabledFor(slotId);
    }

    public static boolean isLteCdmaOnly(int slotId) {
        // An entry "GLOBAL_LTECDMAGSMUMTS" also contains "GLOBAL_LTECDMA", so it matches both
        // constants and makes this false. Only a list with the CDMA entry and without the GSM/UMTS
        // one gives true.
        return NetworkModeList.GLOBAL_LTE_CDMA.isEnabledFor(slotId) && !NetworkModeList.GLOBAL_LTE_CDMA_GSM_UMTS.isEnabledFor(slotId);
    }

    public static boolean isSipcOrMtkOff() {
        // True only when multi-SIM is on, the chipset does not cross-map, and slot 0's carrier
        // string names neither modem.
        return MultiSimFeature.INSTANCE.multiSimEnabled && !MultiSimFeature.INSTANCE.crossMappingByChipset && !ModemType.SIPC.isEnabled() && !ModemType.MTK.isEnabled();
    }

    public static boolean hasLte() {
        return isLteEnabled(0);
    }

    public static boolean isLteEnabled(int slotId) {
        // LTE counts as present unless the slot's disable list names it; an empty list leaves LTE
        // on.
        return !DisableNetworkMode.REMOVE_LTE.isEnabledFor(slotId);
    }

    public static boolean isMultiSimDualSupportedDualWhereLTE() {
        // Dual LTE needs at least two phones, multi-SIM, and IMS not reporting dual LTE as
        // disabled.
        return TuiUtilFeature.INSTANCE.getPhoneCount() >= 2 && !ImsFeature.INSTANCE.dualLteDisabled && MultiSimFeature.INSTANCE.multiSimEnabled;
    }

    public static boolean isMtkModemNo5g() {
        // Applies only when dual LTE is unsupported; the MTK modem name in slot 0's string then
        // decides.
        return MultiSimFeature.INSTANCE.multiSimEnabled && !isMultiSimDualSupportedDualWhereLTE() && ModemType.MTK.isEnabled();
    }

    public static boolean isSipcModem() {
        // Unlike isSipcOrMtkOff, chipset cross-mapping here counts as SIPC even without the modem
        // name.
        return MultiSimFeature.INSTANCE.multiSimEnabled && !isMultiSimDualSupportedDualWhereLTE() && !ModemType.MTK.isEnabled() && (ModemType.SIPC.isEnabled() || MultiSimFeature.INSTANCE.crossMappingByChipset);
    }

    public static boolean isGsmOnly(int slotId) {
        // The alias "gsmonly" is a substring of "wcdmagsmonly". A disable list naming only
        // "wcdmagsmonly" therefore turns both constants on and gives false.
        return DisableNetworkMode.REMOVE_GSMONLY.isEnabledFor(slotId) && !DisableNetworkMode.REMOVE_WCDMAGSMONLY.isEnabledFor(slotId);
    }

    public static boolean isGsmOnlyExcluded(int slotId) {
        // The alias "gsm" is found inside "gsmonly" and "wcdmagsmonly", so REMOVE_GSM is on
        // whenever either is. The two negations make this true only when the list's GSM token is
        // neither of those.
        return DisableNetworkMode.REMOVE_GSM.isEnabledFor(slotId) && !DisableNetworkMode.REMOVE_GSMONLY.isEnabledFor(slotId) && !DisableNetworkMode.REMOVE_WCDMAGSMONLY.isEnabledFor(slotId);
    }

    public static boolean isTdsCdmaRemoved() {
        // Only slots 0 and 1 are checked, and either one removing TD-SCDMA is enough.
        return DisableNetworkMode.REMOVE_TDSCDMA.isEnabledFor(0) || DisableNetworkMode.REMOVE_TDSCDMA.isEnabledFor(1);
    }

    public static boolean supportsTdsCdma() {
        return supportsTdsCdmaFor(0);
    }

    public static boolean supportsTdsCdmaFor(int slotId) {
        return carrierFeature.getBoolean(slotId, "CarrierFeature_Setting_SupportTdsCdma", false, false);
    }

    public static boolean isUsaOrGlobalNetwork(int slotId) {
        // GLOBAL's suffix "GLOBAL" is inside every "GLOBAL_..." entry, so any such entry, for
        // example "GLOBAL_LTEGSM", already makes this true.
        return NetworkModeList.USA.isEnabledFor(slotId) || NetworkModeList.GLOBAL.isEnabledFor(slotId) || NetworkModeList.AUTOMATIC_CDMA_LTE_GSM.isEnabledFor(slotId) || NetworkModeList.MODE_CDMA_LTE.isEnabledFor(slotId) || NetworkModeList.USC_MTK.isEnabledFor(slotId);
    }

    public static boolean supportsWcdmaInSlave() {
        return floatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_WCDMA_INSLAVE");
    }

    public enum NetworkSelMenu {
        NUMERIC("NUMERIC"),
        CHARACTER("CHARACTER"),
        MODE_LTEONLY("LTEONLY"),
        MODE_HSPALTE("HSPALTE"),
        MODE_4_5G("4_5G"),
        MODE_5GREADY("5GREADY");
        
        public final String menuKey;

        private NetworkSelMenu(String menuKey) {
            this.menuKey = menuKey;
        }

        public boolean isEnabled() {
            return isEnabledFor(0);
        }

        public boolean isEnabledFor(int slotId) {
            return NetworkModeFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_Setting_CustNetworkSelMenu4", "", false).contains(this.menuKey);
        }
    }

    public enum DisableNetworkMode {
        REMOVE_WCDMAGSMONLY("REMOVE_WCDMAGSMONLY", "wcdmagsmonly"),
        REMOVE_WCDMAONLY("REMOVE_WCDMAONLY", "wcdmaonly"),
        REMOVE_GSMONLY("REMOVE_GSMONLY", "gsmonly"),
        REMOVE_GSM("REMOVE_GSM", "gsm"),
        REMOVE_LTE("REMOVE_LTE", "lte"),
        REMOVE_5G("REMOVE_5G", "5g"),
        REMOVE_TDSCDMA("REMOE_TDSCDMA", "TdsCdma"),
        REMOVE_TWO_3G2G_AND_3GONLY("REMOVE_TWO_3G2G_AND_3GONLY", "3g2gAnd3gonly");
        
        public String alias;
        public final String key;

        private DisableNetworkMode(String key, String alias) {
            this.key = key;
            this.alias = alias;
        }

        public boolean isEnabledFor(int slotId) {
            // Both the key and the lower-case alias are tried, so a disable list may use either
            // spelling.
            String disabledModes = NetworkModeFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_Setting_DisableNetworkMode", "", false);
            return disabledModes.contains(this.key) || disabledModes.contains(this.alias);
        }
    }

    public enum ModemType {
        SIPC("Mojito"),
        MTK("Sangria");
        
        public final String modemName;

        private ModemType(String modemName) {
            this.modemName = modemName;
        }

        public boolean isEnabled() {
            return isEnabledFor(0);
        }

        public boolean isEnabledFor(int slotId) {
            // Shares its carrier key with NetworkFeatures.NetworkSettingMenu, so modem names and
            // menu tokens sit in the same string.
            return NetworkModeFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigOpStyleForNetworkSetting", "", false).contains(this.modemName);
        }
    }

    public enum NetworkModeList {
        CAN("_CAN", "NetworkModeInCan"),
        CHN("_CHN", "NetworkModeInChn"),
        HKTW("_HKTW", "NetworkModeInHKTW"),
        CMCC("_CMCC", "NetworkModeInCmcc"),
        CMCC_2019("_CMCC_2019", "NetworkModeInCmcc_2019"),
        TMO("_TMO", "_TMO_Without_3g_2g"),
        DCM("_DCM", "NetworkModeInDcmLte3g"),
        SBM("_SBM", "NetworkModeInJpnSbm"),
        O2("_O2", "O2"),
        ORANGE("_ORANGE", "ORANGE"),
        VODAFONE("_VODAFONE", "VODAFONE"),
        USC_MTK("USC_MTK", "USC_MTK"),
        ZVV("_ZVV", "ZVV"),
        USA("_USA", "NetworkModeInUsa"),
        THL("_THL", "NetworkModeInThl"),
        MODE_HSPALTE("_HSPALTE", "HSPALTE"),
        MODE_5G_LTE_ONLY("_5G_LTEONLY", "Mode_5g_LteOnly"),
        MODE_LTE_ONLY("_LTEONLY", "_Lte"),
        MODE_LTE("_LTE", "LTE"),
        MODE_CDMA_LTE("_CDMALTE", "CdmaLte"),
        GLOBAL_LTE_GSM("GLOBAL_LTEGSM", "GlobalLteGsm"),
        GLOBAL_LTE_WCDMA("GLOBAL_LTEWCDMA", "GlobalLteWcdma"),
        GLOBAL_LTE_CDMA("GLOBAL_LTECDMA", "GlobalLteCdma"),
        AUTOMATIC_CDMA_LTE_GSM("AUTOMATIC_CDMALTEGSM", "AutomaticCdmaLteGsm"),
        GLOBAL_LTE_CDMA_GSM_UMTS("GLOBAL_LTECDMAGSMUMTS", "GlobalLteCdmaGsmUmts"),
        GLOBAL("GLOBAL", "Global"),
        ADD_LTE_WCDMA("ADD_LTEWCDMA", "AddLteWcdma"),
        ADD_LTE_CDMA("ADD_CDMA", "_AddCdma"),
        ADD_5G_ONLY("ADD_5GONLY", "_Add5gOnly"),
        MODE_5G_LTE_WCDMA_ALL_COMBINATION("5G_LTE_WCDMA_ALL_COMBINATION", "_5G_LTE_WCDMA_ALL_COMBINATION"),
        MODE_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION("5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION", "_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION");
        
        public String networkListKey;
        public final String suffix;

        private NetworkModeList(String suffix, String networkListKey) {
            this.suffix = suffix;
            this.networkListKey = networkListKey;
        }

        public boolean isEnabled() {
            return isEnabledFor(0);
        }

        public boolean isEnabledFor(int slotId) {
            String networkList = NetworkModeFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigNetworkList", "", false);
            // MODE_LTE's "_LTE" is contained in "_LTEONLY" and "_5G_LTEONLY", so MODE_LTE also
            // reads as on whenever an LTE-only entry is listed.
            return networkList.contains(this.suffix) || networkList.contains(this.networkListKey);
        }
    }

    /** Whether the device runs the global network mode (the default network type follows the radio). */
    public static boolean getGlobalNetworkType() {
        // Delegates to the slot-0 global-mode token of NetworkFeatures, and the result is a flag
        // rather than a network type value.
        return NetworkFeatures.GlobalNetworkMode.GLOBAL_MODE.isEnabled();
    }

    /**
     * Korean models show their own preferred SIM rows (calls, messages, mobile data) with their
     * own headers, so the shared category goes without a title there.
     */
    public static boolean hidePreferredSimCategoryTitle() {
        // Depends only on the sales-code country, not on any SIM slot.
        return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
    }
}

/*
 * Chooses which NetworkModeList subclass filters a slot's network modes, and with which
 * FeatureMode. Each get...Mode method tests carrier, country or feature flags in a fixed order and
 * returns the first matching mode, or NONE. NetworkFeature.fromMode maps that mode to a category,
 * and a subclass is built only when the category equals the one that subclass is paired with. USA
 * or global networks try operator modes, then custom-feature modes. All other networks try SIM
 * operator, country, type feature, operator, remove and 5G modes in that order, with
 * DefaultNetworkModeList as the last resort.
 */
package network.feature;

import app.carrier.CarrierOperator;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.telephony.TelephonyUtils;

public class NetworkModeListFactory {

    /**
     * The returned object carries only the slot and mode; filtering happens when its
     * filterNetworkModes is called.
     */
    public static NetworkModeList createNetworkModeList(int slotId) {
        if (NetworkModeFeatures.isUsaOrGlobalNetwork(slotId)) {
            return createOperatorList(slotId);
        } else {
            return createDefaultList(slotId);
        }
    }

    /**
     * Each getter runs only after every earlier check has failed, so this order sets precedence.
     * For example, a slot with a Jio SIM inserted gets IndiaJioNetworkModeList even if it is also
     * flagged as a China network.
     */
    public static NetworkModeList createDefaultList(int slotId) {
        NetworkFeature.FeatureMode mode = getSimOperatorMode(slotId);
        if (NetworkFeature.SIM_OPERATOR == NetworkFeature.fromMode(mode)) {
            return new IndiaJioNetworkModeList(slotId, mode);
        }

        NetworkFeature.FeatureMode countryMode = getCountryMode(slotId);
        if (NetworkFeature.COUNTRY == NetworkFeature.fromMode(countryMode)) {
            return new ChinaNetworkModeList(slotId, countryMode);
        }

        NetworkFeature.FeatureMode typeFeatureMode = getTypeFeatureMode(slotId);
        if (NetworkFeature.TYPE_FEATURE == NetworkFeature.fromMode(typeFeatureMode)) {
            return new LteOnlyNetworkModeList(slotId, typeFeatureMode);
        }

        NetworkFeature.FeatureMode operatorMode = getOperatorMode(slotId);
        if (NetworkFeature.CUSTOM_OPERATOR == NetworkFeature.fromMode(operatorMode)) {
            return new OperatorNetworkModeList(slotId, operatorMode);
        }

        NetworkFeature.FeatureMode removeNetworkMode = getRemoveMode(slotId);
        if (NetworkFeature.REMOVE_FEATURE == NetworkFeature.fromMode(removeNetworkMode)) {
            return new RemoveNetworkModeList(slotId, removeNetworkMode);
        }

        NetworkFeature.FeatureMode fiveGMode = getFiveGMode(slotId);
        if (NetworkFeature.CUSTORM_NETWORK_FEATURE == NetworkFeature.fromMode(fiveGMode)) {
            return new CustomNetworkModeList(slotId, fiveGMode);
        }
        // Reached when no category matched. fiveGMode is passed along, but DefaultNetworkModeList
        // never reads modeType.
        return new DefaultNetworkModeList(slotId, fiveGMode);

    }

    /**
     * Operator flags are checked first here. Country, type, remove and 5G modes are never
     * consulted on this path, and the fallback receives customMode.
     */
    public static NetworkModeList createOperatorList(int slotId) {
        NetworkFeature.FeatureMode operatorMode = getOperatorMode(slotId);
        if (NetworkFeature.CUSTOM_OPERATOR == NetworkFeature.fromMode(operatorMode)) {
            return new OperatorNetworkModeList(slotId, operatorMode);
        }

        NetworkFeature.FeatureMode customMode = getCustomFeatureMode(slotId);
        if (NetworkFeature.CUSTORM_NETWORK_FEATURE == NetworkFeature.fromMode(customMode)) {
            return new CustomNetworkModeList(slotId, customMode);
        }
        return new DefaultNetworkModeList(slotId, customMode);
    }

    public static NetworkFeature.FeatureMode getSimOperatorMode(int slotId) {
        // Only an inserted Jio SIM yields a mode here; every other slot gets NONE, and the default
        // path moves on to the country checks.
        if (CarrierOperator.INDIA_JIO.isSimInserted(slotId)) {
            return NetworkFeature.FeatureMode.INDIA_JIO_SIM;
        }
        return NetworkFeature.FeatureMode.NONE;
    }

    /**
     * The first true test wins, in this order: China, HKTW, KTT/LGT, Korea, THL. isKoreaCountry
     * also excludes KTT/LGT-matched slots itself, so the two Korea modes can never both apply.
     */
    public static NetworkFeature.FeatureMode getCountryMode(int slotId) {
        if (NetworkModeFeatures.isChinaNetworkFor(slotId)) {
            return NetworkFeature.FeatureMode.CHINA_COUNTRY;
        }

        if (isHktwCountry(slotId)) {
            return NetworkFeature.FeatureMode.HKTW_COUNTRY;
        }

        if (isKoreaKttSim(slotId)) {
            return NetworkFeature.FeatureMode.KOREA_COUNTRY_LTE_LIST;
        }

        if (isKoreaCountry(slotId)) {
            return NetworkFeature.FeatureMode.KOREA_COUNTRY;
        }

        if (NetworkModeFeatures.NetworkModeList.THL.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.THL_COUNTRY;
        }

        return NetworkFeature.FeatureMode.NONE;

    }

    public static NetworkFeature.FeatureMode getTypeFeatureMode(int slotId) {
        // TYPE_MODE_LTEONLY is the only mode that LteOnlyNetworkModeList acts on.
        if (NetworkModeFeatures.NetworkSelMenu.MODE_LTEONLY.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.TYPE_MODE_LTEONLY;
        }

        return NetworkFeature.FeatureMode.NONE;
    }

    public static boolean isHktwCountry(int slotId) {
        // eSIM slots never get HKTW_COUNTRY, even with the flag on; they fall through to the Korea
        // and THL checks.
        return NetworkModeFeatures.NetworkModeList.HKTW.isEnabledFor(slotId) && !SimUtils.isEsimSlotType(slotId);
    }

    public static boolean isKoreaCountry(int slotId) {
        // A Korean sales code yields KOREA_COUNTRY only when the slot is not KTT/LGT-matched and
        // the default network is not LTE.
        return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !isKoreaKttSim(slotId) && !NtModeUtil.isDefaultNetworkLte();
    }

    public static boolean isKoreaKttSim(int slotId) {
        // && binds tighter than ||, so this reads as KTT operator OR (LGT SIM AND SIM not active).
        // An active LGT SIM on a non-KTT slot returns false.
        return SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.KTT) ||
                TuiUtilFeature.isKoreaLgtSim(slotId) && !SimUtils.isSimActive(slotId);
    }

    public static NetworkFeature.FeatureMode getCustomFeatureMode(int slotId) {
        // isLteCdmaOnly is tested before GLOBAL_LTE_CDMA_GSM_UMTS and GLOBAL_LTE_GSM. A slot that
        // matches several of these therefore gets GLOBAL_LTE_CDMA, which CustomNetworkModeList
        // handles with removeCdma.
        if (NetworkModeFeatures.NetworkModeList.AUTOMATIC_CDMA_LTE_GSM.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.AUTOMATIC_CDMA_LTE_GSM;
        } else if (NetworkModeFeatures.NetworkModeList.MODE_CDMA_LTE.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.MODE_CDMA_LTE;
        } else if (NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_WCDMA.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.GLOBAL_LTE_WCDMA;
        } else if (NetworkModeFeatures.isLteCdmaOnly(slotId)) {
            return NetworkFeature.FeatureMode.GLOBAL_LTE_CDMA;
        } else if (NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_CDMA_GSM_UMTS.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.GLOBAL_LTE_CDMA_GSM_UMTS;
        } else if (NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_GSM.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.GLOBAL_LTE_GSM;
        }
        return NetworkFeature.FeatureMode.NONE;
    }

    public static NetworkFeature.FeatureMode getOperatorMode(int slotId) {
        // ORANGE wins over every later operator flag; TMO is reached only when both ORANGE and
        // VODAFONE are off.
        if (NetworkModeFeatures.NetworkModeList.ORANGE.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.ORANGE_OPERATOR;
        } else if (NetworkModeFeatures.NetworkModeList.VODAFONE.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.VODAFONE_OPERATOR;
        } else if (NetworkModeFeatures.NetworkModeList.TMO.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.TMO_OPERATOR;
        } else if (NetworkModeFeatures.NetworkModeList.SBM.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.SBM_OPERATOR;
        } else if (NetworkModeFeatures.NetworkModeList.USC_MTK.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.USC_MTK_OPERATOR;
        } else if (NetworkModeFeatures.NetworkModeList.DCM.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.DCM_OPERATOR;
        }
        return NetworkFeature.FeatureMode.NONE;
    }

    public static NetworkFeature.FeatureMode getRemoveMode(int slotId) {
        // The gsm-only case is checked before the gsm-only-excluded case. REMOVE_LTE is returned
        // only when LTE is disabled and no earlier remove flag is set.
        if (NetworkModeFeatures.isGsmOnly(slotId)) {
            return NetworkFeature.FeatureMode.REMOVE_GSM_ONLY;
        } else if (NetworkModeFeatures.isGsmOnlyExcluded(slotId)) {
            return NetworkFeature.FeatureMode.REMOVE_GSM;
        } else if (NetworkModeFeatures.DisableNetworkMode.REMOVE_WCDMAGSMONLY.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.REMOVE_WCDMAGSMONLY;
        } else if (NetworkModeFeatures.DisableNetworkMode.REMOVE_WCDMAONLY.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.REMOVE_WCDMAONLY;
        } else if (NetworkModeFeatures.DisableNetworkMode.REMOVE_TWO_3G2G_AND_3GONLY.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.REMOVE_TWO_3G2G_AND_3GONLY;
        } else if (!NetworkModeFeatures.isLteEnabled(slotId)) {
            return NetworkFeature.FeatureMode.REMOVE_LTE;
        }
        return NetworkFeature.FeatureMode.NONE;
    }

    public static NetworkFeature.FeatureMode getFiveGMode(int slotId) {
        // MODE_LTE_ONLY takes precedence over the five later flags. Each returned mode has a case
        // in CustomNetworkModeList, where most of them only log.
        if (NetworkModeFeatures.NetworkModeList.MODE_LTE_ONLY.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.MODE_LTE_ONLY;
        } else if (NetworkModeFeatures.NetworkModeList.MODE_5G_LTE_ONLY.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.MODE_5G_LTE_ONLY;
        } else if (NetworkModeFeatures.NetworkModeList.ADD_LTE_WCDMA.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.ADD_LTE_WCDMA;
        } else if (NetworkModeFeatures.NetworkModeList.ADD_LTE_CDMA.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.ADD_LTE_CDMA;
        } else if (NetworkModeFeatures.NetworkModeList.MODE_5G_LTE_WCDMA_ALL_COMBINATION.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.MODE_5G_LTE_WCDMA_ALL_COMBINATION;
        } else if (NetworkModeFeatures.NetworkModeList.MODE_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION.isEnabledFor(slotId)) {
            return NetworkFeature.FeatureMode.MODE_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION;
        }
        return NetworkFeature.FeatureMode.NONE;
    }
}

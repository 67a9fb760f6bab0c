/*
 * Groups the FeatureMode values into six feature kinds. Each mode carries its kind in a final
 * field set by its constructor, and fromMode just reads that field. fromMode also returns null for
 * a null argument, so it does not throw on missing input.
 */
package network.feature;

/**
 * The feature groups that pick a NetworkModeList in NetworkModeListFactory. Each FeatureMode belongs
 * to one group; NONE belongs to none, so fromMode(NONE) is null and matches no group.
 */
public enum NetworkFeature {
    SIM_OPERATOR,
    COUNTRY,
    TYPE_FEATURE,
    CUSTOM_OPERATOR,
    REMOVE_FEATURE,
    CUSTORM_NETWORK_FEATURE;

    /**
     * Gives the declared group for any mode except NONE; for example, KOREA_COUNTRY gives COUNTRY.
     */
    public static NetworkFeature fromMode(FeatureMode mode) {
        return mode == null ? null : mode.feature;
    }

    /**
     * Several modes share one group: COUNTRY has five modes, CUSTOM_OPERATOR and REMOVE_FEATURE
     * six each, and CUSTORM_NETWORK_FEATURE twelve.
     */
    public enum FeatureMode {
        /**
         * The only mode whose group is null.
         */
        NONE(null),
        INDIA_JIO_SIM(SIM_OPERATOR),
        CHINA_COUNTRY(COUNTRY),
        HKTW_COUNTRY(COUNTRY),
        KOREA_COUNTRY_LTE_LIST(COUNTRY),
        KOREA_COUNTRY(COUNTRY),
        THL_COUNTRY(COUNTRY),
        TYPE_MODE_LTEONLY(TYPE_FEATURE),
        ORANGE_OPERATOR(CUSTOM_OPERATOR),
        VODAFONE_OPERATOR(CUSTOM_OPERATOR),
        TMO_OPERATOR(CUSTOM_OPERATOR),
        SBM_OPERATOR(CUSTOM_OPERATOR),
        USC_MTK_OPERATOR(CUSTOM_OPERATOR),
        DCM_OPERATOR(CUSTOM_OPERATOR),
        REMOVE_GSM_ONLY(REMOVE_FEATURE),
        REMOVE_GSM(REMOVE_FEATURE),
        REMOVE_WCDMAGSMONLY(REMOVE_FEATURE),
        REMOVE_WCDMAONLY(REMOVE_FEATURE),
        REMOVE_TWO_3G2G_AND_3GONLY(REMOVE_FEATURE),
        REMOVE_LTE(REMOVE_FEATURE),
        MODE_LTE_ONLY(CUSTORM_NETWORK_FEATURE),
        MODE_5G_LTE_ONLY(CUSTORM_NETWORK_FEATURE),
        ADD_LTE_WCDMA(CUSTORM_NETWORK_FEATURE),
        ADD_LTE_CDMA(CUSTORM_NETWORK_FEATURE),
        MODE_5G_LTE_WCDMA_ALL_COMBINATION(CUSTORM_NETWORK_FEATURE),
        MODE_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION(CUSTORM_NETWORK_FEATURE),
        AUTOMATIC_CDMA_LTE_GSM(CUSTORM_NETWORK_FEATURE),
        MODE_CDMA_LTE(CUSTORM_NETWORK_FEATURE),
        GLOBAL_LTE_WCDMA(CUSTORM_NETWORK_FEATURE),
        GLOBAL_LTE_CDMA(CUSTORM_NETWORK_FEATURE),
        GLOBAL_LTE_CDMA_GSM_UMTS(CUSTORM_NETWORK_FEATURE),
        GLOBAL_LTE_GSM(CUSTORM_NETWORK_FEATURE);

        /**
         * Public and final, so callers may read it directly instead of calling fromMode; it is
         * null only for NONE.
         */
        public final NetworkFeature feature;

        FeatureMode(NetworkFeature feature) {
            this.feature = feature;
        }
    }
}

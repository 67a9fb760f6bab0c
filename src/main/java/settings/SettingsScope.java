/*
 * Lists the settings sources a setting can be read from or written to, from Android's System,
 * Secure and Global tables to telephony and device-specific sources.
 */
package settings;

public enum SettingsScope {
    NONE,
    SYSTEM,
    SECURE,
    GLOBAL,
    TELEPHONY_MANAGER,
    CONTENT_PROVIDER,

    SYSTEM_PROPERTIES,
    VOWIFI_CALL_SETTING,
    PHONE,
    SIGNALSTRENGTH,
    CDMA_GSM,
    NETWORK_MODE,
    VO_LTE,
    ENTERPRISE_POLICY_SETTING,
    SIM_CARD_MANAGER,
    NR_5G_MODE;

    /**
     * Builds a new array on each call, in declaration order, so callers may change it freely.
     */
    public static SettingsScope[] allValues() {
        return new SettingsScope[]{
                NONE, SYSTEM, SECURE, GLOBAL, TELEPHONY_MANAGER, CONTENT_PROVIDER,
                SYSTEM_PROPERTIES, VOWIFI_CALL_SETTING, PHONE, SIGNALSTRENGTH, CDMA_GSM, NETWORK_MODE,
                VO_LTE, ENTERPRISE_POLICY_SETTING, SIM_CARD_MANAGER, NR_5G_MODE
        };
    }

}

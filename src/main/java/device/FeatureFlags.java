package device;

/**
 * Build switches of the SIM card manager rows. useSecondaryScreenId picks the second analytics
 * screen id ("108" instead of "101"); this build logs under the first. carrierMatchingSupported
 * shows the carrier matching row's own title and summary and lets it open the carrier matching app.
 */
public enum FeatureFlags {
    INSTANCE;

    public final boolean useSecondaryScreenId = false;
    public final boolean carrierMatchingSupported = true;
}

/*
 * Classifies the device's multi-SIM setup once, when the single constant is built, and derives
 * related flags. The multisim config property picks a CarrierType, CSC and floating feature
 * strings supply the eSIM, SS-mode and carrier-matching settings, and the flags are combined from
 * these before being logged. isPhysicalSecondSlotSupported combines the stored flags with the SDK
 * level and an eSIM slot-switch setting.
 */
package app.carrier2;

import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import app.log.LogUtils;

import app.util2.BuildInfo;

import app.util2.PackageUtil;

import java.util.stream.Stream;

public enum MultiSimFeature {
    INSTANCE;

    private static final String LOG_TAG = "FT.TuiMultiSimFeature";

    public final CarrierType carrierType;
    public final boolean carrierMatching;
    public final boolean crossMappingByChipset;
    public final boolean dsdaMode;
    public final boolean esimDevice;
    public final boolean esimSwitching;
    public final boolean multiSimEnabled;
    public final boolean ssModeOnly;

    public enum CarrierType {
        SINGLE("SINGLE"),
        DSDS("DSDS", "dsds", "tsts"),
        DSDA("DSDA", "dsda");

        public final String label;
        public final String[] configValues;

        CarrierType(String label, String... configValues) {
            this.label = label;
            this.configValues = configValues;
        }

        public static CarrierType[] getAll() {
            return CarrierType.values();
        }

        /**
         * Compares with configValue as the receiver, so a null carrierType just gives false.
         */
        public static boolean matches(String carrierType, String configValue) {
            return configValue.equals(carrierType);
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * SINGLE has no config values, so it never matches and serves only as the fallback.
         */
        public boolean matchesAnyConfig(String carrierType) {
            return Stream.of(configValues).anyMatch(value -> matches(carrierType, value));
        }
    }

    MultiSimFeature() {
        SemCscFeature scf = SemCscFeature.getInstance();
        String config_multisim = scf.getString("CscFeature_Common_ConfigCarrierMatchingForMultiSim");
        String operator_callservice = scf.getString("CscFeature_Setting_ConfigOperatorCallService");
        String carrierType = getMultiSimConfig();
        // Takes the first type in declaration order whose config values equal the property
        // exactly, else SINGLE. The match is case-sensitive: "tsts" gives DSDS, while "DSDS"
        // matches nothing and gives SINGLE.
        this.carrierType = Stream.of(CarrierType.values())
                .filter(type -> matchesCarrierType(carrierType, type))
                .findFirst()
                .orElse(CarrierType.SINGLE);

        LogUtils.logVerbose(LOG_TAG,"%s operator = %s", carrierType, this.carrierType.getLabel());
        esimDevice = PackageUtil.hasSystemFeature("android.hardware.telephony.euicc");
        // Lowercased before the check, so "TSDS" and "tsds" both count.
        esimSwitching =
                SemFloatingFeature.getInstance().
                        getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH").
                        toLowerCase().contains("tsds");
        ssModeOnly = operator_callservice.contains("set_ssmode_only");
        dsdaMode = (this.carrierType == CarrierType.DSDA);
        carrierMatching = config_multisim.contains("CarrierMatching");
        multiSimEnabled = (this.carrierType == CarrierType.DSDS || this.carrierType == CarrierType.DSDA);
        // Requires DSDS or DSDA; on SINGLE the CSC flag is ignored.
        crossMappingByChipset = (multiSimEnabled && scf.getBoolean("CscFeature_RIL_SupportQcomCrossMapping"));
        // isPhysicalSecondSlotSupported is called only after every field is assigned; called
        // earlier, it would read the unset finals as false.
        LogUtils.logInfo(LOG_TAG,
                "" +
                        "SUPPORT_ESIM_DEVICE = %s\n" +
                        "SUPPORT_ESIM_SWITCHING = %s\n" +
                        "CONSTRAINT_TO_SET_SS_MODE_ONLY = %s\n" +
                        "IS_MULTISIM_MODE_ENABLED = %s\n" +
                        "IS_MULTISIM_DSDA_MODE_ENABLED = %s\n" +
                        "SUPPORT_CROSS_MAPPING_BY_CHIPSET = %s\n" +
                        "SUPPORT_CARRIER_MATCHING = %s\n" +
                        "isPhysicalSecondSlotSupported = %s\n",
                esimDevice,
                esimSwitching,
                ssModeOnly,
                multiSimEnabled,
                dsdaMode,
                crossMappingByChipset,
                carrierMatching,
                isPhysicalSecondSlotSupported());
    }

    public static MultiSimFeature[] getAll() {
        return MultiSimFeature.values();
    }

    public static String getMultiSimConfig() {
        return SemSystemProperties.get("persist.radio.multisim.config");
    }

    public static boolean matchesCarrierType(String carrierType, CarrierType type) {
        return type.matchesAnyConfig(carrierType);
    }

    /**
     * Decision chain: not multi-SIM gives false; a device without eUICC then gives true; an eSIM
     * device needs both slot switching and the system slot-switch setting. E.g. DSDS without eSIM
     * and without SS-mode-only gives true.
     */
    public boolean isPhysicalSecondSlotSupported() {
        if (!multiSimEnabled) return false;

        // In SS-mode-only configurations, older SDKs do not support the physical second slot
        if (ssModeOnly && !BuildInfo.isSdkAtLeast34()) return false;

        if (!esimDevice) return true;
        else {
            return esimSwitching && SystemPropertyUtil.isEsimSlotSwitchEnabled();
        }
    }
}

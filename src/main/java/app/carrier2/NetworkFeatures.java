/*
 * Decides mobile network menu behaviour from sales-code checks, CSC and floating feature flags,
 * and per-slot carrier feature strings. The static block first fetches the three feature
 * singletons and then uses them to set every final boolean flag, including the parsed network-type
 * capability of slots 0 and 1, so those answers are fixed after class load. Each nested enum looks
 * for its own token by substring in one feature string. The static helpers combine these tests
 * with sales-code checks per SIM slot, defaulting to slot 0 or to the default data phone.
 */
package app.carrier2;

import android.content.Context;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import app.util2.BuildInfo;
import app.util2.PackageUtil;

import app.telephony.TelephonyUtils;

public class NetworkFeatures {
    public static SemCscFeature cscFeature;
    public static SemCarrierFeature carrierFeature;
    public static SemFloatingFeature floatingFeature;
    public static final boolean keepLteIconCsfb;
    public static final boolean isZtmOrZvvCarrier;
    public static final boolean plmnFakingMvno;
    public static final boolean isAustralia;
    public static final boolean supportsVoicePrivacyMenu;
    public static final boolean disableInternationalDialMenu;
    public static final boolean supportsAutoRetry;
    public static final boolean isKoreaNotKtt;
    public static final boolean isGlbChinaCapabilitySlot0;
    public static final boolean isGlbChinaCapabilitySlot1;
    public static final boolean isVzwCapabilitySlot0;
    public static final boolean isVzwCapabilitySlot1;

    // The capability string has four dash-separated parts; the second one names the carrier.
    public static boolean isVzwConfig(String capability) {
        // isEmpty rejects both null and "", so no split is tried on a missing carrier value.
        if (TextUtils.isEmpty(capability)) {
            return false;
        }
        // Java's split drops trailing empty pieces, so "A-VZW--" yields two parts and fails the
        // count check, while "A-VZW-B-C" passes and matches.
        String[] split = capability.split("-");
        if (split.length != 4) {
            return false;
        }
        return "VZW".equals(split[1]);
    }

    public static boolean isGlbChinaConfig(String capability) {
        // Only null is rejected here; an empty string splits into one piece and fails the length
        // test below.
        if (capability == null) {
            return false;
        }
        String[] split = capability.split("-");
        // The string needs exactly four parts, the third "GLB" and the fourth one of CHN, HKG or
        // TPE. "X-Y-GLB-HKG" gives true, while "X-Y-GLB-KOR" and "X-Y-GLB" give false.
        return split.length == 4 && "GLB".equals(split[2]) && ("CHN".equals(split[3]) || "HKG".equals(split[3]) || "TPE".equals(split[3]));
    }

    /**
     * This is true only for a China, Hong Kong or Taiwan sales code with a CTC
     * SIM in that slot whose capability string is not a GLB-China one.
     */
    public static boolean isChinaNetworkModeAllowed(int slotId) {
        if (!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && !SalesCodeFeature.INSTANCE.isHongKongOrTaiwan()) {
            return false;
        }
        if (TuiUtilFeature.INSTANCE.isCtcSim(slotId)) {
            // This uses the flags fixed at class load. Slot 1 picks the slot-1 flag, and any other
            // slot id falls back to the slot-0 flag.
            return !(slotId == 1 ? isGlbChinaCapabilitySlot1 : isGlbChinaCapabilitySlot0);
        }
        return false;
    }

    public static boolean isAisCarrier(int slotId) {
        // Reads the boot carrier id system property, with "" when unset, so only an exact "AIS"
        // matches.
        return "AIS".equals(SemSystemProperties.get("ro.boot.carrierid", ""));
    }

    public static boolean shouldShowRatInfo(int slotId) {
        // The carrier-string check is the only slot-dependent part; the Korea, China,
        // special-carrier and DCM checks give the same answer for every slot.
        return NetworkSettingMenu.DISPLAY_RAT_INFO_FOR_MANUAL_SEARCH.isEnabledFor(slotId) || SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() || SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || isSpecialCarrierRatMode() || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.DCM);
    }

    public static SemCarrierFeature getCarrierFeature() {
        return carrierFeature;
    }

    public static SemFloatingFeature getFloatingFeature() {
        return floatingFeature;
    }

    public static boolean isSpecialCarrierRatMode() {
        return SalesCodeFeature.INSTANCE.isKdiOrUqmOrJco() || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.RKT);
    }

    public static boolean isKoreaNotLgt() {
        return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT);
    }

    public static boolean isGlobalModeUsc() {
        // The slot comes from TelephonyUtils.getDefaultDataPhoneId on each call, so the answer
        // follows a change of data SIM.
        return isUscGlobalMode(TelephonyUtils.getDefaultDataPhoneId());
    }

    public static boolean isUscGlobalMode(int slotId) {
        // Both the global-mode token in the slot's carrier string and a USC operator for that
        // slot's SalesCodeFeature are required.
        return GlobalNetworkMode.GLOBAL_MODE.isEnabledFor(slotId) && SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.USC);
    }

    public static boolean isVzwGlobalMode() {
        return isVzwGlobalModeFor(TelephonyUtils.getDefaultDataPhoneId());
    }

    public static boolean isVzwGlobalModeFor(int slotId) {
        // isCdmalessCarrier is always true once BuildInfo.isSdkAtLeast31 holds, so this returns
        // false on such builds whatever the slot's configuration.
        return GlobalNetworkMode.GLOBAL_MODE.isEnabledFor(slotId) && SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.VZW) && !CdmalessCarrier.VZW.isCdmalessCarrier();
    }

    public static boolean isVzwNoSimAccount(Context context) {
        // Uses the device-wide sales code rather than a slot's, and excludes tablets through
        // PackageUtil.isTablet.
        return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.VZW) && !PackageUtil.isTablet(context) && CdmalessCarrier.VZW.isCdmalessCarrier();
    }

    public enum NetworkSettingMenu {
        GSM_NETWORK("UsaGsmNetworkSetting"),
        HIDE_NETWORK_OPERATOR_SUMMARY("HideNetworkOperatorSummary"),
        STOP_NETWORK_SEARCHING_ON_PAUSE("StopNetworkSearchingOnPause"),
        SUPPORT_ENS_NETWORK_SETTING_FOR_MVNO("SupportENSNetworkSettingForMvno"),
        PREFERRED_NETWORK_MODE_REBOOT_ENABLE("PreferredNTModeReboot"),
        NETWORK_MANUAL_SELECTION_WHEN_BOOTUP("ManualSelectionWhenBootup"),
        NETWORK_AUTO_SELECTION_WHEN_BOOTUP("AutoSelectionWhenBootup"),
        MANUAL_SEARCH_FOR_SUN("ManualSearchForSun"),
        HIDDEN_DATA_NETWORK_KT("SupportKtHiddenDataNetwork"),
        INTERNET_PDN_OFF("ShowInternetPdnOffWarningPopup"),
        DUAL_DATA_ROAM("SupportDualDataRoam"),
        DISPLAY_RAT_INFO_FOR_MANUAL_SEARCH("DisplayRatInfoForManualSearch"),
        DATA_OFF_NOTI("SupportDataOffNotification"),
        ROAMING_NOTI("SupportInternationalRoamingNotification"),
        SHOW_MMS_REJECT("ShowMmsReject"),
        SUPPORT_RSU("SupportRemoteSimUnlock");

        public final String settingKey;

        private NetworkSettingMenu(String settingKey) {
            this.settingKey = settingKey;
        }

        public boolean isEnabled() {
            // Slot 1 is chosen only on a multi-SIM USA or Canada device whose slot 0 is not the
            // primary service provider. For example, a multi-SIM USA device with slot 0 not
            // primary reads slot 1; every other case reads slot 0.
            return isEnabledFor(NetworkModeFeatures.isUsaOrCanada() && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(0) ? 1 : 0);
        }

        public boolean isEnabledFor(int slotId) {
            return NetworkFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigOpStyleForNetworkSetting", "", false).contains(this.settingKey);
        }
    }

    public enum CdmalessCarrier {
        VZW("VZW"),
        SPR("SPR"),
        XAA("XAA"),
        USC("USC");
        
        public final String carrierCode;

        private CdmalessCarrier(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public boolean isCdmalessCarrier() {
            // The floating feature is read on every call, even when the SDK check alone decides
            // the result.
            String cdmalessCarriers = NetworkFeatures.getFloatingFeature().getString("SEC_FLOATING_FEATURE_COMMON_CDMALESS", "");
            // Where BuildInfo.isSdkAtLeast31 holds, every constant reports cdmaless. Otherwise the
            // device list must contain the code: a list holding "VZW" and "USC" makes those two
            // true and SPR false.
            return BuildInfo.isSdkAtLeast31() || cdmalessCarriers.contains(this.carrierCode);
        }
    }

    public enum GlobalNetworkMode {
        GLOBAL_MODE("Global");
        
        public final String keyword;

        private GlobalNetworkMode(String keyword) {
            this.keyword = keyword;
        }

        public boolean isEnabled() {
            return isEnabledFor(0);
        }

        public boolean isEnabledFor(int slotId) {
            return NetworkFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigGlobalNetwork", "", false).contains(this.keyword);
        }
    }

    public enum LteFallbackOption {
        LTE_FALLBACK_MODE_DEFAULT_TRUE("+ltefallbackmode_default_true"),
        LTE_FALLBACK_MODE("+ltefallbackmode"),
        REMOVE_VOLTE_CALL("-voltecall"),
        REMOVE_VOLTE_CALL_IN_SIM_MOBILITY("-voltecall_sim_mobility"),
        MOBILE_NETWORKS_NETWORK_STATUS_TO_CURRENT_STATE("networkstatus_current_state");
        
        public final String featureKey;

        private LteFallbackOption(String featureKey) {
            this.featureKey = featureKey;
        }

        public boolean isEnabled() {
            return isEnabledFor(0);
        }

        public boolean isEnabledFor(int slotId) {
            // Matching is by substring, so "+ltefallbackmode" is also found inside
            // "+ltefallbackmode_default_true", and "-voltecall" inside "-voltecall_sim_mobility".
            // The shorter options therefore read as on whenever the longer ones are.
            return NetworkFeatures.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu", "", false).contains(this.featureKey);
        }
    }

    static {
        // The three singletons are assigned first because the flag initializers below call
        // getBoolean and getString on them.
        cscFeature = SemCscFeature.getInstance();
        carrierFeature = SemCarrierFeature.getInstance();
        floatingFeature = SemFloatingFeature.getInstance();
        boolean koreaNotKtt = false;
        keepLteIconCsfb = cscFeature.getBoolean("CscFeature_RIL_KeepLteIconCsfb");
        isZtmOrZvvCarrier = SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ZTM) || SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ZVV);
        plmnFakingMvno = cscFeature.getBoolean("CscFeature_RIL_PLMNFaking4Mvno");
        isAustralia = SalesCodeFeature.CountryCode.AUSTRALIA.isCurrentCountry();
        supportsVoicePrivacyMenu = cscFeature.getBoolean("CscFeature_VoiceCall_SupportMenuForVoicePrivacy");
        disableInternationalDialMenu = cscFeature.getBoolean("CscFeature_VoiceCall_DisableInternationalDialMenu");
        supportsAutoRetry = cscFeature.getBoolean("CscFeature_VoiceCall_SupportAutoRetry");
        // True for a Korea country code with any operator other than KTT.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.KTT)) {
            koreaNotKtt = true;
        }
        isKoreaNotKtt = koreaNotKtt;
        // Slots 0 and 1 are parsed once here, and isChinaNetworkModeAllowed reads these results
        // instead of the carrier string.
        isGlbChinaCapabilitySlot0 = isGlbChinaConfig(carrierFeature.getString(0, "CarrierFeature_RIL_ConfigNetworkTypeCapability", "", false));
        isGlbChinaCapabilitySlot1 = isGlbChinaConfig(carrierFeature.getString(1, "CarrierFeature_RIL_ConfigNetworkTypeCapability", "", false));
        isVzwCapabilitySlot0 = isVzwConfig(carrierFeature.getString(0, "CarrierFeature_RIL_ConfigNetworkTypeCapability", "", false));
        isVzwCapabilitySlot1 = isVzwConfig(carrierFeature.getString(1, "CarrierFeature_RIL_ConfigNetworkTypeCapability", "", false));
    }
}

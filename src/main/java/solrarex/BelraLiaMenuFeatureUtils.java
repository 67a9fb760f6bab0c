/*
 * Decides which mobile-network settings entries to show, hide or keep, such as VoLTE, VoWiFi,
 * VoNR, network mode, data roaming, dual-SIM always-on, SIM lock, status bar and 5G. It combines
 * sales-code and country checks, per-slot carrier-feature menu tokens, SIM presence, stored user
 * choices and IMS state. CarrierFeatureKey tests one slot's carrier-feature menu string for a
 * token, and most methods here add operator and region conditions on top of those tests. The "any
 * slot" and slot-1 helpers delegate to the per-slot checks, so shouldShowVolteUi in turn consults
 * isTmoSim, isExceptionalSimCountry (and through it isSpecialCarrierSim) and isVolteCallEnabled.
 * Many branches log the reason for their result under the "NM.BelraLiaMenuFeatureUtils" tag.
 */
package solrarex;

import android.os.BaseBundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.feature.SemCscFeature;

import java.util.List;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import zenrora.ZenroRaWrapper;

import app.carrier.CarrierOperator;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.carrier2.SlotUtils;
import app.carrier2.SimUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.DeviceFeatures;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.DataRoamingFeatures;

import app.util2.DeviceStateUtils;
import app.util2.PackageUtil;

import app.log.LogUtils;

import app.solrarex.BelraLiaApi;

import app.context.AppContext;

import ims.ImsManagerRegistry;

public class BelraLiaMenuFeatureUtils {
    /**
     * Final, so it is assigned exactly once, in the static block below, when the class loads.
     */
    public static final boolean isEsimClientInstalled;
    /**
     * Shared carrier-feature reader that CarrierFeatureKey reaches through getCarrierFeature;
     * isCctCarrier instead calls SemCarrierFeature.getInstance() itself.
     */
    public static SemCarrierFeature carrierFeature = SemCarrierFeature.getInstance();
    /**
     * True only for a tablet that is not voice capable.
     */
    public static final boolean isSpecialRegion = DeviceFeatures.INSTANCE.isTablet && !TuiFunctionFeature.INSTANCE.voiceCapable;
    /**
     * Requires multi-SIM support and a current country of either USA or Canada; a single-SIM
     * device in the USA gives false.
     */
    public static final boolean isNorthAmerica = MultiSimFeature.INSTANCE.multiSimEnabled && (SalesCodeFeature.CountryCode.USA.isCurrentCountry() || SalesCodeFeature.CountryCode.CANADA.isCurrentCountry());
    public static final boolean isNorthAmericaSpecial = isNorthAmerica && isSpecialRegion;

    /**
     * Each constant holds a token, including its leading "+" or "-", that is searched for in the
     * slot's "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu" string. The sign is
     * only part of the matched text: a "-" token such as "-networksroaming" still counts as
     * enabled when it is present.
     */
    public enum CarrierFeatureKey {
        DISABLE_2G("+disable2gmenu"),
        FEMTO_EXPAND("+femtoexpand"),
        REMOVE_DATA_ROAMING("-networksroaming"),
        ADD_MOBILE_DATA("+dataenabled"),
        REMOVE_NATIONAL_ROAMING("-preferredroaming"),
        ROAMING_STATE("+roamingstate"),
        SIGNAL_STRENGTH("+signalstrength"),
        PREFERRED_NETWORKS("+preferrednetworks"),
        _4_5G("+45gmode"),
        LTE_FALLBACK_MODE("+ltefallbackmode"),
        REMOVE_DATA_PREFER_DURING_CALLING("-datapreferduringcalling"),
        REMOVE_NETWORK_MODE("-preferrednetworkmode"),
        VONRCALL("+vonrcall"),
        WIFICALL("+wificall"),
        CDMA_SYSTEM_SELECT("-cdmasystemselect"),
        REMOVE_ACCESS_POINT_NAME("-accessPointName"),
        CARRIER_SERVICE("+carrierservice"),
        REMOVE_GSM_CARRIER_SEL("-gsmumtscarriersel"),
        MOBILE_NETWORKS_NETWORK_STATUS("+networkstatus"),
        SROAMING("+sroaming"),
        ATT_DIAGNOSTICS("+attdiag"),
        AUTO_SWITCH_NR5G_MODE("+autoSwitchNr5gMode"),
        ALLOW_2G_SERVICE("+allow2gService"),
        ALLOW_5G_SERVICE("+allow5gService");
        
        public final String key;

        CarrierFeatureKey(String key) {
            this.key = key;
        }

        /**
         * Uses slot 1 only when the device is in the USA or Canada and slot 0 is not the primary
         * service provider; in every other case it uses slot 0.
         */
        public boolean isEnabledForDefaultSlot() {
            return isEnabledForSlot((NetworkModeFeatures.isUsaOrCanada() && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(0)) ? 1 : 0);
        }

        /**
         * A plain substring test. The empty default means an unset string enables no key, and a
         * token also matches when it sits inside a longer token.
         */
        public boolean isEnabledForSlot(int slotId) {
            return BelraLiaMenuFeatureUtils.getCarrierFeature().getString(slotId, "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu", "", false).contains(this.key);
        }
    }

    static {
        // Static initializers run in textual order, so the fields declared above are already set
        // when this runs.
        isEsimClientInstalled = PackageUtil.hasPackage2("com.samsung.android.app.telephonyui.esimclient");
    }

    /**
     * Returns as soon as any one of the listed operators reports its SIM in the slot.
     * isExceptionalSimCountry passes its own argument straight into this parameter.
     */
    public static boolean isSpecialCarrierSim(int slotId) {
        for (CarrierOperator simOperator : new CarrierOperator[]{CarrierOperator.CAMBODIA_SEATEL, CarrierOperator.TURKEY_VODAFONE, CarrierOperator.HUNGARY_DIGI, CarrierOperator.INDIA_JIO, CarrierOperator.TELECOKOM, CarrierOperator.VODACOM, CarrierOperator.FRANCE_ORANGE, CarrierOperator.ACG_OPTIMERA, CarrierOperator.INDIA_AIRTEL, CarrierOperator.OMAN_OMANTEL, CarrierOperator.KOREA_LGT}) {
            if (simOperator.isSimInserted(slotId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of four stored flags, each defaulting to false when absent. The SIM_2 keys are
     * used only for slot 1 with dual VoLTE on, and the REVERSAL variants are used when the logical
     * slots are not ordered. For example, slot 1 with dual VoLTE off and ordered slots reads
     * VOLTE_CALL, the same flag as slot 0.
     */
    public static boolean isVolteCallEnabled(int slotId) {
        boolean bIsCallTypeEnabled;
        if (slotId == 1 && VolteFeature.isDualVolteEnabled()) {
            if (SlotUtils.isLogicalSlotOrdered(AppContext.getContext())) {
                bIsCallTypeEnabled = BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL_SIM_2.name(), false);
            } else {
                bIsCallTypeEnabled = BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL_SIM_2_REVERSAL.name(), false);
            }
        } else if (SlotUtils.isLogicalSlotOrdered(AppContext.getContext())) {
            bIsCallTypeEnabled = BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL.name(), false);
        } else {
            bIsCallTypeEnabled = BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaKey.VOLTE_CALL_REVERSAL.name(), false);
        }
        LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "isVolteCallTypeEnabled : %s", Boolean.valueOf(bIsCallTypeEnabled));
        return bIsCallTypeEnabled;
    }

    /**
     * The secure setting defaults to 0, so a VZW or VPP device is not in demo mode until that
     * setting is non-zero.
     */
    public static boolean isVerizonDemoMode() {
        return ("VZW".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode) || "VPP".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode)) && Settings.Secure.getInt(AppContext.getContext().getContentResolver(), "verizonwireless_store_demo_mode", 0) != 0;
    }

    /**
     * Needs T-Mobile or Sprint as the current operator and at least one of the two ODA plan keys
     * enabled.
     */
    public static boolean isOdaPlanSupported() {
        return (SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator() || SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator()) && (BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.isEnabled() || BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.isEnabled());
    }

    public static SemCarrierFeature getCarrierFeature() {
        return carrierFeature;
    }

    /**
     * The token is read from slot 0 when kdi is set, otherwise from the default data phone.
     * Single-SIM mode and a visible 5G SA menu are also required.
     */
    public static boolean isAutoSwitchNr5gModeSupported() {
        return TuiUtilFeature.INSTANCE.isSingleSimMode() && CarrierFeatureKey.AUTO_SWITCH_NR5G_MODE.isEnabledForSlot(TuiFunctionFeature.INSTANCE.kdi ? 0 : TelephonyUtils.getDefaultDataPhoneId()) && TuiUtilFeature.INSTANCE.isShow5gSaMenu();
    }

    /**
     * Unlike the method above, this always reads slot 1's token and also requires kdi to be set.
     */
    public static boolean isAutoSwitchNr5gModeActive() {
        return TuiUtilFeature.INSTANCE.isSingleSimMode() && CarrierFeatureKey.AUTO_SWITCH_NR5G_MODE.isEnabledForSlot(1) && TuiUtilFeature.INSTANCE.isShow5gSaMenu() && TuiFunctionFeature.INSTANCE.kdi;
    }

    public static boolean shouldRemoveDataPreferUi() {
        // Short-circuits to false for North American multi-SIM devices with fewer than two SIMs,
        // an active opportunistic group, or a voice-less tablet, before any carrier token is
        // consulted.
        if (isNorthAmerica && (MultiSimUtils.getInsertedSimCount() < 2 || SimUtils.isOpportunisticGroupActive() || isSpecialRegion)) {
            return false;
        }
        // Otherwise true only when the REMOVE_DATA_PREFER_DURING_CALLING token is absent on the
        // default slot, multi-SIM is enabled, and either dual-LTE multi-SIM is supported or the
        // chipset is not Qualcomm.
        return !CarrierFeatureKey.REMOVE_DATA_PREFER_DURING_CALLING.isEnabledForDefaultSlot() && MultiSimFeature.INSTANCE.multiSimEnabled && (NetworkModeFeatures.isMultiSimDualSupportedDualWhereLTE() || !TuiUtilFeature.INSTANCE.isQualcommChipset());
    }

    /**
     * Can return true only when the REMOVE_DATA_ROAMING token is absent, the operator is not LGT,
     * SKT or KTT, and the data-roaming menu flag is off. Any one of those conditions sends it to
     * the final log and false.
     */
    public static boolean shouldRemoveDataRoamingUi() {
        if (!CarrierFeatureKey.REMOVE_DATA_ROAMING.isEnabledForDefaultSlot() && !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT) && !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SKT) && !SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.KTT) && !DataRoamingFeatures.dataRoamingMenuEnabled) {
            // When a Play SIM in the default data slot shows the national roaming menu, this
            // returns false ahead of the dual-data-roam check.
            if (DataRoamingFeatures.RoamingMenu.NATIONAL_ROAMING_MENU_FOR_PLAY.isEnabled() && !TuiUtilFeature.isNationalRoamingMenuHidden() && CarrierOperator.POLAND_PLAY.isSimInserted(TelephonyUtils.getDefaultDataPhoneId())) {
                LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove data roam ui because national roaming menu was shown by play sim");
                return false;
            } else if (!TuiUtilFeature.INSTANCE.isDualDataRoam() || SimUtils.isSimCardInserted(0)) {
                return true;
            } else {
                LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove data roam ui slot1 for dut that support dual data roam");
                return false;
            }
        }
        LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove data roam ui by Carrier feature");
        return false;
    }

    /**
     * Gives the same answer as shouldRemoveDataRoamingUi, evaluated fresh on each call.
     */
    public static boolean shouldRemoveDataRoamingUiNow() {
        return shouldRemoveDataRoamingUi();
    }

    /**
     * Dual data roaming counts only when a SIM is also inserted in slot 1.
     */
    public static boolean isDualDataRoamingSupported() {
        return TuiUtilFeature.INSTANCE.isDualDataRoam() && SimUtils.isSimCardInserted(1);
    }

    public static boolean shouldRemoveDualSimAlwaysOn() {
        // CTC, VZW, SPR, LRA, Rogers, Telus, Japan and Korea all fall through to the false at the
        // end.
        if (!SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.LRA.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.ROGERS.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.TELUS.isCurrentOperator() && !SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry() && !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            // For any other operator except ACG, the result is true unless the country is USA and
            // either slot has a CDMA phone type.
            if (!SalesCodeFeature.CarrierOperator.ACG.isCurrentOperator()) {
                if (SalesCodeFeature.CountryCode.USA.isCurrentCountry() && (NetworkProxy.isCdmaPhoneTypeForSlot(0) || NetworkProxy.isCdmaPhoneTypeForSlot(1))) {
                    LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove dual sim always on in us cdma");
                    return false;
                }
                return true;
            }
            // For ACG the answer depends on Ut being enabled on both slots; one disabled slot
            // gives false.
            return ZenroRaWrapper.isUtEnabled(AppContext.getContext(), 0) && ZenroRaWrapper.isUtEnabled(AppContext.getContext(), 1);
        }
        return false;
    }

    /**
     * Needs the _4_5G token and an inserted SIM in slot 0.
     */
    public static boolean is5gSupportedSlot0() {
        return CarrierFeatureKey._4_5G.isEnabledForSlot(0) && SimUtils.isSimCardInserted(0);
    }

    /**
     * Slot 1 additionally needs multi-SIM enabled, so a single-SIM build always gives false.
     */
    public static boolean is5gSupportedSlot1() {
        return CarrierFeatureKey._4_5G.isEnabledForSlot(1) && MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimCardInserted(1);
    }

    public static boolean isExceptionalSimCountry(int subId) {
        // True for a listed special carrier SIM, any Korean device, or a CTC SIM on a China
        // network.
        if (isSpecialCarrierSim(subId) || SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() || (NetworkModeFeatures.isChinaNetwork() && TuiUtilFeature.INSTANCE.isCtcSim(subId))) {
            return true;
        }
        // Otherwise a China-country device counts only with a China Unicom or CBN SIM.
        return SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && (TuiUtilFeature.INSTANCE.isChinaUnicomSim(subId) || TuiUtilFeature.INSTANCE.isChinaCbnSim(subId));
    }

    public static boolean shouldRemoveNetworkModeUi(int slotId) {
        // The first branch is skipped when the REMOVE_NETWORK_MODE token is set, or when VZW is a
        // CDMA-less carrier and this slot's operator is VZW.
        if (!CarrierFeatureKey.REMOVE_NETWORK_MODE.isEnabledForSlot(slotId) && (!NetworkFeatures.CdmalessCarrier.VZW.isCdmalessCarrier() || !SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.VZW))) {
            // When the _4_5G token is set, this returns false before the SIM check; the Korean KTT
            // and LGT check applies only in multi-SIM mode.
            if (CarrierFeatureKey._4_5G.isEnabledForSlot(slotId)) {
                LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove network mode ui by Carrier feature");
                return false;
            } else if (!TuiUtilFeature.INSTANCE.isSingleSimMode() && (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.KTT) || TuiUtilFeature.isKoreaLgtSim(slotId))) {
                LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove network mode ui by kor Lte spec");
                return false;
            } else {
                // With no token-based exception, the result follows SIM presence, so an empty slot
                // gives false.
                return SimUtils.isSimCardInserted(slotId);
            }
        }
        // Reached only through the token or VZW exception; it returns true for a USA or Canada
        // slot with a SIM that is not the primary service provider.
        if (NetworkModeFeatures.isUsaOrCanada() && !SalesCodeFeature.INSTANCE.isPrimaryServiceProvider(slotId) && SimUtils.isSimCardInserted(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "make network mode ui dim when primary sim isn't same with carrier sim for dsds na.");
            return true;
        }
        LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove network mode ui by carrier feature or vzw cdmaless");
        return false;
    }

    public static boolean isTmoSim(int slotId) {
        return SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.TMO);
    }

    public static boolean shouldShowSimLockSetting() {
        // Read once, so all four lock-state comparisons below see the same value.
        String simState = SemSystemProperties.get("gsm.sim.state");
        // Any of the CSC disable flag, shop demo, the CCT carrier, Verizon demo mode or one of the
        // four network or perso lock states leads to false.
        if (!SemCscFeature.getInstance().getBoolean("CscFeature_Setting_DisableSimCardLock") && !DeviceStateUtils.Companion.isShopDemo(AppContext.getContext()) && !isCctCarrier() && !isVerizonDemoMode() && !"NETWORK_LOCKED".equalsIgnoreCase(simState) && !"PERSO_LOCKED".equalsIgnoreCase(simState) && !"NETWORK_SUBSET_LOCKED".equalsIgnoreCase(simState) && !"REGIONAL_LOCKED".equalsIgnoreCase(simState)) {
            // Even when every device-level check passes, carrier config can still hide the entry
            // through isSimLockHidden.
            if (isSimLockHidden()) {
                LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "sim lock setting is hide");
                return false;
            }
            return true;
        }
        LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "sim lock is not supported on device");
        return false;
    }

    public static boolean shouldShowStatusBarUi() {
        // The MOBILE_NETWORKS_NETWORK_STATUS token wins; without it, only a Korean device in
        // single-SIM mode shows the entry.
        if (CarrierFeatureKey.MOBILE_NETWORKS_NETWORK_STATUS.isEnabledForDefaultSlot()) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "add status bar ui by Carrier feature");
            return true;
        } else if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() || !TuiUtilFeature.INSTANCE.isSingleSimMode()) {
            return false;
        } else {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "show status bar ui, if is Kor 5G model");
            return true;
        }
    }

    public static boolean shouldShowVoWifiUi(int slotId) {
        // Both the WIFICALL token and the WFC_DT phone feature must be off for an early false;
        // either one allows the settings check.
        if (!CarrierFeatureKey.WIFICALL.isEnabledForSlot(slotId) && !VoWifiFeature.WfcFeature.WFC_DT.isEnabledForPhone(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove VoWiFi ui by Carrier feature");
            return false;
        }
        // The setting name uses a 1-based suffix, so slot 0 reads "wfc_call_menu1" and slot 1
        // reads "wfc_call_menu2". Only the value 1 shows the entry, and the default 0 hides it.
        return Settings.System.getInt(AppContext.getContext().getContentResolver(), "wfc_call_menu" + Integer.toString(slotId + 1), 0) == 1;
    }

    public static boolean shouldShowVolteUi(int slotId) {
        // SIM mobility normally bypasses the carrier-based removals below.
        boolean simMobilityEnabled = ImsManagerRegistry.getOrCreateImsManager(AppContext.getContext(), slotId).isSimMobilityActivated();
        // When the carrier option applies and the user's stored VoLTE flag is on, SIM mobility is
        // treated as off, so the carrier checks below still run.
        if (simMobilityEnabled && NetworkFeatures.LteFallbackOption.REMOVE_VOLTE_CALL_IN_SIM_MOBILITY.isEnabledFor(slotId) && isVolteCallEnabled(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "volte ui will be handed by Carrier although simMobility is true.");
            simMobilityEnabled = false;
        }
        LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "checkVolteCall : simMobilityEnabled : %s, slotId : %s", Boolean.valueOf(simMobilityEnabled), Integer.valueOf(slotId));
        // The checks run in a fixed order and the first match decides: TMO, then exceptional SIM
        // or country, then carrier removal, then the O2 rule, then IMS provisioning and support,
        // then China single-SIM, then Hong Kong or Taiwan.
        if (isTmoSim(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove volte ui by OmcNw");
            return false;
        } else if (isExceptionalSimCountry(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove volte ui by exceptional sim and country");
            return false;
        } else if (!simMobilityEnabled && NetworkFeatures.LteFallbackOption.REMOVE_VOLTE_CALL.isEnabledFor(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove volte ui by Carrier feature");
            return false;
        } else if (!simMobilityEnabled && NetworkModeFeatures.NetworkModeList.O2.isEnabledFor(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "check volte ui by o2 spec");
            // For O2 the result comes only from the IMS VoLTE-SIM check, so the later IMS, China
            // and Hong Kong or Taiwan checks never run.
            return ImsFeature.INSTANCE.isVoLteSupportedWithVoLteSim(slotId);
        } else if (!ImsFeature.INSTANCE.isVoLteProvisioned(slotId) || !ImsFeature.INSTANCE.isVoLteSupported(slotId)) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove volte ui by ims api");
            return false;
        } else if (TuiUtilFeature.INSTANCE.isSingleSimMode() && SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "when is 5G model, remove volte ui by CHINA model from S os");
            return false;
        } else if (!SalesCodeFeature.INSTANCE.isHongKongOrTaiwan()) {
            return true;
        } else {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "remove volte ui by Hongkong or Taiwan model from S os");
            return false;
        }
    }

    public static boolean hasVolteOnAnySlot() {
        // With dual VoLTE only slot 0 is checked here, and slot 1 is covered by
        // isVolteSupportedOnSlot1. Without dual VoLTE the default data phone's slot is checked
        // instead.
        return (VolteFeature.isDualVolteEnabled() && SimUtils.isSimActive(0) && shouldShowVolteUi(0)) || (!VolteFeature.isDualVolteEnabled() && SimUtils.isSimActive(TelephonyUtils.getDefaultDataPhoneId()) && shouldShowVolteUi(TelephonyUtils.getDefaultDataPhoneId()));
    }

    public static boolean isVolteSupportedOnSlot1() {
        // Without dual VoLTE, slot 1 never gets its own entry.
        if (!VolteFeature.isDualVolteEnabled()) {
            return false;
        }
        return SimUtils.isSimActive(1) && shouldShowVolteUi(1);
    }

    public static boolean isVonrCallEnabled(int slotId) {
        boolean vonrCallEnabled;
        // In the USA or Canada the answer comes from the default slot's token whatever slotId is
        // passed.
        if (NetworkModeFeatures.isUsaOrCanada()) {
            vonrCallEnabled = CarrierFeatureKey.VONRCALL.isEnabledForDefaultSlot();
        } else if (NetworkModeFeatures.isDual5gSupportedForMultiSim() && !TuiUtilFeature.INSTANCE.isQualcommChipset()) {
            if (NetworkModeFeatures.isDual5gSupportedForMultiSim()) {
                LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "checkVonrCall : Dual VoNR");
                if (slotId == 0 && SimUtils.isSimActive(0)) {
                    vonrCallEnabled = CarrierFeatureKey.VONRCALL.isEnabledForSlot(slotId);
                } else {
                    vonrCallEnabled = false;
                }
                // Replaces the false set above when slotId is 1 and slot 1 is active; an inactive
                // slot keeps false.
                if (slotId == 1 && SimUtils.isSimActive(1)) {
                    vonrCallEnabled = CarrierFeatureKey.VONRCALL.isEnabledForSlot(slotId);
                }
            } else {
                vonrCallEnabled = false;
            }
        } else {
            LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "checkVonrCall : Single VoNR");
            // In single VoNR only slotId 0 can be true, and it uses the default data phone's
            // token, so with the default data phone on slot 1, slot 0's answer reflects slot 1's
            // SIM.
            if (slotId == 0 && SimUtils.isSimActive(TelephonyUtils.getDefaultDataPhoneId())) {
                vonrCallEnabled = CarrierFeatureKey.VONRCALL.isEnabledForSlot(TelephonyUtils.getDefaultDataPhoneId());
            } else {
                vonrCallEnabled = false;
            }
        }
        LogUtils.logInfo("NM.BelraLiaMenuFeatureUtils", "checkVonrCall : VoNR Carrier feature isSupported : %s, slotId : %s", Boolean.valueOf(vonrCallEnabled), Integer.valueOf(slotId));
        return vonrCallEnabled;
    }

    public static boolean isVonrCallEnabledSlot0() {
        return isVonrCallEnabled(0);
    }

    public static boolean isVonrCallEnabledSlot1() {
        // Returns false in the USA or Canada, where isVonrCallEnabled gives the same default-slot
        // answer for both slots.
        return !NetworkModeFeatures.isUsaOrCanada() && isVonrCallEnabled(1);
    }

    public static boolean hasVoWifiOnAnySlot() {
        // Same slot choice as hasVolteOnAnySlot, but applied to the VoWiFi check.
        return (VolteFeature.isDualVolteEnabled() && SimUtils.isSimActive(0) && shouldShowVoWifiUi(0)) || (!VolteFeature.isDualVolteEnabled() && SimUtils.isSimActive(TelephonyUtils.getDefaultDataPhoneId()) && shouldShowVoWifiUi(TelephonyUtils.getDefaultDataPhoneId()));
    }

    public static boolean isVoWifiSupportedOnSlot1() {
        if (!VolteFeature.isDualVolteEnabled()) {
            return false;
        }
        return SimUtils.isSimActive(1) && shouldShowVoWifiUi(1);
    }

    public static boolean isCctCarrier() {
        // Reads slot 0's RIL capability string, and the result needs both the CCT sales code and
        // "VZW-CCT" in that string.
        String value = SemCarrierFeature.getInstance().getString(0, "CarrierFeature_RIL_ConfigNetworkTypeCapability", "", true);
        return "CCT".equalsIgnoreCase(SalesCodeFeature.INSTANCE.salesCode) && value.contains("VZW-CCT");
    }

    /**
     * Counts as shown as soon as one active subscription has an ICC card and a carrier config
     * whose hide flag is false. A null or empty list, or subscriptions that all fail that test,
     * give true.
     */
    public static boolean isSimLockHidden() {
        List<SubscriptionInfo> subInfo = TelephonyUtils.getActiveSubscriptionList();
        if (subInfo == null) {
            return true;
        }
        for (SubscriptionInfo si : subInfo) {
            // A subscription-specific TelephonyManager is created for each entry, so hasIccCard
            // reflects that subscription's SIM.
            TelephonyManager tm = ((TelephonyManager) AppContext.getContext().getSystemService(TelephonyManager.class)).createForSubscriptionId(si.getSubscriptionId());
            CarrierConfigManager configManager = (CarrierConfigManager) AppContext.getContext().getSystemService("carrier_config");
            BaseBundle config = configManager.getConfigForSubId(si.getSubscriptionId());
            // A subscription with no carrier config cannot make the entry visible on its own.
            if (tm != null && tm.hasIccCard() && config != null && !config.getBoolean("hide_sim_lock_settings_bool")) {
                return false;
            }
        }
        return true;
    }
}

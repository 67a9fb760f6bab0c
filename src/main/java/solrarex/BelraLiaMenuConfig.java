package solrarex;

import android.content.res.Resources;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SalesCodeFeature;
import app.context.AppContext;
import app.feature.CallSettingsMenuConfigLoader;
import app.log.LogUtils;
import app.res.RawIds;

import nordenia.NetworkUiUtils;

import solrarex.BelraLiaMenuFeatureUtils.CarrierFeatureKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The network-settings menu tree: loaded once per instance from the raw resource
 * belralia_menu_config (same outline format as the call-settings tree) and asked for the child
 * keys of a menu key.
 */
public final class BelraLiaMenuConfig {

    // parent menu key to its child menu keys
    public final Map<String, List<String>> menuTree;

    public boolean debugMode;

    public BelraLiaMenuConfig() {
        Resources resources = AppContext.getContext().getResources();
        InputStream rawResource = resources.openRawResource(RawIds.belraLiaMenuConfig);
        this.menuTree = CallSettingsMenuConfigLoader.parseConfig(rawResource);
        try {
            rawResource.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * ROOT_DEBUG sets debug mode and ROOT clears it; in debug mode "_DEBUG" is stripped from the
     * key and every child is listed, otherwise only the children this device shows (isShown). A
     * key with no children in the tree throws IllegalArgumentException, which callers catch.
     */
    public List<BelraLiaKey> getKeys(BelraLiaKey key) throws IllegalArgumentException {
        if (BelraLiaKey.ROOT_DEBUG.equals(key)) {
            this.debugMode = true;
        } else if (BelraLiaKey.ROOT.equals(key)) {
            this.debugMode = false;
        }
        String parent = this.debugMode ? key.name().replace("_DEBUG", "") : key.name();
        List<String> children = this.menuTree.get(parent);
        if (children == null) {
            throw new IllegalArgumentException("no root key found in configuration(no child node). key: " + parent);
        }
        return children.stream().filter(this::isShown).map(BelraLiaKey::valueOf).collect(Collectors.toList());
    }

    /**
     * The per-device filter, as the call-settings tree asks its menu features: the SIM 2 rows (the
     * SIM 2 page's and the network rows' _SIM_2 keys) need a second slot, as the call-settings SIM 2
     * rows ask MultiSimUtils.hasSecondSlot; a network row needs its device check (isSupportedOnDevice).
     */
    private boolean isShown(String name) {
        return debugMode || (((!name.startsWith("SIMCARD_GENERAL_SETTING_2") && !name.contains("_SIM_2")) || MultiSimUtils.hasSecondSlot())
                && isSupportedOnDevice(BelraLiaKey.valueOf(name)));
    }

    /**
     * The network rows' checks of BelraLiaMenuFeatureUtils (true: the row is offered): the carrier's
     * menu configuration of the SIM (its "+key" adds a row, its "-key" removes one), IMS and the
     * SIMs; a row with no check is shown, and a check that fails hides its row. The preferred data
     * roaming list needs the national roaming menu, the GSM system select a global-mode device, and
     * the auto-data-switching links the check of auto data switching. A _SIM_2 row takes the
     * second slot's check that BelraLiaMenuFeatureUtils holds (...Slot1, ...OnSlot1, slot 1). A _REVERSAL key is
     * the same slot's row when the slots are listed in reverse. The SIM manager's
     * auto data switching, dual-SIM-always-on and SIM security (SIM lock) rows take theirs too, its eSIM category needs an eSIM, and each data-switching tip
     * card shows in its own region (North America, Korea) where auto data switching is offered; a
     * Korean device has its own preferred-SIM rows (each opening its list) in place of the global ones.
     */
    public static boolean isSupportedOnDevice(BelraLiaKey key) {
        try {
            switch (key) {
                case MOBILE_DATA:
                    return CarrierFeatureKey.ADD_MOBILE_DATA.isEnabledForDefaultSlot();
                case DATA_ROAMING:
                    return BelraLiaMenuFeatureUtils.shouldRemoveDataRoamingUi();
                case DATA_ROAMING_SIM_2:
                    return BelraLiaMenuFeatureUtils.isDualDataRoamingSupported();
                case PREFERED_DATA_ROAMING:
                    return NetworkUiUtils.isNationalRoamingMenuEnabled();
                case VOLTE_CALL:
                    return BelraLiaMenuFeatureUtils.hasVolteOnAnySlot();
                case VOLTE_CALL_SIM_2:
                    return BelraLiaMenuFeatureUtils.isVolteSupportedOnSlot1();
                case VONR_CALL:
                case VONR_CALL_REVERSAL:
                    return BelraLiaMenuFeatureUtils.isVonrCallEnabledSlot0();
                case VONR_CALL_SIM_2:
                case VONR_CALL_SIM_2_REVERSAL:
                    return BelraLiaMenuFeatureUtils.isVonrCallEnabledSlot1();
                case ENABLED_4_5G:
                    return BelraLiaMenuFeatureUtils.is5gSupportedSlot0();
                case ENABLED_4_5G_SIM_2:
                    return BelraLiaMenuFeatureUtils.is5gSupportedSlot1();
                case WI_FI_CALLING:
                    return BelraLiaMenuFeatureUtils.hasVoWifiOnAnySlot();
                case WI_FI_CALLING_SIM_2:
                    return BelraLiaMenuFeatureUtils.isVoWifiSupportedOnSlot1();
                case NETWORK_MODE_PREFERENCE:
                    return BelraLiaMenuFeatureUtils.shouldRemoveNetworkModeUi(0);
                case NETWORK_MODE_PREFERENCE_SIM_2:
                    return BelraLiaMenuFeatureUtils.shouldRemoveNetworkModeUi(1);
                case AUTO_SWITCH_NR5G_MODE:
                    return BelraLiaMenuFeatureUtils.isAutoSwitchNr5gModeSupported();
                case AUTO_SWITCH_NR5G_MODE_SIM_2:
                    return BelraLiaMenuFeatureUtils.isAutoSwitchNr5gModeActive();
                case LTE_FALLBACK_MODE_BY_BATTERY_LOW:
                    return CarrierFeatureKey.LTE_FALLBACK_MODE.isEnabledForDefaultSlot();
                case ALLOW_5G_SERVICE:
                    return CarrierFeatureKey.ALLOW_5G_SERVICE.isEnabledForDefaultSlot();
                case ALLOW_2G_SERVICE:
                    return CarrierFeatureKey.ALLOW_2G_SERVICE.isEnabledForDefaultSlot();
                case DISABLE_2G:
                    return CarrierFeatureKey.DISABLE_2G.isEnabledForDefaultSlot();
                case SIGNAL_STRENGTH:
                    return CarrierFeatureKey.SIGNAL_STRENGTH.isEnabledForDefaultSlot();
                case PREFERRED_NETWORKS:
                    return CarrierFeatureKey.PREFERRED_NETWORKS.isEnabledForDefaultSlot();
                case NETWORK_OPERATORS:
                    return !CarrierFeatureKey.REMOVE_GSM_CARRIER_SEL.isEnabledForDefaultSlot();
                case ACCESS_POINT_NAMES:
                    return !CarrierFeatureKey.REMOVE_ACCESS_POINT_NAME.isEnabledForDefaultSlot();
                case CDMA_SYSTEM_SELECT:
                    return !CarrierFeatureKey.CDMA_SYSTEM_SELECT.isEnabledForDefaultSlot();
                case GSM_SYSTEM_SELECT:
                    return NetworkModeFeatures.getGlobalNetworkType();
                case GSM_UMTS_SROAMING_CATEGORY:
                    return CarrierFeatureKey.SROAMING.isEnabledForDefaultSlot();
                case ATT_DIAGNOSTICS:
                    return CarrierFeatureKey.ATT_DIAGNOSTICS.isEnabledForDefaultSlot();
                case STATUS_BAR_INDICATOR:
                    return BelraLiaMenuFeatureUtils.shouldShowStatusBarUi();
                case NETWORK_EXPAND:
                    return CarrierFeatureKey.FEMTO_EXPAND.isEnabledForDefaultSlot();
                case AUTO_DATA_SWITCHING:
                case AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY:
                    return BelraLiaMenuFeatureUtils.shouldRemoveDataPreferUi();
                case SIMCARD_MANAGER_NA_DATA_SWITCHING_TIP_CARD:
                    return BelraLiaMenuFeatureUtils.isNorthAmerica && BelraLiaMenuFeatureUtils.shouldRemoveDataPreferUi();
                case SIMCARD_MANAGER_KOR_DATA_SWITCHING_TIP_CARD:
                    return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && BelraLiaMenuFeatureUtils.shouldRemoveDataPreferUi();
                case DUAL_SIM_ALWAYS_ON:
                    return BelraLiaMenuFeatureUtils.shouldRemoveDualSimAlwaysOn();
                case SIMCARD_SECURITY:
                    return BelraLiaMenuFeatureUtils.shouldShowSimLockSetting();
                case SIMCARD_ESIM_CATEGORY:
                    return MultiSimFeature.INSTANCE.esimDevice;
                case SELECT_CALL:
                case SELECT_TEXT_MESSAGE:
                case SELECT_MOBILE_DATA:
                    return !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
                case SELECT_CALL_KOR:
                case SELECT_TEXT_MESSAGE_KOR:
                case SELECT_MOBILE_DATA_KOR:
                case PREFERRED_SIMCARD_DESCRIPTION_KOR_CATEGORY:
                    return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
                default:
                    return true;
            }
        } catch (RuntimeException e) {
            LogUtils.logInfoWithThrowable("NM.BelraLiaMenuConfig", e, e.toString());
            return false;
        }
    }
}

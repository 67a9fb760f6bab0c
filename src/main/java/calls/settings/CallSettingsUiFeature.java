package calls.settings;

import android.content.Context;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.carrier.CarrierOperator;
import app.carrier2.CallSettingFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.VolteFeature;
import app.log.LogUtils;
import app.res.StringRes;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import zenrora.ZenroRaWrapper;

import java.util.HashMap;
import java.util.Optional;

/**
 * These static fields are shared across the process. Both password flags read false until
 * updateCallBarringPasswordRequired sets them.
 */
public class CallSettingsUiFeature {
    public static boolean callBarringPassword;
    public static boolean callBarringPasswordSim2;
    public static HashMap<String, String> auServiceMenus = new HashMap<>();

    /**
     * True only when the DSA setting is 1, the saved SIM selection covers the key's slot, and both
     * slots report state 5 and are active. A saved status of 0 matches either slot, 1 matches slot
     * 0 and 2 matches slot 1.
     */
    public static boolean checkDualSimAlwaysOn(Context context, String key) {
        int i;
        int i6 = 0;
        int i8 = context.getApplicationContext().getSharedPreferences("SelectSimStatus", 0).getInt("SimStatus", 0);
        int multiSimState = NetworkProxy.getSimStateForSlot(0);
        int multiSimState2 = NetworkProxy.getSimStateForSlot(1);
        LogUtils.logInfo("CU.CallSettingsUiFeature", "simStatus %s, multisimState1 %s, multisimState2 %s", Integer.valueOf(i8), Integer.valueOf(multiSimState), Integer.valueOf(multiSimState2));
        if (Settings.System.getInt(context.getContentResolver(), "dsa_is_activate", 0) == 1 && ((i8 == 1 && getSimSlotIndex(key) == 0) || ((i8 == 2 && getSimSlotIndex(key) == 1) || i8 == 0))) {
            i6 = 1;
        }
        if (i6 == 0 || multiSimState != 5 || multiSimState2 != 5 || !SimUtils.isSimActive(0) || !SimUtils.isSimActive(1)) {
            i = 0;
        } else {
            i = 1;
        }
        if (i != 0) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "checkDualSimAlwaysOn true");
            return true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkDualSimAlwaysOn false");
        return false;
    }

    /**
     * True only on multi-SIM dual-LTE devices, and only when slot i is not the default data slot.
     */
    public static boolean checkMobileDataOff(int i) {
        boolean z = false;
        if (MultiSimFeature.INSTANCE.multiSimEnabled && ImsFeature.INSTANCE.supportsDualLte() && TelephonyUtils.getDefaultDataPhoneId() != i) {
            z = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkMobileDataOff IS_MULTISIM_MODE_ENABLED %s, TuiImsFeature.INSTANCE.supportDualLte() %s, PhoneUtilsMultiSim.getDefaultDataSlotId() %s, simId %s, result %s", Boolean.valueOf(MultiSimFeature.INSTANCE.multiSimEnabled), Boolean.valueOf(ImsFeature.INSTANCE.supportsDualLte()), Integer.valueOf(TelephonyUtils.getDefaultDataPhoneId()), Integer.valueOf(i), Boolean.valueOf(z));
        return z;
    }

    /**
     * True when slot i supports VoLTE and holds a CMCC or CU SIM, or holds a CTC SIM while the CTC
     * VoLTE style is on.
     */
    public static boolean checkMobileDataOffForChn(int i) {
        boolean z = true;
        if (!ImsFeature.INSTANCE.isVoLteSupported(i) || (!CarrierOperator.CHINA_CMCC.isSimInserted(i) && !CarrierOperator.CHINA_CU.isSimInserted(i) && (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() || !TuiUtilFeature.INSTANCE.isCtcSim(i)))) {
            z = false;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkMobileDataOffForChn - isVoLteSupported : " + ImsFeature.INSTANCE.isVoLteSupported(i) + ", CHINA_CMCC sim : " + CarrierOperator.CHINA_CMCC.isSimInserted(i) + ", CHINA_CU sim : " + CarrierOperator.CHINA_CU.isSimInserted(i) + ", VOLTE_UI_FOR_CTC : " + VolteFeature.VolteCarrierStyle.CTC.isEnabled() + ", isCtcSim : " + TuiUtilFeature.INSTANCE.isCtcSim(i));
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkMobileDataOffForChn %s ", Boolean.valueOf(z));
        return z;
    }

    /**
     * A null key falls back to the default subscription's slot. Any key containing "SIM2" maps to
     * slot 1 and every other key to slot 0.
     */
    public static int getSimSlotIndex(String str) {
        return str == null ? TelephonyUtils.getDefaultSubscriptionPhoneId() : str.contains("SIM2") ? 1 : 0;
    }

    public static int getDualSimTitleResId() {
        return TuiFunctionFeature.INSTANCE.supportFunctionKeyMenu ? StringRes.TITLE_FUNCTION_KEY : DeviceFeatures.INSTANCE.folderType ? StringRes.TITLE_FOLDER : StringRes.TITLE_DEFAULT;
    }

    /**
     * With more than one SIM inserted, str must be non-null: a key equal to the given key's name
     * selects slot 1 and anything else selects slot 0. With one SIM inserted, slot 1 is returned
     * only if that slot is active.
     */
    public static int getSimSlotForKey(String str, CallSettingsKey callSettingsKey) {
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (MultiSimUtils.getInsertedSimCount() > 1) {
                return str.equals(callSettingsKey.name()) ? 1 : 0;
            } else if (SimUtils.isSimActive(1)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * On multi-SIM devices slot i itself is checked. On single-SIM devices i is ignored, and the
     * default slot and slot 0's ICC type are used instead.
     */
    public static boolean isMobileDataRestricted(int i) {
        boolean z = true;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (!ImsFeature.INSTANCE.isVoLteSupported(i) || !isChinaCmccSimRestricted(i)) {
                z = false;
            }
            return z;
        } else if (!ImsFeature.INSTANCE.isVoLteSupportedOnDefaultSlot() || !isChinaCmccSim1Restricted()) {
            return false;
        } else {
            return z;
        }
    }

    /**
     * Any slot other than 1 reads the SIM1 flag.
     */
    public static boolean getCallBarringPasswordRequired(int i) {
        if (i == 1) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "sIsCallBarringPasswordSim2 %s ", Boolean.valueOf(callBarringPasswordSim2));
            return callBarringPasswordSim2;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "sIsCallBarringPassword %s ", Boolean.valueOf(callBarringPassword));
        return callBarringPassword;
    }

    public static boolean isChinaPreferenceDisabled(String str, CallSettingsKey callSettingsKey) {
        return (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || SalesCodeFeature.INSTANCE.isHongKongOrTaiwan()) && TuiUtilFeature.INSTANCE.isSimRestricted(getSimSlotForKey(str, callSettingsKey));
    }

    /**
     * The CMCC check passes for any inserted SIM, but the ICC type is read from slot 0 only.
     */
    public static boolean isChinaCmccSim1Restricted() {
        return CarrierOperator.CHINA_CMCC.isAnySimInserted() && "2".equals(SimUtils.getMultiSimIccType(0));
    }

    public static boolean isChinaCmccSimRestricted(int i) {
        return CarrierOperator.CHINA_CMCC.isSimInserted(i) && "2".equals(SimUtils.getMultiSimIccType(i));
    }

    /**
     * Unlike checkDualSimAlwaysOn, this returns true when DSA is off, and a saved status of 0
     * never matches.
     */
    public static boolean isDimCallWaitingByDsa(Context context, String str) {
        boolean z;
        boolean z2;
        int i = context.getApplicationContext().getSharedPreferences("SelectSimStatus", 0).getInt("SimStatus", 0);
        int multiSimState = NetworkProxy.getSimStateForSlot(0);
        int multiSimState2 = NetworkProxy.getSimStateForSlot(1);
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa simStatus %s, multisimState1 %s, multisimState2 %s", Integer.valueOf(i), Integer.valueOf(multiSimState), Integer.valueOf(multiSimState2));
        if (!isDsaActivated(context)) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa true");
            return true;
        }
        boolean z3 = false;
        if (i != 1 || getSimSlotIndex(str) != 0) {
            z = false;
        } else {
            z = true;
        }
        if (i == 2 && getSimSlotIndex(str) == 1) {
            z2 = true;
        } else {
            z2 = false;
        }
        if ((z || z2) && multiSimState == 5 && multiSimState2 == 5 && SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
            z3 = true;
        }
        if (z3) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa true");
            return true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa false");
        return z3;
    }

    /**
     * Requires CTC SIMs in both slots and slot i not being the default data slot. Once those hold,
     * either the cross-mapping flag or the no-service test below decides the result.
     */
    public static boolean isChinaDualSimDataDisabled(int i) {
        boolean z;
        boolean z2;
        boolean z3;
        int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        if (!MultiSimFeature.INSTANCE.multiSimEnabled || !SimUtils.isSimCardInserted(0) || !TuiUtilFeature.INSTANCE.isCtcSim(0) || !SimUtils.isSimCardInserted(1) || !TuiUtilFeature.INSTANCE.isCtcSim(1)) {
            z = false;
        } else {
            z = true;
        }
        ServiceState serviceStateForSubId = TelephonyUtils.getServiceStateForSubId(TelephonyUtils.getSubId(i));
        String str = SemSystemProperties.get("ro.csc.countryiso_code");
        if ("CN".equals(str) || "HK".equals(str) || "TW".equals(str)) {
            z2 = true;
        } else {
            z2 = false;
        }
        // Without a service state, the CSC country alone decides. With one, any state other than 0
        // in CN, HK or TW counts. Example: slot 1, data on slot 0, both SIMs CTC, country "CN" and
        // state 1 give true.
        if (serviceStateForSubId == null) {
            z3 = z2;
        } else if (serviceStateForSubId.getState() == 0 || !z2) {
            z3 = false;
        } else {
            z3 = true;
        }
        boolean z4 = z && defaultDataPhoneId != i && (CallSettingFeature.INSTANCE.qcomCrossMapping || z3);
        LogUtils.logInfo("CU.CallSettingsUiFeature", "simSlot : %s, isInsertedDualCtc : %s , defaultDataSlot : %s , countryisoCode : %s, isChinaModel : %s, isChinaModelNoServiceState  : %s, shouldDisable: %s", Integer.valueOf(i), Boolean.valueOf(z), Integer.valueOf(defaultDataPhoneId), str, Boolean.valueOf(z2), Boolean.valueOf(z3), Boolean.valueOf(z4));
        return z4;
    }

    /**
     * True when the VoLTE setting is on and VoWiFi is off. The single-SIM branch ignores i.
     */
    public static boolean isVolteUnavailable(int i) {
        boolean z;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (!TuiUtilFeature.INSTANCE.isVolteSettingEnabled()) {
                z = false;
            } else if (VoWifiFeature.isVoWifiEnabled(i)) {
                z = false;
            } else {
                z = true;
            }
            return z;
        } else if (!TuiUtilFeature.INSTANCE.isVolteSettingEnabled()) {
            return false;
        } else {
            if (VoWifiFeature.isVoWifiEnabledSingleSim()) {
                return false;
            }
            return true;
        }
    }

    public static boolean isCellCToastDisplayed(int i) {
        boolean z;
        if (TuiFunctionFeature.INSTANCE.disableSsQuery && CarrierOperator.SOUTHAFRICA_CELLC.isSimInserted(i) && ImsFeature.INSTANCE.isImsRegistered(i)) {
            z = true;
        } else {
            z = false;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isDisplayToastForCellC %s", Boolean.valueOf(z));
        return z;
    }

    public static boolean isDsaActivated(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "dsa_is_activate", 0) == 1;
    }

    /**
     * Returns false unless the operator is KDI and both flags are true. After that, the preference
     * qualifies if its key or its root is AU_SERVICE, or if its root's name was earlier recorded
     * under an AU_SERVICE root.
     */
    public static boolean isKdiAuServiceEnabled(Preference preference, boolean z, boolean z2, CallSettingsKey callSettingsKey) {
        if (!SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || !z || !z2) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "isEnableKdiAuServicePreference isAvailableVoWifi : %s , isEnableSettings : %s ", Boolean.valueOf(z), Boolean.valueOf(z2));
            return false;
        }
        String str = (String) Optional.ofNullable(preference.getKey()).orElse("");
        boolean z3 = false;
        boolean z4 = str.equals(CallSettingsKey.AU_SERVICE.name()) || callSettingsKey == CallSettingsKey.AU_SERVICE;
        // Entries are only ever added in this class, never removed. A key seen once under
        // AU_SERVICE therefore enables later calls whose root has that name. A null key is stored
        // as "".
        if (callSettingsKey == CallSettingsKey.AU_SERVICE) {
            auServiceMenus.put(str, str);
        }
        if (((String) Optional.ofNullable(auServiceMenus.get(callSettingsKey.name())).orElse("")).equals(callSettingsKey.name())) {
            z3 = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isEnableKdiAuServicePreference rootKey(%s) - key (%s) : value - %s , twoDepthMenuValue - %s", callSettingsKey, str, Boolean.valueOf(z4), Boolean.valueOf(z3));
        if (!z4 && !z3) {
            return false;
        }
        return true;
    }

    /**
     * A null key becomes "" and matches nothing. The prefix tests match any key that begins with
     * these names. For O2U, the call forwarding and call barring prefixes, including "CB_", are
     * excluded.
     */
    public static boolean isVoWifiMenuEnabled(Preference preference) {
        String str = (String) Optional.ofNullable(preference.getKey()).orElse("");
        boolean z = false;
        if (str.equals(CallSettingsKey.SIM1_CATEGORY.name()) || str.equals(CallSettingsKey.SIM2_CATEGORY.name()) || str.equals(CallSettingsKey.CDMA_SIM1_CATEGORY.name()) || str.equals(CallSettingsKey.CDMA_SIM2_CATEGORY.name()) || isFdnPreference(preference) || str.equals(CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON.name()) || (!SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && str.startsWith(CallSettingsKey.CALL_FORWARDING.name())) || str.startsWith(CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN.name()) || (!SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && str.startsWith(CallSettingsKey.CALL_BARRING.name())) || (!SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && str.startsWith("CB_")) || str.startsWith(CallSettingsKey.CALL_WAITING.name())) {
            z = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isEnableMenuInVoWifiPreference(%s) : %s", str, Boolean.valueOf(z));
        return z;
    }

    public static boolean isFdnPreference(Preference preference) {
        String str = (String) Optional.ofNullable(preference.getKey()).orElse("");
        boolean z = false;
        if (str.equals(CallSettingsKey.CHANGE_PIN_TWO.name()) || str.equals(CallSettingsKey.CHANGE_PIN_TWO_SIM2.name()) || str.equals(CallSettingsKey.TURN_ON_FDN.name()) || str.equals(CallSettingsKey.TURN_ON_FDN_SIM2.name()) || str.equals(CallSettingsKey.FDN_LIST.name()) || str.equals(CallSettingsKey.FDN_LIST_SIM2.name()) || str.equals(CallSettingsKey.FIXED_DIALING_NUMBERS.name()) || str.equals(CallSettingsKey.FIXED_DIALING_NUMBERS_SIM2.name())) {
            z = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isFdnPreference(%s) : %s", str, Boolean.valueOf(z));
        return z;
    }

    /**
     * Only exact names match, so SIM2 keys such as CHANGE_PIN_TWO_SIM2 return false.
     */
    public static boolean isSupplementarySubMenuSim1(Preference preference) {
        String str = (String) Optional.ofNullable(preference.getKey()).orElse("");
        boolean z = false;
        if (str.equals(CallSettingsKey.SIM1_CATEGORY.name()) || str.equals(CallSettingsKey.CDMA_SIM1_CATEGORY.name()) || str.equals(CallSettingsKey.CHANGE_PIN_TWO.name()) || str.equals(CallSettingsKey.TURN_ON_FDN.name()) || str.equals(CallSettingsKey.FDN_LIST.name()) || str.equals(CallSettingsKey.CALL_FORWARDING.name()) || str.equals(CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL.name()) || str.equals(CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN.name()) || str.equals(CallSettingsKey.CALL_BARRING.name()) || str.equals(CallSettingsKey.CALL_BARRING_ONLY_VOICECALL.name()) || str.equals(CallSettingsKey.CALL_WAITING.name()) || str.equals(CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER.name()) || str.equals(CallSettingsKey.VOICE_MAIL_NUMBER.name()) || str.equals(CallSettingsKey.NOTIFICATIONS.name())) {
            z = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isSupplementarySubMenuSim1(%s) : %s", str, Boolean.valueOf(z));
        return z;
    }

    public static boolean isWifiPreference(Preference preference) {
        String str = (String) Optional.ofNullable(preference.getKey()).orElse("");
        boolean z = false;
        if (str.equals(CallSettingsKey.WIFI_CALLING_SWITCH.name()) || str.equals(CallSettingsKey.WIFI_CALLING_SWITCH_SIM2.name()) || str.equals(CallSettingsKey.WIFI_CALLING_DUOS.name()) || str.equals(CallSettingsKey.WIFI_CALLING_UNIFIED.name()) || str.equals(CallSettingsKey.WIFI_CALLING_UNIFIED_SIM2.name()) || str.equals(CallSettingsKey.AU_SERVICE.name())) {
            z = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isWifiPreference(%s) : %s", str, Boolean.valueOf(z));
        return z;
    }

    // True for carriers that always ask for the call barring password.
    public static boolean isUtServiceSupported(int i) {
        // When the config flag is set, every slot returns true with no further checks. The
        // sales-code tests ignore i, while the remaining operator tests read slot i's SIM.
        if (!CallSettingFeature.INSTANCE.alwaysRequireCallBarringPassword) {
            SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
            if (!"TLS".equalsIgnoreCase(salesCodeFeature.salesCode) && !"KDO".equalsIgnoreCase(salesCodeFeature.salesCode) && !SalesCodeFeature.CarrierOperator.VNZ.isCurrentOperator()
                    && !CarrierOperator.VODAFONE.isSimInserted(i) && !CarrierOperator.SWISSCOM.isSimInserted(i) && !CarrierOperator.TELSTRA.isSimInserted(i) && !CarrierOperator.NEE.isSimInserted(i)
                    && !CarrierOperator.SMART.isSimInserted(i) && !CarrierOperator.TELENOR_DK.isSimInserted(i) && !CarrierOperator.SIN.isSimInserted(i) && !CarrierOperator.POLAND_PLAY.isSimInserted(i)
                    && !CarrierOperator.BULGARIA_A1.isSimInserted(i) && !CarrierOperator.UKRAINE_KYIVSTAR.isSimInserted(i) && !CarrierOperator.TELEKOM_SERBIA.isSimInserted(i)
                    && !CarrierOperator.SINGAPORE_STARHUB.isSimInserted(i) && !CarrierOperator.A1_BELARUS.isSimInserted(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each active slot is recomputed on its own, and an inactive slot keeps its previous flag. The
     * SIM2 flag is touched only on multi-SIM devices.
     */
    public static void updateCallBarringPasswordRequired(Context context) {
        if (SimUtils.isSimActive(0)) {
            if (isUtServiceSupported(0)) {
                callBarringPassword = true;
            } else {
                if (CarrierOperator.BEELINE.isSimInserted(0)) {
                    // For Beeline the password is needed unless UT is enabled and the network type
                    // is NR. The NR check is not per slot.
                    callBarringPassword = !ZenroRaWrapper.isUtEnabled(context, 0) || !NetworkProxy.isNrNetworkType();
                } else {
                    callBarringPassword = !ZenroRaWrapper.isUtEnabled(context, 0);
                }
                LogUtils.logInfo("CU.CallSettingsUiFeature", "updateCallBarringPasswordRequired end isUtEnabled result -> sIsCallBarringPassword %s", Boolean.valueOf(callBarringPassword));
            }
        }
        if (MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimActive(1)) {
            if (isUtServiceSupported(1)) {
                callBarringPasswordSim2 = true;
                return;
            }
            if (CarrierOperator.BEELINE.isSimInserted(1)) {
                callBarringPasswordSim2 = !ZenroRaWrapper.isUtEnabled(context, 1) || !NetworkProxy.isNrNetworkType();
            } else {
                callBarringPasswordSim2 = !ZenroRaWrapper.isUtEnabled(context, 1);
            }
            LogUtils.logInfo("CU.CallSettingsUiFeature", "updateCallBarringPasswordRequired end isUtEnabled result -> sIsCallBarringPasswordSim2 %s", Boolean.valueOf(callBarringPasswordSim2));
        }
    }

    /**
     * Call barring can't be opened for the slot: a China, Hong Kong or Taiwan model with a
     * restricted card in it (the rule isChinaPreferenceDisabled applies to a key's slot).
     */
    public static boolean isCallBarringBlocked(int slot) {
        return (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || SalesCodeFeature.INSTANCE.isHongKongOrTaiwan())
                && TuiUtilFeature.INSTANCE.isSimRestricted(slot);
    }
}

/*
 * Static predicates and a little shared state that decide whether call-settings preferences are
 * shown, dimmed or enabled for a SIM slot. Most methods combine global feature singletons
 * (multi-SIM, IMS, sales code, operator checks) with per-slot SIM state, log their inputs, and
 * return a boolean. A slot comes from a preference key through getSimSlotIndex or
 * getSimSlotForKey, and several predicates pass that slot on to others in this class.
 * updateCallBarringPasswordRequired writes the two static barring flags that
 * getCallBarringPasswordRequired reads, so it must run first; otherwise the read returns the
 * previous value, which starts as false. isKdiAuServiceEnabled keeps auServiceMenus filled across
 * calls, so its answers depend on the order of calls.
 */
package calls.settings;

import android.content.Context;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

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

public class CallSettingsUiFeature {
    /**
     * Slot 0 flag written by updateCallBarringPasswordRequired and read by
     * getCallBarringPasswordRequired. It stays false until the update runs, and it keeps its old
     * value when slot 0 is inactive at update time.
     */
    public static boolean callBarringPassword;
    /**
     * Slot 1 counterpart of callBarringPassword. It is written only when multi-SIM is enabled and
     * slot 1 is active.
     */
    public static boolean callBarringPasswordSim2;
    /**
     * Filled by isKdiAuServiceEnabled. Each entry maps a preference key to itself and records that
     * the key appeared under an AU_SERVICE root.
     */
    public static HashMap<String, String> auServiceMenus = new HashMap<>();

    /**
     * True only when the dsa_is_activate system setting is 1, the stored SimStatus matches the
     * key's slot (1 with slot 0, 2 with slot 1, or 0 with either slot), and both slots are READY
     * and active. For example, SimStatus 2 with a key containing "SIM2" maps to slot 1 and is
     * selected, while the same status with a plain key maps to slot 0 and gives false.
     */
    public static boolean checkDualSimAlwaysOn(Context context, String key) {
        int alwaysOn;
        int dsaSlotSelected = 0;
        // SimStatus defaults to 0 when it was never stored, and 0 counts as matching any slot in
        // the test below.
        int simStatus = context.getApplicationContext().getSharedPreferences("SelectSimStatus", Context.MODE_PRIVATE).getInt("SimStatus", 0);
        int multiSimState = NetworkProxy.getSimStateForSlot(0);
        int multiSimState2 = NetworkProxy.getSimStateForSlot(1);
        LogUtils.logInfo("CU.CallSettingsUiFeature", "simStatus %s, multisimState1 %s, multisimState2 %s", Integer.valueOf(simStatus), Integer.valueOf(multiSimState), Integer.valueOf(multiSimState2));
        // A null key makes getSimSlotIndex use the default subscription's phone id instead of
        // parsing the key.
        if (Settings.System.getInt(context.getContentResolver(), "dsa_is_activate", 0) == 1 && ((simStatus == 1 && getSimSlotIndex(key) == 0) || ((simStatus == 2 && getSimSlotIndex(key) == 1) || simStatus == 0))) {
            dsaSlotSelected = 1;
        }
        // The int flags only act as booleans. Being selected is not enough: both slots must also
        // be READY and active.
        if (dsaSlotSelected == 0 || multiSimState != TelephonyManager.SIM_STATE_READY || multiSimState2 != TelephonyManager.SIM_STATE_READY || !SimUtils.isSimActive(0) || !SimUtils.isSimActive(1)) {
            alwaysOn = 0;
        } else {
            alwaysOn = 1;
        }
        if (alwaysOn != 0) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "checkDualSimAlwaysOn true");
            return true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkDualSimAlwaysOn false");
        return false;
    }

    /**
     * True only on multi-SIM dual-LTE devices, and only when the slot is not the default data slot.
     */
    public static boolean checkMobileDataOff(int slot) {
        boolean result = false;
        // A slot equal to the default data phone id gives false even on a dual-LTE multi-SIM
        // device.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && ImsFeature.INSTANCE.supportsDualLte() && TelephonyUtils.getDefaultDataPhoneId() != slot) {
            result = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkMobileDataOff IS_MULTISIM_MODE_ENABLED %s, TuiImsFeature.INSTANCE.supportDualLte() %s, PhoneUtilsMultiSim.getDefaultDataSlotId() %s, simId %s, result %s", Boolean.valueOf(MultiSimFeature.INSTANCE.multiSimEnabled), Boolean.valueOf(ImsFeature.INSTANCE.supportsDualLte()), Integer.valueOf(TelephonyUtils.getDefaultDataPhoneId()), Integer.valueOf(slot), Boolean.valueOf(result));
        return result;
    }

    /**
     * True when the slot supports VoLTE and holds a CMCC or CU SIM, or holds a CTC SIM while the CTC
     * VoLTE style is on.
     */
    public static boolean checkMobileDataOffForChn(int slot) {
        boolean result = true;
        // result is cleared when VoLTE is unsupported or none of the three SIM conditions hold.
        // The third condition needs both the CTC style flag and a CTC SIM, so a CTC SIM without
        // the style gives false.
        if (!ImsFeature.INSTANCE.isVoLteSupported(slot) || (!CarrierOperator.CHINA_CMCC.isSimInserted(slot) && !CarrierOperator.CHINA_CU.isSimInserted(slot) && (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() || !TuiUtilFeature.INSTANCE.isCtcSim(slot)))) {
            result = false;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkMobileDataOffForChn - isVoLteSupported : " + ImsFeature.INSTANCE.isVoLteSupported(slot) + ", CHINA_CMCC sim : " + CarrierOperator.CHINA_CMCC.isSimInserted(slot) + ", CHINA_CU sim : " + CarrierOperator.CHINA_CU.isSimInserted(slot) + ", VOLTE_UI_FOR_CTC : " + VolteFeature.VolteCarrierStyle.CTC.isEnabled() + ", isCtcSim : " + TuiUtilFeature.INSTANCE.isCtcSim(slot));
        LogUtils.logInfo("CU.CallSettingsUiFeature", "checkMobileDataOffForChn %s ", Boolean.valueOf(result));
        return result;
    }

    public static int getSimSlotIndex(String key) {
        // Any key that contains "SIM2" anywhere maps to slot 1 and every other non-null key maps
        // to 0. For example, "CALL_WAITING_SIM2" gives 1 and "CALL_WAITING" gives 0.
        return key == null ? TelephonyUtils.getDefaultSubscriptionPhoneId() : key.contains("SIM2") ? 1 : 0;
    }

    public static int getDualSimTitleResId() {
        // Function-key menu support takes priority over folder type. The default title is used
        // only when both flags are false.
        return TuiFunctionFeature.INSTANCE.supportFunctionKeyMenu ? StringRes.TITLE_FUNCTION_KEY : DeviceFeatures.INSTANCE.folderType ? StringRes.TITLE_FOLDER : StringRes.TITLE_DEFAULT;
    }

    /**
     * With more than one SIM inserted, key must be non-null: a key equal to the given key's name
     * selects slot 1 and anything else selects slot 0. With one SIM inserted, slot 1 is returned
     * only if that slot is active.
     */
    public static int getSimSlotForKey(String key, CallSettingsKey callSettingsKey) {
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (MultiSimUtils.getInsertedSimCount() > 1) {
                return key.equals(callSettingsKey.name()) ? 1 : 0;
            } else if (SimUtils.isSimActive(1)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * On multi-SIM devices the slot itself is checked. On single-SIM devices the slot is ignored, and the
     * default slot and slot 0's ICC type are used instead.
     */
    public static boolean isMobileDataRestricted(int slot) {
        boolean restricted = true;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (!ImsFeature.INSTANCE.isVoLteSupported(slot) || !isChinaCmccSimRestricted(slot)) {
                restricted = false;
            }
            return restricted;
        } else if (!ImsFeature.INSTANCE.isVoLteSupportedOnDefaultSlot() || !isChinaCmccSim1Restricted()) {
            return false;
        } else {
            return restricted;
        }
    }

    public static boolean getCallBarringPasswordRequired(int slot) {
        // Any slot other than 1, including negative values, reads the slot 0 flag.
        if (slot == 1) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "sIsCallBarringPasswordSim2 %s ", Boolean.valueOf(callBarringPasswordSim2));
            return callBarringPasswordSim2;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "sIsCallBarringPassword %s ", Boolean.valueOf(callBarringPassword));
        return callBarringPassword;
    }

    public static boolean isChinaPreferenceDisabled(String key, CallSettingsKey callSettingsKey) {
        // The slot comes from getSimSlotForKey, so this inherits that method's need for a non-null
        // key when two SIMs are inserted on a multi-SIM device.
        return (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || SalesCodeFeature.INSTANCE.isHongKongOrTaiwan()) && TuiUtilFeature.INSTANCE.isSimRestricted(getSimSlotForKey(key, callSettingsKey));
    }

    public static boolean isChinaCmccSim1Restricted() {
        // equals is called on the literal, so a null ICC type from getMultiSimIccType yields false
        // instead of throwing.
        return CarrierOperator.CHINA_CMCC.isAnySimInserted() && "2".equals(SimUtils.getMultiSimIccType(0));
    }

    public static boolean isChinaCmccSimRestricted(int slot) {
        return CarrierOperator.CHINA_CMCC.isSimInserted(slot) && "2".equals(SimUtils.getMultiSimIccType(slot));
    }

    /**
     * Unlike checkDualSimAlwaysOn, this returns true when the setting is not active. SimStatus 0
     * also selects neither slot here. For example, an active setting with SimStatus 0 gives false,
     * while SimStatus 1 with a slot 0 key and both slots READY and active gives true.
     */
    public static boolean isDimCallWaitingByDsa(Context context, String key) {
        boolean sim1Selected;
        boolean sim2Selected;
        int simStatus = context.getApplicationContext().getSharedPreferences("SelectSimStatus", Context.MODE_PRIVATE).getInt("SimStatus", 0);
        int multiSimState = NetworkProxy.getSimStateForSlot(0);
        int multiSimState2 = NetworkProxy.getSimStateForSlot(1);
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa simStatus %s, multisimState1 %s, multisimState2 %s", Integer.valueOf(simStatus), Integer.valueOf(multiSimState), Integer.valueOf(multiSimState2));
        // Returns before any slot or SIM state is examined, so an inactive setting always dims.
        if (!isDsaActivated(context)) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa true");
            return true;
        }
        boolean dimmed = false;
        if (simStatus != 1 || getSimSlotIndex(key) != 0) {
            sim1Selected = false;
        } else {
            sim1Selected = true;
        }
        if (simStatus == 2 && getSimSlotIndex(key) == 1) {
            sim2Selected = true;
        } else {
            sim2Selected = false;
        }
        if ((sim1Selected || sim2Selected) && multiSimState == TelephonyManager.SIM_STATE_READY && multiSimState2 == TelephonyManager.SIM_STATE_READY && SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
            dimmed = true;
        }
        if (dimmed) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa true");
            return true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isDimCallWaitingByDsa false");
        return dimmed;
    }

    /**
     * Requires CTC SIMs in both slots and the slot not being the default data slot. Once those hold,
     * either the cross-mapping flag or the no-service test below decides the result.
     */
    public static boolean isChinaDualSimDataDisabled(int slot) {
        boolean dualCtcInserted;
        boolean chinaModel;
        boolean chinaModelNoService;
        int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        // All five conditions are required: multi-SIM enabled, and a CTC SIM inserted in each of
        // slot 0 and slot 1.
        if (!MultiSimFeature.INSTANCE.multiSimEnabled || !SimUtils.isSimCardInserted(0) || !TuiUtilFeature.INSTANCE.isCtcSim(0) || !SimUtils.isSimCardInserted(1) || !TuiUtilFeature.INSTANCE.isCtcSim(1)) {
            dualCtcInserted = false;
        } else {
            dualCtcInserted = true;
        }
        ServiceState serviceStateForSubId = TelephonyUtils.getServiceStateForSubId(TelephonyUtils.getSubId(slot));
        // Only the country codes CN, HK and TW mark a China model. A missing property fails all
        // three equals tests because they are called on the literals.
        String countryIsoCode = SemSystemProperties.get("ro.csc.countryiso_code");
        if ("CN".equals(countryIsoCode) || "HK".equals(countryIsoCode) || "TW".equals(countryIsoCode)) {
            chinaModel = true;
        } else {
            chinaModel = false;
        }
        // A missing ServiceState counts as no service. For example, a CN model with null state
        // gives true, a CN model in STATE_IN_SERVICE gives false, and a non-China model always
        // gives false.
        if (serviceStateForSubId == null) {
            chinaModelNoService = chinaModel;
        } else if (serviceStateForSubId.getState() == ServiceState.STATE_IN_SERVICE || !chinaModel) {
            chinaModelNoService = false;
        } else {
            chinaModelNoService = true;
        }
        // Example: CTC SIMs in both slots, default data slot 0, slot 1 queried, qcomCrossMapping
        // false, CN model with no service gives true. Querying slot 0 in the same setup gives
        // false.
        boolean shouldDisable = dualCtcInserted && defaultDataPhoneId != slot && (CallSettingFeature.INSTANCE.qcomCrossMapping || chinaModelNoService);
        LogUtils.logInfo("CU.CallSettingsUiFeature", "simSlot : %s, isInsertedDualCtc : %s , defaultDataSlot : %s , countryisoCode : %s, isChinaModel : %s, isChinaModelNoServiceState  : %s, shouldDisable: %s", Integer.valueOf(slot), Boolean.valueOf(dualCtcInserted), Integer.valueOf(defaultDataPhoneId), countryIsoCode, Boolean.valueOf(chinaModel), Boolean.valueOf(chinaModelNoService), Boolean.valueOf(shouldDisable));
        return shouldDisable;
    }

    /**
     * True when the VoLTE setting is on and VoWiFi is off. The single-SIM branch ignores the slot.
     */
    public static boolean isVolteUnavailable(int slot) {
        // Both branches reduce to "VoLTE setting on and VoWiFi off". They differ only in which
        // VoWiFi check is used, and the VoLTE setting check takes no slot in either branch.
        boolean result;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if (!TuiUtilFeature.INSTANCE.isVolteSettingEnabled()) {
                result = false;
            } else if (VoWifiFeature.isVoWifiEnabled(slot)) {
                result = false;
            } else {
                result = true;
            }
            return result;
        } else if (!TuiUtilFeature.INSTANCE.isVolteSettingEnabled()) {
            return false;
        } else {
            if (VoWifiFeature.isVoWifiEnabledSingleSim()) {
                return false;
            }
            return true;
        }
    }

    public static boolean isCellCToastDisplayed(int slot) {
        boolean result;
        // All three must hold: the disableSsQuery flag, the SOUTHAFRICA_CELLC SIM in this slot,
        // and IMS registration on the same slot.
        if (TuiFunctionFeature.INSTANCE.disableSsQuery && CarrierOperator.SOUTHAFRICA_CELLC.isSimInserted(slot) && ImsFeature.INSTANCE.isImsRegistered(slot)) {
            result = true;
        } else {
            result = false;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isDisplayToastForCellC %s", Boolean.valueOf(result));
        return result;
    }

    public static boolean isDsaActivated(Context context) {
        // A missing setting reads as 0, so it counts as not activated.
        return Settings.System.getInt(context.getContentResolver(), "dsa_is_activate", 0) == 1;
    }

    /**
     * After the gate, this returns true when the preference key or the root key is AU_SERVICE, or
     * when an earlier call registered the root key's name. For example, a call with key
     * "CALL_WAITING" under root AU_SERVICE stores "CALL_WAITING". A later call with root
     * CALL_WAITING then returns true, whatever its own key is.
     */
    public static boolean isKdiAuServiceEnabled(Preference preference, boolean voWifiAvailable, boolean settingsEnabled, CallSettingsKey callSettingsKey) {
        if (!SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || !voWifiAvailable || !settingsEnabled) {
            LogUtils.logInfo("CU.CallSettingsUiFeature", "isEnableKdiAuServicePreference isAvailableVoWifi : %s , isEnableSettings : %s ", Boolean.valueOf(voWifiAvailable), Boolean.valueOf(settingsEnabled));
            return false;
        }
        // A null key becomes "" so the comparisons below cannot throw. The preference itself must
        // be non-null.
        String key = Optional.ofNullable(preference.getKey()).orElse("");
        boolean twoDepthMenu = false;
        boolean auService = key.equals(CallSettingsKey.AU_SERVICE.name()) || callSettingsKey == CallSettingsKey.AU_SERVICE;
        if (callSettingsKey == CallSettingsKey.AU_SERVICE) {
            // Only calls whose root is AU_SERVICE add entries, and they store the child
            // preference's key.
            auServiceMenus.put(key, key);
        }
        // callSettingsKey must be non-null here, because its name is read directly.
        if (Optional.ofNullable(auServiceMenus.get(callSettingsKey.name())).orElse("").equals(callSettingsKey.name())) {
            twoDepthMenu = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isEnableKdiAuServicePreference rootKey(%s) - key (%s) : value - %s , twoDepthMenuValue - %s", callSettingsKey, key, Boolean.valueOf(auService), Boolean.valueOf(twoDepthMenu));
        if (!auService && !twoDepthMenu) {
            return false;
        }
        return true;
    }

    public static boolean isVoWifiMenuEnabled(Preference preference) {
        String key = Optional.ofNullable(preference.getKey()).orElse("");
        boolean matches = false;
        // Exact matches cover the category and common-service keys. Prefix matches cover SIM2 and
        // variant keys such as CALL_FORWARDING_ONLY_VOICECALL. When the O2U operator is current,
        // call forwarding, call barring and "CB_" keys are excluded, but caller ID and call
        // waiting still match. FDN keys are delegated to isFdnPreference, which writes its own log
        // line.
        if (key.equals(CallSettingsKey.SIM1_CATEGORY.name()) || key.equals(CallSettingsKey.SIM2_CATEGORY.name()) || key.equals(CallSettingsKey.CDMA_SIM1_CATEGORY.name()) || key.equals(CallSettingsKey.CDMA_SIM2_CATEGORY.name()) || isFdnPreference(preference) || key.equals(CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON.name()) || (!SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && key.startsWith(CallSettingsKey.CALL_FORWARDING.name())) || key.startsWith(CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN.name()) || (!SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && key.startsWith(CallSettingsKey.CALL_BARRING.name())) || (!SalesCodeFeature.CarrierOperator.O2U.isCurrentOperator() && key.startsWith("CB_")) || key.startsWith(CallSettingsKey.CALL_WAITING.name())) {
            matches = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isEnableMenuInVoWifiPreference(%s) : %s", key, Boolean.valueOf(matches));
        return matches;
    }

    public static boolean isFdnPreference(Preference preference) {
        String key = Optional.ofNullable(preference.getKey()).orElse("");
        boolean matches = false;
        // Exact matches only, covering both the base and SIM2 variants of the PIN2, FDN toggle,
        // FDN list and fixed-dialing keys.
        if (key.equals(CallSettingsKey.CHANGE_PIN_TWO.name()) || key.equals(CallSettingsKey.CHANGE_PIN_TWO_SIM2.name()) || key.equals(CallSettingsKey.TURN_ON_FDN.name()) || key.equals(CallSettingsKey.TURN_ON_FDN_SIM2.name()) || key.equals(CallSettingsKey.FDN_LIST.name()) || key.equals(CallSettingsKey.FDN_LIST_SIM2.name()) || key.equals(CallSettingsKey.FIXED_DIALING_NUMBERS.name()) || key.equals(CallSettingsKey.FIXED_DIALING_NUMBERS_SIM2.name())) {
            matches = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isFdnPreference(%s) : %s", key, Boolean.valueOf(matches));
        return matches;
    }

    public static boolean isSupplementarySubMenuSim1(Preference preference) {
        String key = Optional.ofNullable(preference.getKey()).orElse("");
        boolean matches = false;
        // Only slot-1 keys match, and only by exact equality. A key carrying a SIM2 suffix, or a
        // longer variant with a matching prefix, returns false.
        if (key.equals(CallSettingsKey.SIM1_CATEGORY.name()) || key.equals(CallSettingsKey.CDMA_SIM1_CATEGORY.name()) || key.equals(CallSettingsKey.CHANGE_PIN_TWO.name()) || key.equals(CallSettingsKey.TURN_ON_FDN.name()) || key.equals(CallSettingsKey.FDN_LIST.name()) || key.equals(CallSettingsKey.CALL_FORWARDING.name()) || key.equals(CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL.name()) || key.equals(CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN.name()) || key.equals(CallSettingsKey.CALL_BARRING.name()) || key.equals(CallSettingsKey.CALL_BARRING_ONLY_VOICECALL.name()) || key.equals(CallSettingsKey.CALL_WAITING.name()) || key.equals(CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER.name()) || key.equals(CallSettingsKey.VOICE_MAIL_NUMBER.name()) || key.equals(CallSettingsKey.NOTIFICATIONS.name())) {
            matches = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isSupplementarySubMenuSim1(%s) : %s", key, Boolean.valueOf(matches));
        return matches;
    }

    public static boolean isWifiPreference(Preference preference) {
        String key = Optional.ofNullable(preference.getKey()).orElse("");
        boolean matches = false;
        // Exact matches only. AU_SERVICE is counted together with the Wi-Fi calling switch,
        // dual-SIM and unified keys.
        if (key.equals(CallSettingsKey.WIFI_CALLING_SWITCH.name()) || key.equals(CallSettingsKey.WIFI_CALLING_SWITCH_SIM2.name()) || key.equals(CallSettingsKey.WIFI_CALLING_DUOS.name()) || key.equals(CallSettingsKey.WIFI_CALLING_UNIFIED.name()) || key.equals(CallSettingsKey.WIFI_CALLING_UNIFIED_SIM2.name()) || key.equals(CallSettingsKey.AU_SERVICE.name())) {
            matches = true;
        }
        LogUtils.logInfo("CU.CallSettingsUiFeature", "isWifiPreference(%s) : %s", key, Boolean.valueOf(matches));
        return matches;
    }

    // True for carriers that always ask for the call barring password.
    public static boolean isUtServiceSupported(int slot) {
        // When the config flag is set, every slot returns true with no further checks. The
        // sales-code tests ignore the slot, while the remaining operator tests read its SIM.
        if (!CallSettingFeature.INSTANCE.alwaysRequireCallBarringPassword) {
            SalesCodeFeature salesCodeFeature = SalesCodeFeature.INSTANCE;
            // equalsIgnoreCase on the literals accepts any letter case and returns false for a
            // null salesCode. Otherwise a single listed operator SIM in the slot is enough to
            // return true.
            if (!"TLS".equalsIgnoreCase(salesCodeFeature.salesCode) && !"KDO".equalsIgnoreCase(salesCodeFeature.salesCode) && !SalesCodeFeature.CarrierOperator.VNZ.isCurrentOperator()
                    && !CarrierOperator.VODAFONE.isSimInserted(slot) && !CarrierOperator.SWISSCOM.isSimInserted(slot) && !CarrierOperator.TELSTRA.isSimInserted(slot) && !CarrierOperator.NEE.isSimInserted(slot)
                    && !CarrierOperator.SMART.isSimInserted(slot) && !CarrierOperator.TELENOR_DK.isSimInserted(slot) && !CarrierOperator.SIN.isSimInserted(slot) && !CarrierOperator.POLAND_PLAY.isSimInserted(slot)
                    && !CarrierOperator.BULGARIA_A1.isSimInserted(slot) && !CarrierOperator.UKRAINE_KYIVSTAR.isSimInserted(slot) && !CarrierOperator.TELEKOM_SERBIA.isSimInserted(slot)
                    && !CarrierOperator.SINGAPORE_STARHUB.isSimInserted(slot) && !CarrierOperator.A1_BELARUS.isSimInserted(slot)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each slot is handled on its own, and an inactive slot leaves its flag unchanged. For a slot
     * without Ut support, a password is required when ZenroRaWrapper.isUtEnabled reports false.
     * For a BEELINE SIM it is also required when NetworkProxy.isNrNetworkType is false.
     */
    public static void updateCallBarringPasswordRequired(Context context) {
        // Slot 0 is evaluated whether or not multi-SIM is enabled. Slot 1 is only evaluated on
        // multi-SIM devices.
        if (SimUtils.isSimActive(0)) {
            if (isUtServiceSupported(0)) {
                callBarringPassword = true;
            } else {
                if (CarrierOperator.BEELINE.isSimInserted(0)) {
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
                // This is the last step, so returning here only skips the log line below.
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

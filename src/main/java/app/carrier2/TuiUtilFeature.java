/*
 * Answers yes/no questions for telephony and settings screens. Each check reads one of these
 * sources, logs the value and compares it with a fixed value: device settings, system properties,
 * per-slot telephony properties, carrier and sales-code checks, or connectivity state. The checks
 * build on each other. isNonVolteCall and isCsCallActive combine isCallActive with the IMS and
 * ePDG call probes. isCtcSim, isCtcSimCardInserted, isPhoneCdma and isCtcCmccSim all rest on
 * isCtcRilSimOperator. isRallaTorNumberSupported feeds getOperatorCodePrefix into isMccRallaTor,
 * which matches against the list parsed by getRallaTorMccList. The enum has no fields, so nothing
 * is shared between calls except what the platform returns; instance methods reach the application
 * context through getContext.
 */
package app.carrier2;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.feature.SemCscFeature;

import app.carrier.CarrierOperator;
import app.carrier2.VolteFeature.VolteCarrierStyle;
import app.context.AppContext;
import app.log.LogUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.util2.BuildInfo;

import java.util.List;

import zenrora.ZenroRaWrapper;
import sem.SemTelephonyManager;

public enum TuiUtilFeature {
    /**
     * The single constant gives the instance methods one receiver; code in this file calls them
     * both directly and as INSTANCE.x().
     */
    INSTANCE;

    private static final String TAG = "FT.TuiUtilFeature";

    /**
     * TextUtils.isEmpty accepts null, so both an unset setting and an empty package name count as
     * having no active theme.
     */
    public static boolean isNoActiveTheme(Context context) {
        String openTheme = Settings.System.getString(
                context.getContentResolver(), "current_sec_active_themepackage");
        LogUtils.logInfo(TAG, "openTheme = %s", openTheme);
        return TextUtils.isEmpty(openTheme);
    }

    public static boolean isShowButtonBackgroundEnabled(Context context) {
        // A missing setting defaults to 0, which means disabled; any positive stored value counts
        // as enabled, so 1 and 2 both return true.
        boolean isEnabledShowButtonBackground = Settings.System.getInt(
                context.getContentResolver(), "show_button_background", 0) > 0;
        LogUtils.logInfo(TAG, "isEnabledShowButtonBackground = %s", isEnabledShowButtonBackground);
        return isEnabledShowButtonBackground;
    }

    public static boolean isFirstBootInTss() {
        // Both properties read as false when unset. The result is true only for a single-SKU
        // device that has not yet been activated, the opposite activation case from
        // isSupportTrueSingleSku.
        boolean isTSS = SemSystemProperties.getBoolean("mdc.singlesku", false);
        boolean isTSSActivated = SemSystemProperties.getBoolean("mdc.singlesku.activated", false);
        LogUtils.logInfo(TAG, "isFirstBootInTss : %s isTSSActivated : %s", isTSS, isTSSActivated);
        return isTSS && !isTSSActivated;
    }

    public static boolean isUsAttFnSim(int slotId) {
        // Both must hold: the device sales code is ATT and an UNITEDSTATES_ATT_FN card is in the
        // given slot. An FN card on a device with another sales code gives false.
        return SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()
                && CarrierOperator.UNITEDSTATES_ATT_FN.isSimInserted(slotId);
    }

    public static boolean isCarrier1989(int offset) {
        TelephonyManager tm = NetworkProxy.getTelephonyManagerForSlotOrThrow(offset);
        return tm != null && tm.getSimCarrierId() == 1989;
    }

    public static boolean isNonVolteCall(Context context) {
        // Three outcomes. With no call on any turned-on SIM the result is false. An IMS call that
        // is not over ePDG returns false. Any other active call returns true, whether it is CS or
        // ePDG.
        if (isCallActive(context)) {
            if (isInImsCallState(context) && !isInEpdgCallState(context)) {
                LogUtils.logInfo(TAG, "current during volte call");
                return false;
            } else {
                LogUtils.logInfo(TAG, "current is not volte call");
                return true;
            }
        } else {
            LogUtils.logInfo(TAG, "current is not call");
            return false;
        }
    }

    /**
     * This differs from isNonVolteCall when a call is active and both the volte and epdg probes
     * report a call: isNonVolteCall returns true there, but this method returns false.
     */
    public static boolean isCsCallActive(Context context) {
        // Any IMS call, VoLTE or ePDG (VoWiFi), is packet-switched and excluded.
        return isCallActive(context) && !isInImsCallState(context);
    }

    public static boolean isNetworkConnected(Context context) {
        // When SIM bootstrap is supported and a bootstrap card is found in a checked slot, the
        // method returns true without consulting ConnectivityManager.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && isBootstrapNetwork()) {
            LogUtils.logInfo(TAG, "isInternetAvailable : connected bootstrap network");
            return true;
        } else {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                LogUtils.logInfo(TAG, "isInternetAvailable connManager is null");
                return false;
            }
            Network nw = connManager.getActiveNetwork();
            if (nw == null) {
                LogUtils.logInfo(TAG, "isInternetAvailable nw is null");
                return false;
            }
            // A missing service, a missing active network or missing capabilities each return
            // false before any capability is tested.
            NetworkCapabilities nc = connManager.getNetworkCapabilities(nw);
            if (nc == null) {
                LogUtils.logInfo(TAG, "isInternetAvailable nc is null");
                return false;
            }
            // Eng builds log the whole capabilities object; other builds log only the two flags
            // that decide the result.
            if (BuildInfo.isEngBuild) {
                LogUtils.logInfo(TAG, "isInternetAvailable NetworkCapabilities : %s", nc);
            } else {
                LogUtils.logInfo(TAG, "isInternetAvailable nc.hasCapability(NET_CAPABILITY_VALIDATED) : %s, "
                                + "nc.hasCapability(NET_CAPABILITY_INTERNET) : %s",
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                        nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
            }

            // Both flags are required. A network that offers INTERNET but has not passed
            // validation returns false.
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
    }

    public static boolean isKoreaLgtSim(int slotId) {
        // Same pattern as isUsAttFnSim: the sales code must be LGT and a KOREA_LGT card must be in
        // the slot.
        return SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()
                && CarrierOperator.KOREA_LGT.isSimInserted(slotId);
    }

    public static boolean isWifiNetworkConnectedStatic(Context context) {
        // Goes through getApplicationContext before the service lookup. The result comes from the
        // legacy NetworkInfo of the active network and does not look at its type, unlike
        // isWifiNetworkConnected.
        ConnectivityManager connManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            LogUtils.logInfo(TAG, "isNetworkConnected false, connManager is null");
            return false;
        } else {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            LogUtils.logInfo(TAG, "isNetworkConnected = %s", isConnected);
            return isConnected;
        }
    }

    public static boolean isSupportTrueSingleSku() {
        // Complement of isFirstBootInTss. When mdc.singlesku is true, exactly one of the two
        // methods returns true, decided by the activated flag; when it is false, both return
        // false.
        boolean isTSS = SemSystemProperties.getBoolean("mdc.singlesku", false);
        boolean isTSSActivated = SemSystemProperties.getBoolean("mdc.singlesku.activated", false);
        LogUtils.logInfo(TAG, "isSupportTrueSingleSKU : %s isTSSActivated : %s", isTSS, isTSSActivated);
        return isTSS && isTSSActivated;
    }

    public static boolean isOrangeSim(int slotId) {
        // A match on either of the two operator checks for the slot is enough, and no sales-code
        // condition applies.
        return CarrierOperator.FRANCE_ORANGE.isSimInserted(slotId)
                || CarrierOperator.BELGIUM_ORANGE.isSimInserted(slotId);
    }

    public static boolean isSeatelSimActiveOnly() {
        // getSimOperatorNumeric yields "0" for an unreadable or non-numeric value, and "0" never
        // equals the compared code.
        String slot1Operator = getSimOperatorNumeric(0);
        String slot2Operator = getSimOperatorNumeric(1);
        boolean isActiveSim1 = SimUtils.isSimActive(0);
        boolean isActiveSim2 = SimUtils.isSimActive(1);
        LogUtils.logInfo(TAG, "isSeatelSimActiveOnly simOperator1 = %s ,simOperator2 = %s ,"
                        + "isActiveSim1 = %s ,isActiveSim2 = %s",
                slot1Operator, slot2Operator, isActiveSim1, isActiveSim2);
        // There are three accepted cases: both slots active and both match; slot 2 inactive and
        // slot 1 matches; or slot 1 inactive and slot 2 matches. Example: slot 1 active with the
        // code and slot 2 active with another code gives false. The first case needs both slots to
        // match, and the other two need one slot to be inactive.
        return (isActiveSim1 && isActiveSim2 && "45611".equals(slot1Operator) && "45611".equals(slot2Operator))
                || (!isActiveSim2 && "45611".equals(slot1Operator))
                || (!isActiveSim1 && "45611".equals(slot2Operator));
    }

    public static boolean isSupportSimBasedTss() {
        // The result is true in two cases: the single-SKU type is SIMBASED and not yet activated,
        // or the sales code is XAU regardless of the properties. Example: SIMBASED with activated
        // true on a non-XAU device gives false.
        boolean isSimbasedTssSIMBasedType = "SIMBASED".equals(SemSystemProperties.get("mdc.singlesku.type"));
        boolean isTssActivated = SemSystemProperties.getBoolean("mdc.singlesku.activated", false);
        LogUtils.logInfo(TAG, "isSupportSimBasedTss : %s isTssActivated : %s",
                isSimbasedTssSIMBasedType, isTssActivated);
        return (isSimbasedTssSIMBasedType && !isTssActivated) || SalesCodeFeature.CarrierOperator.XAU.isCurrentOperator();
    }

    public static String getNetworkCountryIso(Context context) {
        // Uses the default TelephonyManager, not a per-slot one, and calls getNetworkCountryIso
        // twice, once for the log and once for the result.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        LogUtils.logInfo(TAG, "getNetworkCountryIso = %s", tm.getNetworkCountryIso());
        return tm.getNetworkCountryIso();
    }

    public boolean isCtcSimSupported(int slotId) {
        // Short-circuit order means the two IMS checks only run once the CTC VoLTE style is
        // enabled and isCtcSim matches the slot.
        return VolteCarrierStyle.CTC.isEnabled()
                && INSTANCE.isCtcSim(slotId)
                && ImsFeature.INSTANCE.isVoLteSupported(slotId)
                && ImsFeature.INSTANCE.isVoLteSupportedWithVoLteSim(slotId);
    }

    public boolean isChinaCbnSim(int offset) {
        return CarrierOperator.CHINA_CBN.isSimInserted(offset);
    }

    public static boolean isSingleMaxTypeSupported(int networkType) {
        LogUtils.logInfo(TAG, "isSingleMaxTypeSupported : TelephonyUtils.getActiveSubscriptionInfoCount() = %s",
                TelephonyUtils.getActiveSubscriptionCount());
        // Fewer than two active subscriptions returns false before any radio or chipset check.
        if (TelephonyUtils.getActiveSubscriptionCount() < 2) {
            return false;
        }
        // USA or Canada on a device whose hardware name contains qcom is excluded outright.
        if (NetworkModeFeatures.isUsaOrCanada() && INSTANCE.isQualcommChipset()) {
            return false;
        }
        boolean enabled;
        // Three branches. In isSingleSimMode the type must be 5G or higher and dual RAT must not
        // be disabled. Otherwise the dual-LTE multi-SIM configuration always gives false. In every
        // other case the type must pass isNetworkModeAbove8.
        if (INSTANCE.isSingleSimMode()) {
            enabled = !SystemPropertyUtil.isDualRatDisabled() && NtModeUtil.isNetworkMode5gOrHigher(networkType);
        } else if (NetworkModeFeatures.isMultiSimDualSupportedDualWhereLTE()) {
            enabled = false;
        } else {
            enabled = NtModeUtil.isNetworkModeAbove8(networkType);
        }
        LogUtils.logInfo(TAG, "isSingleMaxTypeSupported : enabled = %s, networkType = %s", enabled, networkType);
        return enabled;
    }

    public boolean isChinaMobileOrUnicomSim(int slotId) {
        // Any one of three checks on the slot suffices. The third is isCtcSim, which also accepts
        // a CTG_CHINA_ROAMING card.
        return CarrierOperator.CHINA_CMCC.isSimInserted(slotId)
                || CarrierOperator.CHINA_CU.isSimInserted(slotId)
                || isCtcSim(slotId);
    }

    public boolean isCmcActivated() {
        // Only the exact value 1 counts as activated; a missing setting reads as 0.
        boolean cmcActivation = Settings.Global.getInt(
                AppContext.getInstance().getContentResolver(), "cmc_activation", 0) == 1;
        LogUtils.logInfo(TAG, "isCmcActivation : %s", cmcActivation);
        return cmcActivation;
    }

    public static String getCountryIso() {
        // Reads CountryISO from the CSC feature store twice, once to log and once to return.
        LogUtils.logInfo(TAG, "countryIso = %s",
                SemCscFeature.getInstance().getString("CountryISO"));
        return SemCscFeature.getInstance().getString("CountryISO");
    }

    public static String getIccId(Context context, int slotId) {
        // Starts from "0" and keeps it when no SubscriptionManager is available or no active
        // subscription occupies the slot, so callers cannot tell those two cases apart.
        String iccId = "0";
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        if (subscriptionManager != null) {
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subscriptionInfo != null) {
                iccId = subscriptionInfo.getIccId();
            }
        }
        return iccId;
    }

    public static boolean isSupportIncrementalScan() {
        // Only the exact string "1" enables the feature; the default "0" and any other value,
        // including "true", give false.
        String isSupport = SemSystemProperties.get("ril.support.incrementalscan", "0");
        LogUtils.logInfo(TAG, "isSupportIncrementalScan() / isSupport = %s", isSupport);
        return "1".equals(isSupport);
    }

    public static boolean isInImsCallState(Context context) {
        // The device-wide call state of the default TelephonyManager gates the probe.
        // ZenroRaWrapper is only asked about a volte call when that state is not idle; when idle,
        // the method returns false without querying.
        int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        boolean isInImsCall = false;
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            isInImsCall = ZenroRaWrapper.hasCall(context, "volte");
            LogUtils.logInfo(TAG, "isInImsCallState is " + isInImsCall);
        }
        return isInImsCall;
    }

    public static boolean isCallActive(Context context) {
        // Only the SIMs that MultiSimUtils reports as turned on are checked: both slots, slot 1
        // alone or slot 2 alone, tried in that order. A ringing or off-hook state on any checked
        // subscription counts as active. A null context, or no SIM turned on, falls through to
        // false.
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (MultiSimUtils.isDualSimTurnedOn()) {
                int callState1 = SemTelephonyManager.semGetCallState(tm, TelephonyUtils.getSubId(0));
                int callState2 = SemTelephonyManager.semGetCallState(tm, TelephonyUtils.getSubId(1));
                LogUtils.logInfo(TAG, "Check Call SIM1 : " + callState1 + ", SIM2 : " + callState2);
                if (callState1 != TelephonyManager.CALL_STATE_IDLE || callState2 != TelephonyManager.CALL_STATE_IDLE) {
                    return true;
                }
            } else if (MultiSimUtils.isSim1OnlyTurnedOn()) {
                int callState = SemTelephonyManager.semGetCallState(tm, TelephonyUtils.getSubId(0));
                LogUtils.logInfo(TAG, "Check Call SIM : " + callState);
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    return true;
                }
            } else if (MultiSimUtils.isSim2OnlyTurnedOn()) {
                int callState = SemTelephonyManager.semGetCallState(tm, TelephonyUtils.getSubId(1));
                LogUtils.logInfo(TAG, "Check Call SIM : " + callState);
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInEpdgCallState(Context context) {
        // Same gate as isInImsCallState: the epdg probe is only consulted when the default call
        // state is not idle.
        int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        boolean isInEpdgCall = false;
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            isInEpdgCall = ZenroRaWrapper.hasCall(context, "epdg");
            LogUtils.logInfo(TAG, "isInEpdgCallState(vowifi) is " + isInEpdgCall);
        }
        return isInEpdgCall;
    }

    public static String getSimOperatorNumeric(int slotId) {
        String numeric = "0";
        try {
            // Any exception from the property read is swallowed as well, so the method never
            // throws and falls back to "0". Example: 310260 is returned as is, while an empty
            // string or a value past the int range makes parseInt throw and leaves "0".
            String value = SemTelephonyManager.semGetTelephonyProperty(slotId, "gsm.sim.operator.numeric", "0");
            // Only a numeric value is accepted; otherwise "0" is returned
            Integer.parseInt(value);
            numeric = value;
        } catch (Exception e) {
        }
        return numeric;
    }

    public static boolean isTmbGroupIdSim(int slotId) {
        // The group id is fetched again for each comparison, stopping at the first match, and only
        // once a TMB card is found in the slot.
        return CarrierOperator.TMB.isSimInserted(slotId)
                && ("544D".equals(CarrierConfigHelper.getSimGroupId(slotId, false))
                        || "6D38".equals(CarrierConfigHelper.getSimGroupId(slotId, false))
                        || "1A53".equals(CarrierConfigHelper.getSimGroupId(slotId, false)));
    }

    public static boolean isAttMvnoGroupIdSim(int slotId) {
        // Same shape as isTmbGroupIdSim with two accepted group ids for an UNITEDSTATES_ATTMVNO
        // card.
        return CarrierOperator.UNITEDSTATES_ATTMVNO.isSimInserted(slotId)
                && ("3438".equals(CarrierConfigHelper.getSimGroupId(slotId, false))
                        || "3440".equals(CarrierConfigHelper.getSimGroupId(slotId, false)));
    }

    public static boolean isAvailableSoftphone(Context context) {
        Uri uri = Uri.parse("content://com.sec.vsim.attsoftphone.settings/account/registered_account");
        ContentResolver contentResolver = context.getContentResolver();
        // Starts as true, so an exception from the query leaves the result true. A null cursor
        // gives false, a cursor with zero rows gives false, and one or more rows give true.
        // try-with-resources closes the cursor on each path.
        boolean enable = true;
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor != null) {
                LogUtils.logInfo(TAG, "found " + cursor.getCount() + " active users", Boolean.TRUE);
                enable = cursor.getCount() != 0;
            } else {
                LogUtils.logInfo(TAG, "cursor is null.", Boolean.TRUE);
                enable = false;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "isAvailableSoftphone()");
        }
        LogUtils.logInfo(TAG, "enable : " + enable, Boolean.TRUE);
        return enable;
    }

    public static boolean isBootstrapNetwork() {
        // Slot 0 is only considered when primarySlotEnabled is set, while slot 1 is always
        // checked. Example: primarySlotEnabled false with a bootstrap card only in slot 0 gives
        // false.
        if (BootstrapFeature.INSTANCE.primarySlotEnabled && isBootstrapAttSim(0)) {
            return true;
        }
        return isBootstrapAttSim(1);
    }

    public static boolean isBootstrapAttSim(int slotId) {
        // Both must hold: the BOOTSTRAP_ATT operator match and group id 39FF.
        return CarrierOperator.BOOTSTRAP_ATT.isSimInserted(slotId)
                && "39FF".equals(CarrierConfigHelper.getSimGroupId(slotId, false));
    }

    public boolean isCtcRilSimOperator(int offset) {
        // A missing property defaults to ETC, which matches neither accepted tag, so an unknown
        // operator reads as not CTC.
        String simOperator = SemTelephonyManager.semGetTelephonyProperty(offset, "ril.simoperator", "ETC");
        LogUtils.logInfo(TAG, "isCtcRilSimOperator : simOperator = %s, slot = %s", simOperator, offset);
        return "CTC".equals(simOperator)
                || "CTCMO".equals(simOperator);
    }

    public boolean isCtcSim(int slotId) {
        // Either the RIL operator tag or a CTG_CHINA_ROAMING card in the slot is enough; both are
        // evaluated before logging only if the first is false.
        boolean result = isCtcRilSimOperator(slotId)
                || CarrierOperator.CTG_CHINA_ROAMING.isSimInserted(slotId);
        LogUtils.logInfo(TAG, "isCtcSim = %s", result);
        return result;
    }

    public boolean isCtcSimCardInserted() {
        boolean isCtcSim;
        // With multi-SIM enabled and at least two cards inserted, each slot is judged on its own.
        // Otherwise only the slot of the default subscription is judged.
        if (MultiSimFeature.INSTANCE.multiSimEnabled
                && MultiSimUtils.getInsertedSimCount() > 1) {
            boolean isSlot1Active = SimUtils.isSimActive(0);
            boolean isSlot2Active = SimUtils.isSimActive(1);
            boolean isSlot1Ctc = isCtcRilSimOperator(0);
            boolean isSlot2Ctc = isCtcRilSimOperator(1);
            LogUtils.logInfo(TAG, "isCtcSimCardInsertedForSixMode slot1IsOn:%s, slot2IsOn:%s",
                    isSlot1Active, isSlot2Active);
            LogUtils.logInfo(TAG, "isCtcSimCardInsertedForSixMode slot1IsCtc:%s, slot2IsCtc:%s",
                    isSlot1Ctc, isSlot2Ctc);
            int phoneType1 = NetworkProxy.getPhoneTypeForSlot(0);
            int phoneType2 = NetworkProxy.getPhoneTypeForSlot(1);
            // A card tagged CTC is discounted when its slot reports a GSM phone type and is
            // roaming, and the same rule is applied to each slot.
            if (isSlot1Ctc && phoneType1 == TelephonyManager.PHONE_TYPE_GSM
                    && NetworkProxy.isNetworkRoamingForSlot(0)) {
                LogUtils.logInfo(TAG, "isCtcSimCardInsertedForSixMode "
                        + "ctc card is inserted in slot1 but roaming and gsm mode");
                isSlot1Ctc = false;
            }

            if (isSlot2Ctc && phoneType2 == TelephonyManager.PHONE_TYPE_GSM
                    && NetworkProxy.isNetworkRoamingForSlot(1)) {
                LogUtils.logInfo(TAG, "isCtcSimCardInsertedForSixMode "
                        + "ctc card is inserted in slot2 but roaming and gsm mode");
                isSlot2Ctc = false;
            }

            // The active slots decide the result. One active slot decides alone; two active slots
            // require both to be CTC; no active slot gives false. Example: both active, slot 1 CTC
            // and slot 2 not gives false.
            if (isSlot1Active && !isSlot2Active) {
                isCtcSim = isSlot1Ctc;
            } else if (!isSlot1Active && isSlot2Active) {
                isCtcSim = isSlot2Ctc;
            } else if (isSlot1Active && isSlot2Active) {
                LogUtils.logInfo(TAG, "sim1 and sim2 are all ctc cards on");
                isCtcSim = isSlot1Ctc && isSlot2Ctc;
            } else {
                isCtcSim = false;
            }
        } else {
            // The default subscription's phone id is used as the slot index for the RIL tag, the
            // phone type and the roaming check alike.
            int slotId = TelephonyUtils.getDefaultSubscriptionPhoneId();
            isCtcSim = isCtcRilSimOperator(slotId);
            int phoneType = NetworkProxy.getPhoneTypeForSlot(slotId);
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM
                    && NetworkProxy.isNetworkRoamingForSlot(slotId)) {
                LogUtils.logInfo(TAG, "isCtcSimCardInsertedForSixMode "
                        + "ctc card is inserted in slot %s but roaming and gsm mode", slotId);
                isCtcSim = false;
            }
        }
        LogUtils.logInfo(TAG, "isCtcSimCardInsertedForSixMode isCtcSim:%s", isCtcSim);
        return isCtcSim;
    }

    public boolean isChinaUnicomSim(int slotId) {
        return CarrierOperator.CHINA_CU.isSimInserted(slotId);
    }

    public boolean isShowDisable2gMenu() {
        // A missing setting reads as 1, so the menu is shown unless the setting holds another
        // value.
        return Settings.System.getInt(getContentResolver(),
                "ShowDisable2gMenu", 1) == 1;
    }

    public boolean isAttNetworkSupported() {
        // The ATT sales code alone is enough, whatever SIM is inserted. Otherwise both the MVNO
        // menu flag and an UNITEDSTATES_ATTMVNO card in any slot are needed.
        return SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() ||
                (NetworkFeatures.NetworkSettingMenu.SUPPORT_ENS_NETWORK_SETTING_FOR_MVNO.isEnabled()
                        && CarrierOperator.UNITEDSTATES_ATTMVNO.isAnySimInserted());
    }

    public boolean isKnoxDoMode() {
        // Walks the active device admins and stops at the first whose package is the device owner.
        // A missing policy service or a null admin list gives false.
        DevicePolicyManager dpm = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            List<ComponentName> admins = dpm.getActiveAdmins();
            if (admins != null) {
                for (ComponentName admin : admins) {
                    if (dpm.isDeviceOwnerApp(admin.getPackageName())) {
                        LogUtils.logInfo(TAG, "isKnoxDoModeImpl true");
                        return true;
                    }
                }
            }
        }
        LogUtils.logInfo(TAG, "isKnoxDoModeImpl false");
        return false;
    }

    public boolean isKoreaCarrierSim() {
        // Only checks whether a card from one of the three Korean operators is present in any
        // slot; the device sales code is not consulted.
        return CarrierOperator.KOREA_SKT.isAnySimInserted() ||
                CarrierOperator.KOREA_KT.isAnySimInserted() ||
                CarrierOperator.KOREA_LGT.isAnySimInserted();
    }

    public boolean isLowPowerMode() {
        // Only the exact value 1 counts; a missing setting reads as 0.
        boolean isLowPower = Settings.Global.getInt(getContentResolver(),
                "low_power", 0) == 1;
        LogUtils.logInfo(TAG, "isLowPowerValue enabled: %s", isLowPower);
        return isLowPower;
    }

    public boolean isPhoneCdma(int slot) {
        // Starts from the platform phone type and can only turn false into true. All five
        // conditions must hold: slot 0's default radio type is 22 or lower, the device country is
        // China, the slot has the CTC tag, it is in service and it is not roaming. Example: a GSM
        // phone type, CTC tag, in service, not roaming and radio type 20 gives true; the same with
        // radio type 23 stays false.
        boolean isCdma = NetworkProxy.getPhoneTypeForSlot(slot) == TelephonyManager.PHONE_TYPE_CDMA;
        int serviceState = TelephonyUtils.getServiceStateValueForSubId(slot);
        LogUtils.logInfo(TAG, "isPhoneCdma slot %s  isCdma %s serviceState %s", slot, isCdma, serviceState);
        if (!isRadioAbove22() && !isCdma
                && SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()
                && INSTANCE.isCtcRilSimOperator(slot)
                && serviceState == ServiceState.STATE_IN_SERVICE
                && !NetworkProxy.isNetworkRoamingForSlot(slot)) {
            LogUtils.logInfo(TAG, "Because ctc sim is inserted in domestic regions, phoneType should be cdma."
                    + " roaming : %s", NetworkProxy.isNetworkRoamingForSlot(slot));
            isCdma = true;
        }
        LogUtils.logInfo(TAG, "final isPhoneCdma slot %s  isCdma %s", slot, isCdma);
        return isCdma;
    }

    public boolean isPhoneCdmaForVoiceMail(int slotId) {
        // Same promotion to CDMA as isPhoneCdma but without the isRadioAbove22 guard, so it also
        // applies when slot 0's default radio type is above 22.
        boolean isCdma = NetworkProxy.getPhoneTypeForSlot(slotId) == TelephonyManager.PHONE_TYPE_CDMA;
        int serviceState = TelephonyUtils.getServiceStateValueForSubId(slotId);
        LogUtils.logInfo(TAG, "isPhoneCdmaForCheckVoiceMail slot %s  isCdma %s serviceState %s", slotId, isCdma, serviceState);
        if (!isCdma && SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()
                && INSTANCE.isCtcRilSimOperator(slotId)
                && serviceState == ServiceState.STATE_IN_SERVICE
                && !NetworkProxy.isNetworkRoamingForSlot(slotId)) {
            LogUtils.logInfo(TAG, "Because ctc sim is inserted in domestic regions, phoneType should be cdma."
                    + " roaming : %s", NetworkProxy.isNetworkRoamingForSlot(slotId));
            isCdma = true;
        }
        LogUtils.logInfo(TAG, "final isPhoneCdmaForCheckVoiceMail slot %s  isCdma %s", slotId, isCdma);
        return isCdma;
    }

    public boolean isMccRallaTor(String mcc) {
        String[] mccList = getRallaTorMccList();
        // A null or empty argument returns false before the list is used, and a null or empty list
        // gives false without the log line. Otherwise each list entry is compared by exact string
        // equality and the loop stops at the first match. Example: list [440, 450] with mcc 450
        // gives true.
        if (TextUtils.isEmpty(mcc)) {
            return false;
        } else {
            boolean retVal = false;
            if (mccList != null && mccList.length != 0) {
                String[] candidates = mccList;
                int count = mccList.length;

                for (int index = 0; index < count; ++index) {
                    String mcc1 = candidates[index];
                    if (!TextUtils.isEmpty(mcc1) && mcc1.equals(mcc)) {
                        retVal = true;
                        break;
                    }
                }

                LogUtils.logInfo(TAG, "checkMccRallaTor : %s", retVal);
            }

            return retVal;
        }
    }


    public boolean isQualcommChipset() {
        // Matches by substring, so any hardware name containing qcom counts; an unset property
        // reads as the empty default and gives false.
        String chipsetType = SemSystemProperties.get("ro.boot.hardware", "");
        LogUtils.logInfo(TAG, "chipsetType : %s ", chipsetType);
        return chipsetType != null && chipsetType.contains("qcom");
    }

    public String getCmcDeviceType() {
        // Returns null when the setting has never been written.
        String cmcDeviceType = Settings.Global.getString(
                AppContext.getInstance().getContentResolver(), "cmc_device_type");
        LogUtils.logInfo(TAG, "cmcDeviceType : %s ", cmcDeviceType);
        return cmcDeviceType;
    }

    public final ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }


    /**
     * Each instance method that needs a context or content resolver gets the application-wide one
     * from AppContext, so it needs no caller context.
     */
    public final Context getContext() {
        return AppContext.getInstance();
    }

    public boolean isDualDataRoam() {
        // Multi-SIM must be enabled, and DUAL_DATA_ROAM must be enabled for at least one of slots
        // 0 and 1.
        return MultiSimFeature.INSTANCE.multiSimEnabled &&
                (NetworkFeatures.NetworkSettingMenu.DUAL_DATA_ROAM.isEnabledFor(0)
                        || NetworkFeatures.NetworkSettingMenu.DUAL_DATA_ROAM.isEnabledFor(1));
    }

    public boolean isRadioAbove22() {
        // Only slot 0's default network type is read, even on multi-SIM devices; isSingleSimMode
        // and isPhoneCdma depend on it.
        return NtModeUtil.getDeviceDefaultNetworkType(0) > 22;
    }

    public boolean isRallaTorNumberSupported() {
        // The default data phone id is used as a slot index. Normally that slot's SIM MCC is
        // checked alone. With multi-SIM enabled and isNoSimReady true, the MCCs of both slots are
        // tried and a match in either suffices. A SIM operator value shorter than three characters
        // becomes null, which isMccRallaTor rejects.
        int subscriptionId = TelephonyUtils.getDefaultDataPhoneId();
        String defaultSubMccMnc = getOperatorCodePrefix(true, subscriptionId);
        if (MultiSimFeature.INSTANCE.multiSimEnabled
                && MultiSimUtils.isNoSimReady()) {
            String mccMnc1 = getOperatorCodePrefix(true, 0);
            String mccMnc2 = getOperatorCodePrefix(true, 1);
            boolean isMccMnc1Supported = isMccRallaTor(mccMnc1);
            boolean isMccMnc2Supported = isMccRallaTor(mccMnc2);
            return isMccMnc1Supported || isMccMnc2Supported;
        } else {
            return isMccRallaTor(defaultSubMccMnc);
        }
    }

    public boolean isSingleSimMode() {
        // Requires both slots to keep their 5G menus visible and slot 0's default radio type to be
        // above 22.
        return !NetworkModeFeatures.shouldHide5gMenu(0)
                && !NetworkModeFeatures.shouldHide5gMenu(1)
                && isRadioAbove22();
    }

    public boolean isSupportNr5gForMultiSim() {
        // True only when isSingleSimMode holds and multi-SIM is enabled as well.
        boolean enabled = isSingleSimMode() && MultiSimFeature.INSTANCE.multiSimEnabled;
        LogUtils.logInfo(TAG, "isSupportNr5gForMultiSimMode enabled : %s", enabled);
        return enabled;
    }

    public boolean isSupportLteNr() {
        boolean legacyRadioRange = isLegacyRadioRange();
        boolean tdsCdmaSupported = NetworkModeFeatures.supportsTdsCdma();
        // TD-SCDMA must not be removed, and then either TD-SCDMA support or a legacy radio range
        // is enough.
        return !NetworkModeFeatures.isTdsCdmaRemoved() &&
                (tdsCdmaSupported || legacyRadioRange);
    }

    public String getPlmnOperatorNumeric(int slotId) {
        String numeric;
        try {
            // The property default is the empty string, and "0" only results from an exception, so
            // callers may see either for an unknown network.
            numeric = SemTelephonyManager.semGetTelephonyProperty(slotId, "gsm.operator.numeric", "");
            LogUtils.logVerbose(TAG, "getPLMNOperatorNumeric: %s , slot : %s ", numeric, slotId);
        } catch (Exception ignored) {
            numeric = "0";
        }
        return numeric;
    }

    public final boolean isLegacyRadioRange() {
        int radioDefaultType = NtModeUtil.getDeviceDefaultNetworkType(0);
        // Range test on slot 0's default network type. Because && binds tighter than ||, this
        // reads as (above 12 and below 23) or above 28. Example: 20 and 30 qualify, while 12 and
        // 25 do not.
        return radioDefaultType > 12
                && radioDefaultType < 23
                || radioDefaultType > 28;
    }

    public String getOperatorPrefix(boolean mccOnly, int slotId) {
        // mccOnly returns the first three characters when the PLMN string has at least three.
        // Otherwise the whole string is returned only when it has five or more characters, and
        // null in every other case. Example: 310260 gives 310 or 310260; 3101 gives 310 or null;
        // 31 gives null either way.
        String mccMncPlmn = getPlmnOperatorNumeric(slotId);
        String prefix = null;
        int length = mccMncPlmn.length();
        if (length != 0) {
            if (length >= 3) {
                prefix = mccOnly ? mccMncPlmn.substring(0, 3)
                        : (length > 4 ? mccMncPlmn : null);
            }
        }
        return prefix;
    }

    public int getNetworkStatus() {
        // A missing setting reads as 0; the value is returned as stored, with no range check.
        int networkStatus = Settings.Global.getInt(
                getContentResolver(), "mobile_network_status", 0);
        LogUtils.logInfo(TAG, "getNetworkStatus: %s", networkStatus);
        return networkStatus;
    }

    public boolean isMajorCarrierSim() {
        // Checks only the device sales code, never the inserted SIM.
        return SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()
                || SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()
                || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()
                || SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator();
    }

    public int getPhoneCount() {
        // Counts the phone slots the device supports, not the SIMs currently inserted.
        return getContext()
                .getSystemService(TelephonyManager.class)
                .getPhoneCount();

    }

    public boolean isViLteSettingsMenuSupported(int slotId) {
        // There are two gates: PSVT must be enabled for the slot, then the VILTE_SETTING carrier
        // config item must match it.
        if (!ImsFeature.INSTANCE.isPsvtEnabled(slotId)) {
            return false;
        }
        CarrierConfigHelper.Item vilteSetting = CarrierConfigHelper.Item.VILTE_SETTING;
        LogUtils.logInfo(TAG, "isViLteSettingsMenuSupported %s slotId %s",
                vilteSetting.isSimInserted(slotId), slotId);
        if (!vilteSetting.isSimInserted(slotId)) {
            LogUtils.logInfo(TAG, "isViLteSettingsMenuSupported CarrierConfigManager is null");
            return false;
        }
        return true;
    }

    public int getMccNumeric(int slotId) {
        int mcc = 0;
        String numerics = SemTelephonyManager.semGetTelephonyProperty(slotId, "gsm.operator.numeric", "");
        // At least five characters are needed, a three-digit MCC plus at least a two-digit MNC,
        // before the first three are parsed. Example: 45005 gives 450, while 4500 or an empty
        // value gives 0.
        if (numerics != null && numerics.length() >= 5) {
            mcc = Integer.parseInt(numerics.substring(0, 3));
        }
        LogUtils.logVerbose(TAG, "mccNumeric: %s , slotId : %s ", mcc, slotId);
        return mcc;
    }

    public boolean isCtcCmccSim(int slotId) {
        boolean isCtcCmccSim = false;
        // Outside the China country code the result is always false; inside it, a CHINA_CMCC card
        // or the CTC RIL tag is enough.
        if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) {
            if (CarrierOperator.CHINA_CMCC.isSimInserted(slotId)) {
                isCtcCmccSim = true;
            } else if (isCtcRilSimOperator(slotId)) {
                isCtcCmccSim = true;
            }
        }
        return isCtcCmccSim;
    }

    public String getSimOperator(int slotId) {
        return SemTelephonyManager.semGetTelephonyProperty(slotId, "gsm.sim.operator.numeric", "0");
    }

    public boolean isWifiNetworkConnected() {
        NetworkInfo networkInfo = ((ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network gives false; otherwise only the legacy TYPE_WIFI type counts, so
        // mobile or ethernet networks give false.
        boolean isConnected = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        LogUtils.logInfo(TAG, "isWiFiNetworkConnected : %s", isConnected);
        return isConnected;
    }

    public String getOperatorCodePrefix(boolean mccOnly, int subId) {
        // Same shaping as getOperatorPrefix, but the source is the SIM operator property rather
        // than the registered network, and the argument is passed on as a slot index. The property
        // default "0" is one character long, so a missing value gives null.
        String mccMncSim = getSimOperator(subId);
        String prefix = null;
        int length = mccMncSim.length();
        if (length != 0) {
            if (length >= 3) {
                prefix = mccOnly ? mccMncSim.substring(0, 3)
                        : (length > 4 ? mccMncSim : null);
            }
        }
        return prefix;
    }

    public boolean isWifiOnlyModel(Context context) {
        // The answer comes from ro.radio.noril alone, and it is false when the property is unset.
        boolean retVal = SemSystemProperties.getBoolean("ro.radio.noril", false);
        LogUtils.logInfo(TAG, "isWiFiOnlyModel : %s", retVal);
        return retVal;
    }

    public String[] getRallaTorMccList() {
        // Expects a slash-separated CSC value whose second field is a comma-separated MCC list.
        // Example: abc/440,450 gives [440, 450]. A value with no slash, or one ending in a slash
        // such as abc/, gives null because split drops the trailing empty field.
        String cscMccInfo = SemCscFeature.getInstance().getString("CscFeature_Common_ConfigSvcProviderForUnknownNumber");
        if (!TextUtils.isEmpty(cscMccInfo)) {
            String[] infoArray = cscMccInfo.split("/");
            return infoArray.length > 1 && !TextUtils.isEmpty(infoArray[1]) ? infoArray[1].split(",") : null;
        }
        return null;
    }

    public boolean isShow5gSaMenu() {
        return Settings.System.getInt(getContentResolver(),
                "Show5gSaMenu", 1) == 1;
    }

    public boolean isAirplaneModeOn() {
        // Only the exact value 1 counts; a missing setting reads as 0.
        boolean isAirplaneModeOn = Settings.Global.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        LogUtils.logInfo(TAG, "isAirplaneModeOn = %s", isAirplaneModeOn);
        return isAirplaneModeOn;
    }

    /** True when the VoLTE call setting is on (System "voicecall_type" 0 means VoLTE). */
    public boolean isVolteSettingEnabled() {
        // A missing setting defaults to 1, so an unset value reads as not enabled.
        return Settings.System.getInt(AppContext.getContext().getContentResolver(), "voicecall_type", 1) == 0;
    }

    /** True when the card in the slot is restricted (the platform's CARD_RESTRICTED state). */
    public boolean isSimRestricted(int slotId) {
        TelephonyManager tm = AppContext.getContext().getSystemService(TelephonyManager.class);
        // A missing telephony service gives false rather than an exception.
        return tm != null && tm.getSimState(slotId) == TelephonyManager.SIM_STATE_CARD_RESTRICTED;
    }

    /** Per-slot carrier value, read the way TuiGuiFeature reads the forwarding timer. */
    public static boolean isCallForwardingHidden(int slotId) {
        boolean result = com.samsung.android.feature.SemCarrierFeature.getInstance()
                .getBoolean(slotId, "CarrierFeature_VoiceCall_HideCallForwarding", false, false);
        LogUtils.logInfo(TAG, "isCallForwardingHidden slotId : %s , result : %s", slotId, result);
        return result;
    }

    /** Quick decline sends a text, so the device must be able to send one. */
    public boolean isQuickDeclineAvailable() {
        TelephonyManager tm = getContext().getSystemService(TelephonyManager.class);
        // A missing telephony service counts as unavailable.
        return tm != null && tm.isSmsCapable();
    }

    /** Voicemail is usable when the default voice SIM has a voicemail number. */
    public boolean isVoiceMailEnabled() {
        TelephonyManager tm = getContext().getSystemService(TelephonyManager.class);
        try {
            // An empty or null voicemail number gives false. A SecurityException from the lookup
            // is logged and also reported as false, so a caller without phone permission sees
            // voicemail as disabled.
            return tm != null && !TextUtils.isEmpty(tm.getVoiceMailNumber());
        } catch (SecurityException e) {
            LogUtils.logError(TAG, "isVoiceMailEnabled : %s", e.toString());
            return false;
        }
    }

    /**
     * The Play national-roaming menu stays hidden until NetworkUiUtils has remembered a Play SIM
     * ("national_roaming_menu_by_playsim").
     */
    public static boolean isNationalRoamingMenuHidden() {
        // Negates the stored preference, so the menu counts as hidden whenever the flag is not set
        // true.
        return !app.sim.SimPreferenceUtils.getFlag(AppContext.getContext(), "national_roaming_menu_by_playsim");
    }

    /** The MCC of the network the slot is on, as a number; 0 when unknown. */
    public int getPlmnMcc(int slotId) {
        String mcc = getOperatorPrefix(true, slotId);
        // The regex guards parseInt: only exactly three digits are parsed, so a null prefix or one
        // containing a letter gives 0. Example: PLMN 310260 gives prefix 310 and returns 310.
        return mcc != null && mcc.matches("[0-9]{3}") ? Integer.parseInt(mcc) : 0;
    }

    /** ODA init is held back while a call is active on a SIM that is on. */
    public static boolean isBlockingState() {
        // Delegates to isCallActive with the application context, so only the SIMs that
        // MultiSimUtils reports as turned on are considered.
        return isCallActive(AppContext.getContext());
    }
    /**
     * Whether the slot's visual voicemail is served by the dialer itself: the slot's carrier config
     * names a VVM protocol, which the dialer's own client speaks (no carrier VVM app needed).
     */
    public static boolean usesDialerVvm(int slotId) {
        android.os.PersistableBundle config = CarrierConfigHelper.getConfig(slotId);
        // A missing config bundle, or an absent or empty VVM type string, gives false; any
        // non-empty protocol name gives true.
        return config != null
                && !TextUtils.isEmpty(config.getString(android.telephony.CarrierConfigManager.KEY_VVM_TYPE_STRING));
    }
}

/*
 * Static helpers behind a dual-SIM settings screen: they decide whether the preferred data, text
 * and call summaries can be shown from slot states, build phone-number and operator labels, pick
 * eSIM add-progress status codes, and detect swapped or replaced SIMs. Phone numbers flow from
 * getFormattedPhoneNumber through getDisplayPhoneNumber and getSlotPhoneNumber, which substitute a
 * placeholder label when no number exists. formatPhoneNumber then uses isUnknownOperatorName to
 * leave those placeholders unformatted. The status-code methods all read the shared
 * EsimAddProgressData singleton and the current EsimAddProgressState. isSimChanged keeps the last
 * seen subscriber IDs in SimPreferenceUtils; the class itself holds no state.
 */
package app.sim4;

import android.content.Context;
import android.content.Intent;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.euicc.lib.message.Response;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.ResultCode;

import app.context.AppContext;

import app.awaiter.BelraLiaUiUtils;

import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.dialogs.EsimUtils;

import app.esim.BelraLiaUtils;
import app.esim.NetworkModeLabels;

import app.esim.option.EsimAddProgressData;

import app.log.LogUtils;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;

import app.simcard.StringRes;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.util2.BuildInfo;
import sem.SemTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;

public class SimCardManagerUtils2 {

    /**
     * Single-method callback, so a lambda or method reference can supply it.
     */
    public interface ClickCallback {
        void onClick();
    }

    /**
     * Rejects the data summary when neither slot is active and usable for data. It also rejects it
     * when the default data subscription is invalid, even if one slot still qualifies.
     */
    public static boolean isPreferredDataSummaryValid() {
        if (isBothSimsOffOrUnset(true)) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "isPreferredDataSummaryValid : invalid because both data sims are invalid or off");
            return false;
        }
        if (!TelephonyUtils.isDefaultDataSubscriptionValid()) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "invalid because set null in updateState() because default phone is slot2 and esim is off");
            return false;
        }
        return true;
    }

    /**
     * Only SIM activity matters here; data lock and enterprise policy are ignored, unlike the data
     * summary check.
     */
    public static boolean isPreferredTextSummaryValid() {
        if (isBothSimsOff()) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "isPreferredTextSummaryValid : invalid because both sims are off");
            return false;
        }
        return true;
    }

    /**
     * All three conditions must hold: the chipset check reports false, the SDK check for 31 fails,
     * and the cross-slot MMS setting is present.
     */
    public static boolean isMmsSwitchBlocked(Context context) {
        return (!TuiUtilFeature.INSTANCE.isQualcommChipset()
                && !BuildInfo.isSdkAtLeast31() && isMmsUse2(context));
    }

    /**
     * Applies only when EID search is supported and the add-eSIM progress menu is not shown;
     * otherwise it returns false without reading any state.
     */
    public static boolean isEsimSearchPending() {
        boolean pending = false;
        if (EsimUtilFeature.isEidSearchSupported() &&
                !EsimUtils.isProgressForAddEsimMenuShown(AppContext.getContext())) {
            EsimAddProgressState esimAddProgressState = EsimAddProgressState.NOT_FOUND;
            // The NOT_FOUND state being current counts as pending on its own.
            if (esimAddProgressState.isCurrent()) {
                return true;
            }
            // The data attached to EID_SEARCHING is checked as a second route to the same answer:
            // it is pending only when that data is the NOT_FOUND state.
            Object eidSearchingData = EsimAddProgressState.EID_SEARCHING.data;
            if (eidSearchingData instanceof EsimAddProgressState) {
                EsimAddProgressState eidSearchingState = (EsimAddProgressState)eidSearchingData;
                if (eidSearchingState == esimAddProgressState)
                    pending = true;
            }
        }
        return pending;
    }

    public static boolean isChineseCarrier() {
        // Matches the device's global sales code against a fixed list; a null sales code simply
        // doesn't match.
        return Arrays.asList(new String[]{"CHN", "CHC", "CTC", "CHM", "BNZ", "CBK", "CHU", "TGY", "STN", "BRI"}).
                contains(SalesCodeFeature.INSTANCE.salesCode);
    }

    public static boolean isBothSimsOff() {
        return isBothSimsOffOrUnset(false);
    }

    // With forData set, a SIM counts only when it is also usable for mobile data.
    public static boolean isBothSimsOffOrUnset(boolean forData) {
        boolean isEnabled;
        if (forData) {
            // Data mode uses isSimInUse, so a SIM that is active but data-locked or blocked by
            // enterprise policy still counts as off. Slot 1 is queried only when slot 0 fails.
            isEnabled = isSimInUse(0);
            if (isEnabled) {
                return false;
            }
            return !isSimInUse(1);
        }
        // Plain mode looks only at SimUtils.isSimActive for slots 0 and 1.
        if (SimUtils.isSimActive(0)) {
            return false;
        }
        return !SimUtils.isSimActive(1);
    }

    /**
     * Matches the two placeholder labels that getDisplayPhoneNumber substitutes for a missing
     * number. A null operatorName gives false.
     */
    public static boolean isUnknownOperatorName(Context context, String operatorName) {
        if (context.getString(StringRes.phoneNumberUnknown).equals(operatorName) ||
                context.getString(StringRes.networkLocked).equals(operatorName)) {
            return true;
        }
        return false;
    }

    public static boolean isConfirmationCodeRequired(ResultCode resultCode) {
        return (resultCode == ResultCode.NEED_CONFIRMATION_CODE);
    }

    /**
     * Outside a China network this is false at once. On a China network the CTC carrier match
     * returns true before the per-slot check runs.
     */
    public static boolean isOneSlotCtcCard() {
        if (!NetworkModeFeatures.isChinaNetwork())
            return false;
        if (SalesCodeFeature.INSTANCE.matchesOmcOrOperator(SalesCodeFeature.CarrierOperator.CTC))
            return true;
        if (SemCscFeature.getInstance().getBoolean("CscFeature_RIL_Support75Mode")) {
            boolean slot1Active = SimUtils.isSimActive(0);
            boolean slot2Active = SimUtils.isSimActive(1);
            // Detection is only logged here; the result stays false.
            if (slot1Active && TuiUtilFeature.INSTANCE.isCtcSim(0) && !TuiUtilFeature.INSTANCE.isCtcSim(1)) {
                LogUtils.logInfo("NU.SimCardManagerUtils", "One of slot CTC card!");
                return false;
            }
            if (slot2Active && TuiUtilFeature.INSTANCE.isCtcSim(1) && !TuiUtilFeature.INSTANCE.isCtcSim(0)) {
                LogUtils.logInfo("NU.SimCardManagerUtils", "One of slot CTC card!");
                return false;
            }
        }
        return false;
    }

    /**
     * One intent is sent twice. setPackage is changed before each send, so the first copy reaches
     * only this app's own package and the second only the system UI package.
     */
    public static void sendSlotChangingFinishBroadcast(boolean result) {
        Intent intent = new Intent("android.samsung.action.ACTION_NETWORK_SLOT_CHANGING_FINISH");
        intent.putExtra("result", result);
        intent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(intent);
        intent.setPackage("com.android.systemui");
        AppContext.getContext().sendBroadcast(intent);
    }

    /**
     * Stored as a boolean preference under "launched_by_auto_start" and logged first.
     */
    public static void setLaunchedByAutoStart(Context context, boolean value) {
        LogUtils.logInfo("NU.SimCardManagerUtils", "setLaunchedByAutoStart() / value = %s", Boolean.valueOf(value));
        SimPreferenceUtils.putBooleanPreference(context, "launched_by_auto_start", value);
    }

    /**
     * Same pattern as setLaunchedByAutoStart, under the key "launched_by_psim2_detect_noti".
     */
    public static void setLaunchedByPsim2DetectNoti2(Context context, boolean value) {
        LogUtils.logInfo("NU.SimCardManagerUtils", "setLaunchedByPsim2DetectNoti() / value = %s", Boolean.valueOf(value));
        SimPreferenceUtils.putBooleanPreference(context, "launched_by_psim2_detect_noti", value);
    }

    /**
     * Listed carriers get their own string; every other sales code gets the default summary.
     */
    public static String getPreferredDataSummary(Context context) {
        if (isChineseCarrier()) {
            return context.getString(StringRes.preferredDataSummaryChina);
        }
        return context.getString(StringRes.preferredDataSummary);
    }

    public static String getPreferredTextSummary(Context context) {
        if (isChineseCarrier())
            return context.getString(StringRes.preferredTextSummaryChina);
        return context.getString(StringRes.preferredTextSummary);
    }

    /**
     * Used when no operator name is available: a network-locked slot shows the network-locked
     * label, and any other slot shows the unknown-operator label.
     */
    public static String getPhoneNumberFallbackLabel(Context context, int slotId) {
        boolean isSimNetworkLocked = isSimNetworkLocked(slotId);
        return context.getResources().getString(isSimNetworkLocked ? StringRes.networkLocked : StringRes.unknownOperator);
    }

    /**
     * Resolves the number, which may be a placeholder, and then formats it.
     */
    public static String getFormattedPhoneNumber(Context context, int slotId) {
        return formatPhoneNumber(context, getDisplayPhoneNumber(context, slotId));
    }

    /**
     * Returns the input unchanged when the formatting feature is disabled or the input is one of
     * the placeholder labels. If PhoneNumberUtils.formatNumber returns null for the default
     * locale's country, the Optional falls back to the raw number.
     */
    public static String formatPhoneNumber(Context context, String number) {
        String format = number;
        if (!TuiFunctionFeature.INSTANCE.disablePhoneNumberFormatting) {
            format = number;
            if (!isUnknownOperatorName(context, number))
                format = Optional.ofNullable(PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry())).orElse(number);
        }
        return format;
    }

    /**
     * Replaces the first token found, tried in the order ICON, NAME, NETWORK_MODE,
     * EDIT_SIM_INFORMATION, ESIM_REMOVE, CHANGE_PLAN, TRANSFER_TO_ESIM, with MASTER_SWITCH. For
     * example, "SIM1_ICON" becomes "SIM1_MASTER_SWITCH". String.replace swaps every occurrence of
     * that token. An empty or null key, or one with none of these tokens, gives "".
     */
    public static String toMasterSwitchKey(String preferenceKey) {
        String key;
        if (TextUtils.isEmpty(preferenceKey)) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "getMasterKey : wrong key");
            return "";
        }
        if (preferenceKey.contains("ICON")) {
            key = preferenceKey.replace("ICON", "MASTER_SWITCH");
        } else {
            if (preferenceKey.contains("NAME")) {
                key = preferenceKey.replace("NAME", "MASTER_SWITCH");
            } else {
                if (preferenceKey.contains("NETWORK_MODE")) {
                    key = preferenceKey.replace("NETWORK_MODE", "MASTER_SWITCH");
                } else {
                    if (preferenceKey.contains("EDIT_SIM_INFORMATION")) {
                        key = preferenceKey.replace("EDIT_SIM_INFORMATION", "MASTER_SWITCH");
                    } else {
                        if (preferenceKey.contains("ESIM_REMOVE")) {
                            key = preferenceKey.replace("ESIM_REMOVE", "MASTER_SWITCH");
                        } else {
                            if (preferenceKey.contains("CHANGE_PLAN")) {
                                key = preferenceKey.replace("CHANGE_PLAN", "MASTER_SWITCH");
                            } else {
                                if (preferenceKey.contains("TRANSFER_TO_ESIM")) {
                                    key = preferenceKey.replace("TRANSFER_TO_ESIM", "MASTER_SWITCH");
                                } else {
                                    key = "";
                                }
                            }
                        }
                    }
                }
            }
        }
        return key;
    }

    /**
     * Strips the bracketed part from the network-mode label. ASCII parentheses are looked for
     * first, then full-width ones.
     */
    public static String getNetworkModeSimpleName(int networkMode, int slotId) {
        String simCategoryNetworkModeText;
        int interceptSelectedClass = NtModeUtil.toNetworkModeValue(networkMode);
        String label = NetworkModeLabels.getNetworkModeLabel(interceptSelectedClass, false, slotId);
        int startIndex = label.indexOf("(");
        if (startIndex == -1)
            startIndex = label.indexOf("（");
        int endIndex = label.indexOf(")");
        if (endIndex == -1)
            endIndex = label.indexOf("）");
        LogUtils.logInfo("NU.SimCardManagerUtils", "PREFERRED_NETWORK_MODE summaryString : %s, startIndex : %s , endIndex : %s", label, Integer.valueOf(startIndex), Integer.valueOf(endIndex));
        // With no opening bracket the label is returned whole.
        if (TextUtils.isEmpty(label) || startIndex == -1) {
            simCategoryNetworkModeText = label;
        } else if (startIndex == 0) {
            simCategoryNetworkModeText = label.substring(endIndex + 1);
        } else {
            simCategoryNetworkModeText = label.substring(0, startIndex);
        }
        LogUtils.logInfo("NU.SimCardManagerUtils", "getNetworkModeSimpleName - NetworkType : %s, simpleName : %s", Integer.valueOf(interceptSelectedClass), simCategoryNetworkModeText);
        return simCategoryNetworkModeText;
    }

    /**
     * source stays 0 on the slot-based path. On the subscription path, source 2 is tried first and
     * source 1 is tried only if that yields an empty number. The chosen source is appended to the
     * log, which masks the number.
     */
    public static String getSlotPhoneNumber(int slotId) {
        int subId = TelephonyUtils.getSubId(slotId);
        String number;
        int source=0;
        if (BelraLiaUiUtils.isNotRestrictedOperator(slotId)) {
            number = TelephonyUtils.getPhoneNumber(slotId);
        } else {
            source = 2;
            number = TelephonyUtils.getPhoneNumberForSubscription(subId, 2);
            if (TextUtils.isEmpty(number)) {
                source = 1;
                number = TelephonyUtils.getPhoneNumberForSubscription(subId, 1);
            }
        }
        LogUtils.logInfo("NU.SimCardManagerUtils", "getPhoneNumber : slot " + slotId + " " + "number(" + LogUtils.maskSensitive(number) + ")" + ((source != 0) ? ("source = " + source) : ""));
        return number;
    }

    /**
     * A deactivated VZW line yields an empty string rather than a placeholder. Only an empty
     * looked-up number is replaced, and the replacement is the network-locked or
     * phone-number-unknown label.
     */
    public static String getDisplayPhoneNumber(Context context, int slotId) {
        int subId = TelephonyUtils.getSubId(slotId);
        if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.VZW) &&
                isPhoneNumberDeactivatedForVzw2(context, slotId)) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "getPhoneNumber() Current SIM(slot: %s. subscriptionId: %s) is Deactivated", Integer.valueOf(slotId), Integer.valueOf(subId));
            return "";
        }
        String number = getSlotPhoneNumber(slotId);
        if (TextUtils.isEmpty(number)) {
            if (isSimNetworkLocked(slotId)) {
                number = context.getResources().getString(StringRes.networkLocked);
            } else {
                number = context.getResources().getString(StringRes.phoneNumberUnknown);
            }
        }
        return number;
    }

    /**
     * A deactivated VZW line gets the no-service-provider label before any operator name is read.
     */
    public static String getPhonePlmnName(Context context, int slotId) {
        if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.VZW) &&
                isPhoneNumberDeactivatedForVzw2(context, slotId)) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "getPhonePlmnName: No service provider, Current SIM(slot: %s. subId: %s) is Deactivated", Integer.valueOf(slotId), Integer.valueOf(TelephonyUtils.getSubId(slotId)));
            return context.getResources().getString(StringRes.noServiceProvider);
        }
        String simOperatorName;
        // China networks take the carrier name from SimUtils. Other networks read the per-slot
        // "gsm.sim.operator.alpha" property with an empty default. An empty result falls back to
        // getPhoneNumberFallbackLabel.
        if (NetworkModeFeatures.isChinaNetwork()) {
            simOperatorName = SimUtils.getCarrierName(context, slotId);
        } else {
            simOperatorName = SemTelephonyManager.semGetTelephonyProperty(slotId, "gsm.sim.operator.alpha", "");
        }
        LogUtils.logInfo("NU.SimCardManagerUtils", "getPhonePlmnName(slotId: %s) : %s", Integer.valueOf(slotId), simOperatorName);
        return TextUtils.isEmpty(simOperatorName) ? getPhoneNumberFallbackLabel(context, slotId) : simOperatorName;
    }

    /**
     * Slot 0's code depends on isChineseCarrier. Slots 2 and 3 have their own codes, and every
     * other value, including slot 1 and negative values, falls through to "8026".
     */
    public static String getSlotCode(int slot) {
        if (slot != 0) {
            if (slot != 2) {
                if (slot != 3)
                    return "8026";
                return "8029";
            }
            return "8027";
        }
        return isChineseCarrier() ? "8025" : "8028";
    }

    /**
     * An active setup-wizard activation type routes to getEsimStatusCodeForNetwork.
     */
    public static String getEsimStatusCode() {
        if (SuwEsimActivationType.isAnyActive())
            return getEsimStatusCodeForNetwork();
        EsimAddProgressState currentStatus = EsimAddProgressState.getCurrent();
        switch (currentStatus) {
            // NOT_FOUND splits on whether the add has completed, and then on the current operator.
            case NOT_FOUND:
                if (EsimAddProgressData.getInstance().isAddCompleted())
                    return SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() ? "1027" : "1011";
                return "1002";
            // In FOUND, multiple selectable profiles take precedence over a confirmation-code
            // request. States other than NOT_FOUND and FOUND give "".
            case FOUND:
                if (isMultiSelectionExist())
                    return "1008";
                if (hasConfirmationCodeRequest())
                    return "1001";
                return "1000";
            default:
                return "";
        }
    }

    /**
     * Same NOT_FOUND and FOUND split as getEsimStatusCode, with its own codes, plus codes for
     * REGISTERING and SUW_ODA_DELAY_TRANSFERRING_ESIM. Any other state reaches the final ""
     * return.
     */
    public static String getEsimStatusCodeForNetwork() {
        EsimAddProgressState esimAddProgressState = EsimAddProgressState.getCurrent();
        switch (esimAddProgressState) {
            case NOT_FOUND:
                if (EsimAddProgressData.getInstance().isAddCompleted())
                    return "1037";
                return "1035";
            case FOUND:
                if (isMultiSelectionExist())
                    return "1033";
                // Within the confirmation-code case, the VZW activation type gets its own code.
                if (hasConfirmationCodeRequest()) {
                    if (SuwEsimActivationType.VZW.isCurrent())
                        return "1058";
                    return "1036";
                }
                return "1034";
            case REGISTERING:
                return "1044";
            case SUW_ODA_DELAY_TRANSFERRING_ESIM:
                return "1039";
        }
        return "";
    }

    /**
     * Only the "AIS" sales code can report a lock. The operator numerics are read only for
     * logging.
     */
    public static boolean isSimNetworkLocked(int slotId) {
        String salesCode = SalesCodeFeature.INSTANCE.salesCode;
        if ("AIS".equals(salesCode)) {
            String string1 = SemTelephonyManager.semGetTelephonyProperty(0, "gsm.sim.operator.numeric", "0");
            String string2 = SemTelephonyManager.semGetTelephonyProperty(1, "gsm.sim.operator.numeric", "0");
            LogUtils.logInfo("NU.SimCardManagerUtils", "DualSimAIS_NetworkService salesCode = %s", salesCode);
            LogUtils.logInfo("NU.SimCardManagerUtils", "DualSim AIS operator1 = %s, operator2 = %s", string1, string2);
            // Each slot's SIM state comes from the split "gsm.sim.state" property, defaulting to
            // "NotReady". Only slots 0 and 1 are examined; any other slotId returns false.
            String splitPropertyValue = MultiSimUtils.getSplitPropertyValue("gsm.sim.state", 0, "NotReady");
            String splitPropertyValue2 = MultiSimUtils.getSplitPropertyValue("gsm.sim.state", 1, "NotReady");
            if (slotId == 0) {
                if (splitPropertyValue.equals("NETWORK_LOCKED")) {
                    LogUtils.logInfo("NU.SimCardManagerUtils", "sim1 Network Lock!!");
                    return true;
                }
            }   else if (slotId == 1) {
                if (splitPropertyValue2.equals("NETWORK_LOCKED")) {
                    LogUtils.logInfo("NU.SimCardManagerUtils", "sim2 Network Lock!!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On an eSIM device, any stored profile makes this false at once. Otherwise it is true only
     * when neither physical slot has a card inserted.
     */
    public static boolean isDualSimReady() {
        boolean esimSupported = MultiSimFeature.INSTANCE.esimDevice;
        boolean result = false;
        if (esimSupported) {
            if (ProfileDbManager.getInstance().getProfileCount() > 0)
                return false;
        }
        if (!SimUtils.isSimCardInserted(0) && !SimUtils.isSimCardInserted(1))
            result = true;
        return result;
    }

    /**
     * Both slots must be active, or nothing is compared or stored. An empty subscriber ID is
     * treated as 0, and 0 rules out both the changed and the swapped result.
     */
    public static boolean isSimChanged(Context context, boolean isDataSim) {
        boolean imsiChanged;
        if (SimUtils.isSimActive(0) && SimUtils.isSimActive(1)) {
            boolean simChanged;
            boolean interchangeSimChanged;
            long sim1LastImsi = SimPreferenceUtils.getDsaSimImsi(context, 0, 0L);
            long sim2LastImsi = SimPreferenceUtils.getDsaSimImsi(context, 1, 0L);
            String sim1Imsi = NetworkProxy.getSubscriberIdForSlot(0);
            String sim2Imsi = NetworkProxy.getSubscriberIdForSlot(1);
            long currentSim1Imsi;
            if (TextUtils.isEmpty(sim1Imsi))
                currentSim1Imsi = 0L;
            else
                currentSim1Imsi = Long.parseLong(sim1Imsi);
            long currentSim2Imsi;
            if (TextUtils.isEmpty(sim2Imsi))
                currentSim2Imsi = 0L;
            else
                currentSim2Imsi = Long.parseLong(sim2Imsi);
            // Changed means both current IDs are known and either one differs from its stored
            // value. Stored IDs that were never saved read as 0, so the first check with two known
            // IDs counts as changed.
            imsiChanged = currentSim1Imsi != 0L && currentSim2Imsi != 0L && (currentSim1Imsi != sim1LastImsi || currentSim2Imsi != sim2LastImsi);
            // Swapped means each current ID equals the other slot's stored ID. With stored 111/222
            // and current 222/111, both flags are true.
            if (currentSim1Imsi != 0L && currentSim2Imsi != 0L && (currentSim1Imsi == sim2LastImsi && currentSim2Imsi == sim1LastImsi))
                interchangeSimChanged = true;
            else
                interchangeSimChanged = false;
            // The stored IDs and the swap flag are rewritten only on a data-SIM check. A non-data
            // check therefore leaves the change visible to later calls.
            if (imsiChanged && isDataSim) {
                SimPreferenceUtils.putDsaSimImsi(context, 0, currentSim1Imsi);
                SimPreferenceUtils.putDsaSimImsi(context, 1, currentSim2Imsi);
                SimPreferenceUtils.putDsaInterChange(context, interchangeSimChanged);
            }
            LogUtils.logInfo("NU.SimCardManagerUtils", "isChangedSim() / prevSim1Val = %s, prevSim2Val = %s, sim1Val = %s, sim2Val = %s", LogUtils.maskSensitive(Long.toString(sim1LastImsi)), LogUtils.maskSensitive(Long.toString(sim2LastImsi)), LogUtils.maskSensitive(Long.toString(currentSim1Imsi)), LogUtils.maskSensitive(Long.toString(currentSim2Imsi)));
            // A pure swap is not reported as a change; in the 111/222 example this returns false.
            if (imsiChanged && !interchangeSimChanged)
                simChanged = true;
            else
                simChanged = false;
            LogUtils.logInfo("NU.SimCardManagerUtils", "isChangedSim() / isChangedSim = %s, isInterChangedSim = %s,", Boolean.valueOf(imsiChanged), Boolean.valueOf(interchangeSimChanged));
            return simChanged;
        }
        LogUtils.logInfo("NU.SimCardManagerUtils", "isChangedSim is false : sim status is off");
        return false;
    }

    /**
     * Event entries decide only when there is exactly one. In every other case the result code of
     * the current profile download response is checked for NEED_CONFIRMATION_CODE, and an absent
     * response gives false.
     */
    public static boolean hasConfirmationCodeRequest() {
        ArrayList<EventEntryData> eventEntries = EsimAddProgressData.getInstance().getEventEntries();
        if (eventEntries != null && eventEntries.size() == 1) {
            Iterator<EventEntryData> it = eventEntries.iterator();
            while (it.hasNext()) {
                if (it.next().getIsConfirmationCodeRequired())
                    return true;
            }
        }
        return EsimAddProgressData.getInstance().getCurrentProfileDownloadResponse()
                .map(Response::getResultCode)
                .filter(SimCardManagerUtils2::isConfirmationCodeRequired).isPresent();
    }

    /**
     * A slot is ready for data when data lock is off and enterprise policy allows mobile data on
     * it.
     */
    public static boolean isSimSlotReady(int slotId) {
        return !MultiSimUtils.isDataLockEnabled(slotId)
                && BelraLiaUtils.isMobileDataEnabledByEnterprise(slotId);
    }

    /**
     * Combines readiness with activity; SimUtils.isSimActive is queried only for a ready slot.
     */
    public static boolean isSimInUse(int slotId) {
        if (isSimSlotReady(slotId))
            return SimUtils.isSimActive(slotId);
        return false;
    }

    /**
     * Exact, case-sensitive comparison against three sales codes.
     */
    public static boolean isPapFopLduCarrier() {
        SalesCodeFeature carrier= SalesCodeFeature.INSTANCE;
        return "PAP".equals(carrier.salesCode) || "FOP".equals(carrier.salesCode) || "LDU".equals(carrier.salesCode);
    }

    /**
     * True only for a device that is not unlocked and whose eSIM add has failed; the result is
     * logged.
     */
    public static boolean isLockedDeviceAndLockedEsim() {
        boolean bool=false;
        if (!TuiFunctionFeature.isUnlockedDevice() &&
                EsimAddProgressData.getInstance().isAddFailed())
            bool = true;
        LogUtils.logInfo("NU.SimCardManagerUtils", "isLockedDeviceAndLockedEsim = %s", bool);
        return bool;
    }

    /**
     * The global setting defaults to -1 when absent. Any other value, including 0, counts as MMS
     * in use.
     */
    public static boolean isMmsUse2(Context context) {
        int dataCross = Settings.Global.getInt(context.getContentResolver(), "multi_sim_datacross_slot", -1);
        LogUtils.logInfo("NU.SimCardManagerUtils", "isMmsUse() dataCross = %s", Integer.valueOf(dataCross));
        if (dataCross != -1) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "MMS sending/receiving!!");
            return true;
        }
        return false;
    }

    /**
     * Returns false when entries are null or a profile's metadata is already chosen, since there
     * is no selection left to make. Otherwise it is true only for two or more entries.
     */
    public static boolean isMultiSelectionExist() {
        int count;
        ArrayList<EventEntryData> eventEntries = EsimAddProgressData.getInstance().getEventEntries();
        if (eventEntries == null || EsimAddProgressData.getInstance().getCurrentProfileMetaData().isPresent()) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "RetrievedEventEntryData is null or there are already selected metadata.");
            return false;
        }
        count = eventEntries.size();
        LogUtils.logInfo("NU.SimCardManagerUtils", "isMultiSelectionExist count = %s", Integer.valueOf(count));
        return count > 1;
    }

    /**
     * "ril.cold_sim" is read as a comma-separated list indexed by slot. For "0,1", slot 1 is
     * deactivated and slot 0 falls through. A slot beyond the list also falls through, to the
     * stored preference for its subscription ID.
     */
    public static boolean isPhoneNumberDeactivatedForVzw2(Context context, int slotId) {
        LogUtils.logInfo("NU.SimCardManagerUtils", "isPhoneNumberDeactivatedForVzw(slotId: %s)", Integer.valueOf(slotId));
        String emmErrorCodes = SemSystemProperties.get("ril.cold_sim");
        if (!TextUtils.isEmpty(emmErrorCodes)) {
            String[] emmErrorCodeArray = emmErrorCodes.split(",");
            if (slotId < emmErrorCodeArray.length && "1".equals(emmErrorCodeArray[slotId])) {
                LogUtils.logInfo("NU.SimCardManagerUtils", "isPhoneNumberDeactivatedForVzw() TRUE by EMM Error (slot: %s)", Integer.valueOf(slotId));
                return true;
            }
        }
        return SimPreferenceUtils.getDeactivatedPhoneNumberState(context, TelephonyUtils.getSubId(slotId));
    }

    /**
     * Same rule as the text summary: both slots inactive invalidates it.
     */
    public static boolean isPreferredCallSummaryValid() {
        if (isBothSimsOff()) {
            LogUtils.logInfo("NU.SimCardManagerUtils", "isPreferredCallSummaryValid : invalid because both sims are off");
            return false;
        }
        return true;
    }

    /** The first entry of the preferred-call list: ask which SIM to use on every call. */
    public static String getDefaultEntryLabel(Context context) {
        return context.getString(app.simcard.StringRes.ask_every_time);
    }

    /** Calls can't be placed on either SIM while both are off or unset, so the call list is blocked. */
    public static boolean isBlocked(Context context) {
        return isBothSimsOffOrUnset(false);
    }

    /** The analytics detail of a preferred-SIM choice: its display position. */
    public static String getAnalyticsDetail(int displayPosition) {
        return String.valueOf(displayPosition);
    }
}    // end of class SimCardManagerUtils2

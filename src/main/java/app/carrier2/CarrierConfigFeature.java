/*
 * Decides, per SIM slot, which airplane-mode calling style applies by matching the slot's numeric
 * SIM operator property against fixed code lists held in the AirplaneModeOperator constants, and
 * reads a SIM's group identifier level 1. getAirplaneMode tries the "All" list before the "SS"
 * list, then lets a group identifier match force "All". isAirplaneModeOnAnySim and
 * isAirplaneModeOnSlot combine that label with each slot's VoWiFi availability from ImsFeature.
 * Nothing is cached here, so every result reflects the telephony state at the moment of the call.
 */
package app.carrier2;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.context.AppContext;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;

import java.util.Arrays;
import sem.SemTelephonyManager;

public class CarrierConfigFeature {

    /**
     * Each constant pairs a label with a list of codes compared against a slot's SIM operator
     * property; the labels of AIRPLANE_MODE_ALL and AIRPLANE_MODE_SS ("All" and "SS") are the
     * strings getAirplaneMode returns and the airplane-mode checks compare against.
     */
    public enum AirplaneModeOperator {
        VILTE_SETTING(
                "VILTE_SETTING",
                new String[]{"50501", "50503", "50506", "50571", "50572"}),

        AIRPLANE_MODE_ALL(
                "All",
                new String[]{
                        "00101", "001010", "99999", "999999",
                        "52501", "52502", "52510", "52505", "52503",
                        "20201", "20404", "20416", "20420", "20465",
                        "20601", "20605",
                        "214001", "21401", "21603", "21630",
                        "21901",
                        "22201",
                        "22603", "22606",
                        "22801", "22802", "22803", "22853",
                        "23001", "23002", "23003",
                        "23102",
                        "23203", "23205", "23207", "23210", "23214",
                        "234020", "234030",
                        "23801", "23810", "23802", "23877", "23806", "23820", "23830",
                        "24001", "24002", "24007", "24008", "24010", "24014",
                        "24201", "24202", "24205", "24208", "24214", "24215",
                        "24403", "24412", "24413", "24405",
                        "24421", "24414", "24491",
                        "246081", "24681",
                        "24801",
                        "26001", "26002", "26003", "26006", "26012",
                        "262001", "26201", "262002", "26202", "26209", "26203",
                        "26803", "26806",
                        "27201", "27202", "27205", "27203", "27211",
                        "27401", "27402", "27411", "27412",
                        "29001", "29341",
                        "29401", "29502", "29505",
                        "310004",
                        "311270", "311390", "311480",
                        "312770",
                        "310028", "310030", "310150", "310170", "310380", "310410", "310560", "310950",
                        "310280",
                        "312670",
                        "311028", "311180", "313100",
                        "52802", "52811",
                        "65501", "65507", "65510",
                        "72402", "72403", "72404", "72405", "72406",
                        "72410", "72411", "72423", "72415", "72416",
                        "72431", "72432", "72433", "72434", "72439", "72454",
                        "90112",
                        "330110",
                }),

        AIRPLANE_MODE_SS(
                "SS",
                new String[]{
                        "23201",
                        "23415",
                        "23410", "23425",
                        "29501",
                        "24601",
                        "302220", "302221", "302370", "302500", "302510",
                        "302520", "302610", "302780", "302681", "302720",
                        "302490",
                        "44050", "44051", "44052", "44053", "44054",
                        "45201", "45202",
                        "50501", "50571", "50572",
                        "50502", "50503", "51502",
                        "50216", "50219", "50218",
                        "53024",
                        "53001", "53005", "53099",
                        "310260", "310240", "313340",
                        "52000", "52004",
                        "46601", "46602", "46603",
                        "26033",
                }
        );

        public final String[] operators;
        public final String label;

        AirplaneModeOperator(String label, String[] operators) {
            this.label = label;
            this.operators = operators;
        }

        /**
         * Holds all three constants in declaration order, in a new array on each call.
         */
        public static AirplaneModeOperator[] getAll() {
            return new AirplaneModeOperator[]{
                    VILTE_SETTING,
                    AIRPLANE_MODE_ALL,
                    AIRPLANE_MODE_SS,
            };
        }

        public static String getLabel(AirplaneModeOperator operator) {
            return operator.label;
        }

        /**
         * Matching is exact and case-sensitive against this constant's own list only; the argument
         * is logged before the search.
         */
        public final boolean isCarrierOperator(String operator) {
            LogUtils.logInfo("FT.CarrierConfigFeature", "isCarrierConfigOperator (%s)", operator);
            return Arrays.stream(operators).anyMatch(operator::equals);
        }

        /**
         * True when the slot's numeric SIM operator property equals one of this constant's codes.
         * For example, "23201" matches AIRPLANE_MODE_SS but not AIRPLANE_MODE_ALL. The default
         * passed is "0", which appears in none of the lists.
         */
        public boolean isSimInserted(int slotId) {
            String simOperator =
                    SemTelephonyManager.semGetTelephonyProperty(
                            slotId, "gsm.sim.operator.numeric", "0");
            boolean result = isCarrierOperator(simOperator);
            LogUtils.logInfo("FT.CarrierConfigFeature", "%s.isInsertedSim[slot%s] %s", this.name(), slotId, result);
            return result;
        }
    }

    /**
     * The TelephonyManager here is not bound to a subscription, so the value comes from the
     * default subscription rather than from any particular slot.
     */
    public static String getGroupIdLevel12() {
        TelephonyManager tm = AppContext.getContext().getSystemService(TelephonyManager.class);
        String gid = tm.getGroupIdLevel1();
        LogUtils.logInfo("FT.CarrierConfigFeature", "getGroupLevel 1 : " + gid);
        return gid;
    }

    /**
     * Resolves the slot to a subscription ID and queries a subscription-bound TelephonyManager.
     * When the slot has no valid subscription, isReqgid1 picks the fallback: true gives null, and
     * false gives the default-subscription value from getGroupIdLevel12.
     */
    public static String getGroupIdLevel1ForSlot(int slotId, boolean isReqgid1) {
        Context context = AppContext.getContext();
        int subId = TelephonyUtils.getSubId(slotId);
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return isReqgid1 ? null : getGroupIdLevel12();
        }

        TelephonyManager tm = context.getSystemService(TelephonyManager.class)
                .createForSubscriptionId(subId);
        String gid = tm.getGroupIdLevel1();
        LogUtils.logInfo("FT.CarrierConfigFeature", "getGroupLevel1 : gid = %s, slot = %s", gid, slotId);
        return gid;
    }

    /**
     * Returns "All", "SS" or "". AIRPLANE_MODE_ALL is tried first, so a code in both lists would
     * yield "All". Examples: slot operator "20201" gives "All", "23201" gives "SS", and an
     * unlisted code gives "".
     */
    public static String getAirplaneMode(int slotId) {
        String mode = "";
        if (AirplaneModeOperator.AIRPLANE_MODE_ALL.isSimInserted(slotId)) {
            mode = AirplaneModeOperator.getLabel(AirplaneModeOperator.AIRPLANE_MODE_ALL);
        } else if (AirplaneModeOperator.AIRPLANE_MODE_SS.isSimInserted(slotId)) {
            mode = AirplaneModeOperator.getLabel(AirplaneModeOperator.AIRPLANE_MODE_SS);
        }

        // Runs after the list checks and ignores slotId, so a matching default-subscription group
        // identifier returns "All" for any slot, even one whose operator matched no list; this
        // early return also skips the log line.
        if ("BAE0000000000000".equals(CarrierConfigFeature.getGroupIdLevel12())) {
            return "All";
        }

        LogUtils.logInfo("FT.CarrierConfigFeature", "getAirplaneMode (%s) slotId : ", mode, slotId);
        return mode;
    }

    /**
     * Slot 0 is examined only when its SIM is active, and slot 1 only when multi-SIM is enabled
     * and its SIM is active. A slot that is not examined keeps "" and false. The result is true
     * when at least one examined slot has the "All" label and VoWiFi available; "SS" never counts
     * here.
     */
    public static boolean isAirplaneModeOnAnySim() {
        String simMode1 = "";
        String simMode2 = "";
        boolean isVoWifiAvailable1 = false, isVoWifiAvailable2 = false;

        if (SimUtils.isSimActive(0)) {
            simMode1 = getAirplaneMode(0);
            isVoWifiAvailable1 = ImsFeature.INSTANCE.isVoWifiAvailable(0);
        }
        if (MultiSimFeature.INSTANCE.multiSimEnabled
                && SimUtils.isSimActive(1)) {
            simMode2 = getAirplaneMode(1);
            isVoWifiAvailable2 = ImsFeature.INSTANCE.isVoWifiAvailable(1);
        }
        return (simMode1.equals("All") && isVoWifiAvailable1) ||
                (simMode2.equals("All") && isVoWifiAvailable2);
    }

    /**
     * Unlike isAirplaneModeOnAnySim, this accepts both "SS" and "All" and does not check whether
     * the slot's SIM is active. The empty label contains neither, so a slot that matches no list
     * returns false without ImsFeature being asked.
     */
    public static boolean isAirplaneModeOnSlot(int slotId) {
        String simMode = getAirplaneMode(slotId);
        return (simMode.contains("SS") || simMode.contains("All"))
                && ImsFeature.INSTANCE.isVoWifiAvailable(slotId);
    }
}

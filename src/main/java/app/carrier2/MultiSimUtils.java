/*
 * Static helpers that answer dual-SIM questions for slots 0 and 1: how many SIMs are inserted,
 * turned on or ready, which slot carries default data or voice, and how each slot's icon and name
 * are shown. Most answers combine SimUtils checks with the MultiSimFeature flag. Insertion comes
 * from an ICC type property and activity from SIM state plus subscription, and many methods
 * consult the flag before looking at slot 1. Global settings supply the stored icon and name
 * choices, and comma-separated system properties hold per-slot values. No state is kept; each call
 * reads live system values.
 */
package app.carrier2;

import android.content.Context;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.carrier.CarrierOperator;

import app.context.AppContext;

import app.log.LogUtils;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.util2.PackageUtil;

public final class MultiSimUtils {

    /**
     * Counts active SIMs as 0, 1 or 2. Slot 1 is only counted when multi-SIM is enabled, so a
     * single-SIM build never returns more than 1.
     */
    public static int getTurnedOnSimCount() {
        int cnt = 0;
        if (SimUtils.isSimActive(0)) {
            cnt = 1;
        }
        if (MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimActive(1)) {
            cnt++;
        }
        return cnt;
    }

    public static int getDefaultDataSlotId() {
        // Maps the default data subscription to a phone index.
        int slotId = TelephonyUtils.getPhoneId(SubscriptionManager.getDefaultDataSubscriptionId());
        // Any index outside 0 to phoneCount-1 falls back to slot 0, including the case where no
        // TelephonyManager is available.
        return isValidSlotIndex(slotId) ? slotId : 0;
    }

    public static boolean isValidSlotIndex(int slotId) {
        TelephonyManager telephonyManager = AppContext.getContext().getSystemService(TelephonyManager.class);
        // A missing TelephonyManager makes every index invalid, so callers fall back to their
        // default.
        return telephonyManager != null && slotId >= 0 && slotId < telephonyManager.getPhoneCount();
    }

    /**
     * Walks every phone index the TelephonyManager reports, so the count can exceed 2 on devices
     * with more slots; returns 0 without a TelephonyManager.
     */
    public static int getInsertedSimCount() {
        int returnValue = 0;
        TelephonyManager telManager = AppContext.getContext().getSystemService(TelephonyManager.class);
        if (telManager == null) return 0;

        int phoneCount = telManager.getPhoneCount();
        for (int i = 0; i < phoneCount; i++) {
            if (SimUtils.isSimCardInserted(i)) {
                returnValue++;
            }
        }
        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "getInsertedSimCard: returnValue = %s", returnValue);
        return returnValue;
    }

    /**
     * Encodes the phone types of slots 0 and 1 as 1 for CDMA+GSM, 2 for GSM+CDMA and 3 for
     * CDMA+CDMA. Every other pairing, including GSM+GSM, gives 0.
     */
    public static int getSimSlotCombination() {
        int type0 = NetworkProxy.getPhoneTypeForSlot(0);
        int type1 = NetworkProxy.getPhoneTypeForSlot(1);
        int combination = 0;
        if (type0 == TelephonyManager.PHONE_TYPE_CDMA && type1 == TelephonyManager.PHONE_TYPE_GSM) {
            combination = 1;
        } else if (type0 == TelephonyManager.PHONE_TYPE_GSM && type1 == TelephonyManager.PHONE_TYPE_CDMA) {
            combination = 2;
        } else if (type0 == TelephonyManager.PHONE_TYPE_CDMA && type1 == TelephonyManager.PHONE_TYPE_CDMA) {
            combination = 3;
        }
        return combination;
    }

    public static int getSimIconIndex(int slotIndex) {
        int returnValue;
        Context context = AppContext.getContext();
        // Stored icon choices default to the slot's own index (slot 0 to 0, slot 1 to 1); any
        // other slot gets -1.
        if (slotIndex == 1)
            returnValue = Settings.Global.getInt(context.getContentResolver(), "select_icon_2", 1);
        else if (slotIndex == 0)
            returnValue = Settings.Global.getInt(context.getContentResolver(), "select_icon_1", 0);
        else
            returnValue = -1;

        // An empty slot always shows its own index, whatever the setting says. Because insertion
        // is read from the second slot's property for any non-zero index, slot 5 yields -1 when
        // slot 1 holds a card and 5 when it does not.
        if (!SimUtils.isSimCardInserted(slotIndex))
            returnValue = slotIndex;

        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "getSimIconIndex: slotId = %s, returnValue = %s", slotIndex, returnValue);
        return returnValue;
    }

    public static String getSimName(int slotIndex, String simPreference, String defaultSimPreference) {
        String returnValue = null;
        Context context = AppContext.getContext();
        if (slotIndex == 0)
            returnValue = Settings.Global.getString(context.getContentResolver(), "select_name_1");
        else if (slotIndex == 1)
            returnValue = Settings.Global.getString(context.getContentResolver(), "select_name_2");

        // The stored name is used only for an inserted card with a non-empty value. Otherwise slot
        // 0 falls back to simPreference and every other slot to defaultSimPreference.
        if (!SimUtils.isSimCardInserted(slotIndex) || returnValue == null || returnValue.isEmpty()) {
            returnValue = slotIndex == 0 ? simPreference : defaultSimPreference;
        }
        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "getSimName: slotId = %s returnValue %s", slotIndex, returnValue);
        return returnValue;
    }

    /**
     * Picks one comma-separated entry of a system property by index, for example "a,b" with index
     * 1 gives "b", and index 2 gives defaultValue.
     */
    public static String getSplitPropertyValue(String key, int index, String defaultValue) {
        String value = SemSystemProperties.get(key);
        String retValue = null;
        if (value != null && value.length() > 0) {
            // String.split drops trailing empty entries, so "a," has length 1 and index 1 returns
            // the default. An empty middle entry, as in "a,,c" at index 1, returns "" rather than
            // the default.
            String[] values = value.split(",");
            if (index >= 0 && index < values.length) {
                retValue = values[index];
            }
        }
        return retValue != null ? retValue : defaultValue;
    }

    // Returns 1 when the given slot (both ready) or slot 2 (only it ready) is in the ready state
    public static int getSimStateFlag(int slotIndex) {
        // With both slots READY the flag is 1 for any slot other than 0. With only slot 1 READY it
        // is 1 regardless of slotIndex, and otherwise it is 0.
        int state1 = NetworkProxy.getSimStateForSlot(0);
        int state2 = NetworkProxy.getSimStateForSlot(1);

        int flag = 0;

        if (state1 == TelephonyManager.SIM_STATE_READY && state2 == TelephonyManager.SIM_STATE_READY) {
            if (slotIndex != 0)
                flag = 1;
        } else if (state2 == TelephonyManager.SIM_STATE_READY) {
            flag = 1;
        }

        return flag;
    }

    /**
     * True when either slot reports an activated or activating soft SIM.
     */
    public static boolean hasVirtualSim() {
        boolean hasVirtualSim = false;
        if (isSoftSimEnabled(0) || isSoftSimEnabled(1)) {
            LogUtils.logInfo("FT.PhoneUtilsMultiSim", "hasVirtualSim: true");
            hasVirtualSim = true;
        }
        return hasVirtualSim;
    }

    public static boolean isSimSlotActive(int slotIndex) {
        // Requires the slot to be active and also to have a CDMA phone type; an active GSM slot
        // returns false.
        return SimUtils.isSimActive(slotIndex) && NetworkProxy.isCdmaPhoneTypeForSlot(slotIndex);
    }

    public static boolean isNoSimReady() {
        // Only the READY state counts; states such as PIN-locked or NOT_READY on both slots also
        // yield true.
        return !SimUtils.isSimReady(0) && !SimUtils.isSimReady(1);
    }

    public static boolean isDataLockEnabled(int slotId) {
        boolean featureValue = false;
        // Enabled only for an AIS carrier slot that does not hold the AIS_AWN card.
        if (NetworkFeatures.isAisCarrier(slotId) && !CarrierOperator.AIS_AWN.isSimInserted(slotId)) {
            featureValue = true;
            LogUtils.logInfo("FT.PhoneUtilsMultiSim", "[DataLockFeature] Enable for simSlot = %s", slotId);
        }
        return featureValue;
    }

    public static boolean areAllSimsReadyAndOn() {
        boolean returnValue = true;
        // Always checks both slots, regardless of the multi-SIM flag, and stops at the first slot
        // that is not READY or not active.
        int[] slots = { 0, 1 };
        for (int slot : slots) {
            if (!SimUtils.isSimReady(slot) || !SimUtils.isSimActive(slot)) {
                returnValue = false;
                break;
            }
        }
        return returnValue;
    }

    public static boolean isDualSimTurnedOn() {
        boolean isDualSim = false;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            // Needs more than one inserted card, both slots active and no soft SIM on either slot.
            // The soft-SIM check keeps a virtual SIM from being counted as a real second card.
            if (getInsertedSimCount() > 1 && SimUtils.isSimActive(0) && SimUtils.isSimActive(1) && !hasVirtualSim())
                isDualSim = true;
        }
        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "isDualSimTurnedOn: %s", isDualSim);
        return isDualSim;
    }

    public static boolean isMultiSimNoGroupedSubs() {
        // True for a multi-SIM device with two or more inserted cards unless an opportunistic
        // subscription group is active.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && getInsertedSimCount() > 1) {
            if (!SimUtils.isOpportunisticGroupActive()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSim1OnlyTurnedOn() {
        boolean isSim1Only = false;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            // On multi-SIM, slot 1 must be inactive. With one card inserted nothing else is
            // checked, so a single inactive card in slot 0 still counts; with two or more, slot 0
            // must also be active. Each getInsertedSimCount call re-reads the properties and logs
            // again.
            if ((getInsertedSimCount() == 1 && !SimUtils.isSimActive(1)) ||
                    (getInsertedSimCount() > 1 && !SimUtils.isSimActive(1) && SimUtils.isSimActive(0)))
                isSim1Only = true;
        } else {
            // A single-SIM build needs exactly one inserted card and an active slot 0.
            if (getInsertedSimCount() == 1 && SimUtils.isSimActive(0))
                isSim1Only = true;
        }
        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "isSim1OnlyTurnedOn: %s", isSim1Only);
        return isSim1Only;
    }

    public static boolean isSim2OnlyTurnedOn() {
        boolean isSim2Only = false;
        // Mirror of isSim1OnlyTurnedOn with the slots swapped, except that a single-SIM build
        // always returns false.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            if ((getInsertedSimCount() == 1 && !SimUtils.isSimActive(0)) ||
                    (getInsertedSimCount() > 1 && !SimUtils.isSimActive(0) && SimUtils.isSimActive(1)))
                isSim2Only = true;
        }
        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "isSim2OnlyTurnedOn: %s", isSim2Only);
        return isSim2Only;
    }

    public static boolean isSim2TurnedOn() {
        boolean isSim2TurnedOn = false;
        // The slot 1 activity check is skipped entirely when multi-SIM is disabled.
        if (MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimActive(1)) {
            isSim2TurnedOn = true;
        }
        LogUtils.logInfo("FT.PhoneUtilsMultiSim", "isSim2TurnedOn: %s", isSim2TurnedOn);
        return isSim2TurnedOn;
    }

    public static boolean isSoftSimEnabled(int slotIndex) {
        // Soft-SIM status is only consulted when the global roaming package is installed. The
        // property holds one comma-separated entry per slot, and a missing entry becomes
        // "default", which reads as disabled.
        if (PackageUtil.hasPackage2("com.samsung.android.globalroaming")) {
            String result = getSplitPropertyValue("persist.sys.softsim.status", slotIndex, "default");
            if ("activated".equals(result) || "activating".equals(result)) {
                LogUtils.logInfo("FT.PhoneUtilsMultiSim", "isSoftSimEnable[Slot%s] true", slotIndex);
                return true;
            }
        }
        return false;
    }

    /** The slot of the default SIM for calls. */
    public static int getVoiceSlot() {
        return TelephonyUtils.getDefaultVoicePhoneId();
    }

    /** Whether the device has a second SIM slot (phone count above one). */
    public static boolean hasSecondSlot() {
        return TuiUtilFeature.INSTANCE.getPhoneCount() > 1;
    }
}

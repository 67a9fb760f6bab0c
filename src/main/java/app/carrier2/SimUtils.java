/*
 * Per-slot SIM queries and settings writes for slots 0 and 1, plus ICCID normalisation. Insertion
 * is read from the ril ICC type properties, while readiness and activity come from SIM state and,
 * for eUICC slots, eSIM checks. Subscription and phone-account lookups go through
 * SubscriptionManager, TelecomManager and the ZenroRaWrapper mapping. Settings.Global and
 * Settings.System keys record the preferred call SIM, the subscription id saved for a
 * physical-to-eSIM transfer, the preferred slot type and the eSIM request flag. Several checks
 * here and in MultiSimUtils call each other, and most log their result.
 */
package app.carrier2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.log.LogUtils;

import app.settings.GlobalSettings;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.sim2.Psim2State;

import zenrora.ZenroRaWrapper;

import java.util.List;
import java.util.Optional;
import sem.SemTelephonyManager;

public final class SimUtils {
    public static boolean isRegularEsim(int slotId) {
        // A bootstrap AT&T SIM is only ruled out when the bootstrap feature is on.
        boolean isBootStrap = TuiFunctionFeature.INSTANCE.supportSimBootstrap &&
                TuiUtilFeature.isBootstrapAttSim(slotId);
        if (isBootStrap) {
            LogUtils.logInfo("FT.SimUtilFeature", "isRegularEsim: false, sloId : %s, isBootStrap : true", slotId);
            return false;
        }
        // Apart from the bootstrap case, the only thing that disqualifies a slot is an
        // opportunistic subscription. The eUICC check is left to the caller, as isSimActive does.
        boolean isOpportunistic = TelephonyUtils.isOpportunistic(slotId);
        if (isOpportunistic) {
            LogUtils.logInfo("FT.SimUtilFeature", "isRegularEsim: false, sloId : %s, isOpportunistic : true" ,slotId);
        }
        return !isOpportunistic;
    }

    public static boolean isRildResetPending() {
        // A value of 1 in the global rild_reset setting means a reset is pending; an unset setting
        // counts as 0.
        return Settings.Global.getInt(AppContext.getContext().getContentResolver(), "rild_reset", 0) == 1;
    }

    public static boolean isSlot2StateNone() {
        // Treats the UNKNOWN state of slot 1 as "none".
        return NetworkProxy.getSimStateForSlot(1) == TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isSimAbsent(int slot) {
        int simState = NetworkProxy.getSimStateForSlot(slot);
        boolean isSimAbsent = simState == TelephonyManager.SIM_STATE_ABSENT;
        LogUtils.logInfo("FT.SimUtilFeature", "isSimAbsent[slot%s]: %s, simState: %s", slot, isSimAbsent, simState);
        return isSimAbsent;
    }

    public static boolean isSim1AbsentAndSim2Empty() {
        // Mixes two sources: slot 0 by SIM state ABSENT, slot 1 by the ICC type property being
        // "0".
        return isSimAbsent(0) && !isSimCardInserted(1);
    }

    public static boolean isSimCardInserted(int slot) {
        String iccType = getMultiSimIccType(slot);
        // Any ICC type other than 0 counts as inserted. The value is parsed as an integer, so a
        // non-numeric property would throw NumberFormatException here.
        boolean simInserted = Integer.parseInt(iccType) != 0;
        LogUtils.logInfo("FT.SimUtilFeature", "isSimCardInserted[slot%s] %s", slot, simInserted);
        return simInserted;
    }

    public static boolean areBothSimsInserted() {
        return isSimCardInserted(1) && isSimCardInserted(0);
    }

    public static boolean isSimActive(int slot) {
        Context context = AppContext.getContext();
        int simState = NetworkProxy.getSimStateForSlot(slot);
        // ABSENT and NOT_READY are never active. Other states such as PIN_REQUIRED go on to the
        // subscription checks below.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_NOT_READY) {
            return false;
        }
        // On a slot with an active eUICC, only a regular (non-bootstrap, non-opportunistic)
        // profile on an embedded slot counts as active.
        if (SlotUtils.hasActiveEuiccOnLogicalSlot(context, slot)) {
            return isRegularEsim(slot) && EsimUtilFeature.isEmbeddedSlot(context, slot);
        }
        // For a physical card, activity depends on whether the slot's subscription id is
        // supported.
        return TelephonyUtils.isSubscriptionSupported(TelephonyUtils.getSubId(slot));
    }

    public static boolean isDualSimActive() {
        return MultiSimFeature.INSTANCE.multiSimEnabled && isSimActive(1) && isSimActive(0);
    }

    public static boolean isAllSimSlotsInactive() {
        // Here "inactive" means that neither slot is in the READY state.
        return MultiSimUtils.isNoSimReady();
    }

    public static boolean isSimNotReady(int slot) {
        int simState = NetworkProxy.getSimStateForSlot(slot);
        boolean isSimNotReady = simState != TelephonyManager.SIM_STATE_READY;
        // The returned value comes from the first state read; the state is read again only for the
        // log.
        LogUtils.logInfo("FT.SimUtilFeature", "isSimNotReady[slot%s]: Sim state = %s, retValue = %s", slot, NetworkProxy.getSimStateForSlot(slot), isSimNotReady);
        return isSimNotReady;
    }

    public static boolean isSimReady(int slot) {
        boolean isSimReady = NetworkProxy.getSimStateForSlot(slot) == TelephonyManager.SIM_STATE_READY;
        LogUtils.logInfo("FT.SimUtilFeature", "isSimReady[slot%s]: %s", slot, isSimReady);
        return isSimReady;
    }

    public static boolean isOpportunisticSimOnly() {
        // The count decides which slots are examined: with two SIMs on, both must have application
        // state 10; with one, the active slot must. Zero SIMs on returns false.
        int turnedOnSimCount = MultiSimUtils.getTurnedOnSimCount();
        boolean result = false;
        if (turnedOnSimCount == 2) {
            if (TelephonyUtils.getSimApplicationState(0) == 10 &&
                    TelephonyUtils.getSimApplicationState(1) == 10) {
                result = true;
            }
            return result;
        } else if (turnedOnSimCount != 1) {
            return false;
        } else {
            // Slot 1 is chosen only when slot 0 is inactive.
            int slot = !isSimActive(0) ? 1 : 0;
            if (TelephonyUtils.getSimApplicationState(slot) == 10) {
                result = true;
            }
            return result;
        }
    }

    public static boolean isSlot2PsimSupportedAndOn(Context context) {
        boolean isPhysicalSecondSlotSupported = MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported();
        // An unset psim_phone_on_2 setting counts as on.
        boolean isSim2PsimOn = Settings.System.getInt(context.getContentResolver(), "psim_phone_on_2", 1) == 1;
        boolean isSim2Inserted = isSimCardInserted(1);
        // When the device has an eSIM slot, insertion of the second physical SIM comes from
        // Psim2State instead of the ICC type property.
        if (EsimUtilFeature.isEsimSlot()) {
            isSim2Inserted = Psim2State.INSERTED.isCurrent();
        }
        LogUtils.logInfo("FT.SimUtilFeature",
                "isSlot2PsimSupportAndOn() isSim2SlotSupported = %s, isSim2PsimOn = %s, isSim2Inserted = %s",
                isPhysicalSecondSlotSupported, isSim2PsimOn, isSim2Inserted);
        // All three conditions are needed: a physical second slot, the user toggle on, and a card
        // present.
        if (!isPhysicalSecondSlotSupported || !isSim2PsimOn || !isSim2Inserted) {
            return false;
        }
        return true;
    }

    public static SubscriptionInfo getSubscriptionInfoBySlot(int slot, SubscriptionManager subManager) {
        // Returns the active subscription for the slot, or null when there is none; getCarrierName
        // relies on this.
        return subManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
    }

    public static SubscriptionInfo getSubscriptionInfoForSlot(int slot, SubscriptionManager subManager) {
        // Behaves the same as getSubscriptionInfoBySlot and is the lookup that getIccId uses.
        return subManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
    }

    public static void excludeTaskFromRecents(boolean exclude) {
        LogUtils.logInfo("FT.SimUtilFeature", "removeTask : %s", exclude);
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Only the first app task of this app has its recents exclusion changed; with no tasks
            // nothing happens.
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.AppTask task = tasks.get(0);
                task.setExcludeFromRecents(exclude);
            }
        }
    }

    public static void setPreferredSimCallValue(Context context, int preferredSimCall) {
        LogUtils.logInfo("FT.SimUtilFeature", "setPreferredSimCallValue : %s", preferredSimCall);
        // Written to the System setting prefered_voice_call, which getPreferredSimCallValue reads
        // back with a default of 0.
        Settings.System.putInt(context.getContentResolver(), "prefered_voice_call", preferredSimCall);
    }

    public static void setSubIdForPsimToEsimTransfer(int slotId) {
        int subId = TelephonyUtils.getSubId(slotId);
        LogUtils.logInfoAlt("FT.SimUtilFeature", "setSubIdForTransferPsimToEsim : slotId = %s, subId = %s", slotId, subId);
        // An invalid subscription leaves the stored value untouched, so an earlier saved id
        // survives. clearSubIdForPsimToEsimTransfer is the call that resets it.
        if (TelephonyUtils.isSubIdInvalid(slotId)) {
            LogUtils.logInfoAlt("FT.SimUtilFeature", "setSubIdForTransferPsimToEsim : skip because sub id is invalid");
        } else {
            Settings.Global.putInt(AppContext.getContext().getContentResolver(), getPsimSubIdSettingKey(slotId), subId);
        }
    }

    public static void setPreferredSlotType(int type) {
        // The preferred slot type is only stored on devices with eSIM switching or eUICC MEP. On
        // other devices the call does nothing.
        if (MultiSimFeature.INSTANCE.esimSwitching || DeviceFeatures.INSTANCE.euiccMep) {
            LogUtils.logInfo("FT.SimUtilFeature", "setTypeToSetPreferredSlot type : %s", type);
            Settings.Global.putInt(AppContext.getContext().getContentResolver(), "type_to_set_preferred_slot", type);
        }
    }

    public static void clearSubIdForPsimToEsimTransfer(int slotId) {
        int subId = TelephonyUtils.getSubId(slotId);
        LogUtils.logInfoAlt("FT.SimUtilFeature", "clearSubIdForTransferPsimToEsim : slotId = %s, subId = %s", slotId, subId);
        // Writes INVALID_SUBSCRIPTION_ID instead of deleting the setting. The current sub id is
        // read only for the log.
        Settings.Global.putInt(AppContext.getContext().getContentResolver(), getPsimSubIdSettingKey(slotId), SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }

    // Pads 19- and 18-digit ICCIDs with trailing 'F' to the full 20-character form
    public static String toFullIccId(String iccId) {
        // Null becomes "" so that equals in isSameIccId and getSlotIdByIccId cannot hit a null
        // receiver. Lengths other than 18 or 19 are returned unchanged.
        if (iccId == null) {
            return "";
        }
        if (iccId.length() == 19) {
            return iccId + "F";
        }
        if (iccId.length() == 18) {
            return iccId + "FF";
        }
        return iccId;
    }

    public static String getCarrierName(Context context, int slot) {
        // Optional.map turns a null subscription or a null carrier name into an empty Optional, so
        // the method returns null instead of throwing.
        String carrierName = Optional.of(SubscriptionManager.from(context))
                .map(subManager -> SimUtils.getSubscriptionInfoBySlot(slot, subManager))
                .map(SubscriptionInfo::getCarrierName)
                .map(Object::toString)
                .orElse(null);
        LogUtils.logInfo("FT.SimUtilFeature", "getCarrierName : %s", carrierName);
        return carrierName;
    }

    public static String getFullIccId(Context context, int slot) {
        // A missing ICCID becomes "" after normalisation, never null.
        String fullIccId = toFullIccId(getIccId(context, slot));
        LogUtils.logInfo("FT.SimUtilFeature", "getFullIccId : %s, slotId : %s", LogUtils.maskSensitive(fullIccId), slot);
        return fullIccId;
    }

    public static String getIccId(Context context, int slot) {
        // Null when the slot has no active subscription or the subscription has no ICCID.
        String iccId = Optional.of(SubscriptionManager.from(context))
                .map(subManager -> SimUtils.getSubscriptionInfoForSlot(slot, subManager))
                .map(SubscriptionInfo::getIccId)
                .orElse(null);
        LogUtils.logInfo("FT.SimUtilFeature", "getIccId : %s", LogUtils.maskSensitive(iccId));
        return iccId;
    }

    public static String getIsCsim(int slot) {
        // Defaults to "0" when the per-slot ril.IsCSIM property is empty or reading it throws.
        String isCsim = "0";
        try {
            String value = SemTelephonyManager.semGetTelephonyProperty(slot, "ril.IsCSIM", "");
            if (!"".equals(value)) {
                isCsim = value;
            }
        } catch (Exception ignored) {
        }
        return isCsim;
    }

    public static String getMultiSimIccType(int slot) {
        String iccType = "0";
        try {
            // Slot 0 reads ril.ICC_TYPE0 and every other value, including negatives, reads
            // ril.ICC_TYPE1.
            String key = slot == 0 ? "ril.ICC_TYPE0" : "ril.ICC_TYPE1";
            String value = SemSystemProperties.get(key, "0");
            // An empty property and any exception both leave "0", which isSimCardInserted treats
            // as no card.
            if (!value.isEmpty()) {
                iccType = value;
            }
        } catch (Exception ignored) {
        }
        LogUtils.logInfo("FT.SimUtilFeature", "getMultiSimIccType phoneId %s iccType %s", slot, iccType);
        return iccType;
    }

    public static PhoneAccountHandle getPhoneAccountHandleForSlot(Context context, int slot) {
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        // Walks the call-capable phone accounts and returns the first handle whose sub id from
        // ZenroRaWrapper equals the slot argument. Returns null for an empty list or when nothing
        // matches.
        List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
        if (phoneAccountHandleList != null && !phoneAccountHandleList.isEmpty()) {
            for (PhoneAccountHandle handle : phoneAccountHandleList) {
                PhoneAccount phoneAccount = telecomManager.getPhoneAccount(handle);
                if (phoneAccount != null) {
                    int subId = ZenroRaWrapper.getSubIdForPhoneAccount(context, phoneAccount);
                    if (slot == subId) {
                        return handle;
                    }
                }
            }
        }
        return null;
    }

    public static int getPreferredSimCallValue(Context context) {
        int prefsValue = Settings.System.getInt(context.getContentResolver(), "prefered_voice_call", 0);
        LogUtils.logInfo("FT.SimUtilFeature", "getPreferredSimCallValue : %s", prefsValue);
        return prefsValue;
    }

    public static int getSlotIdByIccId(Context context, String iccId) {
        // Normalises the input before comparing. For example, a 19-digit ICCID gains an "F" and
        // then matches the padded 20-character value read from a slot.
        String fullIccId = toFullIccId(iccId);
        int slotId = -1;
        // Slot 0 wins when both active slots match. A null input becomes "", which equals the
        // value for an active slot whose ICCID is unavailable. The result is -1 when no active
        // slot matches.
        if (isSimActive(0) && fullIccId.equals(getFullIccId(context, 0))) {
            slotId = 0;
        } else if (isSimActive(1) && fullIccId.equals(getFullIccId(context, 1))) {
            slotId = 1;
        }
        LogUtils.logInfo("FT.SimUtilFeature", "getSlotIdByIccId : slotId = %s, fullIccId = %s", slotId, LogUtils.maskSensitive(fullIccId));
        return slotId;
    }

    public static int getSlotIdForPhoneAccountHandle(Context context, PhoneAccountHandle handle) {
        int phoneAccountSubId = getSubIdForPhoneAccountHandle(context, handle);
        // Goes from handle to sub id to phone index. A -1 sub id from a null or unknown handle is
        // passed on to getPhoneId as is.
        int phoneAccountSlotId = TelephonyUtils.getPhoneId(phoneAccountSubId);
        LogUtils.logInfo("FT.SimUtilFeature", "getSlotIdForPhoneAccountHandle phoneAccountSlotId: %s", phoneAccountSlotId);
        return phoneAccountSlotId;
    }

    public static int getSubIdForPhoneAccountHandle(Context context, PhoneAccountHandle handle) {
        int phoneAccountSubId = -1;
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        PhoneAccount phoneAccount;
        // The assignment inside the condition runs only for a non-null handle. The result stays -1
        // when the handle is null or Telecom has no account for it.
        if (handle != null && (phoneAccount = telecomManager.getPhoneAccount(handle)) != null) {
            phoneAccountSubId = ZenroRaWrapper.getSubIdForPhoneAccount(context, phoneAccount);
        }
        LogUtils.logInfo("FT.SimUtilFeature", "getSubIdForPhoneAccountHandle phoneAccountSubId: %s", phoneAccountSubId);
        return phoneAccountSubId;
    }

    public static String getPsimSubIdSettingKey(int slot) {
        // Slot 1 maps to the slot 2 key and every other value, including negatives, to the slot 1
        // key.
        return slot == 1 ?
                "subid_for_transferred_psim_slot_2" : "subid_for_transferred_psim_slot_1";
    }

    public static void setEsimRequested(Context context, boolean requested) {
        LogUtils.logInfoAlt("FT.SimUtilFeature", "holdCpReset, sim_manager_esim_requested : %s", requested ? 1 : 0);
        // Stored as 1 or 0 in the global sim_manager_esim_requested setting.
        Settings.Global.putInt(context.getContentResolver(), "sim_manager_esim_requested", requested ? 1 : 0);
    }

    public static boolean isSimAbsentSlot(int slot) {
        return isSimAbsent(slot);
    }

    public static boolean isSimAbsentOnDefault() {
        // On multi-SIM devices slot 1 must also be empty for the SIM to count as absent.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            return isSim1AbsentAndSim2Empty();
        } else {
            return isSimAbsent(0);
        }
    }

    public static boolean isAllSimLoaded() {
        // Returns false when an active slot has no valid subscription id yet. Slot 0 is checked
        // first; slot 1 passes when its sub id is valid or it is off.
        if (TelephonyUtils.isSubIdInvalid(0) && isSimActive(0)) {
            LogUtils.logInfo("FT.SimUtilFeature", "isAllSimLoaded, slot1 is On but not ready yet");
            return false;
        } else if (!TelephonyUtils.isSubIdInvalid(1) || !isSimActive(1)) {
            return true;
        } else {
            LogUtils.logInfo("FT.SimUtilFeature", "isAllSimLoaded, slot2 is On but not ready yet");
            return false;
        }
    }

    public static boolean isSimStateIdle() {
        int turnedOnSimCount = MultiSimUtils.getTurnedOnSimCount();
        boolean result = false;
        // With two SIMs on, both sub ids must be valid. With one on, a default subscription must
        // exist, and with none on the answer is false.
        if (turnedOnSimCount == 2) {
            if (!TelephonyUtils.isSubIdInvalid(1) && !TelephonyUtils.isSubIdInvalid(0)) {
                result = true;
            }
            return result;
        } else if (turnedOnSimCount != 1) {
            return false;
        } else {
            if (!TelephonyUtils.isNoDefaultSubscription()) {
                result = true;
            }
            return result;
        }
    }

    public static boolean isOpportunisticGroupActive() {
        // Only checked in the USA or Canada, and only when exactly two subscriptions are active.
        if (!NetworkModeFeatures.isUsaOrCanada()) {
            return false;
        }
        if (TelephonyUtils.getActiveSubscriptionCount() != 2) {
            return false;
        }
        int oppSlot;
        // Slot 0 is preferred when both slots report an opportunistic subscription.
        if (TelephonyUtils.isOpportunistic(0)) {
            oppSlot = 0;
        } else if (TelephonyUtils.isOpportunistic(1)) {
            oppSlot = 1;
        } else {
            return false;
        }
        SubscriptionInfo oppSub = TelephonyUtils.getActiveSubscriptionInfo(oppSlot);
        SubscriptionInfo nonOppSub = TelephonyUtils.getActiveSubscriptionInfo(1 - oppSlot);
        // The group UUID checks run first so that getGroupUuid().equals cannot throw on a null
        // subscription or UUID. Both subscriptions must share the same group before the
        // opportunistic flag is returned.
        if (!isGroupUuidMissing(nonOppSub) && !isGroupUuidMissing(oppSub) &&
                nonOppSub.getGroupUuid().equals(oppSub.getGroupUuid())) {
            return oppSub.isOpportunistic();
        } else {
            return false;
        }
    }

    public static boolean isSameIccId(String iccId1, String iccId2) {
        // Both sides are normalised, so a 19-digit and a padded 20-digit ICCID compare equal, and
        // two nulls compare equal as "".
        String fullIccId1 = toFullIccId(iccId1);
        String fullIccId2 = toFullIccId(iccId2);
        return fullIccId1.equals(fullIccId2);
    }

    public static boolean isGroupUuidMissing(SubscriptionInfo subInfo) {
        return subInfo == null || subInfo.getGroupUuid() == null;
    }

    public static boolean isEsimSlotType(int slot) {
        // Matches ICC type "2", or type "4" combined with a CSIM flag of "1". The ICC type
        // property is read up to twice.
        return "2".equals(getMultiSimIccType(slot)) ||
                ("4".equals(getMultiSimIccType(slot)) && "1".equals(getIsCsim(slot)));
    }

    public static boolean isPhone2On2(Context context) {
        // The phone2_on setting defaults to 1, so an unset value counts as on.
        boolean isPhone2On = GlobalSettings.getPhoneOn(context.getContentResolver(), "phone2_on", 1) == 1;
        LogUtils.logInfo("FT.SimUtilFeature", "isPhone2On()", isPhone2On);
        return isPhone2On;
    }

    public static boolean isRadioPowerUnavailable(Context context) {
        // Slot 0's radio state is read before the rild reset check, even when the reset alone
        // decides the result.
        int radioStateForLogicalSlot1 = ZenroRaWrapper.getRadioStateBySlotId(context, 0);
        if (isRildResetPending()) {
            LogUtils.logInfo("FT.SimUtilFeature", "isRadioPowerUnavailable : true Rild Reset");
            return true;
        }
        if (radioStateForLogicalSlot1 == 2) {
            LogUtils.logInfo("FT.SimUtilFeature", "isRadioPowerUnavailable : true radioStateForLogicalSlot1 = %s", radioStateForLogicalSlot1);
            return true;
        }
        // The second slot's radio state is only queried on multi-SIM devices.
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            int radioStateForLogicalSlot2 = ZenroRaWrapper.getRadioStateBySlotId(context, 1);
            if (radioStateForLogicalSlot2 == 2) {
                LogUtils.logInfo("FT.SimUtilFeature", "isRadioPowerUnavailable : true radioStateForLogicalSlot2 = %s", radioStateForLogicalSlot2);
                return true;
            }
        }
        return false;
    }

    // Members that callers use.

    public static boolean isSameString(String first, String second) {
        // TextUtils.equals treats two nulls as equal and one null as unequal.
        return android.text.TextUtils.equals(first, second);
    }

    public static boolean isMultiSimEnabled() {
        return MultiSimFeature.INSTANCE.multiSimEnabled;
    }

    /** Marks a SIM being turned on; the SIM on/off sequence clears the preferred slot type when it ends. */
    public static void setSimEnabling(Context context, boolean enabling) {
        Settings.Global.putInt(context.getContentResolver(), "sim_enabling", enabling ? 1 : 0);
    }
}

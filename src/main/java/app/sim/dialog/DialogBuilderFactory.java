/*
 * Chooses which SIM dialog to build when the user turns a SIM on or off. create() maps the
 * physical slot to a logical one, then walks an ordered chain of feature-flag and SIM-state
 * checks. The first match decides the dialog class, so moving a check changes which dialog wins.
 * The static helpers read telephony state, feature flags and the eSIM profile database, and
 * several of them log their inputs or the branch taken.
 */
package app.sim.dialog;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import app.context.AppContext;

import app.oda.event2.OldDeviceTransferredSimManager;

import app.log.LogUtils;

import app.telephony.NetworkProxy;

import app.telephony.TelephonyUtils;

import app.sim2.DeviceInfo;

import app.carrier2.DeviceFeatures;

import app.carrier2.MultiSimFeature;

import app.carrier2.MultiSimUtils;

import app.carrier2.SimUtils;

import app.carrier2.SlotUtils;

import app.carrier2.TuiFunctionFeature;

import app.carrier2.TuiUtilFeature;

import app.sim4.SimCardManagerUtils2;

import app.sim.transfer2.ProfileDbManager;

public class DialogBuilderFactory {
    /**
     * isEnabled is true when turning the SIM on. physicalSlotId is the physical slot, iccId the
     * ICCID, and newlyAdded marks a newly added SIM. Most dialogs get the logical slot; SimSlotDialog gets the physical one.
     */
    public static BaseSimDialog create(boolean isEnabled, int physicalSlotId, String selectedSimName, String iccId, boolean newlyAdded) {
        // Both values are derived from the same physicalSlotId and iccId, and every later check
        // uses one or the other.
        int logicalSlotId = SlotUtils.convertPhysicalToLogical(physicalSlotId, iccId);
        boolean isPhysicalSlot2Selected = isPhysicalSlot2Selected(physicalSlotId, iccId);
        // The ICCID is masked before it is logged.
        LogUtils.logInfo("NU.DialogBuilderFactory", "createBuilder, isEnabled : %s, physicalSlotId : %s, selectedSimName : %s, IccID : %s, newlyAdded : %s, logicalSlotId : %s, isPsim2 : %s", isEnabled, physicalSlotId, selectedSimName, LogUtils.maskSensitive(iccId), newlyAdded, logicalSlotId, isPhysicalSlot2Selected);
        if (isEnabled) {
            // Newly added SIMs on euiccMep devices are handled first. For example, physical slot 1
            // with no eSIM profile on a device with a second physical slot gives
            // DefaultAutoResponses. The same slot with a profile gives SlotCancelBuilder. If none
            // of the three returns fire, the checks below run.
            if (newlyAdded && DeviceFeatures.INSTANCE.euiccMep) {
                if (isPhysicalSlot2Selected) {
                    return new DefaultAutoResponses(logicalSlotId, selectedSimName);
                }
                if (physicalSlotId == 0) {
                    return new SlotAddPsimBuilder(logicalSlotId, selectedSimName);
                }
                if (physicalSlotId == 1) {
                    return new SlotCancelBuilder(logicalSlotId, selectedSimName);
                }
            }
            // In dual-SIM data switch mode, a second-slot pSIM gets EnableAfterBothOffDialog when
            // both slots are active and SimSlotDialog with psim true otherwise. Every other SIM
            // gets SelectSimToTurnOffBuilder.
            if (isDualSimDataSwitch()) {
                if (isPhysicalSlot2Selected) {
                    return SlotUtils.areBothSlotsActive(AppContext.getContext()) ? new EnableAfterBothOffDialog(logicalSlotId, selectedSimName) : new SimSlotDialog(physicalSlotId, selectedSimName, true);
                }
                return new SelectSimToTurnOffBuilder(logicalSlotId, selectedSimName);
            } else if (logicalSlotId == 1 && isSlot2Mcc525Operator(AppContext.getContext())) {
                return new EnableConfirmDialog(logicalSlotId, selectedSimName);
            } else {
                // Runs in order: pending pSIM, then transfer by D2D, then transfer by conversion
                // to eSIM. A SIM matching none of these gets SimSlotDialog with the physical slot
                // and the slot-2 flag.
                if (isPsimPending(logicalSlotId)) {
                    return new ConfirmNeutralDialog(logicalSlotId, selectedSimName);
                }
                if (OldDeviceTransferredSimManager.isTransferredByD2d(iccId)) {
                    return new EnableSimBuilder(logicalSlotId, selectedSimName);
                }
                if (OldDeviceTransferredSimManager.isTransferredByConvertToEsim(iccId)) {
                    return new EnableSimDialog(logicalSlotId, selectedSimName);
                }
                return new SimSlotDialog(physicalSlotId, selectedSimName, isPhysicalSlot2Selected);
            }
        } else if (isMainSwitchLocked()) {
            return new ToastOnlyDialog(logicalSlotId, selectedSimName);
        } else {
            // logicalSlotId ^ 1 is the other slot, so turning off slot 0 checks whether slot 1 is
            // inactive. If it is, discoveryAllowed picks between SlotDisableDialog and
            // NeutralCancelDialog.
            if (isLastActiveSimDisabled(logicalSlotId ^ 1)) {
                if (TuiFunctionFeature.INSTANCE.discoveryAllowed) {
                    return new SlotDisableDialog(logicalSlotId, selectedSimName);
                }
                return new NeutralCancelDialog(logicalSlotId, selectedSimName);
            } else if (TuiUtilFeature.isUsAttFnSim(logicalSlotId)) {
                return new SwitchOffSimBuilder(logicalSlotId, selectedSimName);
            } else {
                // Reached only when the other slot is active and isUsAttFnSim is false.
                if (isDdsSimDisabled(logicalSlotId)) {
                    return new DdsSimDialog(logicalSlotId, selectedSimName);
                }
                return new DefaultSimDialog(logicalSlotId, selectedSimName);
            }
        }
    }

    public static boolean isPsimPending(int slotId) {
        // All three must hold: esimSwitching is on, the slot is 1, and hasPprApplied is true.
        return MultiSimFeature.INSTANCE.esimSwitching && slotId == 1 && ProfileDbManager.getInstance().hasPprApplied();
    }

    public static boolean isMainSwitchLocked() {
        // Logs and returns true while isMmsSwitchBlocked reports a block for the app context.
        if (SimCardManagerUtils2.isMmsSwitchBlocked(AppContext.getContext())) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "unable to change main switch when doing MMS for Lsi chip model");
            return true;
        }
        return false;
    }

    public static boolean isPhysicalSlot2Selected(int physicalSlotId, String iccId) {
        // Devices without a second physical slot return false here, with no logging and no profile
        // lookup.
        if (!MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            return false;
        }
        // The ICCID is expanded by toFullIccId before the lookup. For example, physical slot 1
        // whose ICCID has no eSIM profile gives true; with a profile, or for slot 0, the result is
        // false.
        boolean hasEsim = hasEsim(SimUtils.toFullIccId(iccId));
        LogUtils.logInfo("NU.DialogBuilderFactory", "isPhysicalSlot2Selected, physicalSlot : %s, hasEsim : %s", physicalSlotId, hasEsim);
        return physicalSlotId == 1 && !hasEsim;
    }

    public static boolean hasEsim(String iccId) {
        // A null or empty ICCID counts as no eSIM without a database query. Otherwise any stored
        // profile for that ICCID counts.
        return !TextUtils.isEmpty(iccId) && ProfileDbManager.getInstance().getProfileByIccid(iccId) != null;
    }

    // True when the active SIM in slot 2 has MCC 525 and MNC 900-950 or 987
    public static boolean isSlot2Mcc525Operator(Context context) {
        // Requires both SIMs inserted and an active subscription at slot index 1. A missing
        // service, subscription, MCC or MNC gives false. For example, MCC 525 with MNC 920 gives
        // true, while MNC 951 gives false.
        if (SimUtils.areBothSimsInserted()) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager == null) {
                return false;
            }
            SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
            if (activeSubscriptionInfoForSimSlotIndex == null) {
                return false;
            }
            String mccString = activeSubscriptionInfoForSimSlotIndex.getMccString();
            if (mccString != null && mccString.equals("525")) {
                String mncString = activeSubscriptionInfoForSimSlotIndex.getMncString();
                if (mncString != null) {
                    int mnc = Integer.parseInt(mncString);
                    if ((mnc >= 900 && mnc <= 950) || mnc == 987) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isDualSimDataSwitch() {
        // True only when euiccMep is on, the device is not PS1_PS2 and dual eSIM is enabled; any
        // one failing gives false.
        if (!DeviceFeatures.INSTANCE.euiccMep || DeviceInfo.PS1_PS2.isCurrent() || !SlotUtils.isDualEsimEnabled(AppContext.getContext())) {
            return false;
        }
        return true;
    }

    public static PromptDialog createEsimAdd(String key) {
        // Returns a new dialog on each call, with key stored as its profileKey.
        return new EsimAddDialog(key);
    }

    /**
     * True only when the slot is the default data slot, mobile data is on and no data lock applies.
     * Each false branch logs its reason.
     */
    public static boolean isDdsSimDisabled(int slotId) {
        // For example, with default data on phone id 1 and slotId 0, the first check logs both ids
        // and returns false without reading the data setting.
        int dataPreferredSimId = TelephonyUtils.getDefaultDataPhoneId();
        if (dataPreferredSimId != slotId) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled, dataPreferredSimId : %s, curSimId : %s", dataPreferredSimId, slotId);
            return false;
        } else if (!NetworkProxy.isDataEnabled()) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled, isDataEnabled is false");
            return false;
        } else if (MultiSimUtils.isDataLockEnabled(slotId)) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled, isDualSimMpsDataLock");
            return false;
        } else {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled true");
            return true;
        }
    }

    /**
     * Returns true when the slot is not active. The factory passes the other slot here.
     */
    public static boolean isLastActiveSimDisabled(int slotId) {
        if (!SimUtils.isSimActive(slotId)) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isLastActiveSimDisabled, slotId %s is off", slotId);
            return true;
        }
        return false;
    }
}

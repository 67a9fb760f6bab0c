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

/**
 * Chooses which dialog to show when a SIM switch is toggled. The order of the checks decides which
 * dialog wins.
 */
public class DialogBuilderFactory {
    /**
     * z is true when turning the SIM on. i is the physical slot, str2 the ICCID, and z2 marks a
     * newly added SIM. Most dialogs get the logical slot; SimSlotDialog gets the physical one.
     */
    public static BaseSimDialog create(boolean z, int i, String str, String str2, boolean z2) {
        int convertPhysicalToLogical = SlotUtils.convertPhysicalToLogical(i, str2);
        boolean isPhysicalSlot2Selected = isPhysicalSlot2Selected(i, str2);
        // The ICCID is masked before it is logged.
        LogUtils.logInfo("NU.DialogBuilderFactory", "createBuilder, isEnabled : %s, physicalSlotId : %s, selectedSimName : %s, IccID : %s, newlyAdded : %s, logicalSlotId : %s, isPsim2 : %s", Boolean.valueOf(z), Integer.valueOf(i), str, LogUtils.maskSensitive(str2), Boolean.valueOf(z2), Integer.valueOf(convertPhysicalToLogical), Boolean.valueOf(isPhysicalSlot2Selected));
        if (z) {
            // For a newly added SIM on an MEP device, each of physical SIM 2, physical slot 0 and
            // physical slot 1 gets its own dialog. Any other slot value falls through to the
            // checks below.
            if (z2 && DeviceFeatures.INSTANCE.euiccMep) {
                if (isPhysicalSlot2Selected) {
                    return new DefaultAutoResponses(convertPhysicalToLogical, str);
                }
                if (i == 0) {
                    return new SlotAddPsimBuilder(convertPhysicalToLogical, str);
                }
                if (i == 1) {
                    return new SlotCancelBuilder(convertPhysicalToLogical, str);
                }
            }
            // The dual-SIM data switch check runs first. On such devices, the slot-2 operator,
            // pending pSIM and transfer checks are never reached.
            if (isDualSimDataSwitch()) {
                if (isPhysicalSlot2Selected) {
                    // SimSlotDialog here always gets psim=true and the physical slot id.
                    return SlotUtils.areBothSlotsActive(AppContext.getContext()) ? new EnableAfterBothOffDialog(convertPhysicalToLogical, str) : new SimSlotDialog(i, str, true);
                }
                return new SelectSimToTurnOffBuilder(convertPhysicalToLogical, str);
            } else if (convertPhysicalToLogical == 1 && isSlot2Mcc525Operator(AppContext.getContext())) {
                return new EnableConfirmDialog(convertPhysicalToLogical, str);
            } else {
                // A pending pSIM wins over the transfer checks. The D2D transfer check runs before
                // the convert-to-eSIM check.
                if (isPsimPending(convertPhysicalToLogical)) {
                    return new ConfirmNeutralDialog(convertPhysicalToLogical, str);
                }
                if (OldDeviceTransferredSimManager.isTransferredByD2d(str2)) {
                    return new EnableSimBuilder(convertPhysicalToLogical, str);
                }
                if (OldDeviceTransferredSimManager.isTransferredByConvertToEsim(str2)) {
                    return new EnableSimDialog(convertPhysicalToLogical, str);
                }
                return new SimSlotDialog(i, str, isPhysicalSlot2Selected);
            }
        } else if (isMainSwitchLocked()) {
            return new ToastOnlyDialog(convertPhysicalToLogical, str);
        } else {
            // This checks the other slot via ^ 1. If that slot is off, the slot being turned off
            // is the last active one.
            if (isLastActiveSimDisabled(convertPhysicalToLogical ^ 1)) {
                if (TuiFunctionFeature.INSTANCE.discoveryAllowed) {
                    return new SlotDisableDialog(convertPhysicalToLogical, str);
                }
                return new NeutralCancelDialog(convertPhysicalToLogical, str);
            } else if (TuiUtilFeature.isUsAttFnSim(convertPhysicalToLogical)) {
                return new SwitchOffSimBuilder(convertPhysicalToLogical, str);
            } else {
                // The default-data case is checked only after the last-active and isUsAttFnSim
                // cases.
                if (isDdsSimDisabled(convertPhysicalToLogical)) {
                    return new DdsSimDialog(convertPhysicalToLogical, str);
                }
                return new DefaultSimDialog(convertPhysicalToLogical, str);
            }
        }
    }

    /**
     * True only for logical slot 1, with eSIM switching supported and a PPR recorded in the
     * profile DB.
     */
    public static boolean isPsimPending(int i) {
        return MultiSimFeature.INSTANCE.esimSwitching && i == 1 && ProfileDbManager.getInstance().hasPprApplied();
    }

    public static boolean isMainSwitchLocked() {
        if (SimCardManagerUtils2.isMmsSwitchBlocked(AppContext.getContext())) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "unable to change main switch when doing MMS for Lsi chip model");
            return true;
        }
        return false;
    }

    /**
     * Physical slot 1 counts as physical SIM 2 only when its ICCID matches no eSIM profile. Always
     * false on devices without a second physical slot.
     */
    public static boolean isPhysicalSlot2Selected(int i, String str) {
        if (!MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            return false;
        }
        boolean hasEsim = hasEsim(SimUtils.toFullIccId(str));
        LogUtils.logInfo("NU.DialogBuilderFactory", "isPhysicalSlot2Selected, physicalSlot : %s, hasEsim : %s", Integer.valueOf(i), Boolean.valueOf(hasEsim));
        return i == 1 && !hasEsim;
    }

    /**
     * A null or empty ICCID counts as no eSIM, and the profile DB is not queried.
     */
    public static boolean hasEsim(String str) {
        return !TextUtils.isEmpty(str) && ProfileDbManager.getInstance().getProfileByIccid(str) != null;
    }

    // True when the active SIM in slot 2 has MCC 525 and MNC 900-950 or 987
    public static boolean isSlot2Mcc525Operator(Context context) {
        // Returns false unless both SIMs are inserted and slot index 1 has an active subscription.
        if (SimUtils.areBothSimsInserted()) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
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
                    // The MNC is compared as a number, so "0950" also parses to 950. A non-numeric
                    // MNC throws NumberFormatException from here.
                    int parseInt = Integer.parseInt(mncString);
                    if ((parseInt >= 900 && parseInt <= 950) || parseInt == 987) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only on MEP devices with dual eSIM enabled, and never in the PS1_PS2 configuration.
     */
    public static boolean isDualSimDataSwitch() {
        if (!DeviceFeatures.INSTANCE.euiccMep || DeviceInfo.PS1_PS2.isCurrent() || !SlotUtils.isDualEsimEnabled(AppContext.getContext())) {
            return false;
        }
        return true;
    }

    public static PromptDialog createEsimAdd(String str) {
        return new EsimAddDialog(str);
    }

    /**
     * True only when slot i is the default data slot, mobile data is on and no data lock applies.
     * Each false branch logs its reason.
     */
    public static boolean isDdsSimDisabled(int i) {
        int dataPreferredSimId = TelephonyUtils.getDefaultDataPhoneId();
        if (dataPreferredSimId != i) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled, dataPreferredSimId : %s, curSimId : %s", Integer.valueOf(dataPreferredSimId), Integer.valueOf(i));
            return false;
        } else if (!NetworkProxy.isDataEnabled()) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled, isDataEnabled is false");
            return false;
        } else if (MultiSimUtils.isDataLockEnabled(i)) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled, isDualSimMpsDataLock");
            return false;
        } else {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isDdsSimDisabled true");
            return true;
        }
    }

    /**
     * Returns true when slot i is not active. The factory passes the other slot here.
     */
    public static boolean isLastActiveSimDisabled(int i) {
        if (!SimUtils.isSimActive(i)) {
            LogUtils.logInfo("NU.DialogBuilderFactory", "isLastActiveSimDisabled, slotId %s is off", Integer.valueOf(i));
            return true;
        }
        return false;
    }
}

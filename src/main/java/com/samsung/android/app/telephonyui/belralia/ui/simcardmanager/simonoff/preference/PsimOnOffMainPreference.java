/*
 * Shows a physical SIM slot, mSlot 0 or 1, as a main on/off row. Title, icon index and enabled
 * flag come from per-slot keys in mPrefs. Provider name and number come from live telephony data
 * for the mapped logical slot, or from the values refreshState saved through SimPreferenceUtils
 * when isSimLabelOverridden holds. isAbsent picks its test by device kind and slot. Psim2State
 * changes and sibling changes from the eSIM category let the row redraw or forward an enable
 * request that names its own slot.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.callback.LifecycleNotifier;

import app.simcard.StringRes;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

import app.sim.SimPreferenceUtils;

import app.sim2.DeviceInfo;
import app.sim2.PortSlotType;
import app.sim2.Psim1State;
import app.sim2.Psim2State;
import app.sim2.SimSwitchState;

import app.carrier2.DeviceFeatures;
import app.carrier2.EsimUtilFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;

import telephony.slot.SimEnableValue;

import app.sim4.SimCardManagerUtils2;

import app.analytics.SamsungAnalyticsLog;

public class PsimOnOffMainPreference extends AbstractSimOnOffMainPreference {
    private static final String TAG = "NU.PsimOnOffMainPreference";

    /**
     * The last result of the empty-port check, kept so that the log fires only on a change; it
     * starts false, so the first empty result is logged.
     */
    public boolean lastAbsentState = false;

    public PsimOnOffMainPreference(Context context) {
        super(context);
    }

    private void onSimStateChanged(Psim2State psim2State) {
        updatePreferenceIfNeeded();
    }

    @Override
    public String getPhoneNumber() {
        String defaultDisplayNumber = mContext.getResources().getString(StringRes.default_phone_number);
        int logicalSlotOfPhysical = SlotUtils.getLogicalSlotOfPhysical(getContext(), mSlot);

        // When the label is overridden, the saved number is read with the default string passed as
        // its fallback; otherwise the live display number of the logical slot mapped from this
        // physical slot is used.
        return isSimLabelOverridden(mSlot)
                ? SimPreferenceUtils.getPsimPhoneNumber(mContext, mSlot, defaultDisplayNumber)
                : SimCardManagerUtils2.getDisplayPhoneNumber(mContext, logicalSlotOfPhysical);
    }

    @Override
    public int getIconResId() {
        // An absent slot gets the numbered icon for its slot; a present slot reads the icon index
        // stored under its ICON key, which defaults to the slot number.
        if (isAbsent()) {
            return MultiSimIcons.getPsimNumberedLargeIcon(mSlot, true);
        }
        String simIndexKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name();
        // Any slot other than 1 uses the first-slot key, the same mapping as in getTitle and
        // isSimEnabled.
        if (mSlot == 1) {
            simIndexKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name();
        }
        return MultiSimIcons.getPsimLargeIcon(mPrefs.getInt(simIndexKey, mSlot));
    }

    @Override
    public String getTitle() {
        String simIndexKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name();
        if (mSlot == 1) {
            simIndexKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name();
        }
        return mPrefs.getString(simIndexKey, "");
    }

    @Override
    public String getSimName() {
        String defaultDisplayLabel = mContext.getResources().getString(StringRes.default_sim_label);
        int logicalSlotOfPhysical = SlotUtils.getLogicalSlotOfPhysical(getContext(), mSlot);

        return isSimLabelOverridden(mSlot)
                ? SimPreferenceUtils.getPsimPlmn(mContext, mSlot, defaultDisplayLabel)
                : SimCardManagerUtils2.getPhonePlmnName(mContext, logicalSlotOfPhysical);
    }

    @Override
    public boolean isAbsent() {
        // Non-eSIM devices use the plain absent check. On eSIM devices, slot 0 without PS1 support
        // and slot 1 without PS2 support, in eSIM slot mode or during a SIM switch fall back to
        // the inserted state; the remaining cases check for an empty port.
        if (!MultiSimFeature.INSTANCE.esimDevice) {
            return SimUtils.isSimAbsentSlot(mSlot);
        }
        if (mSlot == 0 && !DeviceInfo.isSupportedSlotType(PortSlotType.PS1)) {
            return !Psim1State.INSERTED.isCurrent();
        }
        if (mSlot == 1 && (!DeviceInfo.isSupportedSlotType(PortSlotType.PS2)
                || EsimUtilFeature.isEsimSlot() || SimSwitchState.isSwitching())) {
            return !Psim2State.INSERTED.isCurrent();
        }

        // For example, slot 0 on a device that supports PS1 reaches this point, and an empty port
        // there marks it absent.
        boolean hasEmptyPort = SlotUtils.hasEmptyPortOnPhysicalSlot(mContext, mSlot);

        // log only when absent status is changed
        if (lastAbsentState != hasEmptyPort) {
            LogUtils.logInfo(TAG, "isAbsent : sim state is changed : slot = %s, isAbsent = %s",
                    mSlot, hasEmptyPort);
            SlotUtils.printUiccCardsInfo(TAG, mContext);
        }
        lastAbsentState = hasEmptyPort;
        return hasEmptyPort;
    }

    @Override
    public void finish() {
        super.finish();
        // Always redraws after the base finish.
        notifyChanged();
    }

    @Override
    public boolean isSimEnabled() {
        String simIndexKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH.name();
        if (mSlot == 1) {
            simIndexKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH.name();
        }
        return mPrefs.getBoolean(simIndexKey, false);
    }

    @Override
    public String getSimSubscriptionKey() {
        // Slot 1 in eSIM slot mode has no ICCID here; every other case reads the ICCID of the
        // physical slot.
        if (EsimUtilFeature.isEsimSlot() && mSlot == 1) {
            return null;
        }
        return SlotUtils.getIccIdByPhysicalSlot(mContext, mSlot);
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        super.attachNotifier(provider);
        // Both slots observe Psim2State, and updatePreferenceIfNeeded decides whether to redraw.
        Psim2State.observeState().observe(provider.getLifecycleOwner(), this::onSimStateChanged);
    }

    /**
     * Saves the PSIM's plmn and phone number when the SIM is ready, or clears them when the
     * PSIM is absent.
     */
    @Override
    public void refreshState() {
        // The branches are tested in order: the MEP slot-0 empty-port clear comes first, then slot
        // 1 in eSIM mode without an inserted card, which also stores an empty ICCID, and only
        // otherwise is isSimReady consulted before saving.
        if (DeviceFeatures.INSTANCE.isEuiccMep
                && mSlot == 0
                && DeviceInfo.isSupportedSlotType(PortSlotType.PS1)
                && SlotUtils.hasEmptyPortOnPhysicalSlot(mContext, 0)) {
            SimPreferenceUtils.clearPsimInfo(mContext, 0);
        } else if (mSlot == 1 && EsimUtilFeature.isEsimSlot()
                && !Psim2State.INSERTED.isCurrent()) {
            SimPreferenceUtils.clearPsimInfo(mContext, 1);
            SimPreferenceUtils.setPsim2IccId(mContext, "");
        } else if (isSimReady()) {
            int logicalSlot = SlotUtils.getLogicalSlotOfPhysical(getContext(), mSlot);
            LogUtils.logInfo(TAG, "saveSimInfoDb : key = %s, mSlot : %s, logicalSlot : %s",
                    getKey(), mSlot, logicalSlot);
            SimPreferenceUtils.setPsimPlmn(mContext, mSlot,
                    SimCardManagerUtils2.getPhonePlmnName(mContext, logicalSlot));
            SimPreferenceUtils.setPsimPhoneNumber(mContext, mSlot,
                    SimCardManagerUtils2.getDisplayPhoneNumber(mContext, logicalSlot));
        }
    }

    @Override
    public void saveState(Bundle state) {
        super.saveState(state);

        // Request registering the network mode observers again.
        mPrefs.putBoolean(BelraLiaKey.REGISTER_ALL_NETWORK_MODE_MAP.name(), true);
    }

    @Override
    public void onClick() {
        if (mStateChangeCallback != null) {
            mStateChangeCallback.onChanged(this, Boolean.FALSE);
        }
        // The category code depends on the device kind and the event code on the slot.
        SamsungAnalyticsLog.logEvent(MultiSimFeature.INSTANCE.esimDevice
                ? "108" : "101",
                mSlot == 0 ? "8002" : "8003");
    }

    @Override
    public int loadSlotIndex() {
        String secondOnOffKey = BelraLiaKey.SIMCARD_GENERAL_SETTING_2.name();
        // Only the second general-setting key gives 1; any other key, unknown ones included, gives
        // 0.
        return secondOnOffKey.equals(getKey()) ? 1 : 0;
    }

    public final boolean isSettingMatchingSlot(int slot) {
        // Slots other than 0 and 1 never match.
        switch (slot) {
            case 0:
                return BelraLiaKey.SIMCARD_GENERAL_SETTING_1.name().equals(getKey());
            case 1:
                return BelraLiaKey.SIMCARD_GENERAL_SETTING_2.name().equals(getKey());
            default :
                return false;
        }
    }

    public final boolean isSimLabelOverridden(int slot) {
        if (slot == 0) {
            // For slot 0 the label is overridden only on MEP devices, when PS1 is unsupported or
            // the mapped logical slot's application state is not 10.
            int logicalSlotOfPhysical = SlotUtils.getLogicalSlotOfPhysical(getContext(), 0);
            return (DeviceFeatures.INSTANCE.isEuiccMep && (!DeviceInfo.isSupportedSlotType(PortSlotType.PS1)
                    || TelephonyUtils.getSimApplicationState(logicalSlotOfPhysical)
                    != 10));
        } else {
            // This branch tests the field this.mSlot, not the parameter. It is true only on
            // eSIM-capable devices, when the slot type is not pSIM or the state is not 10.
            return (EsimUtilFeature.isEsimSupportedDevice() && this.mSlot == 1
                    && (!EsimUtilFeature.isPsimSlotType()
                    || TelephonyUtils.getSimApplicationState(1)
                    != 10
            ));
        }
    }

    public final boolean isSimReady() {
        // Slot 0 needs PS1 support and state 10 on its mapped logical slot. Slot 1 needs an
        // eSIM-supported device, the pSIM slot type, state 10 at index 1 and an active SIM at
        // index 1, and it queries index 1 directly instead of mapping.
        if (mSlot == 0) {
            int logicalSlotOfPhysical = SlotUtils.getLogicalSlotOfPhysical(getContext(), 0);
            return DeviceInfo.isSupportedSlotType(PortSlotType.PS1)
                    && TelephonyUtils.getSimApplicationState(logicalSlotOfPhysical)
                    == 10;
        } else {
            return (EsimUtilFeature.isEsimSupportedDevice() && mSlot == 1 && (
                    EsimUtilFeature.isPsimSlotType() && TelephonyUtils.getSimApplicationState(
                            1) == 10
                            && SimUtils.isSimActive(1)));
        }
    }

    public final void onEsimSettingChanged(Object enabled) {
        int slot;
        // Only a SimEnableValue whose physical slot matches this row's key is forwarded to the
        // change listener; any other payload is dropped.
        if (enabled instanceof SimEnableValue) {
            slot = ((SimEnableValue) enabled).getPhysicalSlotId();
            if (isSettingMatchingSlot(slot)) {
                callChangeListener(enabled);
            }
        }
    }

    /** When PSIM2 state is changed, refresh the preference */
    public final void updatePreferenceIfNeeded() {
        LogUtils.logInfo(TAG, "updatePreferenceIfNeeded, Psim2State : %s",
                Psim2State.getState());
        // Redraws only on devices with a physical second slot that are in eSIM slot mode, and only
        // once Psim2State is no longer UNKNOWN.
        if (MultiSimFeature.INSTANCE.isPhysicalSecondSlotSupported()) {
            if (EsimUtilFeature.isEsimSlot() && !Psim2State.UNKNOWN.isCurrent()) {
                LogUtils.logInfo(TAG, "updatePreference");
                notifyChanged();
            }
        }
    }

    @Override
    public void notifyChange(Preference dependency, Object newValue) {
        super.notifyChange(dependency, newValue);
        // A null dependency still reaches super but is otherwise ignored.
        if (dependency == null) {
            return;
        }
        LogUtils.logInfo(TAG, "onSiblingChanged, preference : %s, newValue : %s",
                dependency.getKey(), newValue);
        // Only changes from the eSIM category sibling are forwarded.
        if (BelraLiaKey.SIMCARD_ESIM_CATEGORY.name().equals(dependency.getKey())) {
            onEsimSettingChanged(newValue);
        }
    }
}

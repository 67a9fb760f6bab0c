/*
 * Decides whether the fixed dialing numbers entry is enabled, both on query and on every resume.
 * The two CDMA keys are left untouched, and the US carrier group is always disabled. Otherwise the
 * SIM slot is checked: with dsdaMode on, a ready and active SIM is required. On the single-SIM
 * path, an absent or unknown SIM disables the entry, and any other state asks the telephone SDK
 * whether FDN is available, applying the answer from its asynchronous callback.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import calls.settings.CallSettingsUiFeature;

import app.log.LogUtils;

import app.telephony.NetworkProxy;

import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.MultiSimFeature;

import callbacks.Resumable;
import app.callbacks.Queryable;

public class FixedDialingNumbersPreference extends LoggingPreference implements Queryable, Resumable {

    public FixedDialingNumbersPreference(Context context) {
        super(context);
    }

    public void updateEnabled() {
        String key = getKey();
        if (key.equals(CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA.name()) ||
                key.equals(CallSettingsKey.FIXED_DIALING_NUMBERS_CDMA_SIM2.name())) {
            // Don't set FDN preference on CDMA SIM
        } else {
            // Slot index derived from this key, with FIXED_DIALING_NUMBERS_SIM2 naming the
            // second-SIM key.
            int slotId = CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.FIXED_DIALING_NUMBERS_SIM2);
            LogUtils.logInfo("CU.FixedDialingNumbersPreference", "updateEnabled() [%s] phoneId: %s", getKey(), slotId);
            if (SalesCodeFeature.INSTANCE.isUsCarrierGroup()
) {
                setEnabled(false);
            } else if (MultiSimFeature.INSTANCE.dsdaMode) {
                checkMultiSim(slotId);
            } else {
                checkSingleSim(slotId);
            }
        }
    }

    @Override
    public void query() {
        updateEnabled();
    }

    @Override
    public void onResume() {
        updateEnabled();
    }

    /**
     * Both conditions must hold; a SIM_STATE_READY card whose card status is off still leaves the
     * entry disabled.
     */
    public final void checkMultiSim(int slotId) {
        int simState = NetworkProxy.getSimStateForSlot(slotId);
        boolean simActive = SimUtils.isSimActive(slotId);
        LogUtils.logInfo("CU.FixedDialingNumbersPreference", "checkEnabledForMultiSim, simState: %s isSimCardStatusOn: %s", simState, simActive);
        setEnabled(simState == TelephonyManager.SIM_STATE_READY && simActive);
    }

    /**
     * Absent or unknown disables at once; every other state is settled by the asynchronous FDN
     * availability query.
     */
    public final void checkSingleSim(int slotId) {
        int simState = NetworkProxy.getSimStateForSlot(slotId);
        if (simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            LogUtils.logInfo("CU.FixedDialingNumbersPreference", "checkEnabledForSingleSim, simState: %s", simState);
            setEnabled(false);
        } else {
            queryFdnAvailability(slotId);
        }
    }

    /**
     * A new SDK instance is made per call; the answer arrives through onFdnAvailable.
     */
    public final void queryFdnAvailability(int slotId) {
        SemTelephoneSDK telephoneSDK = new SemTelephoneSDK(getContext());
        telephoneSDK.isFdnAvailable(slotId, this::onFdnAvailable);
    }

    /**
     * A failed query leaves the enabled state as it was.
     */
    private void onFdnAvailable(boolean isSuccess, Boolean isEnabled, String errorMsg) {
        LogUtils.logInfo("CU.FixedDialingNumbersPreference", "isFdnAvailable, success: %s  isEnabled: %s", isSuccess, isEnabled);
        if (isSuccess) {
            setEnabled(isEnabled);
        }
    }
}

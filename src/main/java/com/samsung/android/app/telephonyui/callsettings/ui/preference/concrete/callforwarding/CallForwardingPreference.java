/*
 * Gates entry to call forwarding for the SIM slot derived from the key. reset sets the enabled
 * state from the operator, service state, Wi-Fi, airplane mode and VoWiFi availability.
 * onPreferenceClick runs its checks in order: first the unavailability toast, then either the
 * Chinese mobile-data path or the general mobile-data-off dialog. It returns true whenever it has
 * shown one of these, and false lets the click proceed normally.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.content.Context;
import android.telephony.ServiceState;
import android.widget.Toast;

import androidx.preference.Preference;

import app.callbacks.Resettable;
import app.carrier.CarrierOperator;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.log.LogUtils;
import app.res.StringRes;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import calls.settings.CallSettingsUiFeature;
import calls.settings.SupplementaryServiceDialogUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class CallForwardingPreference extends LoggingPreference implements Resettable {
    private static final String TAG = "CU.CallForwardingPreference";

    public CallForwardingPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(pref -> onPreferenceClick(pref));
    }

    @Override
    public void reset() {
        int slotIndex = CallSettingsUiFeature.getSimSlotIndex(getKey());
        boolean disabled;
        LogUtils.logInfo(TAG, "onAttachedToParent : %s", slotIndex);
        
        // For the ATC operator, the entry is disabled when airplane mode is on without the VoWiFi
        // menu for this slot, or when Wi-Fi is connected while cellular is out of service. For
        // example, being out of service with Wi-Fi connected disables it even with airplane mode
        // off.
        if (SalesCodeFeature.CarrierOperator.ATC.isCurrentOperator()
) {
            boolean inService = (TelephonyUtils.getServiceStateValue() ==
                    ServiceState.STATE_IN_SERVICE);
            boolean wifiConnected =
                    TuiUtilFeature.INSTANCE.isWifiNetworkConnected() && !inService;
            disabled = ((TuiUtilFeature.INSTANCE.isAirplaneModeOn() &&
                    !VoWifiFeature.isVoWifiMenuAvailableFor(slotIndex)) ||
                    wifiConnected);
        } else {
            // For other operators, the China dual-SIM data check disables the entry outright and
            // skips the airplane-mode check.
            if (CallSettingsUiFeature.isChinaDualSimDataDisabled(slotIndex)) {
                setEnabled(false);
                return;
            }
            // Otherwise, only airplane mode without the VoWiFi menu for this slot disables the
            // entry.
            disabled = (TuiUtilFeature.INSTANCE.isAirplaneModeOn() &&
                    !VoWifiFeature.isVoWifiMenuAvailableFor(slotIndex));
        }

        setEnabled(!disabled);
    }

    public final boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo(TAG, "onPreferenceClick ", getKey());
        // The toast flag is checked for the slot derived from this key against both the
        // CALL_FORWARDING_SIM2 and CALL_FORWARDING_ONLY_VOICECALL_SIM2 keys. If either one is set,
        // a short unavailable toast consumes the click.
        if (CallSettingsUiFeature.isCellCToastDisplayed(
                CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CALL_FORWARDING_SIM2)) ||
                CallSettingsUiFeature.isCellCToastDisplayed(CallSettingsUiFeature.getSimSlotForKey(
                        getKey(), CallSettingsKey.CALL_FORWARDING_ONLY_VOICECALL_SIM2))) {
            Toast.makeText(getContext(),
                    getContext().getString(StringRes.unavailableMessage),
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        // When checkMobileDataOffForChn holds for this slot, the Chinese checks below decide the
        // outcome, and every branch among them consumes the click.
        boolean isChineseDataEnable =
                CallSettingsUiFeature.checkMobileDataOffForChn(CallSettingsUiFeature.getSimSlotIndex(getKey()));

        if (isChineseDataEnable) {
            // All four conditions must hold: dual SIM is on, a call is not idle, multi-SIM is
            // enabled, and a CHINA_CMCC SIM is in this slot. In that case a long toast is shown
            // instead of proceeding.
            boolean isChineseCMCCSupported =
                    MultiSimUtils.isDualSimTurnedOn() &&
                            !NetworkProxy.isCallIdle() &&
                            MultiSimFeature.INSTANCE.multiSimEnabled &&
                            CarrierOperator.CHINA_CMCC.isSimInserted(CallSettingsUiFeature.getSimSlotIndex(getKey()));
            if (isChineseCMCCSupported) {
                Toast.makeText(getContext(),
                        getContext().getString(StringRes.chinaCmccMessage),
                        Toast.LENGTH_LONG).show();
                return true;
            }

            // With data off for this slot, the user is asked to turn on mobile data; with data on,
            // the data roaming check runs instead.
            if (!NetworkProxy.isDataEnabledForSlot(CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
                String callForwardingTitle =
                        getContext().getResources().getString(StringRes.callForwardingTitle);
                SupplementaryServiceDialogUtil.INSTANCE.showTurnOnMobileDataDialog(getContext(),
                        getPreferenceManager(),
                        this,
                        callForwardingTitle);
                return true;
            } else {
                SupplementaryServiceDialogUtil.INSTANCE.checkDataRoamingState(getContext(),
                        getPreferenceManager(),
                        this);
                return true;
            }
        } else {
            // Outside the Chinese path, when mobile data is off for the slot, the SIM-card mobile
            // data dialog is shown with the slot index.
            if (CallSettingsUiFeature.checkMobileDataOff(CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
                SupplementaryServiceDialogUtil.INSTANCE.showSimCardUseMobileDataDialog(getContext(),
                        getPreferenceManager(),
                        this,
                        CallSettingsUiFeature.getSimSlotIndex(getKey()));
                return true;
            }
        }
        // No check intercepted the click, so the default preference click handling runs.
        return false;
    }
}

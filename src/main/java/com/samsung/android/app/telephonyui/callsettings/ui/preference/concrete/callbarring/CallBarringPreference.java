/*
 * Controls entry into call barring for the SIM slot that the key maps to. query() recomputes
 * whether the row is enabled. A tap runs its checks in a fixed order. A check that shows a toast
 * or dialog returns true to consume the click, and returning false lets the preference's normal
 * click handling continue.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import app.callbacks.Queryable;

import app.carrier.CarrierOperator;

import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.log.LogUtils;

import app.res.StringRes;

import app.telephony.NetworkProxy;

import calls.settings.CallSettingsUiFeature;
import calls.settings.SupplementaryServiceDialogUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference;

public class CallBarringPreference extends LoggingPreference implements Queryable {

    public CallBarringPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    @Override
    public void query() {
        updateEnabled();
    }

    public final void updateEnabled() {
        int slot = CallSettingsUiFeature.getSimSlotIndex(getKey());

        // The third test disables the row for one carrier operator's SIM, even when that SIM is
        // active and unrestricted.
        boolean enabled =
                SimUtils.isSimActive(slot) && !TuiUtilFeature.INSTANCE.isSimRestricted(slot)
                    && !CarrierOperator.UK_O2.isSimInserted(slot);
        LogUtils.logInfo("CU.CallBarringPreference", "updateEnabled() : %s", enabled);

        setEnabled(enabled);
    }

    public final boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo("CU.CallBarringPreference", "onPreferenceClick ", getKey());
        // Refreshes the password-required state on every tap, before any check below can end the
        // click.
        CallSettingsUiFeature.updateCallBarringPasswordRequired(getContext());

        // If the barring key resolved for this row's slot is blocked, for either of the two keys,
        // the click stops here with a short toast.
        if (CallSettingsUiFeature.isCallBarringBlocked(
                CallSettingsUiFeature.getSimSlotForKey(getKey(),
                        CallSettingsKey.CALL_BARRING_SIM2))
                || CallSettingsUiFeature.isCallBarringBlocked(
                        CallSettingsUiFeature.getSimSlotForKey(
                                getKey(), CallSettingsKey.CALL_BARRING_ONLY_VOICECALL_SIM2))) {
            Toast.makeText(getContext(),
                    getContext().getString(StringRes.callBarringNotAvailable),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        // When this check returns false, only the mobile-data-off test applies: it opens the SIM
        // data dialog if data is off, and otherwise returns false so default handling proceeds.
        if (!CallSettingsUiFeature.checkMobileDataOffForChn(
                CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            if (CallSettingsUiFeature.checkMobileDataOff(
                    CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
                SupplementaryServiceDialogUtil.INSTANCE.showSimCardUseMobileDataDialog(getContext(),
                        getPreferenceManager(), this,CallSettingsUiFeature.getSimSlotIndex(getKey()));
                return true;
            }
            return false;
        }
        // Otherwise barring is refused with a long toast when dual SIM is on, a call is not idle,
        // multi-SIM is enabled and one particular operator's SIM is in this slot.
        if (MultiSimUtils.isDualSimTurnedOn() && !NetworkProxy.isCallIdle()
                && MultiSimFeature.INSTANCE.multiSimEnabled && CarrierOperator.CHINA_CMCC
                .isSimInserted(CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            Toast.makeText(getContext(),
                    getContext().getString(StringRes.callBarringUnavailableInCall),
                    Toast.LENGTH_LONG).show();
            return true;
        }
        // If mobile data is off for the slot, the user is asked to turn it on; with data on, the
        // roaming state is checked through the dialog helper instead. Both paths consume the
        // click.
        if (!NetworkProxy.isDataEnabledForSlot(
                CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            String alertMsg = getContext().getResources().getString(StringRes.turnOnMobileDataMessage);
            SupplementaryServiceDialogUtil.INSTANCE.showTurnOnMobileDataDialog(getContext(),
                    getPreferenceManager(), this, alertMsg);
        } else {
            SupplementaryServiceDialogUtil.INSTANCE
                    .checkDataRoamingState(getContext(), getPreferenceManager(), this);
        }
        return true;
    }
}

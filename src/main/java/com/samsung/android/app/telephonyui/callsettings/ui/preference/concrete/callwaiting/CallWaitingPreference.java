/*
 * A switch that reads and changes the network call waiting setting for one SIM slot, chosen by its
 * key. onAttached sets the enabled state from SIM availability and, when the service isn't dimmed
 * and isCellCToastDisplayed is false, queries the live value. A user toggle sends the new value to
 * the data store and writes a call settings flag. The switch itself changes only when a request
 * succeeds through applyChecked. The registered listener is told when each request starts and
 * stops; an error shows a dialog while the switch is enabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callwaiting;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import app.callbacks.PreferenceListenerRegistry;
import app.callsettings.codes.CallSettingsSetter;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import res.Strings;
import app.telephony.NetworkProxy;

import calls.settings.CallSettingsUiFeature;
import calls.settings.CallSettingsUiUtil;
import calls.settings.SupplementaryServiceDialogUtil;

import java.util.Optional;

public class CallWaitingPreference extends SwitchPreferenceCompat implements PreferenceListenerRegistry {

    private static final String TAG = "CU.CallWaitingPreference";

    public CallSettingsDataStore controller;

    /**
     * Must be set before any request, because listener::onStartAsyncTask is evaluated against this
     * field when loading is notified.
     */
    public PreferenceListenerRegistry.PreferenceListener listener;

    public CallWaitingPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
        this.controller = CallSettingsApi.getInstance().getDataStore();
    }

    @Override
    public void setPreferenceListener(PreferenceListenerRegistry.PreferenceListener listener) {
        this.listener = listener;
    }

    public final void fetchStatus() {
        notifyLoading();
        controller
                .getLiveBoolean(getKey())
                .onSuccess(result -> applyChecked((boolean) result))
                .onError(exception -> handleGetError(exception));
    }

    public final void notifyLoading() {
        // Start and stop notices are both skipped for a slot where isCellCToastDisplayed is true,
        // so they stay paired.
        if (!CallSettingsUiFeature.isCellCToastDisplayed(getSimSlot())) {
            Optional.of(this).ifPresent(listener::onStartAsyncTask);
        }
    }

    public final void handleGetError(CallSettingsCommandException exception) {
        LogUtils.logInfo(TAG, "onGetError");
        notifyUnavailable();
        // KDI with REQUEST_NOT_SUPPORTED shows no dialog; other errors show one only while
        // enabled. The switch is disabled after every read error.
        if (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator()
                && exception.getCommandError() == CommandException.Error.REQUEST_NOT_SUPPORTED) {
            LogUtils.logInfo(TAG, "Do not show REQUEST_NOT_SUPPORTED message");
        } else if (isEnabled()) {
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(getContext(), exception.getCommandError(), getKey());
        }
        setEnabled(false);
    }

    public final void setCallWaiting(boolean isEnabled) {
        notifyLoading();
        controller
                .putLiveBoolean(getKey(), isEnabled)
                .onSuccess(result -> applyChecked((boolean) result))
                .onError(exception -> handleSetError(exception));
    }

    public final void applyChecked(boolean isEnabled) {
        notifyUnavailable();
        setChecked(isEnabled);
    }

    /**
     * A failed write neither disables nor reverts the switch; it keeps its old state because
     * onPreferenceChange returned false.
     */
    public final void handleSetError(CallSettingsCommandException exception) {
        LogUtils.logInfo(TAG, "onSetError");
        notifyUnavailable();
        if (isEnabled()) {
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(getContext(), exception.getCommandError(), getKey());
        }
    }

    public final void notifyUnavailable() {
        if (!CallSettingsUiFeature.isCellCToastDisplayed(getSimSlot())) {
            Optional.of(this).ifPresent(listener::onStopAsyncTask
);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        boolean isDualSimTrunedOn = MultiSimUtils.isDualSimTurnedOn();
        // A slot counts as available if its SIM isn't absent, or if soft SIM mode is supported and
        // a softphone is available.
        boolean isAvailableSim = NetworkProxy.getSimStateForSlot(getSimSlot())
                != TelephonyManager.SIM_STATE_ABSENT
                || (TuiFunctionFeature.INSTANCE.isSoftSimModeSupported()
                && TuiUtilFeature.isAvailableSoftphone(getContext()));
        boolean isEnabled = isAvailableSim && CallSettingsUiFeature.isDimCallWaitingByDsa(getContext(), getKey());
        LogUtils.logInfo(TAG, "onAttached isDualSimTrunedOn = %s , isAvailableSim = %s , isEnabled %s",
                isDualSimTrunedOn, isAvailableSim, isEnabled);
        // With dual SIM off the switch is always enabled. With it on, the switch also needs an
        // available SIM and isDimCallWaitingByDsa to be true.
        if (!isDualSimTrunedOn) {
            setEnabled(true);
        } else {
            // dual sim case
            setEnabled(isEnabled);
        }

        if (!CallSettingsUiUtil.isSupplementaryServiceDimmed(getKey())
                && !CallSettingsUiFeature.isCellCToastDisplayed(getSimSlot())) {
            // Queries only an available SIM, so an absent slot keeps its current checked state.
            if (isAvailableSim) {
                LogUtils.logInfo(TAG, "getCallWaitingStatus() USA");
                fetchStatus();
            }
        }
    }

    public final int getSimSlot() {
        // Slot is derived from the key, with CALL_WAITING_SIM2 as the reference for the second
        // slot.
        return CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.CALL_WAITING_SIM2);
    }

    public final boolean onPreferenceChange(Preference preference, Object newTmp) {
        // Blocks the toggle with a toast; returning false leaves the switch unchanged.
        if (CallSettingsUiFeature.isCellCToastDisplayed(getSimSlot())) {
            LogUtils.logInfo(TAG, "onPreferenceChange return for Cell C");
            Toast.makeText(getContext(), getContext().getString(Strings.call_waiting_unavailable), Toast.LENGTH_SHORT).show();
            return false;
        }
        final Boolean newValue = ((Boolean) newTmp);
        setCallWaiting((boolean)newValue);

        // For SIM2 the flag is written only when the system setting volte_call_waiting_slot2
        // (default 1) differs. For example, turning on (1) while it reads 1 skips the write. Other
        // keys always write the flag.
        if (CallSettingsKey.CALL_WAITING_SIM2.name().equals(getKey())) {
            int slot2Value = newValue ? 1 : 0;
            int slot2ValueFromCp = Settings.System.getInt(getContext().getContentResolver(),
                    "volte_call_waiting_slot2", 1);
            if (slot2ValueFromCp != slot2Value) {
                CallSettingsSetter callSettingsSetter = new CallSettingsSetter();
                callSettingsSetter.setCallSettingFlag(CallSettingsKey.valueOf(getKey()), newValue);
            }
        } else {
            CallSettingsSetter callSettingsSetter = new CallSettingsSetter();
            callSettingsSetter.setCallSettingFlag(CallSettingsKey.valueOf(getKey()), newValue);
        }
        // Always false, so the switch shows the new value only after putLiveBoolean succeeds and
        // applyChecked runs.
        return false;
    }
}

/*
 * Offers a network settings reset behind a confirmation dialog and sends the reset broadcast,
 * limited to the app package and a permission. Confirming sets roamingNetworkInit, disables the
 * parent group and broadcasts once. A TelephonyCallback registered in finish and removed in reset
 * watches for the radio powering off. If waitRadioPowerOff and roamingNetworkInit are both set at
 * that moment, it broadcasts again, then clears waitRadioPowerOff.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.callback.Finishable;
import app.callback.Resettable;
import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;
import app.log.LogUtils;
import app.simcard.StringRes;

public class ResetSettingPreference extends Preference implements Finishable, Preference.OnPreferenceClickListener, Resettable {
    /**
     * Set to true on confirmation; the service state callback reads it to decide whether a
     * power-off sends another broadcast.
     */
    public boolean roamingNetworkInit = false;
    /**
     * Read and cleared by the callback, so one power-off event consumes one wait.
     */
    public boolean waitRadioPowerOff = false;

    public ServiceStateCallback serviceStateCallback;
    public View view = null;
    public ResetSettingPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this);
        // Created once so the same instance is passed to both register and unregister.
        serviceStateCallback = new ServiceStateCallback();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtils.logVerbose("NU.ResetSettingPreference", "onPreferenceClick()");

        showResetDialog(
                getContext(),
                this::sendResetBroadcastIfConfirmed);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void finish() {
        LogUtils.logVerbose("NU.ResetSettingPreference", "onFragmentResume()");
        // Registered here and unregistered in reset; the two calls must stay paired.
        registerServiceStateCallback();
    }

    @Override
    public void reset() {
        LogUtils.logVerbose("NU.ResetSettingPreference", "onFragmentPause()");
        unregisterServiceStateCallback();
    }

    public final class ServiceStateCallback extends TelephonyCallback
            implements TelephonyCallback.ServiceStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            LogUtils.logVerbose("NU.ResetSettingPreference", "onServiceStateChanged() / serviceState.getState() = %s", serviceState.getState());
            // States other than STATE_POWER_OFF are ignored.
            if (serviceState.getState() == ServiceState.STATE_POWER_OFF) {
                LogUtils.logVerbose("NU.ResetSettingPreference", "onServiceStateChanged() / mIsWaitRadioPowerOff = %s, mIsRoamingNetworkInit = %s", waitRadioPowerOff, roamingNetworkInit);
                if (waitRadioPowerOff) {
                    if (roamingNetworkInit) {
                        sendResetBroadcast();
                    }

                    // Cleared even when roamingNetworkInit is false, so a later power-off does
                    // nothing until the flag is set again.
                    waitRadioPowerOff = false;
                }
            }
        }
    }

    public final void sendResetBroadcast() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.RESET_NETWORK_SETTINGS");
        // Restricting delivery to the app package and requiring the receiver to hold the
        // permission keeps other apps from receiving the intent.
        intent.setPackage("com.samsung.android.app.telephonyui");
        getContext().sendBroadcast(intent, "com.samsung.android.app.telephonyui.permission.KOR_EVENT_RECEIVER");
    }

    private void sendResetBroadcastIfConfirmed(Boolean response) {
        LogUtils.logVerbose("NU.ResetSettingPreference", "onDialogResponse() / response = %s", response);
        if (response) {
            roamingNetworkInit = true;
            // Requires the preference to have a parent group; disabling the group also disables
            // this row and its siblings while the reset runs.
            getParent().setEnabled(false);
            sendResetBroadcast();
        }
    }

    /**
     * Cancel has no listener, so the callback only ever receives true, from the reset button.
     */
    public final void showResetDialog(Context context, BelraLiaDialogManager.Callback<Boolean> callback) {
        LogUtils.logInfo("NU.ResetSettingPreference", "showDialogResetSettings()");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.reset_settings_title)
                .setMessage(StringRes.reset_settings_message)
                .setPositiveButton(StringRes.reset, (dialog, which) -> {
                    onResetConfirmClick(callback, dialog, which);
                })
                .setNegativeButton(StringRes.cancel, null);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, view);
    }

    public static void onResetConfirmClick(BelraLiaDialogManager.Callback<Boolean> callback, DialogInterface dialog, int which) {
        callback.onResult(true);
    }

    public final void registerServiceStateCallback() {
        BelraLiaUtils.registerTelephonyCallback(getContext(), serviceStateCallback);
    }

    public final void unregisterServiceStateCallback() {
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), serviceStateCallback);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Stored as the anchor view passed to showDialogOnActivity.
        this.view = holder.itemView;
    }
}

/*
 * A switch that moves the stored network mode under its key between paired values and shows the
 * switch as checked when the stored mode is one of the pair's targets. A toggle reads the stored
 * mode, converts it to the standard numbering, and maps it with toggleNetworkMode. It then writes
 * the result with putLiveInt, whose success callback sets the checked state from the written
 * value. Turning the switch off first goes through a confirmation dialog. Visibility follows
 * device VoLTE support, and the enabled state follows the call state; a SIM-state receiver and a
 * call-state callback refresh both between finish and reset.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import static app.carrier2.NtModeUtil.getDeviceDefaultNetworkType;
import static app.carrier2.NtModeUtil.toDeviceNetworkMode;
import static app.carrier2.NtModeUtil.toNetworkModeValue;
import static app.esim.BelraLiaDialogManager.showDialogOnActivity;
import static app.esim.BelraLiaUtils.registerTelephonyCallback;
import static app.esim.BelraLiaUtils.unregisterTelephonyCallback;
import static app.awaiter.BelraLiaUiUtils.isVolteCallSupportedOnDevice;
import static app.log.LogUtils.logError;
import static app.log.LogUtils.logErrorWithThrowable;
import static app.log.LogUtils.logInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyCallback;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import app.callback.Finishable;
import app.callback.Resettable;
import app.callback.StateSaver;
import app.carrier2.SimUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.esim.BelraLiaDialogManager;
import res.Texts;
import app.telephony.NetworkProxy;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;

public class Disable2gPreference extends SwitchPreferenceCompat implements Preference.OnPreferenceChangeListener, StateSaver, Finishable,  Resettable {

    public final String tag = "NU.Disable2gPreference";
    public CallStateCallback callStateListener;
    public final BelraLiaDataStore prefs;
    public View itemView = null;

    /**
     * Only SIM state changes are handled here, and visibility is recomputed only when
     * SimUtils.isOpportunisticSimOnly reports true; every other SIM change leaves visibility as it
     * was.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                if (SimUtils.isOpportunisticSimOnly()) {
                    updateVisibility();
                }
            }
        }
    };

    // region lifecycle
    public Disable2gPreference(Context context) {
        super(context, null);
        // The data store comes from the BelraLiaApi singleton, and the preference listens to its
        // own changes, so every toggle passes through onPreferenceChange before anything is
        // stored.
        prefs = BelraLiaApi.getInstance().getDataStore();
        callStateListener = new CallStateCallback();
        setOnPreferenceChangeListener(this);
    }

    /**
     * Registers the receiver and the call-state callback, then refreshes visibility. It must be
     * paired with reset, because Context.unregisterReceiver throws if the receiver is not
     * registered.
     */
    @Override
    public void finish() {
        registerReceivers();
        updateVisibility();
    }

    @Override
    public void reset() {
        unregisterReceivers();
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is written to outState; the stored mode is re-read (defaulting to the device
        // default for slot 0) and enabled and checked are refreshed, e.g. a stored mode that
        // converts to 26 leaves the switch checked.
        int networkType = prefs.getInt(getKey(), getDeviceDefaultNetworkType(0));
        setEnabled(isDisable2gMenuEnabled());
        setChecked(isDisable2gMode(networkType));
    }

    // endregion
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The bound row view is kept for showConfirmDialog, which hands it to
        // showDialogOnActivity; it stays null until the row is first bound.
        itemView = holder.itemView;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isChecked = (Boolean) newValue;
        // Both branches return false, so the framework neither persists the value nor flips the
        // switch; the checked state changes only when putLiveInt succeeds and onNetworkModeLoaded
        // runs. Unchecking waits for the dialog's positive button, which passes false on to
        // onDisableRequested.
        if (!isChecked) {
            showConfirmDialog(getContext(), isChecked, this::onDisableRequested);
            return false;
        }
        updateNetworkMode(isChecked);
        return false;
    }

    public final void updateNetworkMode(boolean isChecked) {
        // A write happens only when the stored mode is one of the four paired values; any other
        // mode is logged by is2gAvailable and the switch keeps its state. A failed write shows a
        // toast and logs through showError.
        int networkMode = prefs.getInt(getKey(), getDeviceDefaultNetworkType(0));
        if (is2gAvailable(networkMode)) {
            prefs.putLiveInt(getKey(), toggleNetworkMode(isChecked, networkMode))
                    .onSuccess(this::onNetworkModeLoaded)
                    .onFailure(this::showError);
        }
    }

    /**
     * Static accessor used by CallStateCallback to recompute the enabled state.
     */
    public static boolean isMenuEnabled(Disable2gPreference thiz) {
        return thiz.isDisable2gMenuEnabled();
    }

    public final void onDisableRequested(boolean isChecked) {
        updateNetworkMode(isChecked);
    }

    public final void showError(BelraLiaCommandException e) {
        Toast.makeText(getContext(), Texts.network_error_toast, Toast.LENGTH_SHORT).show();
        logErrorWithThrowable(tag, e, "doOnError: error occurred.");
    }

    public final void onNetworkModeLoaded(int networkMode) {
        logInfo(tag, "onNetworkModeLoaded (%s)", networkMode);
        setChecked(isDisable2gMode(networkMode));
    }

    public final int toggleNetworkMode(boolean isChecked, int networkMode) {
        // Values are mapped in standard numbering and converted back to device numbering before
        // returning. Checked maps 12 to 9 and 28 to 26; unchecked maps 9 to 12 and 26 to 28; any
        // other value passes through unchanged, e.g. checked with 9 stays 9.
        int stdNetworkType = toNetworkModeValue(networkMode);
        if (isChecked) {
            stdNetworkType = (stdNetworkType == 12) ? 9 :
                    (stdNetworkType == 28) ? 26 : stdNetworkType;
        } else {
            stdNetworkType = (stdNetworkType == 9) ? 12 :
                    (stdNetworkType == 26) ? 28 : stdNetworkType;
        }
        return toDeviceNetworkMode(stdNetworkType);
    }

    public final boolean is2gAvailable(int networkMode) {
        int stdNetworkType = toNetworkModeValue(networkMode);
        switch (stdNetworkType) {
            case 9:
            case 12:
            case 26:
            case 28:
                return true;
        }
        logError(tag, "is2gAvailable : not supported network type = %s", stdNetworkType);
        return false;
    }

    /**
     * True only for standard values 9 and 26, the targets of the checked mapping, so the switch
     * reflects whatever toggleNetworkMode last wrote.
     */
    public final boolean isDisable2gMode(int networkMode) {
        int stdNetworkType = toNetworkModeValue(networkMode);
        switch (stdNetworkType) {
            case 9:
            case 26:
                return true;
        }
        return false;
    }

    public final boolean isDisable2gMenuEnabled() {
        // Any non-idle call dims the switch; CallStateCallback recomputes this on each call state
        // change, so it re-enables once the call ends.
        if (!NetworkProxy.isCallIdle()) {
            logInfo(tag, "isDisable2gMenuEnabled : call is not idle, menu should be dim!!");
            return false;
        }
        return true;
    }

    public final void updateVisibility() {
        setVisible(isVolteCallSupportedOnDevice());
    }

    /**
     * The positive button forwards isChecked to the callback; the negative button has no action
     * and cancelling has no listener, so dismissing leaves both the switch and the stored mode
     * unchanged.
     */
    public final void showConfirmDialog(Context context, boolean isChecked, BelraLiaDialogManager.Callback<Boolean> onDialogClick) {
        int title = Texts.disable_2g_dialog_title;
        int message = Texts.disable_2g_dialog_message;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(Texts.disable_2g_dialog_positive, (dialog, which) -> {
                    onDialogConfirmed(onDialogClick, isChecked, dialog, which);
                })
                .setNegativeButton(Texts.cancel, null)
                .setOnCancelListener(null);
        showDialogOnActivity(context, builder, itemView);
    }

    public static void onDialogConfirmed(
            BelraLiaDialogManager.Callback<Boolean> callback,
            boolean isChecked,
            DialogInterface dialog,
            int which) {
        callback.onResult(isChecked);
    }

    // region register receiver

    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // The receiver is registered exported with no permission or handler, and the call-state
        // callback is added through BelraLiaUtils right after; unregisterReceivers removes both in
        // the same order.
        getContext().registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED);
        registerTelephonyCallback(getContext(), callStateListener);
    }

    public final void unregisterReceivers() {
        getContext().unregisterReceiver(receiver);
        unregisterTelephonyCallback(getContext(), callStateListener);
    }

    // endregion
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            logInfo("NU.Disable2gPreference", "onCallStateChanged: (%s)", state);
            Disable2gPreference preference = Disable2gPreference.this;
            preference.setEnabled(isMenuEnabled(preference));
        }
    }

}

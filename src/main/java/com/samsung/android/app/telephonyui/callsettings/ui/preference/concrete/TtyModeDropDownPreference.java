/*
 * Drop-down of TTY modes whose value lives as an int under the preference key in the shared
 * CallSettingsDataStore, with 0 meaning off. A selection goes through onModeSelected. Depending on
 * carrier flags and call state, it either saves at once or shows a confirmation dialog, a warning
 * dialog or a toast and returns false, so the drop-down keeps its old value. Every saving path
 * ends in saveTtyMode, which updates the store, the shown value and summary, the notification and
 * the outgoing mode broadcast. query() loads the state and registers a receiver that copies system
 * TTY mode changes into the store; dismiss() unregisters it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import notification.tty.TtyNotificationManager;

import app.log.LogUtils;

import app.res.ArrayIds;
import res.LayoutIds;
import res.ResourceIds;
import res.ViewIds;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import java.util.Arrays;

import app.telephony.NetworkProxy;

import app.carrier2.ImsFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.VolteFeature;

import app.calls.VideoCallingUtils;
import app.calls.TtyModeNotifier;

import zenrora.ZenroRaWrapper;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

public class TtyModeDropDownPreference extends CustomDropDownPreference implements Queryable, Dismissable {

    // The first broadcast received after registration is ignored
    public boolean updating = true;
    /**
     * Also read by the receiver and by restoreSelection, so all of them see the same stored mode.
     */
    public CallSettingsDataStore dataStore;

    public BroadcastReceiver ttyModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.telecom.action.CURRENT_TTY_MODE_CHANGED")) {
                // A missing extra reads as 0, the off mode.
                int ttyMode = intent.getIntExtra("android.telecom.intent.extra.CURRENT_TTY_MODE", 0);
                int savedTtyMode = dataStore.getInt(getKey(), 0);
                // A broadcast carrying the mode that is already stored writes nothing.
                if ((savedTtyMode != ttyMode) && !updating) {
                    LogUtils.logInfo("CU.TtyModeDropDownPreference", "onReceive", action);
                    saveTtyMode(ttyMode);
                }
                // Cleared for any matching broadcast, including the skipped first one.
                updating = false;
            }
        }
    };
    public TtyModeDropDownPreference(Context context) {
        super(context);
        dataStore = CallSettingsApi.getInstance().getDataStore();
        initEntries();
    }


    private void onShowAgainConfirmed(CheckBox checkBox, int mode, DialogInterface dialog, int which) {
        // Turning off show-again makes onModeSelected save directly on later selections.
        if (checkBox.isChecked())
            getPreferenceDataStore().putBoolean(CallSettingsKey.DB_TTY_MODE_DIALOG_SHOW_AGAIN.name(), false);
        saveTtyMode(mode);
        dialog.dismiss();
    }

    private void onConfirmCancelled(DialogInterface dialog, int which) {
        // The drop-down may still show the rejected choice because onModeSelected returned false;
        // this puts it back to the stored mode.
        restoreSelection();
        dialog.dismiss();
    }

    private void onWarningConfirmed(int mode, DialogInterface dialog, int which) {
        showWarningToast();
        saveTtyMode(mode);
    }

    private void onWarningCancelled(DialogInterface dialog, int which) {
        restoreSelection();
        dialog.dismiss();
    }

    private void onWarningDismissed(DialogInterface dialog) {
        // Closing the warning dialog without pressing a button also reverts the selection.
        restoreSelection();
    }

    public final void updateSummary() {
        // Example: a stored 0 always shows the selected entry as the summary; a nonzero mode under
        // VolteFeature.isVerizonOrVolte() shows one of two fixed texts, chosen by whether video
        // calling is on.
        boolean ttyOff = dataStore.getInt(getKey(), 0) == 0;
        if (VolteFeature.isVerizonOrVolte() && !ttyOff) {
            setSummary(ImsFeature.INSTANCE.isVideoCallEnabled() ? ResourceIds.tty_voice_plus_text_ivr_summery_kt : ResourceIds.tty_voice_plus_text_ivr_summery_vzw);
            return;
        }
        setSummary(getEntry());
    }

    public final void updateValue() {
        // Stored as an int but set as its string form, matching the entry values built in
        // initEntries.
        setValue(String.valueOf(dataStore.getInt(getKey(), 0)));
    }


    @Override
    public void dismiss() {
        unregisterTtyReceiver();
    }

    public final void showConfirmDialog(int mode) {
        View view = View.inflate(getContext(), LayoutIds.tty_mode_confirm_dialog, null);
        CheckBox checkBox = view.findViewById(ViewIds.do_not_show_again_checkbox);
        // Mode 0 picks the turn-off texts, and any other mode picks the turn-on texts.
        int posBtn = (mode != 0) ? ResourceIds.tty_dialog_turn_on : ResourceIds.tuo_dialog_yes;
        // Not cancelable, so it closes only through one of its two buttons, which either save or
        // restore.
        new AlertDialog.Builder(getContext())
            .setView(view)
            .setMessage((mode != 0) ? ResourceIds.tty_dialog_on_message : ResourceIds.tty_dialog_off_message)
            .setTitle((mode != 0) ? ResourceIds.tty_dialog_on_title : ResourceIds.tty_dialog_off_title)
            .setPositiveButton(posBtn, (dialog, which) -> onShowAgainConfirmed(checkBox, mode, dialog, which))
            .setNegativeButton(ResourceIds.tuo_dialog_no, (dialog, which) -> onConfirmCancelled(dialog, which))
            .setCancelable(false)
            .create().show();
    }

    public final void showWarningToast() {

        boolean isVolteUser = isVolteRegistered();
        boolean isWifiUser = isWifiCallingOn();

        // With both VoLTE and Wi-Fi calling on, the combined message is shown; if neither is on,
        // no toast appears.
        if (isVolteUser && isWifiUser) {
            showToast(ResourceIds.tty_warning_msg);
        } else if (isVolteUser) {
            showToast(ResourceIds.tty_warning_volte);
        } else if (isWifiUser) {
            showToast(ResourceIds.tty_warning_wifi);
        }
    }

    public final void initEntries() {

        Resources resources = getContext().getResources();
        final CharSequence[] sequenceArray = resources.getStringArray(ArrayIds.tty_mode_entries);
        // Entry values are the int array turned into strings, so onModeSelected can parse them
        // back with Integer.parseInt.
        final String[] stringArray = Arrays.stream(resources.getIntArray(ArrayIds.tty_mode_values))
                .mapToObj(String::valueOf).toArray(String[]::new);
        setEntries(sequenceArray);
        setEntryValues(stringArray);
        setOnPreferenceChangeListener((Preference p, Object newValue) -> onModeSelected(p, newValue));
    }

    public final boolean isVolteRegistered() {
        return new VideoCallingUtils().isVoiceCallTypeEnabledDefault();
    }

    public final boolean isWifiCallingOn() {
        return CallSettingsApi.getInstance()
                .getDataStore().getBoolean(CallSettingsKey.WIFI_CALLING_SWITCH.name(), false);
    }

    @Override
    public void query() {
        updateValue();
        updateSummary();
        updateEnabledState();
        registerTtyReceiver();
    }

    public final boolean onModeSelected(Preference preference, Object newValue) {

        // Throws NumberFormatException for a value that is not an integer string; every entry
        // value comes from initEntries.
        int mode = Integer.parseInt((String) newValue);

        if (VolteFeature.isVerizonOrVolte()) {
            // Turning TTY off while a call is not idle is refused with a toast, and the old
            // selection is restored.
            if (!NetworkProxy.isCallIdle() && mode == 0) {
                restoreSelection();
                Toast.makeText(getContext(), getContext().getResources()
                    .getString(ResourceIds.tty_unavailable_during_call), Toast.LENGTH_LONG).show();
                return false;
            }
            // Show-again defaults to true, so the first selection on such a device always goes
            // through the confirmation dialog.
            if (getPreferenceDataStore().getBoolean(CallSettingsKey.DB_TTY_MODE_DIALOG_SHOW_AGAIN.name(), true)) {
                showConfirmDialog(mode);
                return false;
            }
        } else if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.SPR)
                && mode != 0 && (isVolteRegistered() || isWifiCallingOn())) {
            // Only a nonzero mode on this operator, with VoLTE registered or Wi-Fi calling on,
            // needs the warning; other cases fall through to an immediate save.
            showCallWarning(mode);
            return false;
        }
        saveTtyMode(mode);
        // Returning true also lets the drop-down record the new value itself.
        return true;
    }

    public final void registerTtyReceiver() {
        // The same flag guards unregisterTtyReceiver, which keeps registration and unregistration
        // paired.
        if (!TuiFunctionFeature.INSTANCE.wiredHeadsetUnplugged)
            return;

        LogUtils.logInfo("CU.TtyModeDropDownPreference", "registerCurrentTtyModeChangedReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.telecom.action.CURRENT_TTY_MODE_CHANGED");
        // Exported so the TTY mode broadcast from outside this app can reach it.
        getContext().registerReceiver(ttyModeReceiver, intentFilter,
            Context.RECEIVER_EXPORTED);
    }

    public final void sendTtyMode(int mode) {
        TtyModeNotifier.notifyTtyPreferredModeChanged(getContext(), mode);
    }

    public final void restoreSelection() {
        // The stored mode is used directly as the spinner position, so mode values and entry
        // positions must line up; without a spinner nothing happens.
        if (getSpinner() != null) {
            int selection = dataStore.getInt(getKey(), 0);
            getSpinner().setSelection(selection);
        }
    }

    public final void saveTtyMode(int mode) {
        // The store is written first because updateSummary reads the mode back from it.
        dataStore.putInt(getKey(), mode);
        // setValueIndex treats the mode as a position in the entries, the same rule
        // restoreSelection relies on.
        setValueIndex(mode);
        updateSummary();
        syncTtyService(mode);
        sendTtyMode(mode);
    }

    public final void showToast(int resId) {
        Toast.makeText(getContext(), getContext().getResources().getString(resId), Toast.LENGTH_LONG)
            .show();
    }

    public final void showCallWarning(int mode) {

        View layout = View.inflate(getContext(), LayoutIds.tty_mode_warning_dialog, null);
        TextView titleVzw = layout.findViewById(ViewIds.tty_warning_volte_text);
        TextView titleKt = layout.findViewById(ViewIds.tty_warning_wifi_text);

        // Each paragraph of the warning is shown only when its own condition holds.
        titleVzw.setVisibility(isVolteRegistered() ? View.VISIBLE : View.GONE);
        titleKt.setVisibility(isWifiCallingOn() ? View.VISIBLE : View.GONE);

        new AlertDialog.Builder(getContext())
            .setTitle(ResourceIds.tty_warning_title)
            .setView(layout)
            .setPositiveButton(ResourceIds.tuo_dialog_yes, (dialog, which) -> onWarningConfirmed(mode, dialog, which))
            .setNegativeButton(ResourceIds.tuo_dialog_no, (dialog, which) -> onWarningCancelled(dialog, which))
            .setOnCancelListener(dialog -> onWarningDismissed(dialog))
            .create()
            .show();
    }

    public final void unregisterTtyReceiver() {
        if (!TuiFunctionFeature.INSTANCE.wiredHeadsetUnplugged)
            return;

        LogUtils.logInfo("CU.TtyModeDropDownPreference", "unregisterCurrentTtyModeChangedReceiver");
        getContext().unregisterReceiver(ttyModeReceiver);
    }

    public final void updateEnabledState() {

        // Outside this branch the enabled state is left as it is.
        if (VolteFeature.isVerizonOrVolte()) {
            boolean hasVideoCall = ZenroRaWrapper.hasVideoCall(getContext());
            LogUtils.logInfo("CU.TtyModeDropDownPreference", "updateEnabled: hasVideoCall", hasVideoCall);
            // Disabled while a video call is present.
            setEnabled(!hasVideoCall);
        } else {
            LogUtils.logInfo("CU.TtyModeDropDownPreference", "updateEnabled: not VOLTE_UI_FOR_VZW");
        }
    }

    public final void syncTtyService(int mode) {
        // The notification is managed only when VolteFeature.isVerizonOrVolte() holds and RTT is
        // not supported; a nonzero mode shows it and 0 cancels it.
        if (VolteFeature.isVerizonOrVolte() && !ImsFeature.INSTANCE.rttSupported) {
            TtyNotificationManager notificationManager = TtyNotificationManager.getInstance();
            if (mode != 0) {
                notificationManager.showTtyModeNotification(getContext());
            } else {
                notificationManager.cancelTtyModeNotification();
            }
        }
    }
}

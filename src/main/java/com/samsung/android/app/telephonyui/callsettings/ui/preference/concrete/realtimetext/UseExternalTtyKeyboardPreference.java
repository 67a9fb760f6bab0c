/*
 * Switch for using an external TTY keyboard, kept in step with an integer setting where 1 means on
 * and tied to the slot's TTY mode. Toggling goes through onPreferenceChanged, which returns false
 * so the framework does not apply the value itself. handleToggle applies it through setChecked
 * instead. The overridden setChecked writes the slot's TTY mode on every call, so a refresh from
 * the data store can also save a mode and notify TtyModeNotifier. query registers the listener and
 * dismiss removes it. The switch is enabled when ALWAYS_VISIBLE is 1 and no call is active.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import calls.settings.TtyModeUtils;
import calls.settings.CallSettingsUiFeature;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.carrier2.TuiUtilFeature;
import app.carrier2.MultiSimUtils;

import app.calls.TtyModeNotifier;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import callbacks.EnabledStateRefreshable;

public class UseExternalTtyKeyboardPreference extends SwitchPreferenceCompat
        implements Dismissable, Queryable, CallSettingsDataStore.Listener, EnabledStateRefreshable {
    public Context context;
    public final CallSettingsDataStore settingsStore;
    public TtyModeUtils ttyKeyMapper;

    public UseExternalTtyKeyboardPreference(Context context) {
        super(context);
        this.context = context;
        this.settingsStore = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceChangeListener(this::onPreferenceChanged);
        this.ttyKeyMapper = new TtyModeUtils();
        setOnPreferenceChangeListener(this::onPreferenceChanged);
    }

    @Override public void dismiss() {
        settingsStore.removeChangeListener(this);
    }

    @Override public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        // A change to this switch's own key syncs the checked state. setChecked is skipped when
        // the state already matches, so its mode side effects do not run again.
        if (getKey().equals(key)) {
            boolean value = getPreferenceDataStore().getInt(getKey(), 0) == 1;

            if (isChecked() != value) {
                setChecked(value);
            }
        } else if (CallSettingsKey.ALWAYS_VISIBLE.name().equals(key)) {
            boolean isIdle = NetworkProxy.isCallIdle();
            updateEnabled(isIdle);
        }
    }

    public final boolean onPreferenceChanged(Preference preference, Object newValue) {
        handleToggle((boolean) newValue);
        // Returning false stops the framework from applying the new value; handleToggle has
        // already called setChecked.
        return false;
    }

    public final void saveMode(int newMode, int slotId) {
        String ttyModeKey = ttyKeyMapper.getTtyModeKey(slotId);
        // A missing mode reads as 0. The mode is written and announced only when it differs: 2
        // replacing 0 writes, while 0 replacing 0 does nothing.
        int currentMode = getPreferenceDataStore().getInt(ttyModeKey, 0);
        if (currentMode != newMode) {
            getPreferenceDataStore().putInt(ttyModeKey, newMode);
            TtyModeNotifier.notifyTtyPreferredModeChangedForSlot(getContext(), newMode, slotId);
        }
    }

    public final void showToast(int res) {
        Toast.makeText(getContext(),
                getContext().getResources().getString(res),
                Toast.LENGTH_LONG).show();
    }

    public final void handleToggle(boolean turnOn) {
        setChecked(turnOn);
        // Turning off, or turning on when no enable dialog is needed, sends the
        // USE_EXTERNAL_TTY_TURNED_OFF action as a broadcast limited to this app's package.
        if (!turnOn || !ttyKeyMapper.isNeedShowTtyEnableDialog()) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.telephonyui.action.USE_EXTERNAL_TTY_TURNED_OFF");
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        } else {
            // The ask dialog starts only when a wired headset is plugged in. Otherwise turning on
            // does nothing beyond the setChecked call above.
            Intent intent = new TtyModeUtils().isWiredHeadsetPluggedIn(getContext()) ?
                    new Intent("com.samsung.android.app.telephonyui.action.ASK_USE_EXTERNAL_TTY_KEYBOARD_DIALOG") : null;
            if (intent != null) {
                intent.putExtra("com.samsung.telecom.extra.NEW_IS_PLUGGED_IN", true);
                try {
                    // If no activity handles the dialog action, the exception is logged and the
                    // toggle still stands.
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.logInfo("CU.UseExternalTtyKeyboardPreference", "ActivityNotFoundException: %s", e);
                }
            }
        }
    }

    public final void refreshChecked() {
        // A stored 1 means checked; any other value or a missing key means unchecked.
        boolean newChecked = getPreferenceDataStore().getInt(getKey(), 0) == 1;
        if (newChecked != isChecked()) {
            setChecked(newChecked);
        }
    }

    public final void updateEnabled(boolean isAllowed) {
        int value = getPreferenceDataStore().getInt(CallSettingsKey.ALWAYS_VISIBLE.name(), 0);
        // For example, ALWAYS_VISIBLE set to 1 with no active call enables the switch, while 0
        // disables it whatever the call state.
        setEnabled(value == 1 && isAllowed);
    }

    @Override public void refreshEnabled() {
        updateEnabled(!TuiUtilFeature.isCallActive(context));
    }

    @Override public void onAttached() {
        super.onAttached();
        updateEnabled(!TuiUtilFeature.isCallActive(context));
    }

    @Override public void query() {
        // With dual SIM on, the title names the SIM whose slot comes from this key, and the
        // summary is cleared.
        if (MultiSimUtils.isDualSimTurnedOn()) {
            int simSlot = CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2);
            setTitle(MultiSimUtils.getSimName(simSlot,
                    getContext().getString(StringRes.useExternalTtyKeyboardSimOneTitle),
                    getContext().getString(StringRes.useExternalTtyKeyboardSimTwoTitle)));
            setSummary(null);
        }
        settingsStore.addChangeListener(this);
        // Syncing right after registering picks up the stored state even if no change event
        // arrives.
        refreshChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        // The slot is the default data phone unless dual SIM is on, in which case it comes from
        // this key.
        int simSlot = TelephonyUtils.getDefaultDataPhoneId();
        if (MultiSimUtils.isDualSimTurnedOn()) {
            simSlot = CallSettingsUiFeature.getSimSlotForKey(getKey(), CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2);
        }

        // Unchecking resets a nonzero slot mode to 0 and shows a toast. Checking, when no enable
        // dialog is needed, applies the mapper's mode for the slot unless that mode is -1.
        if (!isChecked) {
            String ttyModeKey = ttyKeyMapper.getTtyModeKey(simSlot);
            if (getPreferenceDataStore().getInt(ttyModeKey, 0) != 0) {
                showToast(StringRes.ttyModeTurnedOffToast);
                saveMode(0, simSlot);
            }
        } else if (!ttyKeyMapper.isNeedShowTtyEnableDialog()) {
            int newMode = ttyKeyMapper.getTtyModeValue(simSlot);
            if (newMode != -1) {
                saveMode(newMode, simSlot);
            }
        }
    }
}

/*
 * Switch that turns reading caller names aloud on or off, with a summary naming the chosen list
 * option. query loads the list choice, syncs the switch from the stored boolean, then refreshes
 * the summary and the enabled state. The constructor registers a receiver for default dialer
 * changes, which re-checks the enabled state, and requests a Bluetooth headset profile proxy whose
 * callbacks record the headset. onFragmentDestroy unregisters that receiver and closes the proxy.
 * Turning the switch on is refused in favour of a confirm dialog when option 0 is chosen and a
 * connected headset reports the feature enabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telecom.TelecomManager;

import androidx.preference.Preference;
import androidx.preference.SeslSwitchPreferenceScreen;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityLaunchListener;
import app.callbacks.Queryable;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import app.res.StringRes;
import calls.settings.ReadCallerNamesAloudUtils;

public class ReadCallerNameAloudPreference extends SeslSwitchPreferenceScreen implements Queryable, ActivityLaunchListener {
    /**
     * Null when the Bluetooth service is unavailable, and each use checks for that.
     */
    public BluetoothManager bluetoothManager;

    /**
     * Set by serviceListener once the headset profile connects, and null until then.
     */
    public BluetoothHeadset headset;

    public BroadcastReceiver dialerChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo("CU.ReadCallerNameAloudPreference", "onReceive() / action = %s", action);
            // Other actions are only logged.
            if (TelecomManager.ACTION_DEFAULT_DIALER_CHANGED.equals(action)) {
                updateEnabled();
            }
        }
    };

    /**
     * Index of the chosen list option, loaded in query; 0 selects the first option's summary text
     * and any other value the second.
     */
    public int listType;

    /**
     * True from the headset proxy connecting until it disconnects.
     */
    public boolean headsetConnected;

    public ReadCallerNameAloudPreference(Context context) {
        super(context);
        // serviceListener is a field initializer, so it is already set when initBluetoothProfile
        // uses it, even though it is declared at the end of the class.
        registerDialerReceiver();
        initBluetoothProfile();
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    public final void initBluetoothProfile() {
        bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            // The proxy comes back later through serviceListener, and it is bound to the
            // application context rather than this preference's context.
            bluetoothManager.getAdapter().getProfileProxy(
                    getContext().getApplicationContext(), serviceListener, BluetoothProfile.HEADSET);
        }
    }

    public final void registerDialerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelecomManager.ACTION_DEFAULT_DIALER_CHANGED);
        // Balanced by the unregisterReceiver call in onFragmentDestroy.
        getContext().registerReceiver(dialerChangeReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void showConfirmDialog() {
        ReadCallerNamesAloudUtils.createBluetoothDialog(getContext()).create().show();
    }

    public final void syncChecked() {
        boolean isChecked = getPreferenceDataStore().getBoolean(getKey(), false);
        // Only a real difference calls setChecked, and that call also refreshes the summary.
        if (isChecked != isChecked()) {
            setChecked(isChecked);
        }
    }

    public final void updateEnabled() {
        // The switch is enabled only while isTphoneTurnedOn returns false.
        boolean isEnabled = !TuiFunctionFeature.INSTANCE.isTphoneTurnedOn();
        LogUtils.logInfo("CU.ReadCallerNameAloudPreference", "updateEnabled() %s",
                isEnabled);
        setEnabled(isEnabled);
    }

    public final void updateSummary() {
        if (isChecked()) {
            // For example, checked with listType 0 shows the first option's text, checked with
            // listType 1 shows the second, and unchecked shows nothing.
            if (listType == 0) {
                setSummary(StringRes.aloudFirstOption);
            } else {
                setSummary(StringRes.aloudSecondOption);
            }
        } else {
            setSummary("");
        }
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo("CU.ReadCallerNameAloudPreference", "onFragmentDestroy()");
        getContext().unregisterReceiver(dialerChangeReceiver);
        if (bluetoothManager != null) {
            // Releases the headset proxy requested in initBluetoothProfile.
            bluetoothManager.getAdapter().closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent("004", "0317");
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean isChecked = (Boolean) newValue;
        SamsungAnalyticsLog.logEventWithValue("004", "0318",
                isChecked ? 1L : 0L);

        // Ask for confirmation before enabling while a headset is connected
        if (isChecked && listType == 0 && headsetConnected && ReadCallerNamesAloudUtils.isFeatureEnabled(headset)) {
            // Returning false keeps the switch off and leaves the value unsaved while the
            // Bluetooth dialog is shown instead.
            showConfirmDialog();
            return false;
        }
        return true;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateSummary();
    }

    @Override
    public void query() {
        // listType has to be loaded before updateSummary reads it, and it defaults to 0 when
        // unset.
        listType = getPreferenceDataStore().getInt(CallSettingsKey.READ_CALLER_NAME_ALOUD_LIST.name(),
                0);
        syncChecked();
        updateSummary();
        updateEnabled();
    }

    public final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            LogUtils.logInfo("CU.ReadCallerNameAloudPreference",
                    "BluetoothProfile.ServiceListener onServiceConnected");
            if (profile == BluetoothProfile.HEADSET) {
                // Only the headset proxy is kept; other profiles are ignored.
                headset = (BluetoothHeadset) proxy;
                headsetConnected = true;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogUtils.logInfo("CU.ReadCallerNameAloudPreference",
                    "BluetoothProfile.ServiceListener onServiceDisconnected");
            if (profile == BluetoothProfile.HEADSET) {
                // Once the flag is cleared, onPreferenceChange stops diverting enables to the
                // dialog.
                headsetConnected = false;
            }
        }
    };
}

/*
 * Shows a switch for reading caller names aloud and, when turning it on, may show a Bluetooth
 * dialog instead of saving the new state. The constructor asks for a headset profile proxy. The
 * service listener then stores that proxy and a connected flag, and onSwitchToggled reads both
 * later. onFragmentDestroy closes the proxy and drops the manager.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.SeslSwitchBar;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;

import app.callbacks.ActivityLaunchListener;

import calls.settings.ReadCallerNamesAloudUtils;

import app.log.LogUtils;

public class ReadCallerNameAloudSubAppBarPreference extends SubAppBarPreference implements ActivityLaunchListener {

    /**
     * Set only in onServiceConnected, so it stays null until the proxy arrives. onFragmentDestroy
     * passes it to closeProfileProxy.
     */
    public BluetoothHeadset mHeadset;
    public BluetoothManager mBluetoothManager;
    /**
     * False until the first connect callback, so until then the confirm dialog path can't be
     * taken.
     */
    public boolean mHeadsetConnected;

    /**
     * Callbacks for the proxy requested in initBluetoothProfile; profiles other than HEADSET are
     * ignored.
     */
    public final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            LogUtils.logInfo("CU.ReadCallerNameAloudSubAppBarPreference", "BluetoothProfile.ServiceListener onServiceConnected");
            if (profile == BluetoothProfile.HEADSET) {
                mHeadset = (BluetoothHeadset) proxy;
                mHeadsetConnected = true;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogUtils.logInfo("CU.ReadCallerNameAloudSubAppBarPreference", "BluetoothProfile.ServiceListener onServiceDisconnected");
            if (profile == BluetoothProfile.HEADSET) {
                // mHeadset keeps its last proxy; only this flag stops onSwitchToggled from using
                // it.
                mHeadsetConnected = false;
            }
        }
    };

    public ReadCallerNameAloudSubAppBarPreference(Context context) {
        super(context);
        initBluetoothProfile();
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo("CU.ReadCallerNameAloudSubAppBarPreference", "onFragmentDestroy()");
        // Nulling the manager turns a second call into a no-op, because the close runs only while
        // it is non-null.
        if (mBluetoothManager != null) {
            mBluetoothManager.getAdapter().closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mBluetoothManager = null;
        }
    }

    public final void initBluetoothProfile() {
        // Kept so onFragmentDestroy can reach the same adapter to close the proxy.
        mBluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            // The proxy is not returned here; it arrives later through mProfileListener.
            mBluetoothManager.getAdapter().getProfileProxy(getContext().getApplicationContext(), mProfileListener, BluetoothProfile.HEADSET);
        }
    }

    @Override
    public void onSwitchToggled(SeslSwitchBar switchBar, boolean isChecked) {
        // Mode of the related list setting, read as 0 when unset.
        int listPreferenceMode = getPreferenceDataStore().getInt(CallSettingsKey.READ_CALLER_NAME_ALOUD_LIST.name(), 0);
        // The dialog is chosen only when all four hold: switching on, list mode 0, a connected
        // headset proxy, and the utility reporting the feature enabled for it. For example, list
        // mode 1 goes straight to saving.
        if (isChecked && listPreferenceMode == 0 && mHeadsetConnected && ReadCallerNamesAloudUtils.isFeatureEnabled(mHeadset)) {
            // Nothing is saved here; closing the dialog saves the switch as off.
            showConfirmDialog();
        } else {
            // The setter runs only when the stored flag differs, so toggling to the current state
            // writes nothing; the switch state is saved either way.
            if (getPreferenceDataStore().getBoolean(getKey(), false) != isChecked) {
                new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(getKey()), isChecked);
            }
            saveSwitchState(isChecked);
        }
    }

    public final void showConfirmDialog() {
        // Every dismissal of the dialog ends in onConfirmDialogDismissed.
        ReadCallerNamesAloudUtils.createBluetoothDialog(getContext()).setOnDismissListener(dialog -> onConfirmDialogDismissed(dialog)).create().show();
    }

    private void onConfirmDialogDismissed(DialogInterface dialogInterface) {
        // Sets the switch back to off, whichever action closed the dialog.
        saveSwitchState(false);
    }
}

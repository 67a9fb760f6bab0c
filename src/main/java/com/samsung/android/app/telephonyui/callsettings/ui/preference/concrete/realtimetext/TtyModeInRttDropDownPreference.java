/*
 * Drop-down for the TTY mode used with RTT, stored as a string under its own key. The constructor
 * caches the shared data store, the TelephonyManager and a TtyModeUtils mapper, then loads the
 * entries and installs onPreferenceChanged as the listener. Choosing a value saves it. If the TTY
 * mode for that SIM slot is currently nonzero, the mode is rewritten from the mapper and the
 * change is announced. query registers for data store changes and dismiss removes the listener.
 * While it is registered, edits to either external TTY keyboard key re-evaluate whether this
 * drop-down is enabled.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import calls.settings.TtyModeUtils;
import calls.settings.CallSettingsUiFeature;

import app.res.ArrayIds;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import java.util.Arrays;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.carrier2.MultiSimUtils;

import app.calls.TtyModeNotifier;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import callbacks.EnabledStateRefreshable;

public class TtyModeInRttDropDownPreference extends CustomDropDownPreference
        implements Dismissable, Queryable, CallSettingsDataStore.Listener, EnabledStateRefreshable {
    public CallSettingsDataStore settingsStore;
    public TelephonyManager telephonyManager;
    public TtyModeUtils ttyKeyMapper;

    public TtyModeInRttDropDownPreference(Context context) {
        super(context);
        this.settingsStore = CallSettingsApi.getInstance().getDataStore();
        this.telephonyManager = getContext().getSystemService(TelephonyManager.class);
        this.ttyKeyMapper = new TtyModeUtils();
        initEntries();
    }

    @Override public void dismiss() {
        CallSettingsApi.getInstance().getDataStore().removeChangeListener(this);
    }

    @Override public void onValueChanged(CallSettingsDataStore dataStore, String key) {
        if (CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD.name().equals(key) ||
                CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2.name().equals(key)) {
            boolean isCallIdle = NetworkProxy.isCallIdle();
            // The slot is derived from the changed keyboard key, not from this preference's own
            // key.
            int slotId = getSimSlot(key, CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2);
            updateEnabledForSim(isCallIdle, slotId);
        }
    }

    // Slot the key belongs to when dual SIM is on, otherwise the default data slot.
    public final int getSimSlot(String key, CallSettingsKey sim2Key) {
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        return MultiSimUtils.isDualSimTurnedOn() ? CallSettingsUiFeature.getSimSlotForKey(key, sim2Key) : slotId;
    }

    public final void refreshValue() {
        // A missing key reads as "0". The summary then shows the entry label that getEntry finds
        // for that value.
        setValue(settingsStore.getString(getKey(), "0"));
        setSummary(getEntry());
    }

    public final void initEntries() {
        Resources res = getContext().getResources();
        String[] entries = res.getStringArray(ArrayIds.ttyModeInRttEntries);
        // The values come from an integer array converted to text, because setEntryValues takes
        // text. For example, 0, 1, 2 become "0", "1", "2".
        String[] entryValues = Arrays.stream(res.getIntArray(ArrayIds.ttyModeInRttValues))
                .mapToObj(String::valueOf).toArray(String[]::new);
        setEntries(entries);
        setEntryValues(entryValues);
        setOnPreferenceChangeListener(this::onPreferenceChanged);
    }

    public final boolean onPreferenceChanged(Preference preference, Object newValue) {
        String value = (String) newValue;

        // The slot is resolved from this preference's own key against the SIM2 TTY-in-RTT key.
        int simSlot = getSimSlot(getKey(), CallSettingsKey.TTY_MODE_IN_RTT_SIM2);
        saveValue(value);

        String ttyModeKey = ttyKeyMapper.getTtyModeKey(simSlot);
        // An unset or zero TTY mode counts as off. In that case only the drop-down value changes
        // and no mode is written or announced.
        boolean isTtyActive = settingsStore.getInt(ttyModeKey, 0) != 0;
        if (isTtyActive) {
            saveSlotMode(ttyKeyMapper.getTtyModeValue(simSlot), simSlot);
        }

        // Returning true accepts the change after saveValue has already stored it and updated the
        // summary.
        return true;
    }

    public final void saveValue(String value) {
        // A null value is ignored, and the stored value and summary stay unchanged.
        if (value == null) {
            return;
        }

        // The value is written through the preference data store, then mirrored in the selection
        // and summary.
        getPreferenceDataStore().putString(getKey(), value);
        setValue(value);
        setSummary(getEntry());
    }

    public final void saveSlotMode(int ttyMode, int slotId) {
        // A mode of -1 is skipped entirely: nothing is written and TtyModeNotifier is not called.
        if (ttyMode == -1) {
            return;
        }

        String ttyModeKey = ttyKeyMapper.getTtyModeKey(slotId);
        settingsStore.putInt(ttyModeKey, ttyMode);
        TtyModeNotifier.notifyTtyPreferredModeChangedForSlot(getContext(), ttyMode, slotId);
    }

    public final void updateEnabledForSim(boolean isAllowed, int simSlot) {
        // The drop-down follows the external TTY keyboard switch of the same slot, which counts as
        // on only when stored as 1.
        boolean ttyEnabled = getPreferenceDataStore().getInt(ttyKeyMapper.getExternalTtyKeyboardKey(simSlot), 0) == 1;
        // The enabled state changes only if this instance is the TTY-in-RTT preference for that
        // slot. A change to the other SIM's keyboard key leaves it untouched.
        if (getKey().equals(ttyKeyMapper.getTtyRttKey(simSlot))) {
            setEnabled(ttyEnabled && isAllowed);
        }
    }

    @Override public void refreshEnabled() {
        // Here idleness comes from TelephonyManager's call state, while keyboard-key changes use
        // NetworkProxy.isCallIdle.
        updateEnabledForSim(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE, getSimSlot(getKey(), CallSettingsKey.TTY_MODE_IN_RTT_SIM2));
    }

    @Override public void onAttached() {
        super.onAttached();
        // Loads the stored value and summary once the preference is attached.
        refreshValue();
    }

    @Override public void query() {
        CallSettingsApi.getInstance().getDataStore().addChangeListener(this);
    }
}

/*
 * A switch that broadcasts its boolean to one registered sibling listener. On each fragment resume
 * it pushes the stored value, and on each user toggle it pushes the new value, both through
 * applyValue. Receiving sibling changes does nothing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.autocsp;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.PreferenceStateListener;
import app.callbacks.SiblingChangeRegistry;

public class ServiceProviderCodeSwitchPreference extends SwitchPreferenceCompat
        implements PreferenceStateListener, SiblingChangeRegistry {

    private SiblingChangeRegistry.SiblingChangeListener callback;

    public ServiceProviderCodeSwitchPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    @Override
    public void onFragmentResumed() {
        // With no data store set the switch reports false; otherwise it reports the stored value
        // under its key, defaulting to false.
        applyValue(getPreferenceDataStore() != null ?
                getPreferenceDataStore().getBoolean(getKey(), false) : false);
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void dispatchSiblingChanged(Preference preference, Object changedValue, boolean otherChecked) {

    }

    private boolean onPreferenceChange(Preference preference, Object changedValue) {
        applyValue((boolean) changedValue);
        // Returning true lets the switch accept and apply the toggle after the sibling has been
        // told.
        return true;
    }

    /**
     * addSiblingChangeListener must have run before the first resume or change.
     */
    private void applyValue(boolean value) {
        callback.notifySiblingChanged(this, null, value);
    }

}

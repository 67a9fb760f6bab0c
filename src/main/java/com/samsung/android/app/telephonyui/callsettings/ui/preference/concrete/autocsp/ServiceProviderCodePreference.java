/*
 * A preference whose enabled state follows the AUTOMATIC sibling. A sibling change from that key
 * stores the reported flag and applies it with setEnabled, and isDependent reports the stored
 * flag.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.autocsp;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.ConditionalEnabled;
import app.callbacks.SiblingChangeRegistry;

/**
 * Enabled only while the AUTOMATIC sibling last reported true; autoEnterEnabled starts
 * false.
 */
public class ServiceProviderCodePreference extends Preference implements ConditionalEnabled, SiblingChangeRegistry {

    private boolean autoEnterEnabled;

    public ServiceProviderCodePreference(Context context) {
        super(context);
    }

    /**
     * Registration is ignored; this preference only receives sibling changes and never sends them.
     */
    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener arg0) {
    }

    @Override
    public void dispatchSiblingChanged(Preference preference, Object object, boolean dependent) {
        // Changes from any other key are dropped, so the state stays at its last AUTOMATIC value.
        if (CallSettingsKey.AUTOMATIC.name().equals(preference.getKey())) {
            autoEnterEnabled = dependent;
            setEnabled(dependent);
        }
    }

    @Override
    public boolean isDependent() {
        return autoEnterEnabled;
    }

}

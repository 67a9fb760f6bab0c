package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.autocsp;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.ConditionalEnabled;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.behavior.SiblingChangeListener;

/**
 * Enabled only while the AUTO_ENTER_CODE sibling last reported true; autoEnterEnabled starts
 * false.
 */
public class ServiceProviderCodePreference extends Preference implements ConditionalEnabled, SiblingChangeListener {

    private boolean autoEnterEnabled;

    public ServiceProviderCodePreference(Context context) {
        super(context);
    }

    /**
     * The callback is not kept because this preference never notifies siblings.
     */
    @Override
    public void setCallback(SiblingChangeListener.Callback arg0) {
    }

    @Override
    public void onSiblingChanged(Preference preference, Object object, boolean dependent) {
        // Changes from any other sibling are ignored.
        if (CallSettingsKey.AUTO_ENTER_CODE.name().equals(preference.getKey())) {
            autoEnterEnabled = dependent;
            setEnabled(dependent);
        }
    }

    @Override
    public boolean isDependent() {
        return autoEnterEnabled;
    }

}

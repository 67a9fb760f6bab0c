/*
 * Switch preference whose title follows its checked state: switch_on_text when checked and
 * switch_off_text when not. The constructor sets the title once so it matches the initial state,
 * and the override updates it again after every setChecked call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.realtimetext;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.callsettings.CallSettingsResources.StringResources;

/**
 * A customized SwitchPreference that can switch two distinct titles according to the check state.
 */
public class RealTimeTextModeSwitchPreference extends SwitchPreferenceCompat {

    public RealTimeTextModeSwitchPreference(Context context) {
        super(context);
        updateTitle();
    }

    /**
     * The base call must run first so that updateTitle reads the new state through isChecked.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateTitle();
    }

    private void updateTitle() {
        int titleResId = isChecked() ? StringResources.switch_on_text
                : StringResources.switch_off_text;
        setTitle(titleResId);
    }
}

/*
 * Enables or disables a settings row from the state of the SIM slot its key maps to, and
 * recomputes this each time query() runs.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import androidx.preference.Preference;

import app.callbacks.Queryable;

import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;

import app.log.LogUtils;

import calls.settings.CallSettingsUiFeature;

public class CallBarringCdmaPreference extends Preference implements Queryable {

    public CallBarringCdmaPreference(Context context) {
        super(context);
    }

    @Override
    public void query() {
        updateEnabled();
    }

    public final void updateEnabled() {
        int slot = CallSettingsUiFeature.getSimSlotIndex(getKey());
        // Both tests must pass: an inactive SIM or a restricted SIM disables the row.
        boolean enabled = SimUtils.isSimActive(slot) && !TuiUtilFeature.INSTANCE.isSimRestricted(slot)
;
        LogUtils.logInfo("CU.CallBarringCdmaPreference", "updateEnabled() : %s", enabled);
        setEnabled(enabled);
    }
}

/*
 * A switch whose state is kept in the shared network settings store under the row's key. A user
 * toggle writes the new value to the store. finish, which the screen calls on each resume, reads
 * it back, defaulting to false when nothing is stored.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.callback.Finishable;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

/**
 * Switch for the carrier's network diagnostics reports. Its value lives in the network settings
 * store under the row's key.
 */
public class AttDiagnosticsPreference extends SwitchPreferenceCompat implements Finishable {
    public final BelraLiaDataStore prefs;

    public AttDiagnosticsPreference(Context context) {
        super(context);
        prefs = BelraLiaApi.getInstance().getDataStore();
        setOnPreferenceChangeListener(this::onSwitchChanged);
    }

    private boolean onSwitchChanged(Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        LogUtils.logInfo("NU.AttDiagnosticsPreference", "onPreferenceChange : %s", enabled);
        prefs.putBoolean(getKey(), enabled);
        // Returning true lets the switch take the new checked state as well.
        return true;
    }

    @Override
    public void finish() {
        // Reloading on resume shows any value written to the store while the screen was away.
        setChecked(prefs.getBoolean(getKey(), false));
    }
}

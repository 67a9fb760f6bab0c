package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.os.Bundle;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

/**
 * The screen of one BelraLiaKey (the "rootKey" argument) in the SIM card manager: PreferenceKeys
 * (the same screen under another name) builds its rows and hands them the screen's lifecycle. The
 * rows are built in onCreate, after onCreatePreferences, which subclasses may leave empty. The
 * registrars name this class as the fragment of a row that opens such a screen.
 */
public class SimPreferenceKeys extends PreferenceKeys {
    public static final String FRAGMENT_NAME = SimPreferenceKeys.class.getName();
    public static final String SUMMARY = FRAGMENT_NAME;

    /** The screen's key; SIMCARD_MANAGER when no rootKey is given. */
    @Override
    public BelraLiaKey getRootKey() {
        Bundle args = getArguments();
        String name = args == null ? null : args.getString("rootKey");
        return name == null ? BelraLiaKey.SIMCARD_MANAGER : BelraLiaKey.valueOf(name);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreatePreferences(savedInstanceState, null);
        for (Preference pref : getRows()) {
            initializePreference(pref);
        }
    }

    /** Called once for each row after the rows joined the screen. */
    public void initializePreference(Preference pref) {
    }
}

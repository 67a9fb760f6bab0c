package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.belralia.ui.PreferenceFactory;
import app.callback.Refreshable;
import app.solrarex.BelraLiaApi;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

/**
 * The screen of one BelraLiaKey (the "rootKey" argument): its rows are the keys that
 * BelraLiaApi lists under it, each built by PreferenceFactory, and a row that is a group holds the
 * keys listed under its own key. The registrars name this class as the fragment of a row that
 * opens such a screen.
 */
public class SimPreferenceKeys extends PreferenceFragmentCompat {
    public static final String FRAGMENT_NAME = SimPreferenceKeys.class.getName();
    public static final String SUMMARY = FRAGMENT_NAME;

    /** The screen's key; SIMCARD_MANAGER when no rootKey is given. */
    public BelraLiaKey getRootKey() {
        Bundle args = getArguments();
        String name = args == null ? null : args.getString("rootKey");
        return name == null ? BelraLiaKey.SIMCARD_MANAGER : BelraLiaKey.valueOf(name);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /** The rows are built here, after onCreatePreferences, which subclasses may leave empty. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        screen.setKey(getRootKey().name());
        setPreferenceScreen(screen);
        addChildren(context, screen, getRootKey());
    }

    private void addChildren(Context context, PreferenceGroup group, BelraLiaKey key) {
        for (BelraLiaKey child : BelraLiaApi.getInstance().getKeys(key)) {
            Preference pref = PreferenceFactory.getInstance().createPreference(context, child);
            if (pref.getKey() == null) {
                pref.setKey(child.name());
            }
            group.addPreference(pref);
            initializePreference(pref);
            if (pref instanceof PreferenceGroup && !(pref instanceof PreferenceScreen)) {
                addChildren(context, (PreferenceGroup) pref, child);
            }
        }
    }

    /** Called once for each row after it joined the screen. */
    public void initializePreference(Preference pref) {
    }

    /** Rows that show live state reload it each time the screen comes back. */
    @Override
    public void onResume() {
        super.onResume();
        refreshGroup(getPreferenceScreen());
    }

    private void refreshGroup(PreferenceGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (pref instanceof Refreshable) {
                ((Refreshable) pref).refresh();
            }
            if (pref instanceof PreferenceGroup) {
                refreshGroup((PreferenceGroup) pref);
            }
        }
    }
}

/*
 * Shows the stored signal-strength string as a read-only summary; the preference is disabled from
 * construction. The constructor seeds the field from the shared store, and finish, or a store
 * change for this preference's key, rereads it from the preference's own data store. saveState
 * registers this object as a store listener and refresh removes it, so changes are only followed
 * between those two calls.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;

import app.callback.Finishable;
import app.callback.Refreshable;
import app.callback.StateSaver;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import java.util.Optional;

public class SignalStrengthPreference extends Preference
        implements Refreshable, BelraLiaDataStore.OnValueChangeListener, StateSaver, Finishable {
    public final BelraLiaDataStore settingsStore;
    public String signalStrength;

    public SignalStrengthPreference(Context context) {
        super(context);
        settingsStore = BelraLiaApi.getInstance().getDataStore();
        signalStrength = settingsStore.getString(BelraLiaKey.SIGNAL_STRENGTH.name(), null);
        setEnabled(false);
    }

    public final void updateSummary() {
        signalStrength = getPreferenceDataStore().getString(BelraLiaKey.SIGNAL_STRENGTH.name(), null);
        setSummary(signalStrength);
    }

    @Override
    public void refresh() {
        // Optional.of never sees null here because it wraps this, so the call just removes the
        // listener.
        Optional.of(this).ifPresent(settingsStore::removeListener);
    }

    @Override
    public void saveState(Bundle outState) {
        settingsStore.addListener(this);
    }

    @Override
    public void finish() {
        updateSummary();
    }

    @Override
    public void onValueChanged(BelraLiaDataStore store, String key) {
        // Only a change to this preference's own key triggers a reread; other keys in the shared
        // store are ignored.
        if (getKey().equals(key)) {
            updateSummary();
        }
    }
}

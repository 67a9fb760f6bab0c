/*
 * A switch preference for ending calls by folding the phone, mirrored from its own data store key
 * with a default of on. Each user change is logged through the superclass, may show a toast, and
 * is then forwarded to the single listener registered through addSiblingChangeListener, so a
 * sibling setting can react. Its checked state is resynced from the data store on attach and on
 * every query() call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.res.StringRes;

import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;

public class FoldPhoneToEndPreference extends LoggingSwitchPreferenceCompat implements Queryable, SiblingChangeRegistry {
    /**
     * Holds only the most recently registered listener; a later registration replaces an earlier
     * one.
     */
    public SiblingChangeRegistry.SiblingChangeListener siblingNotifier;

    public FoldPhoneToEndPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this::onFoldPhoneToEndChanged);
    }

    /**
     * Left empty because this preference only sends sibling changes and reacts to none.
     */
    @Override
    public void dispatchSiblingChanged(Preference preference, Object newValue, boolean changed) {
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener listener) {
        siblingNotifier = listener;
    }

    /**
     * Returns true in every case, so the change is always accepted. The toast appears only when
     * the switch is turned off while the speakerphone-on-close value is not stored as on, or when
     * there is no data store; turning the switch on never shows it.
     */
    public boolean onFoldPhoneToEndChanged(Preference preference, Object newValue) {
        super.onPreferenceChange(preference, newValue);
        boolean enabled = (Boolean) newValue;
        if (!enabled && (getPreferenceDataStore() == null || !getPreferenceDataStore().getBoolean(CallSettingsDataKey.TURN_ON_SPEAKERPHONE_WHEN_PHONE_CLOSES.name(), false))) {
            Toast.makeText(getContext(), StringRes.foldPhoneNeedsSpeakerphoneToast, Toast.LENGTH_SHORT).show();
        }
        // addSiblingChangeListener must run before the first change, because siblingNotifier is only
        // assigned there.
        siblingNotifier.notifySiblingChanged(this, newValue, enabled);
        return true;
    }

    public final void syncCheckedState() {
        // Unlike its sibling switches, this falls back to true when nothing is stored for the key,
        // so the switch then shows as on.
        boolean dataStoreState = getPreferenceDataStore().getBoolean(getKey(), true);
        if (dataStoreState != isChecked()) {
            setChecked(dataStoreState);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        syncCheckedState();
    }

    @Override
    public void query() {
        syncCheckedState();
    }
}

/*
 * A switch preference for turning the speakerphone on when the phone closes, mirrored from its
 * data store key with a default of off. It follows the fold-to-end setting: while that setting is
 * on, this switch is unchecked and disabled. The relation is applied both on live sibling changes
 * and on each query() call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.flipoptions;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat;

import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;

public class TurnOnSpeakerphoneWhenPhoneCloses extends LoggingSwitchPreferenceCompat implements Queryable, SiblingChangeRegistry {
    public TurnOnSpeakerphoneWhenPhoneCloses(Context context) {
        super(context);
    }

    /**
     * Empty because this preference only receives sibling changes and never sends any.
     */
    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener listener) {
    }

    /**
     * Ignores changes from any preference whose key is not the fold-to-end key. For example,
     * enabled true unchecks and disables this switch, while false re-enables it but leaves it
     * unchecked.
     */
    @Override
    public void dispatchSiblingChanged(Preference preference, Object newValue, boolean enabled) {
        if (!CallSettingsDataKey.FOLD_PHONE_TO_END.name().equals(preference.getKey())) {
            return;
        }
        if (enabled) {
            setChecked(false);
        }
        setEnabled(!enabled);
    }

    public final void syncCheckedState() {
        boolean dataStoreState = getPreferenceDataStore().getBoolean(getKey(), false);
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
        // Disabled when fold-to-end is stored as on, when nothing is stored for it, or when there
        // is no data store, since the fallback in each of these cases is true.
        setEnabled(!(getPreferenceDataStore() != null ? getPreferenceDataStore().getBoolean(CallSettingsDataKey.FOLD_PHONE_TO_END.name(), true) : true));
    }
}

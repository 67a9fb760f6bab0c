/*
 * A list preference for the outgoing HD voice mode. Its stored int, read under the preference key,
 * is clamped to 0 or 1 and shown as the selected entry value. Choosing the first entry is refused
 * with a toast when VoLTE is not provisioned on the SIM slot derived from the key; otherwise that
 * choice is confirmed with a toast. query refreshes the value and enables the list only while
 * calls are idle.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.korhdvoicehiddenmenu;

import android.content.Context;
import android.widget.Toast;

import androidx.preference.Preference;

import app.callbacks.Queryable;
import app.carrier2.ImsFeature;
import app.res.ArrayIds;
import app.res.StringRes;
import app.telephony.NetworkProxy;

import calls.settings.CallSettingsUiFeature;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomListPreference;

public class OutgoingHdVoiceSettingsPreference extends CustomListPreference implements Queryable {
    public OutgoingHdVoiceSettingsPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.outgoing_hd_voice_settings_title);
        setEntries(ArrayIds.outgoing_hd_voice_entries);
        setEntryValues(ArrayIds.outgoing_hd_voice_entry_values);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    public final int getHdVoiceValue() {
        int value = getPreferenceDataStore().getInt(getKey(), 0);
        // Any stored value other than 1 maps to 0, including a missing key that defaults to 0. For
        // example, 2 becomes 0.
        return value == 1 ? 1 : 0;
    }

    public final void updateValue() {
        int value = getHdVoiceValue();
        setValue(String.valueOf(value));
    }

    public final boolean onPreferenceChange(Preference preference, Object changeValue) {
        int idx = findIndexOfValue((String) changeValue);
        // Only index 0 is checked. Other entries, and values not found (index -1), are accepted
        // without a toast.
        if (idx == 0) {
            int slotId = CallSettingsUiFeature.getSimSlotIndex(getKey());
            boolean isVoLteProvisioned = ImsFeature.INSTANCE.isVoLteProvisioned(slotId);
            if (!isVoLteProvisioned) {
                Toast.makeText(getContext(), StringRes.outgoing_hd_voice_unavailable, Toast.LENGTH_LONG).show();
                // Returning false rejects the change, so the previously selected value stays.
                return false;
            }

            Toast.makeText(getContext(), StringRes.outgoing_hd_voice_enabled, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public void query() {
        updateValue();
        // Re-evaluated on each query, so the list is disabled while a call is not idle.
        setEnabled(NetworkProxy.isCallIdle());
    }
}

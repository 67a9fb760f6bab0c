/*
 * Switch preference with a sub-screen for hold and transfer, whose click and toggle are both
 * blocked during a call. onHoldAndTransferClick shows a toast when the call state is not idle, and
 * otherwise passes the click to the PreferenceManager's tree click listener. onPreferenceChange
 * refuses a new value during a call. query() and reset() both reload the checked state from the
 * data store under this preference's key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeslSwitchPreferenceScreen;

import app.callbacks.Queryable;
import app.callbacks.Resettable;
import app.res.StringRes;

public class HoldAndTransferPreference extends SeslSwitchPreferenceScreen
    implements Resettable, Queryable {

    public TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);

    public HoldAndTransferPreference(Context context) {
        super(context);
        setOnPreferenceClickListener(this::onHoldAndTransferClick);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    /**
     * Returns true in every case, which marks the click as handled. The tree listener is therefore
     * reached only through the explicit call here, and only when no call is active.
     */
    public final boolean onHoldAndTransferClick(Preference preference) {
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Toast.makeText(getContext(), StringRes.unavailableDuringCallToast, Toast.LENGTH_SHORT).show();
        } else {
            final PreferenceManager preferenceManager = getPreferenceManager();
            if (preferenceManager != null) {
                final PreferenceManager.OnPreferenceTreeClickListener listener
                        = preferenceManager.getOnPreferenceTreeClickListener();
                if (listener != null) {
                    listener.onPreferenceTreeClick(this);
                }
            }
        }
        return true;
    }

    public final void loadChecked() {
        // A missing entry reads as false. setChecked is called only when the stored value differs
        // from the current state.
        boolean checked = getPreferenceDataStore().getBoolean(getKey(), false);
        if (checked != isChecked()) {
            this.setChecked(checked);
        }
    }

    @Override
    public void reset() {
        loadChecked();
    }

    public final boolean onPreferenceChange(Preference c, Object newValue) {
        boolean isChecked = (Boolean) newValue;
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Toast.makeText(getContext(), StringRes.unavailableDuringCallToast, Toast.LENGTH_SHORT).show();
            // Returning false rejects the change, so the switch keeps its previous state.
            return false;
        }
        this.setChecked(isChecked);
        return true;
    }

    @Override
    public void query() {
        loadChecked();
    }
}

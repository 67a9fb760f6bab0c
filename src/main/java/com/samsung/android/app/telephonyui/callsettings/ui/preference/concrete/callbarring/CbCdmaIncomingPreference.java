/*
 * Incoming call barring list for either SIM. It adds its entries, its summary rule and its storage
 * key mapping to the shared password-gated list.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;

import app.callbacks.Resettable;

import app.res.ArrayIds;
import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class CbCdmaIncomingPreference extends CbCdmaListPreference implements Resettable {

    public CbCdmaIncomingPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.incomingCallBarringTitle);
        setEntries(ArrayIds.incomingCallBarringEntries);
        setEntryValues(ArrayIds.incomingCallBarringValues);
    }

    @Override
    public int getSummaryResId() {
        // The value "0" picks the off summary; every other value reads as on.
        if (getValue().equals("0")) {
            return StringRes.incomingCallBarringSummaryOff;
        }
        return StringRes.incomingCallBarringSummaryOn;
    }

    @Override
    public void reset() {
        // The stored int is the list index written by applyValue, and defaults to index 0.
        setValueIndex(getPreferenceDataStore().getInt(getDbKey(), 0));
        setSummary(getSummaryResId());
    }

    @Override
    public String getDbKey() {
        // Only the exact first-SIM key maps to the first storage key; any other key uses the SIM2
        // key.
        return (getKey().equals(CallSettingsKey.CB_CDMA_INCOMING.name())
                ? CallSettingsKey.DB_CB_CDMA_INCOMING
                : CallSettingsKey.DB_CB_CDMA_INCOMING_SIM2).name();
    }
}

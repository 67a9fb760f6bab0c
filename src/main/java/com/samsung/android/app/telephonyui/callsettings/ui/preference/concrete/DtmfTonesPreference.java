/*
 * Shows DTMF tone choices as a drop-down over an integer in the call settings data store.
 * Attaching loads labels and values, installs the change listener and shows the stored choice. A
 * change writes the parsed integer back and refreshes the summary, and reset only recomputes the
 * enabled state from carrier checks.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import app.res.ArrayIds;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callbacks.Resettable;

import app.carrier2.SalesCodeFeature;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import java.util.Arrays;

public class DtmfTonesPreference extends CustomDropDownPreference implements Resettable {

    public CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();

    public DtmfTonesPreference(Context context) {
        super(context);
    }

    public final void initEntries() {
        Resources resources = getContext().getResources();
        String[] entries = resources.getStringArray(ArrayIds.dtmf_tone_entries);
        // Integer values become strings because selections are matched by string, so a stored 2
        // selects "2".
        String[] entryValues = Arrays.stream(resources.getIntArray(ArrayIds.dtmf_tone_values))
                .mapToObj(String::valueOf)
                .toArray(String[]::new);
        setEntries(entries);
        setEntryValues(entryValues);
        setOnPreferenceChangeListener(this::onDtmfToneChanged);
        updateSummary();
    }

    public final void updateSummary() {
        // A missing key reads as 0, which selects "0".
        int index = dataStore.getInt(getKey(), 0);
        setValue(String.valueOf(index));
        setSummary(getEntry());
    }

    public final boolean onDtmfToneChanged(Preference preference, Object newValue) {
        int index = Integer.parseInt((String) newValue);
        // Storing first matters because updateSummary reads the value back from the data store;
        // returning true accepts the selection.
        dataStore.putInt(getKey(), index);
        updateSummary();
        return true;
    }

    public final void updateEnabledState() {
        SalesCodeFeature carrierInfo = SalesCodeFeature.INSTANCE;
        // Only the ACG, CCT or TFN operators or the US carrier group enable the row.
        setEnabled(carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.ACG)
                || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.CCT)
                || carrierInfo.isOperator(SalesCodeFeature.CarrierOperator.TFN)
                || carrierInfo.isUsCarrierGroup());
    }

    @Override
    public void reset() {
        updateEnabledState();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        initEntries();
    }
}

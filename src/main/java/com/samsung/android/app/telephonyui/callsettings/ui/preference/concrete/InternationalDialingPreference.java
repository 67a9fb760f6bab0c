/*
 * An edit-text preference for an international dialing number. The dialog reloads the stored text
 * and accepts one line of phone input of at most 10 characters. query makes the row depend on the
 * US dialing preference, so it is disabled whenever that preference disables its dependents.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

import app.res.StringRes;

import app.callbacks.Queryable;

/**
 * InternationalDialingPreference class defines the international dialing preference.
 */
public class InternationalDialingPreference extends CustomEditTextPreference implements Queryable {

    /**
     * This limit is enforced by a length filter, so an 11th typed character is dropped.
     */
    private static final int MAX_USA_INTERNATIONAL_NUMBER_LENGTH = 10;

    public InternationalDialingPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.international_dialing_title);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        PreferenceDataStore dataStore = getPreferenceDataStore();
        // Reloading at each bind shows the current stored number; a missing key gives an empty
        // field.
        String value = dataStore.getString(getKey(), "");
        setText(value);
        TextView textView = (EditText) view.findViewById(android.R.id.edit);
        textView.setSingleLine();
        textView.setInputType(InputType.TYPE_CLASS_PHONE);
        // Replacing the filter array leaves the length limit as the only filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(MAX_USA_INTERNATIONAL_NUMBER_LENGTH);
        textView.setFilters(FilterArray);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // setText applies the typed text, and returning true accepts it.
        setText(newValue.toString());
        return true;
    }

    @Override
    public void query() {
        setDependency(CallSettingsKey.US_DIALING.name());
    }
}

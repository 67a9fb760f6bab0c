/*
 * Edit-text preference for a numeric service provider code of at most two characters; it depends
 * on the AUTOMATIC setting and turns down an empty entry with a short toast.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.serviceprovidercode;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.Preference;

import app.res.StringRes;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

public class ServiceProviderCodePreference extends CustomEditTextPreference {

    public ServiceProviderCodePreference(final Context context) {
        super(context);
        setDialogTitle(StringRes.serviceProviderCodeTitle);
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Set after super.onAttached so the dependency key can be resolved within the attached
        // preference hierarchy; the base Preference then disables this entry whenever the
        // AUTOMATIC preference disables its dependents.
        setDependency(CallSettingsKey.AUTOMATIC.name());
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        final EditText editText = view.findViewById(android.R.id.edit);
        editText.setSingleLine();
        editText.setHint(StringRes.serviceProviderCodeHint);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops input beyond two characters, so "12" fits but a third digit is
        // not accepted; the number input type asks for a numeric keyboard.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(2)
        });
    }

    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String newText = (String) newValue;

        // Null or "" is turned down by returning false, so the change is not applied; any
        // non-empty string such as "7" is accepted.
        if (newText == null || newText.length() <= 0) {
            Toast.makeText(getContext(), StringRes.emptyInputWarning, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}

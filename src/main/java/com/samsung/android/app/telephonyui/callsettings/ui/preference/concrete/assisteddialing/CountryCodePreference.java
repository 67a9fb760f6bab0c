/*
 * Shows and edits the assisted dialing country code, which is kept in the caption field of the
 * shared ListItemData repository item. onAttached obtains the repository and fills the summary.
 * onBindDialogView loads the current code into a single-line phone input. A positive dialog close
 * saves the text and refreshes the summary.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.res.StringRes;
import app.viewmodel.ListItemData;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

public class CountryCodePreference extends CustomEditTextPreference {
    /**
     * Assigned only in onAttached; before that, getCountryCode and setCountryCode have no
     * repository to use.
     */
    public CrudRepository<ListItemData> dataStore;
    public CountryCodePreference(Context context) {
        super(context);
        setDialogTitle(StringRes.country_code_title);
    }

    public final String getCountryCode() {
        // Uses the null-key lookup; the result is null when there is no item or the caption is
        // null.
        ListItemData item = dataStore.getItem2(null);
        if (item != null) {
            return item.caption;
        }
        return null;
    }

    public final void setCountryCode(String countryCode) {
        // Only caption is set on the new item, so the update sends the other fields at their
        // default values.
        ListItemData item = new ListItemData();
        item.caption = countryCode;
        dataStore.update2(item, null);
    }

    public void updateSummary() {
        String countryCode = getCountryCode();
        // For example, a stored caption of 82 shows as 82, and a null caption shows the default
        // summary string.
        setSummary( countryCode == null ? getContext().getResources().getString(StringRes.default_summary)
                : countryCode);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        dataStore = CallSettingsApi.getInstance().getRepository(ListItemData.class);
        updateSummary();
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        EditText editText = view.findViewById(android.R.id.edit);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Limits entry to 10 characters in the phone input class.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        String value = getCountryCode();
        if (value != null) {
            editText.setText(value);
            // Moves the cursor to the end of the prefilled value, for example index 2 for a
            // two-digit code.
            editText.setSelection(value.length());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Saves the edited text first, so the summary refresh reads the new value back from
            // the repository.
            setCountryCode(getText());
            updateSummary();
        }
    }
}

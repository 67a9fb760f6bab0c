/*
 * Edits the national number length for assisted dialing as text, kept in the badge field of the
 * shared ListItemData repository item. The value is handled as a string: it is stored as typed and
 * is not parsed as a number here. Attaching binds the repository and sets the summary. The edit
 * dialog prefills the current value, and confirming it saves the entry and refreshes the summary.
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

public class NationalNumberLengthPreference extends CustomEditTextPreference {
    /**
     * Null before onAttached, so calls to the accessor methods before attachment have no
     * repository.
     */
    public CrudRepository<ListItemData> dataStore;
    public NationalNumberLengthPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.national_number_length_title);
    }

    public final String getNationalNumberLength() {
        // Returns the badge of the null-key item, or null when the repository has no item.
        ListItemData item = dataStore.getItem2(null);
        if (item != null) {
            return item.badge;
        }
        return null;
    }

    public final void setNationalNumberLength(String nationalNumberLength) {
        // The new item holds only badge when it is passed to update2.
        ListItemData item = new ListItemData();
        item.badge = nationalNumberLength;
        dataStore.update2(item, null);
    }

    public void updateSummary() {
        String nationalNumberLength = getNationalNumberLength();
        // Shows the generic default summary when badge is null; otherwise shows the raw string,
        // for example 10.
        setSummary( nationalNumberLength == null ? getContext().getResources().getString(StringRes.default_summary)
                : nationalNumberLength);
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
        // Phone input allows characters other than digits, and nothing here checks that the text
        // is a number; the filter caps it at 10 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        String value = getNationalNumberLength();
        if (value != null) {
            editText.setText(value);
            // Cursor goes to the end of the prefilled text.
            editText.setSelection(value.length());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Stores the confirmed text as it was entered, then rereads it for the summary.
            setNationalNumberLength(getText());
            updateSummary();
        }
    }
}

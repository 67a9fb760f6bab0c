/*
 * Shows and edits the city area code for assisted dialing as a text preference backed by the
 * shared ListItemData repository, which keeps the code in its footer field. Attaching fetches the
 * repository and fills the summary. Opening the dialog preloads the stored value into a
 * phone-style input. Confirming the dialog writes the entry back and refreshes the summary.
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

public class CityAreaCodePreference extends CustomEditTextPreference {
    /**
     * Null until onAttached assigns it, so the getter and setter below work only after the
     * preference is attached.
     */
    public CrudRepository<ListItemData> dataStore;

    public CityAreaCodePreference(Context context) {
        super(context);
        setDialogTitle(StringRes.city_area_code_title);
    }
    public final String getCityAreaCode() {
        // Reads the single item with a null key; a missing item and an unset footer both give
        // null.
        ListItemData item = dataStore.getItem2(null);
        if (item != null) {
            return item.footer;
        }
        return null;
    }

    public final void setCityAreaCode(String cityAreaCode) {
        // Writes a new item holding only the footer; the other fields of the item are left at
        // their defaults.
        ListItemData item = new ListItemData();
        item.footer = cityAreaCode;
        dataStore.update2(item, null);
    }

    public void updateSummary() {
        String cityAreaCode = getCityAreaCode();
        // Null shows the generic default summary text; any other value, including an empty string,
        // is shown as it is.
        setSummary( cityAreaCode == null ? getContext().getResources().getString(StringRes.default_summary)
                : cityAreaCode);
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
        // Caps input at 10 characters. Stored text is set below, after this filter, so the filter
        // also cuts it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        String value = getCityAreaCode();
        if (value != null) {
            editText.setText(value);
            // Puts the cursor after the last character so the user can add to the text or delete
            // from it.
            editText.setSelection(value.length());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancelling keeps the stored value and the summary as they were.
        if (positiveResult) {
            setCityAreaCode(getText());
            updateSummary();
        }
    }
}

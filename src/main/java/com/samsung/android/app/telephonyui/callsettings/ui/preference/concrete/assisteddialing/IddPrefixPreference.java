/*
 * Edits the assisted dialing IDD prefix, which is kept in the detail field of the shared
 * ListItemData repository item. The preference gets the repository when it is attached and shows
 * the stored prefix as its summary. If no prefix is stored, it shows a default summary for this
 * preference. The edit dialog starts with the current prefix. Confirming the dialog saves the new
 * text and updates the summary.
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

public class IddPrefixPreference extends CustomEditTextPreference {
    /**
     * Set in onAttached; getIddPrefix and setIddPrefix need that to have happened.
     */
    public CrudRepository<ListItemData> dataStore;

    public IddPrefixPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.idd_prefix_title);
    }

    public final String getIddPrefix() {
        // Reads detail from the item returned by the null-key lookup, or returns null when there
        // is no item.
        ListItemData item = dataStore.getItem2(null);
        if (item != null) {
            return item.detail;
        }
        return null;
    }

    public final void setIddPrefix(String iddPrefix) {
        // A fresh item carries just the detail value into update2.
        ListItemData item = new ListItemData();
        item.detail = iddPrefix;
        dataStore.update2(item, null);
    }

    public void updateSummary() {
        String nddPrefix = getIddPrefix();
        // Uses the IDD-specific default summary, not the generic one, when nothing is stored.
        setSummary( nddPrefix == null ? getContext().getResources().getString(StringRes.idd_prefix_default_summary)
                : nddPrefix);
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
        // Input is limited to 10 characters in the phone input class.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        String value = getIddPrefix();
        if (value != null) {
            editText.setText(value);
            // Places the cursor after the prefilled prefix.
            editText.setSelection(value.length());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Only a confirmed dialog writes back; the summary then reflects the saved detail.
        if (positiveResult) {
            setIddPrefix(getText());
            updateSummary();
        }
    }
}

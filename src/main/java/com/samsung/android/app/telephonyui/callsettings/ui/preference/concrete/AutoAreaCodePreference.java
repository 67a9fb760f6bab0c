/*
 * Edits an automatic area code through a text dialog and keeps its summary in step with the value
 * held in the preference data store. reset() and a confirmed dialog both read the stored string
 * back and rebuild the summary from it.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

import app.res.StringRes;

import app.callbacks.Resettable;

public class AutoAreaCodePreference extends CustomEditTextPreference implements Resettable {

    public AutoAreaCodePreference(Context context) {
        super(context);

        setDialogTitle(StringRes.auto_area_code_dialog_title);
    }

    public final String getStoredValue() {
        // A missing key reads as an empty string, which updateSummary shows as the none summary.
        return getPreferenceDataStore().getString(getKey(), "");
    }

    public final void updateSummary(String value) {
        if (TextUtils.isEmpty(value)) {
            setSummary(StringRes.auto_area_code_summary_none);
        } else {
            // The literal %d is replaced as plain text rather than formatted, so a value such as
            // 031 appears exactly as stored, leading zero included.
            setSummary(TextUtils.replace(getContext().getString(StringRes.auto_area_code_summary),
                    new String[] { "%d" },
                    new String[] { value }));
        }
    }

    @Override
    public void reset() {
        String value = getStoredValue();

        updateSummary(value);
        setText(value);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Only a confirmed dialog refreshes the summary; super runs first, so the summary is built
        // from whatever the store holds after it.
        if (positiveResult) {
            updateSummary(getStoredValue());
        }
    }
}

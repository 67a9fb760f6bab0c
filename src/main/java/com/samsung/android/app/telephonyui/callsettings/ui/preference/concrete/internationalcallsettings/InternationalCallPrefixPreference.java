/*
 * An editable text preference for the international call prefix, stored under
 * DB_INTERNATIONAL_CALL_PREFIX_VALUE in the preference data store. onBindDialogView captures the
 * edit field and counter view. When the dialog is shown, a show listener set in configureDialog
 * applies a 10-character limit, starts watching input and relabels the positive button. The
 * counter and the field tint follow the text length. Closing with OK writes the text back and
 * refreshes the summary, which onAttached also sets up along with the prefilled text.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.internationalcallsettings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.Queryable;
import app.callsettings.codes.CallSettingsSetter;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.PluralsRes;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import calls.settings.CallSettingsUiUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;
import sesl.SeslPreference;

public class InternationalCallPrefixPreference extends CustomEditTextPreference implements Queryable {
    /**
     * Assigned in onBindDialogView and null until a dialog view has been bound, which is why query
     * checks it.
     */
    public EditText mEditText;
    /**
     * Shown only when the input reaches the length limit. Assigned in onBindDialogView.
     */
    public TextView mCounterView;

    public InternationalCallPrefixPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.international_call_prefix_title);
        setDialogLayoutResource(LayoutRes.international_call_prefix_dialog);
    }

    /**
     * Runs after the dialog appears. It syncs the counter to the prefilled text, puts the cursor
     * at the end, then installs the length filter and the watcher.
     */
    private void onDialogShown(AlertDialog alertDialog, DialogInterface dialogInterface) {
        updateCounterVisibility();
        CallSettingsUiUtil.moveCursorToEnd(mEditText);
        addInputWatcher();
        // Dialog buttons exist only once the dialog is shown, so the relabel happens here rather
        // than in configureDialog.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setText(StringRes.international_call_prefix_positive_button);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.setOnShowListener(dialogInterface -> onDialogShown(alertDialog, dialogInterface));
    }

    public final void addInputWatcher() {
        // setFilters replaces any filters already on the field. The 10-character LengthFilter cuts
        // off longer input, so the length never exceeds 10.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Re-evaluated on every edit so the counter and tint follow the length. For
                // example, typing the tenth digit shows the counter and switches to the max-length
                // tint.
                updateCounterVisibility();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public final void updateCounterVisibility() {
        // The test is 10 or more, but with the filter the length is capped at 10, so in practice
        // the counter shows at exactly 10 digits.
        mCounterView.setVisibility(mEditText.length() >= 10 ? View.VISIBLE : View.GONE);
        // The tint is picked from the visibility just set above, so this must run after
        // setVisibility.
        mEditText.getBackground().setTintList(
            ContextCompat.getColorStateList(getContext(),
                mCounterView.getVisibility() == View.VISIBLE ? ColorRes.edit_text_tint_max_length : ColorRes.edit_text_tint_default));
    }

    public final void saveValue() {
        // Empty text is stored as an empty string, which updateSummary then shows as the
        // placeholder summary.
        String value = mEditText.getText().toString();
        getPreferenceDataStore().putString(
            CallSettingsKey.DB_INTERNATIONAL_CALL_PREFIX_VALUE.name(), value);
        updateSummary();
    }

    public final void updateSummary() {
        String value = getPreferenceDataStore().getString(
            CallSettingsKey.DB_INTERNATIONAL_CALL_PREFIX_VALUE.name(), "");
        // A stored empty string, or a missing key that defaults to "", falls through to the
        // placeholder text and the empty-summary colour.
        if (!value.isEmpty()) {
            setSummary(value);
            SeslPreference.seslSetSummaryColor(this, getContext().getResources().getColorStateList(
                ColorRes.summary_value_color, getContext().getTheme()));
        } else {
            setSummary(StringRes.international_call_prefix_empty_summary);
            SeslPreference.seslSetSummaryColor(this, getContext().getResources().getColorStateList(
                ColorRes.summary_empty_color, getContext().getTheme()));
        }
    }

    @Override
    public void onAttached() {
        LogUtils.logInfo("CU.InternationalCallPrefixPreference", "onAttached");
        super.onAttached();
        updateSummary();
        // Prefills the text from the data store so the dialog opens on the stored prefix.
        setText(getPreferenceDataStore().getString(
            CallSettingsKey.DB_INTERNATIONAL_CALL_PREFIX_VALUE.name(), ""));
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mEditText = view.findViewById(android.R.id.edit);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setPrivateImeOptions("disableToolbar=true;disableVoiceInput=true");
        mEditText.setHint(StringRes.international_call_prefix_hint);
        mCounterView = view.findViewById(IdRes.max_length_message);
        // The plural form is chosen for quantity 10, and 10 is also the number formatted into it.
        mCounterView.setText(String.format(getContext().getResources().getQuantityString(
            PluralsRes.max_digits, 10), 10));
        // Places the cursor after any existing text when the dialog opens with a value.
        if (mEditText.length() > 0) {
            mEditText.setSelection(mEditText.length());
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // After the base click handling, the key is turned into a CallSettingsKey constant.
        // valueOf throws IllegalArgumentException if the key is not one of its names.
        new CallSettingsSetter().setCallSetting(CallSettingsKey.valueOf(getKey()));
    }

    @Override
    public void onDialogClosed(boolean isOk) {
        super.onDialogClosed(isOk);

        // Only OK saves the value. Cancel logs a different event and leaves the stored prefix
        // untouched.
        if (isOk) {
            saveValue();
            SamsungAnalyticsLog.logEvent("921", "9096");
        } else {
            SamsungAnalyticsLog.logEvent("921", "9095");
        }
    }

    @Override
    public void query() {
        // query can run before any dialog has been bound, while mEditText is still null.
        if (mEditText != null) {
            mEditText.requestFocus();
        }
    }
}

/*
 * Edits a dial prefix of at most three characters in a dialog and shows it as the summary.
 * onBindDialogView binds the EditText and attaches textWatcher. configureDialog, which needs that
 * EditText, adds a hint and a length filter and registers onDialogShow. onDialogShow opens the
 * keyboard and captures the OK button so that textWatcher can enable or disable it. While the user
 * types, onTextChanged clears a first character other than '*' or '#', and afterTextChanged sets
 * OK from CallSettingsUiUtil.isValidNumber. query() reads the stored value into the summary, and
 * onDialogClosed accepts a prefix only when there is no active call.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.callsettings.codes.CallSettingsSetter;
import app.log.LogUtils;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.callbacks.Queryable;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

import calls.settings.CallSettingsUiUtil;

public class DialFixedPrefixPreference extends CustomEditTextPreference
    implements Queryable {
    /**
     * Holds the last prefix accepted by the dialog in this instance, and is null before that. It
     * is also the default returned by loadStoredPrefix when the data store has no
     * DIAL_FIXED_PREFIX entry.
     */
    public String fixedPrefix  = null;
    /**
     * Set when the dialog shows. While it is null, textWatcher changes nothing, so edits made
     * before the dialog shows leave OK as it is.
     */
    public Button okButton = null;
    /**
     * Bound in onBindDialogView. configureDialog, textWatcher and onDialogClosed all use it
     * without a null check, so they need the view to be bound first.
     */
    public EditText editText;
    public TelephonyManager telephonyManager;

    public DialFixedPrefixPreference(Context context) {
        super(context);

        setDialogLayoutResource(ResourceIds3.prefixDialogLayout);
        setDialogTitle(StringRes.dialFixedPrefixTitle);

        telephonyManager = context.getSystemService(TelephonyManager.class);
    }

    /**
     * Runs when the dialog appears. The positive button starts enabled
     * until the first edit validates the text again.
     */
    private void onDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        editText.addTextChangedListener(this.textWatcher);
        editText.setPrivateImeOptions("disableToolbar=true;disableVoiceInput=true");
        CallSettingsUiUtil.showSoftInput(editText);
        this.okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.okButton.setEnabled(true);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.setOnShowListener(dialogInterface -> onDialogShow(alertDialog, dialogInterface));
        this.editText.setHint(StringRes.dialFixedPrefixHint);
        // Limits typed text to three characters, such as "*12". onDialogClosed checks the same
        // limit again before accepting the text.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
    }

    public final String loadStoredPrefix() {
        // Because the in-memory prefix is the default, a missing stored value shows the last
        // accepted entry, or null, which setPrefixSummary displays as "not set".
        return this.getPreferenceDataStore().getString(CallSettingsKey.DIAL_FIXED_PREFIX.name(), this.fixedPrefix);
    }

    public final void setPrefixSummary(String number) {
        // The number is masked before it is logged.
        LogUtils.log("CU.DialFixedPrefixPreference", "set Dial fixed number = %s", LogUtils.mask(number));
        if (number == null) {
            number = "";
        }

        // Null and empty values both show the not-set string; a value such as "*5" is shown
        // unchanged.
        this.setSummary(number.length() <= 0 ? this.getContext().getString(StringRes.notSetSummary) : number);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.editText = (EditText) view.findViewById(android.R.id.edit);
        this.editText.addTextChangedListener(this.textWatcher);
    }

    @Override
    public void onClick() {
        super.onClick();
        // getKey() must match the name of a CallSettingsKey constant. Otherwise valueOf throws
        // IllegalArgumentException, and a null key throws NullPointerException.
        CallSettingsKey key = CallSettingsKey.valueOf(this.getKey());
        (new CallSettingsSetter()).setCallSetting(key);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // While the call state is not idle, the entry is dropped with a
            // toast. An accepted prefix is kept only in fixedPrefix and the summary here.
            if (this.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Toast.makeText(this.getContext(), StringRes.unavailableDuringCallToast, Toast.LENGTH_SHORT).show();
            } else if (this.editText.getText().length() > 3) {
                Toast.makeText(this.getContext(), StringRes.dialFixedPrefixTooLongToast, Toast.LENGTH_SHORT).show();
            } else {
                String prefix = this.editText.getText().toString();
                this.fixedPrefix = prefix;
                this.setPrefixSummary(prefix);
            }
        }
    }

    @Override
    public void query() {
        // Because loadStoredPrefix falls back to fixedPrefix, a query after an accepted entry
        // shows that entry as long as the store holds no value.
        String prefix = this.loadStoredPrefix();
        this.setPrefixSummary(prefix);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (DialFixedPrefixPreference.this.okButton != null) {
                boolean enabled;
                String text;
                // Text of two or more characters is accepted only when it starts with '*' or '#'.
                // For example, "12" disables OK immediately, while "*1" is passed to
                // isValidNumber. Shorter text goes straight to isValidNumber.
                if (editable.length() > 1) {
                    char first = editable.charAt(0);
                    if (first != '*' && first != '#') {
                        enabled = false;
                        DialFixedPrefixPreference.this.okButton.setEnabled(enabled);
                    } else {
                        text = DialFixedPrefixPreference.this.editText.getText().toString();
                        enabled = CallSettingsUiUtil.isValidNumber(text);
                        DialFixedPrefixPreference.this.okButton.setEnabled(enabled);
                    }
                } else {
                    text = DialFixedPrefixPreference.this.editText.getText().toString();
                    enabled = CallSettingsUiUtil.isValidNumber(text);
                    DialFixedPrefixPreference.this.okButton.setEnabled(enabled);
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // A prefix may only start with '*' or '#'
            if (sequence.length() == 1) {
                boolean allowed = TextUtils.equals(sequence, "*");
                if (!allowed) {
                    allowed = TextUtils.equals(sequence, "#");
                    if (!allowed) {
                        // Clearing the text runs the watcher again with an empty sequence. Its
                        // length is zero, so this branch is skipped and the clear does not repeat.
                        DialFixedPrefixPreference.this.editText.setText("");
                    }
                }
            }

        }
    };
}

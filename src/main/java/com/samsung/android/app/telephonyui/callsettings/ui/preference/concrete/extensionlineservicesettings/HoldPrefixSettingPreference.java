/*
 * Edits the hold prefix in a dialog and shows it as the summary. onBindDialogView binds the
 * EditText and attaches textWatcher. configureDialog registers onDialogShow, which fills an empty
 * field from prefix and captures the OK button, so textWatcher can set OK from
 * CallSettingsUiUtil.isValidNumber. On a positive close with no active call, setPrefixFromInput
 * removes separators and stores the result in prefix and the summary. query() reads the stored
 * value, falling back to prefix.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.extensionlineservicesettings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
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
import sesl.SeslPreference;

public class HoldPrefixSettingPreference extends CustomEditTextPreference
    implements Queryable {

    /**
     * Holds the last accepted prefix with separators removed, and is null until a positive close.
     * It prefills the dialog and is the default when the data store has no entry.
     */
    public String prefix = null;
    public Button okButton = null;
    public EditText editText;
    public TelephonyManager telephonyManager;

    public HoldPrefixSettingPreference(Context context) {
        super(context);

        setDialogLayoutResource(ResourceIds3.prefixDialogLayout);
        setDialogTitle(StringRes.holdPrefixSettingTitle);
        SeslPreference.seslSetRoundedBg(this, 0);
        SeslPreference.seslSetRoundedBg(this, 3);

        telephonyManager = context.getSystemService(TelephonyManager.class);
    }

    /**
     * An empty field is filled with the prefix last accepted in this instance, so reopening the
     * dialog shows it.
     */
    private void onDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setText(getCurrentPrefix());
        }
        editText.addTextChangedListener(textWatcher);
        CallSettingsUiUtil.showSoftInput(editText);
        this.okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        this.okButton.setEnabled(true);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.setOnShowListener(dialogInterface -> onDialogShow(alertDialog, dialogInterface));
    }

    /**
     * Returns the in-memory value only, never the data store's. A prefix that exists only in the
     * store is therefore not used to prefill the dialog.
     */
    public final String getCurrentPrefix() {
        return prefix;
    }

    public final String loadStoredPrefix() {
        return getPreferenceDataStore().getString(
            CallSettingsKey.HOLD_PREFIX_SETTING.name(), this.prefix);
    }

    /**
     * The summary is updated before the field; a null or empty number shows the not-set string.
     */
    public final void setPrefix(String number) {
        setPrefixSummary(number);
        this.prefix = number;
    }

    public final void setPrefixFromInput(String number) {
        // stripSeparators removes characters such as spaces and dashes, so "*8-2" is stored as
        // "*82".
        setPrefix(PhoneNumberUtils.stripSeparators(number));
    }

    public final void setPrefixSummary(String number) {
        LogUtils.log("CU.HoldPrefixSettingPreference", "set Hold prefix setting number = %s", LogUtils.mask(number));
        if (number == null) {
            number = "";
        }

        this.setSummary(number.length() <= 0 ? this.getContext().getString(StringRes.notSetSummary) : number);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        this.editText = (EditText) view.findViewById(android.R.id.edit);
        this.editText.addTextChangedListener(textWatcher);
        // These IME options are set when the view is bound, before the dialog shows and opens the
        // keyboard.
        editText.setPrivateImeOptions("disableToolbar=true;disableVoiceInput=true");
    }

    @Override
    public void onClick() {
        super.onClick();
        CallSettingsKey key = CallSettingsKey.valueOf(this.getKey());
        (new CallSettingsSetter()).setCallSetting(key);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // While the call state is not idle, the typed text is dropped and a
            // toast is shown.
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                Toast.makeText(getContext(), StringRes.unavailableDuringCallToast, Toast.LENGTH_SHORT).show();
            } else {
                // If the field is empty, prefix becomes an empty string and the summary shows not
                // set.
                setPrefixFromInput(editText.getText().toString());
            }
        }
    }

    @Override
    public void query() {
        // editText stays null until a dialog view has been bound, so focus is requested only once
        // the dialog has been opened.
        if (editText != null) {
            editText.requestFocus();
        }
        // Only the summary is refreshed here. prefix is not loaded from the store, so the dialog
        // prefill keeps using the in-memory value.
        setPrefixSummary(loadStoredPrefix());
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (okButton != null) {
                // OK follows validity on every edit, so the enabled state set in onDialogShow
                // lasts only until the first change.
                boolean enabled = CallSettingsUiUtil.isValidNumber(editText.getText().toString());
                okButton.setEnabled(enabled);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };
}

/*
 * Base class for the password-gated barring lists. onPreferenceChange records the old and new
 * indexes and, when the choice differs, opens a password dialog. OK passes the entry through
 * isValidPassword and checkPassword before saving the index under getDbKey. Any failure restores
 * the old index and updates the summary. Subclasses supply the summary text and may remap the
 * storage key.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import accessibility.ImeUtils;

import app.log.LogUtils;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomListPreference;

public abstract class CbCdmaListPreference extends CustomListPreference
        implements Preference.OnPreferenceChangeListener {

    /**
     * Indexes captured by onPreferenceChange, used to restore or save the choice once the dialog
     * answers.
     */
    public int oldIndex;
    public int newIndex;
    /**
     * Text of the last OK press; it is also the value stored as the password on first use.
     */
    public String newValue = "";

    public EditText inputField;

    public CbCdmaListPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(this);
    }

    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        newValue = inputField.getText().toString();
        ImeUtils.hideKeyboard(inputField, 0);
        // Input shorter than 4 characters cancels the dialog, whose cancel listener puts the old
        // choice back, and shows the wrong-password toast.
        if (isValidPassword(newValue)) {
            LogUtils.logInfo("CU.CbCdmaListPreference", "newValue %s");
            // The list already shows the new choice, because onPreferenceChange returned true;
            // this step decides whether that choice is saved or reverted.
            applyValue(newIndex);
            return;
        }
        dialogInterface.cancel();
        showWrongPasswordToast();
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        ImeUtils.hideKeyboard(inputField, 0);
        // Reverts both the list value and its summary to the choice before the change.
        setValueIndex(oldIndex);
        updateSummary();
        dialogInterface.dismiss();
    }

    // An empty stored password is replaced by the entered one
    public final boolean checkPassword(String password) {
        String storedPassword =
                getPreferenceDataStore().getString(getPasswordKey(), "");
        // A null stored value is treated as a mismatch.
        if (storedPassword != null) {
            if (storedPassword.equals("")) {
                getPreferenceDataStore().putString(getPasswordKey(), newValue);
                return true;
            }
            // For example, a stored 1234 with an entry of 1234 passes, and an entry of 4321 fails.
            return storedPassword.equals(password);
        }
        return false;
    }

    private void updateSummary() {
        setSummary(getSummaryResId());
    }

    public final boolean isValidPassword(String password) {
        // Only the minimum length of 4 is checked here, and a null entry fails.
        return password != null && password.length() >= 4;
    }

    public String getDbKey() {
        return getKey();
    }

    public final String getPasswordKey() {
        // Any key containing SIM2 shares the second SIM's password; all other keys share the first
        // SIM's password.
        return (getKey().contains("SIM2")
                ? CallSettingsKey.CB_CDMA_CHANGE_PASSWORD_SIM2
                : CallSettingsKey.CB_CDMA_CHANGE_PASSWORD).name();
    }

    public final void applyValue(int index) {
        if (checkPassword(newValue)) {
            // On success the chosen index, not its value string, is stored; the subclasses' reset
            // reads it back.
            getPreferenceDataStore().putInt(getDbKey(), index);
            updateSummary();
            return;
        }
        setValueIndex(oldIndex);
        updateSummary();
        showWrongPasswordToast();
    }

    public final void showPasswordDialog() {
        View view = View.inflate(getContext(), LayoutIds.passwordInputDialog, null);
        inputField = view.findViewById(ViewIds.passwordInput);
        inputField.setText("");
        inputField.setHint(StringRes.passwordHint);
        inputField.requestFocus();
        inputField.setFocusableInTouchMode(true);
        ImeUtils.showKeyboardDelayed(inputField, InputMethodManager.SHOW_IMPLICIT, 200);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringRes.callBarringPasswordTitle).setView(view).setPositiveButton(StringRes.ok,
                (dialogInterface, which) -> onPositiveClick(dialogInterface,
                        which)).setNegativeButton(StringRes.cancel,
                (dialogInterface, which) -> onNegativeClick(
                        dialogInterface, which)).setOnCancelListener(dialogInterface -> onNegativeClick(
                        dialogInterface, DialogInterface.BUTTON_NEGATIVE));
        builder.create();
        builder.show();
    }

    public final void showWrongPasswordToast() {
        Toast.makeText(getContext(),
                getContext().getResources()
                        .getString(StringRes.wrongPassword),
                Toast.LENGTH_LONG)
                .show();
    }

    public abstract int getSummaryResId();

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Refreshes the summary after the list dialog closes, whichever button was used.
        updateSummary();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // getValue() must not be null here, since equals is called on it.
        String oldValue = getValue();
        oldIndex = findIndexOfValue(oldValue);
        newIndex = findIndexOfValue((String) newValue);
        if (!oldValue.equals(newValue)) {
            showPasswordDialog();
        }
        // Returning true lets the list take the new value at once; a later password failure
        // restores oldIndex.
        return true;
    }
}

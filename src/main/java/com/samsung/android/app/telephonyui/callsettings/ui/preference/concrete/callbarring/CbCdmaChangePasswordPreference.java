/*
 * Leads the user through changing a persisted call barring password in one dialog that reopens for
 * each step: current password, new password, then confirmation. onDialogClosed passes each OK or
 * Cancel to onDialogResult, which moves passwordStep and calls showStep to reopen the dialog with
 * an optional error prefix. dialogActive is cleared by each OK, and while it is clear advanceStep
 * does nothing as the reopened dialog binds.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.callbacks.Resettable;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;

public class CbCdmaChangePasswordPreference extends CustomEditTextPreference
        implements Resettable {

    public int messageResId;
    public int titleResId;
    public String confirmPassword;

    public boolean dialogActive;
    // 0: current password, 1: new password, 2: confirm new password
    public int passwordStep;

    public String password;
    public String newPassword;
    public EditText passwordEditText;

    public CbCdmaChangePasswordPreference(Context context) {
        super(context);
        setDialogLayoutResource(LayoutIds.changePasswordDialog);
        dialogActive = true;
    }

    /**
     * A nonzero messageResId is shown as a prefix to the title in the next bound dialog. Passing
     * false only updates the title, without reopening the dialog.
     */
    public final void showStep(int messageResId, boolean isDialogActive) {
        titleResId = getStepTitle();
        setDialogTitle(titleResId);

        this.messageResId = messageResId;

        if (isDialogActive) {
            getPreferenceManager().showDialog(this);
        }
    }

    public final int getStepTitle() {
        switch (passwordStep) {
            case 0:
                return StringRes.enterCurrentPassword;
            case 1:
                return StringRes.enterNewPassword;
            case 2:
                return StringRes.confirmNewPassword;
            default:
                return StringRes.callBarringPasswordTitle;
        }
    }

    public final void advanceStep() {
        if (!dialogActive) {
            return;
        }
        // With a stored password, or on the confirm step, the step is kept and only the error
        // message is cleared.
        if (password.length() != 0 || passwordStep == 2) {
            showStep(0, false);
            return;
        }

        // Without a stored password, step 1 is forced, unless a new password is waiting for
        // confirmation; in that case that copy is dropped instead.
        if (confirmPassword == null) {
            passwordStep = 1;
        } else {
            confirmPassword = null;
        }
        showStep(0, false);
    }

    public final void onDialogResult(boolean which) {
        // Cancel returns to step 0 when a password exists, or to step 1 when it is empty, so the
        // next opening starts over.
        if (!which) {
            if (password.length() == 0) {
                passwordStep = 1;
            } else {
                passwordStep = 0;
            }
            dialogActive = true;
            advanceStep();
            return;
        }
        String newPasswordEntered = passwordEditText.getText().toString();
        switch (passwordStep) {
            case 0:
                dialogActive = false;
                if (password.equals(newPasswordEntered)) {
                    passwordStep = 1;
                    showStep(0, true);
                } else {
                    showStep(StringRes.wrongPassword, true);
                }
                break;
            case 1:
                newPassword = newPasswordEntered;
                dialogActive = false;
                // Lengths 4 to 8 are accepted. For example, 123 has length 3, so step 1 reopens
                // with the invalid-length message.
                if (newPasswordEntered.length() < 4 || newPasswordEntered.length() > 8) {
                    passwordStep = 1;
                    newPassword = "";
                    showStep(StringRes.invalidPasswordLength, true);
                } else {
                    confirmPassword = newPassword;
                    passwordStep = 2;
                    showStep(0, true);
                }
                break;
            case 2:
                dialogActive = false;
                // A match saves the password and returns to step 0 without reopening the dialog. A
                // mismatch discards the new password and restarts at step 1.
                if (newPassword.equals(newPasswordEntered)) {
                    password = newPassword;
                    newPassword = "";
                    passwordStep = 0;
                    // persistString writes only while the preference is persistent, so persistence
                    // is switched on just for this write.
                    setPersistent(true);
                    persistString(password);
                    setPersistent(false);
                    showStep(0, false);
                } else {
                    passwordStep = 1;
                    newPassword = "";
                    showStep(StringRes.wrongPassword, true);
                }
                break;
            case 3:
                if (password.equals(newPasswordEntered)) {
                    advanceStep();
                } else {
                    showStep(StringRes.wrongPassword, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {
        setPersistent(true);
        // The persisted value is read with the same temporary switch. An absent value yields an
        // empty string, which forces step 1 below.
        password = getPersistedString("");
        setPersistent(false);

        if (password.isEmpty()) {
            passwordStep = 1;
        }
        titleResId = getStepTitle();
        setDialogTitle(titleResId);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        titleResId = getStepTitle();

        TextView mTextView = view.findViewById(ViewIds.passwordMessage);
        passwordEditText = view.findViewById(android.R.id.edit);

        // When the edit field is present, it is cleared each time and limited to masked numeric
        // input of at most 8 characters, matching the upper bound checked in step 1.
        if (passwordEditText != null) {
            passwordEditText.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            passwordEditText.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(8)});
            passwordEditText.setInputType(
                    InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            passwordEditText.setImeOptions(
                    EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            passwordEditText.setText("");
        }
        // With an error id, such as wrong password, the text reads as that message, a space, then
        // the step title.
        if (messageResId != 0) {
            mTextView.setText(
                    getContext().getText(messageResId)
                            + " " + getContext().getText(titleResId));
        } else {
            mTextView.setText(titleResId);
        }
        advanceStep();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        onDialogResult(positiveResult);
    }
}

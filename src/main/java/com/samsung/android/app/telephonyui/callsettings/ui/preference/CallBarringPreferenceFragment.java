/*
 * Call-barring settings screen that shows a change-password menu item only when the barring
 * password is required for this SIM slot. The item opens a dialog with three password fields.
 * Three TextWatcher classes set the shared filled flags and enable OK only when all three fields
 * hold text. Pressing OK sets a flag in onClick, and the dismissal that follows runs validation in
 * onDismiss. Bad input shows error text and shows the same dialog again; good input stores the old
 * password, then sends the new one as a live request whose result or error hides the progress bar
 * and shows a toast or an error dialog.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import calls.settings.CallSettingsUiFeature;
import calls.settings.SupplementaryServiceDialogUtil;
import accessibility.DisplayMetricsUtils;
import accessibility.ImeUtils;
import sem.SemDialog;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

public class CallBarringPreferenceFragment extends CallSettingsPreferenceFragment implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {
    public static final String className = "com.samsung.android.app.telephonyui.callsettings.ui.preference.b";
    /**
     * Set in onCreate; changePassword writes both passwords through it.
     */
    public CallSettingsDataStore callBarringStore;
    /**
     * Written by the three watcher classes through the static accessors. showChangePasswordDialog
     * resets all three to false each time the dialog opens.
     */
    public boolean currentFilled;
    /**
     * Found in the dialog layout by showChangePasswordDialog; null until the dialog has been
     * opened once.
     */
    public EditText currentPasswordField;
    public boolean menuEnabled;
    public boolean newFilled;
    public EditText newPasswordField;
    /**
     * Id of the change-password menu item. onCreateOptionsMenu and onOptionsItemSelected use the
     * literal 1, which matches this value.
     */
    public final int changePasswordMenuId = 1;
    public boolean confirmFilled;
    public EditText confirmPasswordField = null;
    /**
     * Set by onClick and cleared by onDismiss, which ties a button press to the dismissal that
     * follows it.
     */
    public boolean positiveClicked = false;

    /**
     * Static accessors through which the separate watcher classes read and write the fragment's
     * flags.
     */
    public static boolean getConfirmFilled(CallBarringPreferenceFragment fragment) {
        return fragment.confirmFilled;
    }

    public static boolean getNewFilled(CallBarringPreferenceFragment fragment) {
        return fragment.newFilled;
    }

    public static boolean getCurrentFilled(CallBarringPreferenceFragment fragment) {
        return fragment.currentFilled;
    }

    public static void setConfirmFilled(CallBarringPreferenceFragment fragment, boolean filled) {
        fragment.confirmFilled = filled;
    }

    public static void setNewFilled(CallBarringPreferenceFragment fragment, boolean filled) {
        fragment.newFilled = filled;
    }

    public static void setCurrentFilled(CallBarringPreferenceFragment fragment, boolean filled) {
        fragment.currentFilled = filled;
    }

    /**
     * The current password goes in with a plain put under the same key before the new one is sent
     * with putLiveString. Only the live call reports back, through onResult or onError, and each
     * path hides the progress bar shown here.
     */
    public final void changePassword(String old, String neo) {
        showProgressBar();
        this.callBarringStore.putString(getPasswordDataKey(), old);
        this.callBarringStore.putLiveString(getPasswordDataKey(), neo).onResult(result -> onChangePasswordSuccess(result)).onError(exception -> onChangePasswordError(exception));
    }

    public final void onChangePasswordError(CallSettingsCommandException exception) {
        hideProgressBar();
        LogUtils.logInfo("CU.CallBarringPreferenceFragment", "error");
        SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(getContext(), exception.getCommandError(), getPasswordDataKey());
    }

    public final void onChangePasswordSuccess(String result) {
        hideProgressBar();
        LogUtils.logInfo("CU.CallBarringPreferenceFragment", "onGetResult result %s");
        Toast.makeText(getContext(), getContext().getResources().getString(StringRes.passwordChanged), Toast.LENGTH_LONG).show();
    }

    /**
     * A root key whose name contains SIM2 selects DB_CB_CHANGE_PASSWORD_SIM2; any other root key
     * selects DB_CB_CHANGE_PASSWORD. The same key also picks the SIM slot for menu visibility and
     * is passed to the error dialog.
     */
    public final String getPasswordDataKey() {
        return (getRootKey().name().contains("SIM2") ? CallSettingsDataKey.DB_CB_CHANGE_PASSWORD_SIM2 : CallSettingsDataKey.DB_CB_CHANGE_PASSWORD).name();
    }

    /**
     * The checks run in order: current, new and confirm must each have at least four characters,
     * then new must equal confirm, and the first check that fails picks the message. For example,
     * old 1234, new 5678 and confirm 5679 pass the length checks and fail on the mismatch. The
     * method returns true only after submitting.
     */
    public final boolean validateAndSubmit(Dialog dialog) {
        String validationMessage;
        String old = this.currentPasswordField.getText().toString();
        String neo = this.newPasswordField.getText().toString();
        String confirm = this.confirmPasswordField.getText().toString();
        if (old.isEmpty() || old.length() < 4) {
            validationMessage = getString(StringRes.invalidCurrentPassword);
        } else if (neo.isEmpty() || neo.length() < 4) {
            validationMessage = getString(StringRes.invalidNewPassword);
        } else if (confirm.isEmpty() || confirm.length() < 4) {
            validationMessage = getString(StringRes.invalidConfirmPassword);
        } else if (!neo.equals(confirm)) {
            validationMessage = getString(StringRes.passwordMismatch);
        } else {
            changePassword(old, neo);
            return true;
        }
        showDialogError(dialog, validationMessage);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.callBarringStore = CallSettingsApi.getInstance().getDataStore();
        // Visibility is worked out here and again in onResume, where the required-password flag is
        // refreshed first.
        updateMenuVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh comes before updateMenuVisibility so the menu reflects the current
        // requirement after the user comes back to the screen.
        CallSettingsUiFeature.updateCallBarringPasswordRequired(getContext());
        updateMenuVisibility();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // shouldShowMenu recomputes visibility first; when no password is required the menu gets
        // no items.
        if (shouldShowMenu()) {
            menu.add(0, 1, 0, StringRes.changePasswordMenu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) {
            return super.onOptionsItemSelected(item);
        }
        showChangePasswordDialog();
        return true;
    }

    public final boolean shouldShowMenu() {
        updateMenuVisibility();
        return this.menuEnabled;
    }

    public final void updateMenuVisibility() {
        // The slot index comes from the password data key, so SIM1 and SIM2 screens each read
        // their own flag, and setHasOptionsMenu follows the same value.
        this.menuEnabled = CallSettingsUiFeature.getCallBarringPasswordRequired(CallSettingsUiFeature.getSimSlotIndex(getPasswordDataKey()));
        setHasOptionsMenu(this.menuEnabled);
    }

    private void attachWatchers(DialogInterface dialog) {
        // Called from the show listener, after the dialog has built its buttons. OK starts
        // disabled and is enabled again only by the watchers.
        Button okBtn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setEnabled(false);
        this.currentPasswordField.addTextChangedListener(new CurrentPasswordWatcher(this, okBtn));
        this.newPasswordField.addTextChangedListener(new NewPasswordWatcher(this, okBtn));
        this.confirmPasswordField.addTextChangedListener(new ConfirmPasswordWatcher(this, okBtn));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, but validation happens only after an OK press while the
        // fragment is not being removed. The flag is cleared first, so a later cancel of the
        // reshown dialog submits nothing.
        if (this.positiveClicked && !isRemoving()) {
            this.positiveClicked = false;
            Dialog mDialog = (Dialog) dialog;
            if (!validateAndSubmit(mDialog)) {
                // The show listener is cleared before showing again, so the watchers are not added
                // a second time to the same fields.
                mDialog.setOnShowListener(null);
                mDialog.show();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isPositive = true;
        // Only the positive button sets the flag. Cancel or any other dismissal leaves it
        // false, so nothing is submitted.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            isPositive = false;
        }
        this.positiveClicked = isPositive;
    }

    public final void showChangePasswordDialog() {
        // The fragment tag decides which analytics event is logged; any other tag logs nothing.
        String key = getTag();
        if (CallSettingsKey.CALL_BARRING_VOICE.name().equals(key)) {
            SamsungAnalyticsLog.logEvent("042", "0338");
        } else if (CallSettingsKey.CALL_BARRING_VIDEO.name().equals(key)) {
            SamsungAnalyticsLog.logEvent("046", "0375");
        }
        // Reset so that OK starts disabled for the new dialog, whose fields are empty.
        this.currentFilled = false;
        this.newFilled = false;
        this.confirmFilled = false;
        View rootView = View.inflate(getContext(), ResourceIds3.changePasswordDialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(rootView);
        builder.setTitle(StringRes.changePasswordTitle).setPositiveButton(StringRes.ok, this).setNegativeButton(StringRes.cancel, this);
        this.currentPasswordField = (EditText) rootView.findViewById(ResourceIds2.currentPassword);
        this.newPasswordField = (EditText) rootView.findViewById(ResourceIds2.newPassword);
        this.confirmPasswordField = (EditText) rootView.findViewById(ResourceIds2.confirmPassword);
        // Focuses the current-password field and shows the keyboard after a 200 ms delay; this
        // step is skipped if the layout has no such field.
        View view = this.currentPasswordField;
        if (view != null) {
            view.requestFocus();
            this.currentPasswordField.setFocusableInTouchMode(true);
            ImeUtils.showKeyboardDelayed(this.currentPasswordField, InputMethodManager.SHOW_IMPLICIT, 200);
        }
        Dialog dialog = builder.create();
        // Same tablet anchoring as elsewhere: a missing toolbar or a missing platform method is
        // logged, and the dialog then shows unanchored.
        if (DisplayMetricsUtils.isTablet(getContext())) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(ResourceIds2.toolbar);
            try {
                SemDialog.semSetAnchor(dialog, toolbar, 1);
            } catch (NullPointerException | NoSuchMethodError e) {
                LogUtils.logError("CU.CallBarringPreferenceFragment", "setAnchor() : %s", e.toString());
            }
        }
        // Resize mode makes the dialog shrink to fit above the soft keyboard, so the fields stay
        // visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This fragment is both the button listener and the dismiss listener, which is how onClick
        // and onDismiss work together.
        dialog.setOnDismissListener(this);
        dialog.setOnShowListener(dialogInterface -> attachWatchers(dialogInterface));
        dialog.show();
    }

    public final void showDialogError(Dialog dialog, String error) {
        // Writes into the errorText view of the dialog layout and makes it visible; if the view is
        // not found, nothing happens.
        TextView textView = (TextView) dialog.findViewById(ResourceIds2.errorText);
        if (textView != null) {
            textView.setText(error);
            textView.setVisibility(View.VISIBLE);
        }
    }
}

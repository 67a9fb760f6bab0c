/*
 * Provides a dialog for entering a call forwarding number and sending it as a live setting.
 * onBindDialogView fills the shared inputField with the stored value, and configureDialog installs
 * a show listener that ties the Save button to numberWatcher. Save runs confirmAndSend. Under the
 * CTC carrier style, with a CTC SIM and mobile data off, that chain passes through several dialogs
 * (enable data, then checkDataRoamingState, then showDataWarningDialog) before sending; otherwise
 * it sends at once. sendCallForwardingCommand writes the number behind a non-cancelable
 * progressDialog, and the success or error callback hides that dialog and reports the outcome.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityStarter;
import app.callbacks.Queryable;
import app.callbacks.Resettable;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.DataRoamingFeatures;
import app.carrier2.VolteFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.util2.PackageUtil;
import app.viewmodel.ContactItem;

import calls.settings.CallSettingsUiFeature;
import calls.settings.CallSettingsUiUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import java.util.List;

public class CallForwardingCdmaEditTextPreference extends CustomEditTextPreference
        implements Resettable, ActivityStarter.ActivityResultCallback, Queryable {
    private static final String TAG = "CU.CallForwardingCdmaEditTextPreference";

    /**
     * Bound in onBindDialogView. onDialogShown, onDialogClosed, confirmAndSend,
     * showDataWarningDialog, onActivityResult and query read it without a null check, so they
     * require the dialog view to have been bound.
     */
    public EditText inputField;
    /**
     * Set through setActivityStarter. pickContact calls it without a null check, so it must be set
     * before the pick button can be tapped.
     */
    public ActivityStarter activityLauncher;
    /**
     * Holds the dialog from showProgressDialog while a command is pending; hideProgressDialog
     * dismisses it and sets it back to null.
     */
    public AlertDialog progressDialog;

    public CallForwardingCdmaEditTextPreference(Context context) {
        super(context);
        // The layout must contain the android.R.id.edit field and the pick-contact button that
        // onBindDialogView looks up; the pick button is used without a null check.
        setDialogLayoutResource(ResourceIds3.callForwardingNumberDialog);
    }

    /**
     * Runs once the dialog is on screen. The watcher reacts only to later edits, so the Save state
     * for the text already loaded is set here first.
     */
    private void onDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setEnabled(!TextUtils.isEmpty(inputField.getText()));

        inputField.addTextChangedListener(numberWatcher);

        // Move cursor to end in EditText for convenience
        CallSettingsUiUtil.moveCursorToEnd(inputField);
    }

    @Override
    public void setActivityStarter(ActivityStarter activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        // The cast requires the superclass to build an AlertDialog. The button work is deferred to
        // the show listener so that the positive button exists when onDialogShown reads it.
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.setOnShowListener((dialogInterface) ->
                onDialogShown(alertDialog, dialogInterface));
    }

    @Override
    public void onCustomizeBuilder(AlertDialog.Builder builder,
                                   DialogInterface.OnClickListener defaultListener) {
        super.onCustomizeBuilder(builder, defaultListener);
        LogUtils.logInfo(TAG, "onPrepareDialogBuilder");

        // Setting the positive button here replaces any one set by the superclass call above, so
        // Save goes through confirmAndSend rather than defaultListener.
        builder.setPositiveButton(StringRes.saveButton,
                (dialog, which) -> onConfirmClicked(dialog, which));
    }

    private void onConfirmClicked(DialogInterface dialogInterface, int which) {
        confirmAndSend(dialogInterface);
    }

    private void onDataUsageConfirmed(String input, DialogInterface dialogInterface, int which) {
        sendCallForwardingCommand(input);
    }

    private static void onNegativeDataClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private static void onErrorDismissed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void onPickButtonClicked(View v) {
        pickContact();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the field untouched; the returned data is only read on
        // RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Request code 1 matches pickContact. The repository resolves the picked URI into
                // contact items, and only the first item's number is used; a null or empty list
                // leaves the field as it was.
                List<ContactItem> list = CallSettingsApi.getInstance().getRepository(ContactItem.class).getByUri(data.getData())
;
                if (null == list || list.isEmpty()) {
                    return;
                }
                ContactItem contactItem = list.get(0);
                inputField.setText(contactItem.number);
                CallSettingsUiUtil.moveCursorToEnd(inputField);
                break;
        }
    }

    public final void pickContact() {
        // When the contacts app is unavailable, the helper shows a snackbar on the decor view and
        // returns false, so no picker starts.
        if (!PackageUtil.checkContactsAppEnabledWithSnackbar(getContext(), getDecorView())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        // This is the contacts provider's phone-number directory type, so the picker lists phone
        // entries and returns one entry's URI. If no activity can handle the intent, a short toast
        // is shown instead.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        try {
            activityLauncher.startActivityForResult(intent, null, 1, getKey());
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), StringRes.contactPickerFailed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After the user agrees, mobile data is turned on and the flow moves on to the roaming check
     * instead of sending directly.
     */
    private void onRoamingPermitted(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.LogEvent("911", "9195");
        NetworkProxy.setDataEnabled(true);
        checkDataRoamingState();
    }

    /**
     * Turns data roaming on for the default data phone, then shows the data-usage warning, whose
     * OK button finally sends the number.
     */
    private void onDataRoamingConfirmed(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.LogEvent("912", "9197");
        new SemTelephoneSDK(getContext())
                .setDataRoamingEnabled(TelephonyUtils.getDefaultDataPhoneId(), true, null);
        showDataWarningDialog();
    }

    /**
     * Declining roaming only logs the choice and closes the dialog; no command is sent.
     */
    private static void onDataRoamingDismissed(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.LogEvent("912", "9196");
        dialog.dismiss();
    }

    // Enables the positive button only while the entered number is not blank
    public TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // getDialog returns null when no dialog is showing, so there is nothing to update
            // then. Trimming makes an all-space entry such as "  " disable Save.
            AlertDialog dialog = (AlertDialog) getDialog();
            if(dialog != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s != null && s.toString().trim().length() != 0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult) {
            return;
        }
        // Only the space character is removed, so "010 1234" becomes "0101234". Other separators
        // such as '-' stay in the number that is sent.
        String number = inputField.getText().toString().replace(" ", "");
        this.sendCallForwardingCommand(checkAndChangeOriginalNumber(number));
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        ImageView pickCallee = view.findViewById(ResourceIds2.pickContactButton);
        pickCallee.setOnClickListener(v -> CallForwardingCdmaEditTextPreference.this.onPickButtonClicked(v));
        // Only the edit field is null-checked; a layout without it leaves inputField null for
        // every later reader.
        inputField = view.findViewById(android.R.id.edit);
        if(inputField != null) {
            // Starts from the value stored under this preference's key, or from empty text when
            // nothing is stored.
            inputField.setText(getPreferenceDataStore().getString(getKey(), ""));

            // Place the cursor after the stored number
            int length = inputField.length();
            if (length > 0) {
                inputField.setSelection(length);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(StringRes.saveButton, null);
    }

    @Override
    public void reset() {
        setDialogTitle(StringRes.callForwardingTitle);
    }

    /**
     * Offers to turn on data roaming when the device is roaming with data roaming off: confirming
     * enables it and shows the data warning, while cancelling ends the flow. In every other case
     * it goes straight to showDataWarningDialog.
     */
    public final void checkDataRoamingState() {
        LogUtils.logInfo(TAG, "checkDataRoamingState");
        if (TelephonyUtils.isRoaming() && !DataRoamingFeatures.isDataRoamingOn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(StringRes.dataRoamingMessage)
                    .setPositiveButton(StringRes.confirmButton,
                            (dialog, which) ->
                                    CallForwardingCdmaEditTextPreference.this
                                            .onDataRoamingConfirmed(dialog, which))
                    .setNegativeButton(StringRes.cancelButton,
                            (dialog, which) ->
                                    CallForwardingCdmaEditTextPreference
                                            .onDataRoamingDismissed(dialog, which));

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            showDataWarningDialog();
        }
    }

    public final void confirmAndSend(DialogInterface dialogInterface) {
        // The input dialog closes before any branch runs; inputField still holds the text that is
        // read below.
        dialogInterface.dismiss();

        // Outside the CTC style, or when the SIM slot for this key does not hold a CTC SIM, the
        // number is sent at once.
        if (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() ||
                !TuiUtilFeature.INSTANCE.isCtcSim(CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            sendCallForwardingCommand(checkAndChangeOriginalNumber(inputField.getText().toString().replace(" ", "")));
        } else if (!NetworkProxy.isDataEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getContext().getResources().getString(StringRes.ctcConfirmMessage,
                            getContext().getResources()
                                    .getString(StringRes.callForwardingTitle)))
                    .setTitle(StringRes.ctcConfirmTitle)
                    .setPositiveButton(StringRes.confirmButton, (dialog, which) ->
                            CallForwardingCdmaEditTextPreference.this.onRoamingPermitted(dialog, which))
                    .setNegativeButton(StringRes.cancelButton, (dialog, which) -> onCancelClicked(dialog, which));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // CTC SIM with data already on: the number is sent directly, without the roaming check
            // or the data warning.
            sendCallForwardingCommand(checkAndChangeOriginalNumber(inputField.getText().toString().replace(" ", "")));
        }
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.LogEvent("911", "9194");
        dialog.dismiss();
    }

    public void sendCallForwardingCommand(String input) {
        // The write is asynchronous. The progress dialog stays up until onCommandResult or
        // onCommandFailed hides it, and IMS_403_FORBIDDEN failures then show nothing further.
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        showProgressDialog();
        dataStore.putLiveString(getKey(), input).onSuccess(result ->
                CallForwardingCdmaEditTextPreference.this.onCommandResult(result))
                .onError(error -> CallForwardingCdmaEditTextPreference.this.onCommandFailed(error));
    }

    public final void onCommandFailed(CallSettingsCommandException e) {
        hideProgressDialog();
        showCommandError(e.getCommandError());
    }

    public final void onCommandResult(String result) {
        hideProgressDialog();
        LogUtils.logInfo(TAG, "onGetResult result %s", LogUtils.logSafe(result));
        // Only the exact result "dial" passes silently; any other value, null included, shows the
        // failure toast.
        if (!"dial".equals(result)) {
            Context context = getContext();
            Toast.makeText(context,
                            context.getResources().getString(StringRes.dialFailedMessage),
                            Toast.LENGTH_LONG)
                    .show();
        }
    }

    public final void showDataWarningDialog() {
        LogUtils.logInfo(TAG, "showDataMayBeCausedDialog");
        // The number is computed now and captured by the OK listener, so later edits to the field
        // are not sent.
        String input = checkAndChangeOriginalNumber(inputField.getText().toString().replace(" ", ""));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(StringRes.dataUsageMessage)
                .setPositiveButton(StringRes.okButton,
                        (dialog, which) ->
                                CallForwardingCdmaEditTextPreference.this
                                        .onDataUsageConfirmed(input, dialog, which))
                .setNegativeButton(StringRes.cancelButton,
                        (dialog, which) ->
                                CallForwardingCdmaEditTextPreference
                                        .onNegativeDataClicked(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void showCommandError(CommandException.Error errorType) {
        // IMS_403_FORBIDDEN is dropped without any dialog; every other error type gets the same
        // generic title and message.
        if (errorType == CommandException.Error.IMS_403_FORBIDDEN) {
            return;
        }

        int resIdTitle;
        int resIdMessage;
        resIdTitle = StringRes.errorTitle;
        resIdMessage = StringRes.errorMessage;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getText(resIdTitle))
                .setMessage(getContext().getResources().getText(resIdMessage))
                .setPositiveButton(getContext().getResources().getText(StringRes.okButton),
                        (dialog, which) ->
                                CallForwardingCdmaEditTextPreference.onErrorDismissed(dialog, which));
        builder.create();
        builder.show();
    }

    public String checkAndChangeOriginalNumber(String input) {
        // Applies only outside the CTC style: a leading copy of the stored number is cut off. For
        // example, with "123" stored, input "123456" gives "456" and input "123" gives "". An
        // empty stored value matches every input and removes nothing.
        if (!VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            String originNumber = getPreferenceDataStore().getString(getKey(), "");
            if (input != null && originNumber != null && input.startsWith(originNumber)) {
                input = input.substring(originNumber.length());
            }
        }

        LogUtils.logInfo(TAG, "checkAndChangeOriginalNumber %s", LogUtils.maskSensitive(input));
        return input;
    }

    public final void showProgressDialog() {
        // Each call inflates a new view and replaces progressDialog. setCancelable(false) keeps
        // back presses from closing it, so it stays until hideProgressDialog runs.
        View progressView = View.inflate(getContext(), ResourceIds3.progressDialog, null);
        TextView textView = progressView.findViewById(ResourceIds2.progressText);
        textView.setText(StringRes.progressMessage);

        progressDialog = new AlertDialog.Builder(getContext())
                .setView(progressView).setCancelable(false).create();
        progressDialog.show();
    }

    public final void hideProgressDialog() {
        // Does nothing when no dialog is held or it is already hidden. dismiss can throw
        // IllegalArgumentException when the dialog's window is no longer attached; that exception
        // is logged and the field is still cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                LogUtils.logInfoWithThrowable(TAG, e, "hideProgressbar");
            }

            progressDialog = null;
        }
    }

    @Override
    public void query() {
        // Moves focus to the number field only while the input dialog is showing; otherwise it
        // does nothing.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null && dialog.isShowing()) {
            inputField.requestFocus();
        }
    }
}

/*
 * Lets the user view and edit one SIM slot's voicemail number in a dialog. onAttached loads the
 * stored number into the summary and tells telephony which slot changed. When the dialog is bound,
 * the field is cleared and onDialogShown refills it. The text watcher and the contact picker
 * result set two flags, maxLengthExceeded and invalidNumber, which drive the warning texts and the
 * OK button. On a positive close, setVoiceMailNumber writes the number asynchronously through the
 * settings store; success updates the summary and shows a confirmation, and failure shows an
 * error. setPreferenceListener and setActivityStarter must be called before progress is shown or
 * the picker is launched.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import calls.settings.CallSettingsUiFeature;
import prefutil.InputUtils;

import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.PluralsRes;
import app.res.StringRes;

import app.util2.PackageUtil;

import app.viewmodel.ContactItem;

import java.util.List;
import java.util.Optional;

import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;

import accessibility.DisplayMetricsUtils;
import accessibility.ImeUtils;

import app.callbacks.ActivityStarter;
import app.callbacks.PreferenceListenerRegistry;
import app.callbacks.Queryable;
import app.callbacks.Startable;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.callsettings.codes.CallSettingsSetter;

import app.analytics.SamsungAnalyticsLog;

import app.log.LogUtils;

public class VoiceMailNumberPreference extends CustomEditTextPreference
        implements ActivityStarter.ActivityResultCallback,
        PreferenceListenerRegistry, Queryable, Startable {
    private static final String TAG = "CU.VoiceMailNumberPreference";
    /**
     * These view fields are assigned in onBindDialogView, so the watcher, updateWarningVisibility
     * and onActivityResult need the dialog to have been bound.
     */
    public EditText numberEditText;
    public TextView invalidNumberText;
    public TextView maxLengthText;
    public CallSettingsDataStore settingsStore;
    public PreferenceListenerRegistry.PreferenceListener loadingListener;
    public LinearLayout dialogContainer;
    /**
     * The last stored or saved number. getNumber returns it, and it may be null before onAttached
     * runs.
     */
    public String voiceMailNumber;
    public ActivityStarter activityStarter;
    /**
     * The two flags are saved across instance state and cleared in onDialogClosed, so each new
     * dialog starts without warnings.
     */
    public boolean maxLengthExceeded;
    public boolean invalidNumber;

    public VoiceMailNumberPreference(Context context) {
        super(context);
        setDialogLayoutResource(ResourceIds3.voiceMailNumberDialog);
        setDialogTitle(StringRes.voiceMailNumberTitle);
        settingsStore = CallSettingsApi.getInstance().getDataStore();
    }

    public TextWatcher numberTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                // OK is disabled when the field is empty and no number is stored. If a number is
                // stored, an empty field still allows OK, so the number can be cleared.
                boolean currentHasNumber = !TextUtils.isEmpty(getNumber());
                String newDigits = PhoneNumberUtils.stripSeparators(s.toString());
                // Text that is non-empty but has no dialable characters once separators are
                // stripped is invalid; for example "--" becomes "".
                invalidNumber = !"".equals(s.toString()) && "".equals(newDigits);

                if (TextUtils.isEmpty(s)) {
                    maxLengthExceeded = false;
                } else {
                    // The limit applies to the raw text: a leading '+' allows 21 characters,
                    // otherwise 20. So "+" followed by 20 digits passes, while 21 digits without
                    // '+' exceed the limit. If the index check throws, it is logged and the flag
                    // keeps its previous value.
                    try {
                        if (s.toString().charAt(0) == '+') {
                            maxLengthExceeded = s.toString().length() > 21;
                        } else {
                            maxLengthExceeded = s.toString().length() > 20;
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        LogUtils.logError(TAG, "StringIndexOutOfBoundsException : %s", e.toString());
                    }
                }
                updateWarningVisibility();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!maxLengthExceeded
                        && !invalidNumber && !(!currentHasNumber && s.toString().length() == 0));
            }
        }
    };

    private void onPickButtonClicked(View v) {
        launchContactPicker();
    }

    private void onDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        // onBindDialogView clears the field, so the stored number is filled in here. The watcher
        // is added after that setText, so the prefill does not run validation.
        if (TextUtils.isEmpty(numberEditText.getText().toString())) {
            numberEditText.setText(getNumber());
        }
        numberEditText.addTextChangedListener(numberTextWatcher);
        InputUtils.showKeyboardNow(numberEditText);
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(StringRes.ok);
        // The initial OK state requires non-empty text, unlike the watcher, which allows an empty
        // field when a number is stored.
        button.setEnabled(!TextUtils.isEmpty(numberEditText.getText().toString())
                && !maxLengthExceeded
                && !invalidNumber);
    }

    public final void showProgress() {
        // The method reference reads loadingListener at once, so setPreferenceListener must have
        // been called first.
        Optional.of(this).ifPresent(loadingListener::onStartAsyncTask);
    }

    public final void hideProgress() {
        Optional.of(this).ifPresent(loadingListener::onStopAsyncTask);

    }

    public static void onSavedDialogOk(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

    private void onNumberSetSuccess(String newNumber) {
        saveVoiceMailNumber(newNumber, true);
    }

    public static void onErrorDialogOk(DialogInterface dlg, int which) {
        dlg.dismiss();
    }

    public final void onSetNumberError(CallSettingsCommandException error) {
        hideProgress();
        showCommandError(error.getCommandError());
    }

    public final void updateWarningVisibility() {
        maxLengthText.setVisibility(maxLengthExceeded ? View.VISIBLE : View.GONE);
        invalidNumberText.setVisibility(invalidNumber ? View.VISIBLE : View.GONE);
    }

    /**
     * Separators are stripped before comparing and saving. Input equal to the current number is
     * ignored. For the VZW operator, an empty number shows an error instead of being saved.
     * Otherwise progress is shown until the asynchronous write calls onNumberSetSuccess or
     * onSetNumberError, and both of those hide it.
     */
    public final void setVoiceMailNumber(String number) {
        String newNumber = PhoneNumberUtils.stripSeparators(number);
        int countZeroAllowed = 0;
        if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && TextUtils.isEmpty(newNumber)) {
            countZeroAllowed = 1;
        }
        LogUtils.logInfo(TAG, "setVoiceMailNumber %s %s stripNumber %s", getKey(), LogUtils.maskSensitive(number), LogUtils.maskSensitive(newNumber));
        if (newNumber.equals(getNumber())) {
            return;
        } else if (countZeroAllowed == 1) {
            showErrorDialog(StringRes.voiceMailNumberEmpty);
        } else {
            showProgress();
            settingsStore.putLiveString(getKey(), newNumber)
                    .onSuccess(this::onNumberSetSuccess)
                    .onFailure(this::onSetNumberError);
        }
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        super.onDialogClick(dialog, which);
        // Hides the keyboard after any dialog button, because onDialogShown opened it.
        ImeUtils.hideKeyboard(numberEditText, 0);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        if (dialog != null) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            // The show listener is set here because the positive button only exists once the
            // dialog is shown.
            alertDialog.setOnShowListener(dialogIface -> onDialogShown(alertDialog, dialogIface));
        }
    }

    public final void showErrorDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringRes.errorTitle);
        builder.setMessage(message);
        builder.setPositiveButton(getContext().getResources().getText(
                StringRes.ok), (dialog, which) -> onErrorDialogOk(dialog, which));
        builder.create().show();
    }

    public final void showCommandError(CommandException.Error err) {
        showErrorDialog(getErrorMessageId(err));
    }

    /**
     * Both VM response errors map to the response-error message; any other error maps to the
     * generic change-failed message.
     */
    public final int getErrorMessageId(CommandException.Error error) {
        int id = StringRes.voiceMailNumberChangeFailed;
        if (error.equals(CommandException.Error.VM_RESPONSE_ERROR) ||
                error.equals(CommandException.Error.VM_RESPONSE_ERROR_DIALOG)) {
            id = StringRes.voiceMailResponseError;
        }
        return id;
    }

    public final String getNumber() {
        return voiceMailNumber;
    }

    public final void updateSummary(String number) {
        // Null and empty values both show the "no voicemail number" text.
        if (number == null) {
            number = "";
        }
        if (number.length() <= 0) {
            number = getContext().getString(StringRes.noVoiceMailNumber);
        }
        setSummary(number);
    }

    public final void updateEnabledState() {
        // Enabled only when the SIM slot for this key is active, the China-specific rule does not
        // disable it, and the TMO operator check is false.
        setEnabled(SimUtils.isSimActive(CallSettingsUiFeature
                .getSimSlotIndex(getKey()))
                && !CallSettingsUiFeature
                .isChinaPreferenceDisabled(getKey(),
                        CallSettingsKey.VOICE_MAIL_NUMBER_SIM2)
                && !SalesCodeFeature.INSTANCE.isOperator(
                        SalesCodeFeature.CarrierOperator.TMO));
    }

    /**
     * Shows the number as summary, stores it and notifies the SIM slot of this preference
     * that the voicemail number has changed.
     */
    public final void notifyNumberChanged(String number) {
        updateSummary(number);
        voiceMailNumber = number;
        SemTelephoneSDK sdk = new SemTelephoneSDK(getContext());
        // The SIM2 key notifies slot 1; every other key notifies slot 0.
        if (getKey().equals(CallSettingsKey.VOICE_MAIL_NUMBER_SIM2.name())) {
            LogUtils.logInfo(TAG, "notifyVoicemailNumberChanged slot1");
            sdk.notifyVoicemailNumberChanged(1);
        } else {
            LogUtils.logInfo(TAG, "notifyVoicemailNumberChanged slot0");
            sdk.notifyVoicemailNumberChanged(0);
        }
    }

    @Override
    public void setActivityStarter(ActivityStarter starter) {
        activityStarter = starter;
    }

    @Override
    public void setPreferenceListener(
            PreferenceListenerRegistry.PreferenceListener listener) {
        loadingListener = listener;
    }

    @Override
    public void start() {
        updatePaddingForOrientation();
    }

    public final void launchContactPicker() {
        // Returns early when the contacts-app check fails.
        if (!PackageUtil.checkContactsAppEnabledWithSnackbar(getContext(), getDecorView())) {
            return;
        }
        SamsungAnalyticsLog.logEvent("040", "0905");
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks a single phone number. Request code 1 here must match the check in
        // onActivityResult.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        try {
            activityStarter.startActivityForResult(intent, null, 1, getKey());
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "picker is not found %s", intent);
            Toast.makeText(getContext(), StringRes.contactsAppNotFound, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Focus goes back to the field even when the picker was cancelled.
        numberEditText.requestFocus();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Only the first item for the returned URI is used. Its number is stripped of
            // separators and placed in the field. Because the watcher is attached, setText runs
            // it, and then both flags are recomputed here from the stripped digits using the same
            // 21/20 limits.
            List<ContactItem> items =
                    CallSettingsApi.getInstance().getRepository(ContactItem.class)
                            .getByUri(data.getData());
            if (items != null && items.size() > 0) {
                ContactItem item = items.get(0);
                String newDigits = PhoneNumberUtils.stripSeparators(item.number);
                numberEditText.setText(newDigits);
                InputUtils.showKeyboardNow(numberEditText);
                invalidNumber = !"".equals(item.number) && "".equals(newDigits);
                if (TextUtils.isEmpty(newDigits)) {
                    maxLengthExceeded = false;
                } else {
                    if (newDigits.charAt(0) == '+') {
                        maxLengthExceeded = newDigits.length() > 21;
                    } else {
                        maxLengthExceeded = newDigits.length() > 20;
                    }
                }
                LogUtils.logInfo(TAG, "onActivityResult invalidNumber = %s, maxLength = %s",
                        invalidNumber, maxLengthExceeded);
                updateWarningVisibility();
            }
        }
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        dialogContainer = view.findViewById(ResourceIds2.dialogContainer);
        updatePaddingForOrientation();
        numberEditText = view.findViewById(android.R.id.edit);
        // Clearing the field here lets onDialogShown refill it with the stored number each time
        // the dialog opens.
        numberEditText.setText(null);
        numberEditText.setPrivateImeOptions("disableToolbar=true;disableVoiceInput=true");
        invalidNumberText = view.findViewById(ResourceIds2.invalidNumberText);
        maxLengthText = view.findViewById(ResourceIds2.maxLengthText);
        // The plural form and the formatted count both use the 20-character limit.
        maxLengthText.setText(String.format(
                getContext().getResources().getQuantityString(PluralsRes.maxCharacters, 20), 20));
        updateWarningVisibility();
        ImageView pickContactBtn = view.findViewById(ResourceIds2.pickContactButton);
        pickContactBtn.setOnClickListener(v -> onPickButtonClicked(v));
    }

    @Override
    public void query() {
        if (numberEditText != null) {
            numberEditText.requestFocus();
        }
        updateEnabledState();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Uses an empty string when nothing is stored, so the summary shows the no-number text.
        notifyNumberChanged(settingsStore.getString(getKey(), ""));
    }

    @Override
    public void onClick() {
        super.onClick();
        // The key must be a CallSettingsKey constant name, because valueOf throws for any other
        // value.
        new CallSettingsSetter().setCallSetting(CallSettingsKey.valueOf(getKey()));
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        SamsungAnalyticsLog.logEvent("040", positiveResult ? "0910" : "0912");
        // Only a positive close saves; the flags are cleared afterwards in every case.
        if (positiveResult) {
            setVoiceMailNumber(numberEditText.getText().toString());
        }
        maxLengthExceeded = false;
        invalidNumber = false;
    }

    /**
     * Works like notifyNumberChanged, and also hides progress and can show a "number changed"
     * confirmation dialog.
     */
    public final void saveVoiceMailNumber(String number, boolean isShowDialog) {
        hideProgress();
        updateSummary(number);
        voiceMailNumber = number;
        SemTelephoneSDK sdk = new SemTelephoneSDK(getContext());
        if (getKey().equals(CallSettingsKey.VOICE_MAIL_NUMBER_SIM2.name())) {
            LogUtils.logInfo(TAG, "notifyVoicemailNumberChanged slot1");
            sdk.notifyVoicemailNumberChanged(1);
        } else {
            LogUtils.logInfo(TAG, "notifyVoicemailNumberChanged slot0");
            sdk.notifyVoicemailNumberChanged(0);
        }

        if (isShowDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(StringRes.voiceMailNumberChangedTitle);
            builder.setMessage(StringRes.voiceMailNumberChangedMessage);
            builder.setPositiveButton(
                    getContext().getResources().getText(StringRes.ok),
                    (dialog, which) -> onSavedDialogOk(dialog, which));
            builder.create().show();
        }
    }

    public final void updatePaddingForOrientation() {
        // Does nothing until onBindDialogView has set the container. In landscape, when the screen
        // is at most 985dp wide and 411dp high, top and bottom padding shrink to 8 and 12dp;
        // otherwise they are 18 and 24dp.
        if (dialogContainer == null) return;
        int orientation = getContext().getResources().getConfiguration().orientation;
        int minDp = getContext().getResources().getConfiguration().screenWidthDp;
        int minHeight = getContext().getResources().getConfiguration().screenHeightDp;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && minDp <= 985 && minHeight <= 411) {
            setDialogPadding(24, 8, 12);
        } else {
            setDialogPadding(24, 18, 24);
        }
    }

    public final void setDialogPadding(int start, int top, int bottom) {
        // Converts dp to pixels; the end padding is always 0.
        dialogContainer.setPaddingRelative(
                DisplayMetricsUtils.dpToPixel(start),
                DisplayMetricsUtils.dpToPixel(top),
                0, DisplayMetricsUtils.dpToPixel(bottom));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.maxLengthExceeded = maxLengthExceeded;
        savedState.invalidNumber = invalidNumber;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A null state is passed to super unchanged; casting null does not throw.
        SavedState savedState = (SavedState) state;
        if (state == null) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(savedState.getSuperState());
        LogUtils.logInfo(TAG,
                "onRestoreInstanceState isMaxLength = %s, isInvalidNumber = %s",
                savedState.maxLengthExceeded,
                savedState.invalidNumber);
        maxLengthExceeded = savedState.maxLengthExceeded;
        invalidNumber = savedState.invalidNumber;
    }

    public static class SavedState extends Preference.BaseSavedState {
        public boolean maxLengthExceeded;
        public boolean invalidNumber;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The booleans are written in the same order that the Parcel constructor reads them.
            dest.writeBoolean(maxLengthExceeded);
            dest.writeBoolean(invalidNumber);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public SavedState(Parcel in) {
            super(in);
            maxLengthExceeded = in.readBoolean();
            invalidNumber = in.readBoolean();
        }
    }
}

/*
 * Runs a multi-step dialog that changes the SIM's PIN2, or unblocks it with PUK2, for the fixed
 * dialing numbers settings. Each OK press lands in handleDialogClosed. It reads the entered text
 * according to pinState, checks its length, advances pinState, rewrites the dialog message and
 * reopens the dialog through schedulePrompt. When the sequence is complete, insertPin sends an
 * FdnPasswordItem to the repository; onPinChanged handles success and handleCommandException
 * routes failures to the PUK, radio or default paths. query must run before the dialog or dismiss
 * is used, because it fills the repositories those paths use. Retry counts are read asynchronously
 * from the data store and added to the dialog message.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.fixeddialingnumbers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.task.BackgroundExecutor;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.FdnEntity;
import app.viewmodel.FdnPasswordItem;

import app.carrier2.MultiSimFeature;

import app.callbacks.Dismissable;
import app.callbacks.FinishListenerRegistry;
import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;

public class ChangePinTwoPreference extends PinEditor implements Queryable, Dismissable, FinishListenerRegistry, SiblingChangeRegistry {

    // Modes of setDialogMessageForState; any other value is a string resource shown below the step title.
    private static final int MESSAGE_PIN2_RETRIES = 1;
    private static final int MESSAGE_TITLE_ONLY = 2;
    private static final int MESSAGE_PUK2_RETRIES = 3;

    /**
     * Repository for PIN2 change requests; assigned in query and written by insertPin.
     */
    public CrudRepository<FdnPasswordItem> insertLive;
    /**
     * FDN state repository; query registers onFdnStatusChanged on it and dismiss calls
     * liveDeleteAll on it.
     */
    public CrudRepository<FdnEntity> fdnStateLive;
    /**
     * Set by addFinishListener and invoked only from the PUK2-locked alert's button, so it must be
     * registered before that alert can appear.
     */
    public FinishListenerRegistry.FinishListener listener;
    /**
     * True while the flow unblocks PIN2 with PUK2. It chooses the success toast in onPinChanged
     * and, on cancel, whether handleDialogClosed goes back to the PUK2 step.
     */
    public boolean resetMode = false;

    /**
     * oldPin holds the PUK2 entry, newPin the text entered at STATE_ENTER_OLD_PIN2, and confirmPin
     * the text entered at STATE_ENTER_NEW_PIN2; resetState and enterPukState clear only the last
     * two.
     */
    public String oldPin;
    public String newPin;
    public String confirmPin;
    /**
     * Set by enterPukState and cleared only by onPinChanged; it decides whether oldPin is passed
     * to insertPin.
     */
    public boolean pukRequired;
    /**
     * Assigned in query from getPuk2RetryCount and by showRetryCountWithResource; nothing in this
     * class reads it back.
     */
    public int retryCount;

    public ChangePinTwoPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.changePin2Title);
    }

    /**
     * No-op callback handed to liveDeleteAll in dismiss.
     */
    public static void onFdnChanged(FdnEntity response) {
    }

    /**
     * Callback for the PIN2 retry count read in query; a count of 0 moves the dialog straight to
     * the PUK2 step.
     */
    private void resetOnZeroRetries(Integer retries) {
        if (retries == 0) {
            enterPukState();
        }
    }

    /**
     * Only a PUK2 count of 0 does anything: it shows a non-cancelable alert whose single button
     * calls the finish listener, then disables this preference.
     */
    private void showPukLockedDialog(Integer retries) {
        if (retries == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
            builder.setTitle(getContext().getString(StringRes.puk2LockedTitle));
            builder.setMessage(getContext().getString(StringRes.puk2LockedMessage));
            builder.setNeutralButton(StringRes.okButton, (dlg, which) -> onNeutralClick(dlg, which));
            builder.show();

            setEnabled(false);
        }
    }

    /**
     * Message is the step title resource, a newline, then the retry text; with 3 retries the
     * second line is attemptsLeft with "3" filled in.
     */
    private void showRetryCount(int action, Integer retries) {
        LogUtils.logInfo("CU.ChangePinTwoPreference", "getLiveInt() result %s", retries);

        CharSequence retryText = getRetryCountText(retries);
        setDialogMessage(getContext().getResources().getText(action) + "\n" + retryText);
    }

    /**
     * PUK2 variant of showRetryCount. It records the count and, at 0, shows the locked message in
     * place of the step title.
     */
    private void showRetryCountWithResource(int action, Integer retries) {
        LogUtils.logInfo("CU.ChangePinTwoPreference", "getLiveInt() result %s", retries);

        retryCount = retries;
        if (retries == 0) {
            setDialogMessage(StringRes.puk2LockedMessage);
        } else {
            CharSequence retryText = getRetryCountText(retries);
            setDialogMessage(getContext().getResources().getText(action) + "\n" + retryText);
        }
    }

    /**
     * Background task for schedulePrompt; it yields no value and only serves to defer the
     * callback.
     */
    public static Object nullResult() {
        return null;
    }

    /**
     * Reopens this preference's dialog; the result argument is ignored.
     */
    private void showDialogDeferred(Object result) {
        getPreferenceManager().showDialog(this);
    }

    private void onNeutralClick(DialogInterface dialog, int whichButton) {
        listener.onFinish();
    }

    /**
     * Reacts only to the SIM1 or SIM2 FDN toggle keys: this preference is disabled while on is
     * true, and any open dialog is closed.
     */
    @Override
    public void dispatchSiblingChanged(Preference preference, Object newValue, boolean on) {
        if (CallSettingsKey.TURN_ON_FDN.name().equals(preference.getKey()) ||
                CallSettingsKey.TURN_ON_FDN_SIM2.name().equals(preference.getKey())) {
            setEnabled(!on);
            dismissDialog();
        }
    }

    @Override
    public void dismiss() {
        fdnStateLive.liveDeleteAll(ChangePinTwoPreference::onFdnChanged);
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener notifier) {

    }

    /**
     * SIM_PUK2 switches to the PUK2 flow with an alert, RADIO_NOT_AVAILABLE and INVALID_RESPONSE
     * reset to the first step, and any other error goes to handleDefaultError.
     */
    public final void handleCommandException(CallSettingsCommandException e) {
        LogUtils.logInfo("CU.ChangePinTwoPreference", "onCallSettingsCommandException - CallSettingsCommandException e : ", e);

        switch (e.getCommandError()) {
            case SIM_PUK2:
                showPukBlockedDialog();
                break;
            case RADIO_NOT_AVAILABLE:
            case INVALID_RESPONSE:
                handleRadioError();
                break;
            default:
                handleDefaultError();
                break;
        }
    }

    /**
     * In PUK mode it stays on the PUK2 step and reads the PUK2 count asynchronously, so a count of
     * 0 shows the locked dialog. Otherwise it returns to the first PIN2 step and leaves unblock
     * mode. A failure toast follows either way.
     */
    public final void handleDefaultError() {
        int failMessage;
        if (pukRequired) {
            CallSettingsApi.getInstance().getDataStore().getLiveInt(getPuk2RetryKey())
                    .onSuccess(this::showPukLockedDialog);
            enterPukState();
            failMessage = StringRes.puk2ChangeFailed;
        } else {
            resetState();
            resetMode = false;
            failMessage = StringRes.pin2ChangeFailed;
        }
        showToast(getContext().getString(failMessage));
    }

    /**
     * Shows a request-failed toast and restores the first step, title and summary; resetMode is
     * left as it was.
     */
    public final void handleRadioError() {
        showToast(getContext().getString(StringRes.requestFailed));
        resetState();
        setTitle(StringRes.changePin2Title);
        setSummary(StringRes.changePin2Summary);
    }

    /**
     * Its button and cancel listener are no-ops, so after dismissing the alert the user carries on
     * through this preference's own dialog, now on the PUK2 step.
     */
    public final void showPukBlockedDialog() {
        enterPukState();
        AlertDialog.Builder ad = new AlertDialog.Builder(getContext());
        ad.setTitle(getContext().getString(StringRes.puk2RequiredTitle));
        ad.setMessage(getContext().getString(StringRes.puk2RequiredMessage));
        ad.setNegativeButton(StringRes.okButton, (dlg, which) -> onNegativeClick(dlg, which));
        ad.setCancelable(true);
        ad.setOnCancelListener(ChangePinTwoPreference::onCancel);
        ad.show();
        enterPukState();
    }

    /**
     * Success callback from insertPin. resetMode is read before it is cleared, so an unblock shows
     * pin2Unblocked and a plain change shows pin2Changed.
     */
    public final void onPinChanged(FdnPasswordItem response) {
        pukRequired = false;
        int action = resetMode ? StringRes.pin2Unblocked : StringRes.pin2Changed;

        showToast(getContext().getString(action));
        resetMode = false;
        setTitle(StringRes.changePin2Title);
        setSummary(StringRes.changePin2Summary);
        resetState();
    }

    public static void onNegativeClick(DialogInterface dlg, int which) {
    }

    public static void onCancel(DialogInterface dialog) {
    }

    /**
     * Listener registered in query; result code 4 switches to the PUK2 step.
     */
    public final void onFdnStatusChanged(FdnEntity response) {
        if (response.resultCode == 4) {
            enterPukState();
        }
    }

    /**
     * Returns to the first step and clears the collected entries, leaving oldPin as is; the
     * message is filled asynchronously with the PIN2 retry count.
     */
    public final void resetState() {
        pinState = STATE_ENTER_OLD_PIN2;
        setDialogMessageForState(MESSAGE_PIN2_RETRIES);
        confirmPin = "";
        newPin = "";
    }

    /**
     * Besides setting the step, this marks both PUK flags, swaps the title, picks the multi-SIM
     * summary when dsdaMode is set, and queues the PUK2 retry count into the message.
     */
    public final void enterPukState() {
        pinState = STATE_ENTER_PUK2;
        confirmPin = "";
        newPin = "";
        pukRequired = true;
        resetMode = true;

        setTitle(StringRes.unblockPin2Title);
        if (MultiSimFeature.INSTANCE.dsdaMode) {
            setSummary(StringRes.unblockPin2SummaryMultiSim);
        } else {
            setSummary(StringRes.unblockPin2Summary);
        }
        setDialogMessageForState(MESSAGE_PUK2_RETRIES);
    }

    /**
     * Sends newPin, confirmPin, the given previous value and this preference's key as one request.
     * A null repository is only logged.
     */
    public final void insertPin(String prevPin2) {
        try {
            insertLive.liveInsert(
                    new FdnPasswordItem(newPin, confirmPin, prevPin2, getKey()))
                    .onSuccess(this::onPinChanged)
                    .onError(this::handleCommandException);
        } catch (NullPointerException e) {
            LogUtils.logError("CU.ChangePinTwoPreference", "setLiveInsert() NullPointerException!!");
        }
    }

    /**
     * Asynchronously reads this SIM's PIN2 retry count and shows it under the step title resource
     * action.
     */
    public final void fetchPinRetryCount(int action) {
        CallSettingsApi.getInstance().getDataStore().getLiveInt(getPin2RetryKey())
                .onSuccess(retryCount -> showRetryCount(action, retryCount));
    }

    /**
     * Same as fetchPinRetryCount but for the PUK2 count, where 0 shows the locked message.
     */
    public final void fetchPukRetryCount(int action) {
        CallSettingsApi.getInstance().getDataStore().getLiveInt(getPuk2RetryKey())
                .onSuccess(retries -> showRetryCountWithResource(action, retries));
    }

    /**
     * Runs nullResult on the general worker and, in its callback, reopens the dialog; 200 is
     * passed as the delay so the closing dialog can finish before the next step appears.
     */
    public final void schedulePrompt() {
        BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(ChangePinTwoPreference::nullResult, this::showDialogDeferred, 200L);
    }

    /**
     * The three mode constants either fetch a retry count or show the title alone. Any other value
     * is a string resource under the title, so invalidPin2Length gives "<step title>\n<length
     * error>". The title comes from pinState at call time, so pinState must be updated first.
     */
    public final void setDialogMessageForState(int resId) {
        int actionTitle = getStateTitleId();
        if (resId == MESSAGE_PIN2_RETRIES) {
            fetchPinRetryCount(actionTitle);
        } else if (resId == MESSAGE_TITLE_ONLY) {
            setDialogMessage(actionTitle);
        } else if (resId == MESSAGE_PUK2_RETRIES) {
            fetchPukRetryCount(actionTitle);
        } else {
            setDialogMessage(getContext().getResources().getText(actionTitle) + "\n" +
                    getContext().getResources().getText(resId));
        }
    }

    /**
     * On cancel it resets to the first PIN2 step, or returns to PUK2 when resetMode is set. On OK
     * the entered text is read and cleared. A wrong length keeps the current step, shows the error
     * under its title and reopens the dialog.
     */
    public final void handleDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            if (!resetMode) {
                resetState();
                pinState = STATE_ENTER_OLD_PIN2;
            } else {
                enterPukState();
            }
            return;
        }

        switch (pinState) {
            case STATE_ENTER_PUK2:
                oldPin = getText();
                setText("");
                // With pukRequired false, a valid PUK2 is sent at once as the previous value.
                // Otherwise a valid 8-character PUK2 is kept in oldPin and the flow jumps to
                // STATE_ENTER_NEW_PIN2, skipping the old-PIN2 step, so newPin stays empty.
                if (!pukRequired) {
                    if (isValidPukLength(oldPin)) {
                        insertPin(oldPin);
                    } else {
                        setDialogMessageForState(StringRes.invalidPuk2Length);
                        schedulePrompt();
                    }
                } else {
                    if (isValidPukLength(oldPin)) {
                        pinState = STATE_ENTER_NEW_PIN2;
                        setDialogMessageForState(MESSAGE_TITLE_ONLY);
                    } else {
                        setDialogMessageForState(StringRes.invalidPuk2Length);
                    }
                    schedulePrompt();
                }
                break;
            // Example: "1234" passes the 4 to 8 length check, is stored in newPin and moves to
            // STATE_ENTER_NEW_PIN2; "123" stays here with the length error.
            case STATE_ENTER_OLD_PIN2:
                newPin = getText();
                setText("");
                if (isValidPinLength(newPin)) {
                    pinState = STATE_ENTER_NEW_PIN2;
                    setDialogMessageForState(MESSAGE_TITLE_ONLY);
                } else {
                    setDialogMessageForState(StringRes.invalidPin2Length);
                }
                schedulePrompt();
                break;
            case STATE_ENTER_NEW_PIN2:
                confirmPin = getText();
                setText("");
                if (isValidPinLength(confirmPin)) {
                    pinState = STATE_CONFIRM_NEW_PIN2;
                    setDialogMessageForState(MESSAGE_TITLE_ONLY);
                } else {
                    setDialogMessageForState(StringRes.invalidPin2Length);
                }
                schedulePrompt();
                break;
            // The confirming entry must equal confirmPin. A mismatch goes back one step with
            // pin2Mismatch; a match sends the request, passing oldPin as the previous value only
            // in PUK mode.
            case STATE_CONFIRM_NEW_PIN2:
                if (!confirmPin.equals(getText())) {
                    pinState = STATE_ENTER_NEW_PIN2;
                    setText("");
                    setDialogMessageForState(StringRes.pin2Mismatch);
                    schedulePrompt();
                } else {
                    setText("");
                    insertPin(pukRequired ? oldPin : null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        AlertDialog adialog = (AlertDialog) dialog;
        // Relabels the positive button with okButton each time the dialog is shown.
        adialog.setOnShowListener(dialogInterface -> onDialogShow(adialog, dialogInterface));
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Only the first step fetches the PIN2 count on bind; other steps keep the message that
        // setDialogMessageForState set.
        if (pinState == STATE_ENTER_OLD_PIN2) {
            fetchPinRetryCount(getStateTitleId());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        handleDialogClosed(positiveResult);
    }

    /**
     * Fetches both repositories, listens for FDN state results and resets to the first step. It
     * then switches to PUK2 if the PIN2 retry count reads 0, and returns focus to the input if the
     * dialog is already showing.
     */
    @Override
    public void query() {
        setEnabled(true);
        insertLive = CallSettingsApi.getInstance().getRepository(FdnPasswordItem.class);
        fdnStateLive = CallSettingsApi.getInstance().getRepository(FdnEntity.class);
        fdnStateLive.liveDelete(this::onFdnStatusChanged);

        retryCount = PinEditor.getPuk2RetryCount();

        resetState();
        CallSettingsApi.getInstance().getDataStore().getLiveInt(getPin2RetryKey())
                .onSuccess(this::resetOnZeroRetries);

        Dialog dlg = (AlertDialog) getDialog();
        if (dlg != null && dlg.isShowing()) {
            EditText et = (EditText) dialogView.findViewById(android.R.id.edit);
            et.requestFocus();
        }
    }

    public static void onDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(StringRes.okButton);
    }

    @Override
    public void addFinishListener(FinishListenerRegistry.FinishListener listener) {
        this.listener = listener;
    }

    /**
     * CHANGE_PIN_TWO maps to the SIM1 PIN2 count key; any other key maps to the SIM2 one.
     */
    public final String getPin2RetryKey() {
        return (getKey().equals(CallSettingsKey.CHANGE_PIN_TWO.name()) ?
                CallSettingsKey.GET_ICC_PIN2_RETRY_COUNT :
                CallSettingsKey.GET_ICC_PIN2_RETRY_COUNT_SIM2).name();
    }

    /**
     * Same key choice as getPin2RetryKey, for the PUK2 retry count.
     */
    public final String getPuk2RetryKey() {
        return (getKey().equals(CallSettingsKey.CHANGE_PIN_TWO.name()) ?
                CallSettingsKey.GET_ICC_PUK2_RETRY_COUNT :
                CallSettingsKey.GET_ICC_PUK2_RETRY_COUNT_SIM2).name();
    }
}

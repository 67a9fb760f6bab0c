/*
 * Turns FDN on or off after the user enters PIN2. query fetches the repositories, listens for
 * password results, reads the current FDN state through updateFdnPreference and shows the PIN2
 * retry count. onFdnUpdated records fdnEnabled and swaps the title, summary and dialog title, so
 * the next OK requests the opposite state. handleDialogClosed checks the PIN2 length and inserts
 * an FdnEntity carrying !fdnEnabled. On success the state and retry count are read again; failures
 * go to handleCommandException.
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
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.FdnEntity;
import app.viewmodel.FdnPasswordItem;

import calls.settings.CallSettingsUiFeature;

import oem.command.SimOperator;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;

public class TurnOnFdnPreference extends PinEditor implements Queryable, Dismissable, SiblingChangeRegistry {

    /**
     * Assigned in query; read by updateFdnPreference and written by handleDialogClosed.
     */
    public CrudRepository<FdnEntity> fdnLive;

    public CrudRepository<FdnPasswordItem> passwordLive;

    /**
     * Last state read from the repository; handleDialogClosed requests its opposite.
     */
    public boolean fdnEnabled;
    /**
     * Set through addSiblingChangeListener; onFdnUpdated calls it for codes 4 and 6, so it must be
     * registered before those results arrive.
     */
    public SiblingChangeRegistry.SiblingChangeListener notifier;

    public TurnOnFdnPreference(Context context) {
        super(context);
    }

    /**
     * Only the password repository gets a no-op liveDeleteAll; query must have run first.
     */
    @Override
    public void dismiss() {
        passwordLive.liveDeleteAll(TurnOnFdnPreference::onPasswordChanged);
    }

    public static void onPasswordChanged(FdnPasswordItem response) {
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener notifier) {
        this.notifier = notifier;
    }

    /**
     * Message is the enterPin2 title, a newline and the retry text.
     */
    private void showRetryCount(Integer retries) {
        LogUtils.logInfo("CU.TurnOnFdnPreference", "getLiveInt() result %s", retries);

        CharSequence retryText = getRetryCountText(retries);
        setDialogMessage(getContext().getResources().getText(StringRes.enterPin2) + "\n" + retryText);
    }

    /**
     * Codes 4 and 6 disable the preference, close any dialog and notify the sibling listener, with
     * on true only for 6. Other codes recompute enabled. The title texts then follow
     * response.enabled.
     */
    private void onFdnUpdated(FdnEntity response) {
        switch (response.resultCode) {
            case 4:
            case 6:
                setEnabled(false);
                dismissDialog();
                notifier.notifySiblingChanged(this, null,
                        response.resultCode == 6);
                break;
            default:
                updateEnabled();
                break;
        }
        if (response.enabled) {
            setTitle(StringRes.fdnEnabledTitle);
            setSummary(StringRes.fdnEnabledSummary);
            setDialogTitle(StringRes.fdnEnabledTitle);
        } else {
            setTitle(StringRes.fdnDisabledTitle);
            setSummary(StringRes.fdnDisabledSummary);
            setDialogTitle(StringRes.fdnDisabledTitle);
        }
        fdnEnabled = response.enabled;
    }

    public final void fetchPinRetryCount() {
        CallSettingsApi.getInstance().getDataStore().getLiveInt(getPin2RetryKey())
                .onSuccess(this::showRetryCount);
    }

    /**
     * The request carries only this key; the enabled flag, PIN and code are false, null and 0. A
     * null repository is only logged.
     */
    public final void updateFdnPreference() {
        FdnEntity requestItem = new FdnEntity(false, null, getKey(), 0);
        try {
            fdnLive.getLiveItem(requestItem).onSuccess(this::onFdnUpdated);
        } catch (NullPointerException e) {
            LogUtils.logError("CU.TurnOnFdnPreference", "updateFdnPreference() NullPointerException!!");
        }
    }

    public static void onDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(StringRes.okButton);
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        AlertDialog adialog = (AlertDialog) dialog;
        // Relabels the positive button with okButton each time the dialog is shown.
        adialog.setOnShowListener(dialogInterface -> onDialogShow(adialog, dialogInterface));
    }

    @Override
    public void dispatchSiblingChanged(Preference preference, Object newValue, boolean on) {
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Every bind fetches the retry count again, so the message is current each time the dialog
        // opens.
        fetchPinRetryCount();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        handleDialogClosed(positiveResult);
    }

    /**
     * Registers the password listener, reads FDN state and the PIN2 count, and refocuses the input
     * if the dialog is already showing.
     */
    @Override
    public void query() {
        fdnLive = CallSettingsApi.getInstance().getRepository(FdnEntity.class);
        passwordLive = CallSettingsApi.getInstance().getRepository(FdnPasswordItem.class);
        passwordLive.liveDelete(this::onPasswordStateChanged);

        updateFdnPreference();
        fetchPinRetryCount();

        Dialog dialog = (AlertDialog) getDialog();
        if (dialog != null && dialog.isShowing()) {
            EditText et = (EditText) this.dialogView.findViewById(android.R.id.edit);
            et.requestFocus();
        }
    }

    /**
     * Cancel changes nothing. On OK, with PIN "1234" and fdnEnabled false, a request to turn FDN
     * on is sent; a 3-digit entry only shows the length toast. The field is cleared in both cases.
     */
    public final void handleDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }

        String pin = getText();
        if (PinEditor.isValidPinLength(pin)) {
            FdnEntity requestItem = new FdnEntity(!fdnEnabled, pin, getKey(), 0);
            try {
                fdnLive.liveInsert(requestItem)
                        .onSuccess(this::onFdnStateChanged)
                        .onError(this::handleCommandException);
            } catch (NullPointerException e) {
                LogUtils.logError("CU.TurnOnFdnPreference", "dialogClosed() NullPointerException!!");
            }
        } else {
            showToast(getContext().getString(StringRes.invalidPin2Length));
        }
        setText("");
    }

    /**
     * SIM_PUK2 disables this preference and PASSWORD_INCORRECT refreshes the retry count; other
     * errors only show a toast.
     */
    public final void handleCommandException(CallSettingsCommandException e) {
        CommandException.Error commandException = e.getCommandError();
        switch (commandException) {
            case SIM_PUK2:
                showToast(getContext().getString(StringRes.puk2RequiredMessage));
                setEnabled(false);
                break;
            case PASSWORD_INCORRECT:
                fetchPinRetryCount();
                showToast(getContext().getString(StringRes.pin2Incorrect));
                break;
            case INTERNAL_ERR:
                int slotId = CallSettingsUiFeature.getSimSlotIndex(getKey());
                // Only for the SIM operator matched by this check is INTERNAL_ERR reported as an
                // incorrect PIN2.
                if (SimOperator.TAIWAN_APT.isRegistered(slotId)) {
                    showToast(getContext().getString(StringRes.pin2Incorrect));
                } else {
                    showToast(getContext().getString(StringRes.internalError));
                }
                break;
            default:
                showToast(getContext().getString(StringRes.requestFailed));
                break;
        }
    }

    /**
     * TURN_ON_FDN maps to the SIM1 PIN2 count key; any other key maps to the SIM2 one.
     */
    public final String getPin2RetryKey() {
        return (getKey().equals(CallSettingsKey.TURN_ON_FDN.name()) ?
                CallSettingsKey.GET_ICC_PIN2_RETRY_COUNT :
                CallSettingsKey.GET_ICC_PIN2_RETRY_COUNT_SIM2).name();
    }

    /**
     * Code 4 disables, 5 recomputes enabled, and the retry count is re-read for every code.
     */
    public final void onPasswordStateChanged(FdnPasswordItem response) {
        if (response.resultCode == 4) {
            setEnabled(false);
        } else if (response.resultCode == 5) {
            updateEnabled();
        }
        fetchPinRetryCount();
    }

    /**
     * Runs after a successful toggle, reading the new FDN state and the retry count again.
     */
    public final void onFdnStateChanged(FdnEntity response) {
        updateFdnPreference();
        fetchPinRetryCount();
    }


    /**
     * Enabled unless airplane mode is on and the VoWifi menu is unavailable for this key's slot.
     */
    public final void updateEnabled() {
        int slotId = CallSettingsUiFeature.getSimSlotIndex(getKey());
        setEnabled(!TuiUtilFeature.INSTANCE.isAirplaneModeOn() ||
                VoWifiFeature.isVoWifiMenuAvailableFor(slotId));
    }
}

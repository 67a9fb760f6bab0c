/*
 * A settings entry that shows one call forwarding condition and lets the user edit it through a
 * dialog. The condition (always, busy, unanswered or unreachable, voice or video, either SIM) is
 * chosen by the preference key. On attach it sets its enabled state and title, then asks the data
 * store for the live forwarding number. doResult turns that number into the summary and sets
 * mNumberLoaded, which later decides which dialog buttons exist and which one saves. A save goes
 * through onSaveChoice, may pass mobile data, roaming and data-charge dialogs, and ends in
 * saveForwarding, which writes the number (or an empty string to turn forwarding off) and reports
 * through onSetResult or onCommandError. Each async request brackets itself with
 * notifyProgressStart and notifyProgressEnd, so the progress listener and activity starter must be
 * set before use.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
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
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityStarter;
import app.callbacks.PreferenceListenerRegistry;
import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;
import app.callsettings.codes.CallSettingsSetter;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.DataRoamingFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiGuiFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import res.LayoutIds;
import res.ResourceIds;
import app.res.StringRes;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.util2.PackageUtil;
import app.viewmodel.ContactItem;
import calls.settings.CallSettingsUiFeature;
import calls.settings.CallSettingsUiUtil;
import calls.settings.SupplementaryServiceDialogUtil;

import java.util.List;
import java.util.Optional;

/**
 * Besides being the preference, it receives contact-picker results, accepts a progress listener
 * and a sibling listener, and answers query by focusing the number field.
 */
public class CallForwardEditTextPreference extends CustomEditTextPreference implements ActivityStarter.ActivityResultCallback, PreferenceListenerRegistry, SiblingChangeRegistry, Queryable {
    private static final String TAG = "CU.CallForwardEditTextPreference";

    /**
     * Set by addSiblingChangeListener and only used by subclasses; this class's own
     * dispatchSiblingChanged ignores sibling events.
     */
    public SiblingChangeListener mSiblingChangeListener;
    /**
     * Taken once in the constructor; every live read and write of the forwarding number goes
     * through it under this preference's key.
     */
    public CallSettingsDataStore mForwardingService;
    /**
     * True only after the last result carried a non-empty number; it decides the dialog buttons in
     * onCustomizeBuilder, onDialogShown and mNumberWatcher.
     */
    public boolean mNumberLoaded;
    /**
     * Bound in onBindDialogView, so it is null until the dialog view has been built once.
     */
    public EditText mNumberEdit;
    /**
     * Bound only when ring delay is supported; otherwise it stays null, which initRingDelayWatcher
     * checks for.
     */
    public EditText mRingDelayEdit;
    /**
     * Receives start and stop calls around every status load and save.
     */
    public PreferenceListener mProgressListener;
    /**
     * Launches the contact picker; it must be set through setActivityStarter before the pick
     * button is used.
     */
    public ActivityStarter mActivityLauncher;

    public CallForwardEditTextPreference(Context context) {
        super(context);
        setDialogLayoutResource(LayoutIds.callForwardDialog);
        mForwardingService = CallSettingsApi.getInstance().getDataStore();
    }

    /**
     * Does nothing here; the busy subclass overrides it to follow the always-forwarding number.
     */
    @Override
    public void dispatchSiblingChanged(Preference p, Object newValue, boolean loadComplete) {
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeListener siblingChangeListener) {
        this.mSiblingChangeListener = siblingChangeListener;
    }

    /**
     * Returns early when the contacts app is disabled; the helper shows the snackbar itself.
     * Request code 1 must match the case in onActivityResult, and the key lets the launcher route
     * the result back to this preference.
     */
    public final void startContactPicker() {
        if (!PackageUtil.checkContactsAppEnabledWithSnackbar(getContext(), getDecorView())) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        try {
            mActivityLauncher.startActivityForResult(intent, null, 1, getKey());
        } catch (final ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "picker is not found %s", intent);
            Toast.makeText(getContext(), StringRes.pickerNotFound, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends progress first so the progress indicator closes even when an error dialog follows.
     */
    public final void onCommandError(final CallSettingsCommandException error) {
        notifyProgressEnd();
        final CommandException.Error errorType = error.getCommandError();
        if (errorType == CommandException.Error.CALL_FORWARDING_SET_FAILED) {
            LogUtils.logInfo(TAG, "showSetFailedDialog");
            showSetFailedDialog();
            // After a failed set, the summary is rebuilt from the number the data store holds for
            // this key, so it does not show the value that failed; an empty stored number gives
            // the forwarding-off summary.
            String replaceNumberText = getPreferenceDataStore().getString(getKey(), "");
            setSummaryText(TextUtils.isEmpty(replaceNumberText)
                    ? getContext().getResources().getString(StringRes.forwardingOffSummary)
                    : String.format(
                    getContext().getResources().getString(StringRes.forwardToNumberFormat), replaceNumberText));
        } else {
            LogUtils.logInfo(TAG, "onError getKey %s error %s ", getKey(), errorType);
            // Any other error goes to the shared supplementary-service error dialog, which picks
            // its text from the error type and key.
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(getContext(), errorType, getKey());
        }
    }

    public final void doResult(final String value) {
        notifyProgressEnd();
        String replaceNumberText = value;
        if (TextUtils.isEmpty(value)) {
            setSummaryText(getContext().getResources().getString(StringRes.forwardingOffSummary));
            mNumberLoaded = false;
        } else {
            mNumberLoaded = true;
            if (CallSettingsUiUtil.isFeatureEnabledByConfig(getContext())) {
                LogUtils.logInfo(TAG, "adding LTRM");
                // left-to-right mark
                replaceNumberText = "\u200e" + value;
            }
            setSummaryText(String.format(
                    getContext().getResources().getString(StringRes.forwardToNumberFormat), replaceNumberText));
        }
        // The number is logged only through logSafe.
        LogUtils.logInfo(TAG, "doResult getKey() %s result %s",
                getKey(), LogUtils.logSafe(value));
    }

    /**
     * Passes this preference to the listener; the method reference reads mProgressListener at this
     * call, so it must already be set.
     */
    public final void notifyProgressStart() {
        Optional.of(this).ifPresent(mProgressListener::onStartAsyncTask);
    }

    public final void notifyProgressEnd() {
        Optional.of(this).ifPresent(mProgressListener::onStopAsyncTask);
    }

    /**
     * True only for the four unanswered keys and only when the no-reply timer feature is on for
     * the SIM slot derived from the key.
     */
    public final boolean isRingDelaySupported() {
        return (TuiGuiFeature.isCallforwardCfnryTimerEnabled(CallSettingsUiFeature.getSimSlotIndex(getKey()))
                && isUnansweredOption());
    }

    /**
     * Can only disable, never re-enable: the preference is turned off when the default SIM is
     * absent and either soft SIM mode is unsupported or the softphone is unavailable.
     */
    public void updateEnabledState() {
        if ((SimUtils.isSimAbsentOnDefault()) && (!TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() ||
                !TuiUtilFeature.isAvailableSoftphone(getContext()))) {
            setEnabled(false);
        }
    }

    /**
     * Starts progress, then routes the live value to onStatusResult (which subclasses extend) or
     * to onCommandError.
     */
    public void loadForwardingStatus() {
        LogUtils.logInfo(TAG, "getCallForwardingStatus");
        notifyProgressStart();
        mForwardingService
                .getLiveString(getKey())
                .onResult(this::onStatusResult)
                .onError(this::onCommandError);
    }

    @Override
    public void setPreferenceListener(PreferenceListener progressListener) {
        this.mProgressListener = progressListener;
    }

    /**
     * fromNewLine true saves the typed number; false turns forwarding off by saving an empty
     * string. The edit dialog is dismissed before any follow-up dialog opens. When the mobile-data
     * check applies to this slot and data is off, saving waits for the user: Allow enables data,
     * then checkDataRoamingState, then the data-charge warning, and only its OK saves; Cancel
     * saves nothing.
     */
    public final void onSaveChoice(final DialogInterface dialog,
                                   final boolean fromNewLine) {
        mUseNumber = fromNewLine;
        dialog.dismiss();
        if (CallSettingsUiFeature.checkMobileDataOffForChn(
                CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            if (!NetworkProxy.isDataEnabledForSlot(CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
                new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getResources().getString(
                                StringRes.mobileDataOffMessage, getContext().getResources().getString(StringRes.callForwardingLabel)))
                        .setTitle(StringRes.mobileDataOffTitle)
                        .setPositiveButton(StringRes.allowButton, this::onDataRoamingAgreeClick)
                        .setNegativeButton(StringRes.cancelButton, CallForwardEditTextPreference::onEmergencyCancelClick)
                        .create()
                        .show();
            } else {
                saveForwarding();
            }
        } else {
            saveForwarding();
        }
    }

    /**
     * With a number loaded, the positive button reads turn off, so it saves with no number.
     */
    private void onPositiveSaveClick(DialogInterface dialog, int which) {
        onSaveChoice(dialog, false);
    }

    /**
     * The neutral button exists only with a number loaded and saves the edited number.
     */
    private void onNeutralSaveClick(DialogInterface dialog, int which) {
        onSaveChoice(dialog, true);
    }

    /**
     * With no number loaded, the positive button reads turn on and saves the typed number.
     */
    private void onSaveNewClick(DialogInterface dialog, int which) {
        onSaveChoice(dialog, true);
    }

    /**
     * Logs an analytics event, switches mobile data on, then continues to the roaming check.
     */
    private void onDataRoamingAgreeClick(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("911", "9195");
        NetworkProxy.setDataEnabled(true);
        checkDataRoamingState();
    }

    /**
     * Cancel on the mobile-data dialog: logs an event and closes without saving.
     */
    public static void onEmergencyCancelClick(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("911", "9194");
        dialog.dismiss();
    }

    /**
     * Cancel on the data-roaming dialog: logs an event and closes without saving.
     */
    public static void onNegativeRoamingDismiss(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("912", "9196");
        dialog.dismiss();
    }

    /**
     * OK on the data-charge warning is the final step before the save.
     */
    private void onSaveAfterDataWarning(DialogInterface dialog, int which) {
        saveForwarding();
    }

    public static void onDismissClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Turns data roaming on for the default data phone through the telephony SDK, then still shows
     * the data-charge warning before saving.
     */
    private void onDataRoamingEnabledClick(DialogInterface dialog, int which) {
        SamsungAnalyticsLog.logEvent("912", "9197");
        new SemTelephoneSDK(getContext()).setDataRoamingEnabled(TelephonyUtils.getDefaultDataPhoneId(), true, null);
        showDataWarningDialog();
    }

    /**
     * Hook for status-load results; the always subclass extends it to notify its sibling.
     */
    public void onStatusResult(final String value) {
        doResult(value);
    }

    /**
     * The ring delay is stored as an int under the same key as the number, and only when
     * supported, when a number is being saved, and when the field is non-empty; the ring delay
     * watcher clears typed values outside 1 to 30.
     */
    public final void saveRingDelay(boolean saveNumber) {
        if (isRingDelaySupported() && saveNumber && !TextUtils.isEmpty(mRingDelayEdit.getText())) {
            getPreferenceDataStore().putInt(getKey(), Integer.parseInt(mRingDelayEdit.getText().toString()));
        }
    }

    /**
     * Example: with mUseNumber true, "+1 (555) 123-4567" is stripped of separators to
     * "+15551234567" before being written; with mUseNumber false the empty string is written,
     * which turns forwarding off.
     */
    public final void saveForwarding() {
        notifyProgressStart();
        saveRingDelay(mUseNumber);
        String value = mUseNumber
                ? PhoneNumberUtils.stripSeparators(mNumberEdit.getText().toString()).replace(" ", "")
                : "";
        mForwardingService.putLiveString(getKey(), value)
                .onResult(this::onSetResult)
                .onError(this::onCommandError);
    }

    /**
     * Hook for save results; the always subclass extends it to notify its sibling.
     */
    public void onSetResult(final String value) {
        doResult(value);
    }

    /**
     * Buttons follow mNumberLoaded when the dialog is built: turn off and update when a number
     * exists, turn on alone otherwise, with the neutral button cleared.
     */
    @Override
    public void onCustomizeBuilder(AlertDialog.Builder builder,
                                   DialogInterface.OnClickListener listener) {
        super.onCustomizeBuilder(builder, listener);
        if (mNumberLoaded) {
            builder.setPositiveButton(StringRes.turnOffButton, this::onPositiveSaveClick);
            builder.setNeutralButton(StringRes.updateButton, this::onNeutralSaveClick);
        } else {
            builder.setPositiveButton(StringRes.turnOnButton, this::onSaveNewClick);
            builder.setNeutralButton(null, null);
        }
    }

    /**
     * When roaming with data roaming off, the user is asked to allow roaming first; both paths end
     * at the data-charge warning before anything is saved.
     */
    public final void checkDataRoamingState() {
        LogUtils.logInfo(TAG, "checkDataRoamingState");
        if (TelephonyUtils.isRoaming() && !DataRoamingFeatures.isDataRoamingOn()) {
            new AlertDialog.Builder(getContext())
                    .setMessage(StringRes.dataRoamingMessage)
                    .setPositiveButton(StringRes.allowButton, this::onDataRoamingEnabledClick)
                    .setNegativeButton(StringRes.cancelButton, CallForwardEditTextPreference::onNegativeRoamingDismiss)
                    .create()
                    .show();
        } else {
            showDataWarningDialog();
        }
    }

    /**
     * Moves focus to the number field only while the dialog is showing.
     */
    @Override
    public void query() {

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null && dialog.isShowing()) {
            mNumberEdit.requestFocus();
        }
    }

    /**
     * The dialog must be an AlertDialog; the show listener fills the number and wires the watchers
     * once the buttons exist.
     */
    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.setOnShowListener(dialog1 -> onDialogShown(alertDialog, dialog1));
    }

    /**
     * The number field is cleared in onBindDialogView, so an empty field is filled from the data
     * store on each show. The watcher is attached after that fill, so the fill does not run it and
     * the button state is set directly below.
     */
    private void onDialogShown(final AlertDialog alertDialog,
                               final DialogInterface dialog) {
        if (TextUtils.isEmpty(mNumberEdit.getText())) {
            String source = getPreferenceDataStore().getString(getKey(), "");
            mNumberEdit.setText(source);
        }
        mNumberEdit.addTextChangedListener(mNumberWatcher);
        CallSettingsUiUtil.moveCursorToEnd(mNumberEdit);
        // The button checked is the one that saves a number: neutral (update) when a number is
        // loaded, positive (turn on) otherwise. In the loaded state the turn-off button stays
        // enabled.
        final Button button = alertDialog.getButton(
                mNumberLoaded ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE);
        // An empty number leaves the saving button disabled.
        button.setEnabled(!TextUtils.isEmpty(mNumberEdit.getText()));
        initRingDelayWatcher();
    }

    /**
     * The stored ring delay is shown only when it is above 0, so the default 0 leaves the field
     * blank.
     */
    public final void initRingDelayWatcher() {
        if (isRingDelaySupported() && mRingDelayEdit != null) {
            int ringDelayValue = getPreferenceDataStore().getInt(getKey(), 0);
            if (ringDelayValue > 0) {
                mRingDelayEdit.setText(String.valueOf(ringDelayValue));
            }
            mRingDelayEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                // Example: typing "45" or "0" clears the field, while "7" is kept.
                @Override
                public void afterTextChanged(Editable s) {
                    // only values from 1 to 30 are kept
                    if (s != null && s.toString().trim().length() > 0
                            && (Integer.parseInt(s.toString()) < 1 || Integer.parseInt(s.toString()) > 30)) {
                        // Clearing the text runs afterTextChanged again, but the empty text fails
                        // the length check, so the clearing stops there.
                        getRingDelayEdit(CallForwardEditTextPreference.this).setText("");
                    }
                }
            });
        }
    }

    @Override
    public void onClick() {
        // The base click runs first; the key is then converted with valueOf, which throws for a
        // key that is not a CallSettingsKey name.
        super.onClick();
        CallSettingsSetter setter = new CallSettingsSetter();
        setter.setCallSetting(CallSettingsKey.valueOf(getKey()));
    }

    /**
     * Click handler of the pick-contact icon.
     */
    private void onPickContactClick(View view) {
        startContactPicker();
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mNumberEdit = (EditText) view.findViewById(android.R.id.edit);
        // Cleared on every bind so onDialogShown reloads the stored number each time the dialog
        // opens.
        mNumberEdit.setText("");
        mNumberEdit.setPrivateImeOptions("disableToolbar=true;disableVoiceInput=true");
        ((TextView) view.findViewById(ResourceIds.dialogLabel)).setText(StringRes.forwardNumberLabel);
        // The ring delay row is made visible and bound only when ring delay is supported for this
        // key.
        if (isRingDelaySupported()) {
            ((LinearLayout) view.findViewById(ResourceIds.ringDelayLayout)).setVisibility(
                    View.VISIBLE);
            mRingDelayEdit = (EditText) view.findViewById(ResourceIds.ringDelayEdit);
        }
        ((ImageView) view.findViewById(ResourceIds.pickContactButton)).setOnClickListener(this::onPickContactClick);
    }

    public final void setSummaryText(String summary) {
        setSummary(summary);
    }

    /**
     * Each of these four checks matches the voice and video keys for both SIM slots.
     */
    public final boolean isUnreachableOption() {
        return matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNREACHABLE_SIM2)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNREACHABLE_SIM2);
    }

    public final boolean isUnansweredOption() {
        return matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_UNANSWERED_SIM2)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_UNANSWERED_SIM2);
    }

    public final boolean isBusyOption() {
        return matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_BUSY_SIM2)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_BUSY_SIM2);
    }

    public final boolean isAlwaysOption() {
        return matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VOICE_OPT_ALWAYS_SIM2)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS)
                || matchesKey(CallSettingsKey.CALL_FORWARDING_VIDEO_OPT_ALWAYS_SIM2);
    }

    /**
     * Compares the preference key with the enum constant's name, so getKey must not be null.
     */
    public final boolean matchesKey(CallSettingsKey key) {
        return getKey().equals(key.name());
    }

    /**
     * Checked in the order always, busy, unanswered, unreachable; returns 0 when the key matches
     * none of them.
     */
    public final int getDialogTitleRes() {
        if (isAlwaysOption()) {
            return StringRes.forwardAlwaysTitle;
        } else if (isBusyOption()) {
            return StringRes.forwardBusyTitle;
        } else if (isUnansweredOption()) {
            return StringRes.forwardUnansweredTitle;
        } else if (isUnreachableOption()) {
            return StringRes.forwardUnreachableTitle;
        }
        return 0;
    }

    /**
     * OK saves the forwarding; Cancel only closes.
     */
    public final void showDataWarningDialog() {
        LogUtils.logInfo(TAG, "showDataMayBeCausedDialog");
        new AlertDialog.Builder(getContext())
                .setMessage(StringRes.dataChargesMessage)
                .setPositiveButton(StringRes.okButton, this::onSaveAfterDataWarning)
                .setNegativeButton(StringRes.cancelButton, CallForwardEditTextPreference::onDismissClick)
                .create()
                .show();
    }

    /**
     * The data key with the same name as the preference key gives a raw key parsed as an int: 1
     * picks the busy failure text, 2 the no-reply text, any other value the generic text. The OK
     * button has no listener and just closes the dialog.
     */
    public final void showSetFailedDialog() {
        String toastMessage = "";

        final int serviceType = Integer.parseInt(CallSettingsDataKey.valueOf(getKey()).rawKey);
        switch (serviceType) {
            case 1:
                toastMessage = getContext().getString(StringRes.setFailedBusyMessage);
                break;
            case 2:
                toastMessage = getContext().getString(StringRes.setFailedNoReplyMessage);
                break;
            default:
                toastMessage = getContext().getString(StringRes.setFailedMessage);
                break;
        }

        new AlertDialog.Builder(getContext())
                .setTitle(StringRes.setFailedTitle)
                .setNeutralButton(StringRes.okButton, null)
                .setMessage(toastMessage)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Attached in onDialogShown. It enables the number-saving button only for text that is not
     * blank, so "  " disables it.
     */
    public TextWatcher mNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            final AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                final Button button = dialog.getButton(isNumberLoaded(CallForwardEditTextPreference.this)
                        ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(editable != null && editable.toString().trim().length() != 0);
                // In Canada, judged by the sales code or the network country ISO "ca", this second
                // call decides the final state: the button is disabled when the text is exactly
                // "911" or "112" and enabled for any other text.
                if (SalesCodeFeature.CountryCode.CANADA.isCurrentCountry()
                        || TuiUtilFeature.getNetworkCountryIso(getContext()).equals("ca")) {
                    button.setEnabled(!(editable == null || editable.toString().equals("911")
                            || editable.toString().equals("112")));
                }
            }
        }
    };
    /**
     * Set by onSaveChoice and read by saveForwarding and saveRingDelay.
     */
    public boolean mUseNumber;

    /**
     * Results other than RESULT_OK are ignored. Request code 1 comes from startContactPicker: the
     * contact repository resolves the returned URI and the first item's number replaces the field,
     * while a null or empty list leaves it unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: {
                final List<ContactItem> items =
                        CallSettingsApi.getInstance().getRepository(ContactItem.class).getByUri(data.getData())
;
                if (items != null && !items.isEmpty()) {
                    final ContactItem item = items.get(0);
                    mNumberEdit.setText(item.number);
                    CallSettingsUiUtil.moveCursorToEnd(mNumberEdit);
                }
                return;
            }
        }
    }

    /**
     * Must be called before startContactPicker, which uses this launcher.
     */
    @Override
    public void setActivityStarter(ActivityStarter e) {
        this.mActivityLauncher = e;
    }

    /**
     * Static accessor used by mNumberWatcher.
     */
    public static boolean isNumberLoaded(CallForwardEditTextPreference preference) {
        return preference.mNumberLoaded;
    }

    /**
     * Order: the enabled state and dialog title are set from the key, and then the live status
     * load starts.
     */
    @Override
    public void onAttached() {
        super.onAttached();

        updateEnabledState();

        setDialogTitle(getDialogTitleRes());
        loadForwardingStatus();
    }

    /**
     * Static accessor used by the ring delay watcher to clear the field.
     */
    public static EditText getRingDelayEdit(CallForwardEditTextPreference preference) {
        return preference.mRingDelayEdit;
    }
}

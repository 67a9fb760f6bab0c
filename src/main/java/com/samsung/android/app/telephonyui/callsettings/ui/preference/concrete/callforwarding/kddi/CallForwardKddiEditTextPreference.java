/*
 * Edits one call forwarding setting, picked by the preference key, through a dialog with a number
 * field, a contact picker button, a voicemail or number radio choice and, for the unanswered keys
 * only, a delay spinner. Attaching starts a live read from the settings data store. Both that read
 * and each save end in onValueSaved, which stops the loading indicator, sets hasNumber and
 * rebuilds the summary. hasNumber decides the dialog buttons: with a number, positive deactivates
 * and neutral changes the number; without one, positive activates. The host has to set the loading
 * listener before attaching and the activity starter before a contact is picked.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.kddi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.util2.PackageUtil;
import app.callbacks.ActivityStarter;
import app.callbacks.PreferenceListenerRegistry;
import app.callbacks.SiblingChangeRegistry;
import app.carrier2.SimUtils;
import app.viewmodel.ContactItem;
import app.log.LogUtils;
import com.samsung.android.app.telephonyui.R;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import calls.settings.CallSettingsUiUtil;
import calls.settings.SupplementaryServiceDialogUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomEditTextPreference;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class CallForwardKddiEditTextPreference extends CustomEditTextPreference
        implements ActivityStarter.ActivityResultCallback, PreferenceListenerRegistry, SiblingChangeRegistry {
    /**
     * Token list for TextUtils.replace in updateSummary; each "%s" in a summary template is
     * swapped for the single entry of the replacement array.
     */
    public static final String[] PLACEHOLDER = new String[]{"%s"};

    /**
     * Text the field held before voicemail was chosen, so choosing the number option again can
     * restore it; cleared once restored. onDialogShown also falls back to it when nothing is
     * saved.
     */
    public String oldNumber = null;
    /**
     * Delay in spinner value terms (5 to 55), not positions; 0 means nothing is saved, and the
     * spinner is then left where it is.
     */
    public int selectedTime = 0;

    /**
     * True while the voicemail option is chosen; saveNumber then sends the voicemail number
     * instead of the field text.
     */
    public boolean voicemailSelected = false;
    /**
     * True when the last read or save returned a non-empty number; decides which buttons the
     * dialog gets and which button the text checks enable.
     */
    public boolean hasNumber;

    /**
     * Set by the host through the registry setters below; only the latest registration of each is
     * kept.
     */
    public SiblingChangeRegistry.SiblingChangeListener siblingNotifier;
    public ActivityStarter responder;
    public PreferenceListener loadingListener;

    public CallSettingsDataStore settingsService;

    public EditText numberEditText;
    public ImageView pickerButton;
    public Spinner timeSpinner;

    public CallForwardKddiEditTextPreference(Context context) {
        super(context);
        setDialogLayoutResource(R.layout.preference_phonenumber_edit);
        settingsService = CallSettingsApi.getInstance().getDataStore();
    }

    private void onPickerClicked(View clickedPickButton) {
        pickPhoneNumber();
    }

    /**
     * One specific saved value is shown as an empty field; otherwise the saved number is shown, or
     * oldNumber when nothing is saved. The watcher is added only after this fill, so the fill is
     * not checked by it, and updateDialogButtons sets the buttons once by hand instead.
     */
    private void onDialogShown(DialogInterface dialog) {
        String savedNumber = getSavedNumber();
        if (TextUtils.equals(savedNumber, "09044441499")) {
            numberEditText.setText("");
        } else {
            numberEditText.setText(TextUtils.isEmpty(savedNumber) ? oldNumber : savedNumber);
        }

        numberEditText.addTextChangedListener(numberWatcher);
        CallSettingsUiUtil.moveCursorToEnd(numberEditText);
        updateDialogButtons();
    }

    /**
     * Deactivate: with useNumberOrVoicemail false, saveNumber writes an empty string, which turns
     * forwarding off.
     */
    private void onPositiveClicked(DialogInterface dialog, int which) {
        saveNumber(dialog, false /* useNumberOrVoicemail */);
    }

    /**
     * Change number: writes the field text, or the voicemail number while voicemail is chosen.
     */
    private void onNeutralClicked(DialogInterface dialog, int which) {
        saveNumber(dialog, true /* useNumberOrVoicemail */);
    }

    /**
     * Activate: same write as the change button; it is used only when no number is stored.
     */
    private void onAltPositiveClicked(DialogInterface dialog, int which) {
        saveNumber(dialog, true /* useNumberOrVoicemail */);
    }

    /**
     * Choosing voicemail locks the field and sets the preference text to the voicemail number.
     * Choosing number unlocks it and sets the preference text back to the number that was saved
     * when initRadioGroup ran.
     */
    private void onRadioChecked(View view, RadioButton voicemailButton, RadioButton numberButton, String number, RadioGroup group, int checkedId) {
        RadioButton radioButton = view.findViewById(checkedId);
        if (radioButton.equals(voicemailButton)) {
            setNumberEditEnabled(false /* numEnabled */, true /* voicemail */);
            setText("09044440000" /* VOICEMAIL_NUMBER */);
        } else if (radioButton.equals(numberButton)) {
            setNumberEditEnabled(true /* numEnabled */, false /* voicemail */);
            setText(number);
        }

        updateDialogButtons();
    }

    /**
     * Without a SIM the preference is disabled first. The title is then set for this key's
     * forwarding type, and the live read starts; its result arrives in onValueSaved.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        disableIfRestricted();
        setDialogTitle(getMessageResId(true));
        refreshNumber();
    }

    /**
     * The field and picker lookups come first because the radio setup calls setNumberEditEnabled,
     * which does nothing until both views are found.
     */
    @Override
    public void onBindDialogView(View where) {
        super.onBindDialogView(where);
        numberEditText = where.findViewById(android.R.id.edit);
        TextView messageInput2 = where.findViewById(R.id.dlg_message2);
        messageInput2.setText(getMessageResId(false));
        pickerButton = where.findViewById(R.id.pick_phone);
        pickerButton.setOnClickListener(view -> onPickerClicked(view));
        initTimeSpinner(where);
        initRadioGroup(where);
    }

    /**
     * Uses hasNumber as it stands when the dialog is built, so the read in refreshNumber should
     * finish before the dialog opens to get the right button set. Without a number, the neutral
     * button is cleared.
     */
    @Override
    public void onCustomizeBuilder(AlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        super.onCustomizeBuilder(builder, listener);
        if (hasNumber) {
            builder.setPositiveButton(R.string.dialog_button_deactivate, (dialog, which) -> onPositiveClicked(dialog, which));
            builder.setNeutralButton(R.string.dialog_button_change_phone_number, (dialog, which) -> onNeutralClicked(dialog, which));
        } else {
            builder.setPositiveButton(R.string.dialog_button_activate, (dialog, which) -> onAltPositiveClicked(dialog, which));
            builder.setNeutralButton(null, null);
        }
    }

    @Override
    public void configureDialog(Dialog dialog) {
        // The fill and button check wait for the show event, because the buttons that
        // updateDialogButtons reads belong to the shown AlertDialog.
        super.configureDialog(dialog);
        ((AlertDialog) dialog).setOnShowListener(dialog1 -> onDialogShown(dialog1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the field as it was. Request code 1
        // is the one pickPhoneNumber sends.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the first contact for the picked URI is used, with separators stripped, e.g.
        // "03-1234-5678" becomes "0312345678". A null or empty lookup changes nothing. Setting the
        // field runs numberWatcher, so a number such as "+81312345678" that does not start with
        // "0" is cleared from the field, even though the preference text keeps it.
        if (requestCode == 1) {
            List<ContactItem> contactList = CallSettingsApi.getInstance().getRepository(ContactItem.class).getByUri(data.getData());
            if (contactList != null && !contactList.isEmpty()) {
                ContactItem contact = contactList.get(0);
                numberEditText.setText(PhoneNumberUtils.stripSeparators(contact.number));
                setText(PhoneNumberUtils.stripSeparators(contact.number));
                CallSettingsUiUtil.moveCursorToEnd(numberEditText);
            }
        }
    }

    /**
     * No reaction to sibling changes here; CallForwardKddiOptionalPreference overrides this.
     */
    @Override
    public void dispatchSiblingChanged(Preference preference, Object o, boolean z) {
    }

    @Override
    public void setActivityStarter(ActivityStarter activityStarter) {
        responder = activityStarter;
    }

    @Override
    public void setPreferenceListener(PreferenceListener preferenceListener) {
        loadingListener = preferenceListener;
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeListener siblingChangeListener) {
        siblingNotifier = siblingChangeListener;
    }

    /**
     * This method only disables; it never turns the preference back on.
     */
    public void disableIfRestricted() {
        if (SimUtils.isSimAbsentOnDefault()) {
            setEnabled(false);
        }
    }

    /**
     * Shared end point of refreshNumber and saveNumber. A null or empty number means forwarding is
     * off. updateSummary reads the number and the delay back from the preference data store, not
     * from this argument.
     */
    public void onValueSaved(String number) {
        cancelRequest();
        hasNumber = !TextUtils.isEmpty(number);
        updateSummary();
        selectSavedTime();
    }

    /**
     * A key outside the four groups gives 0 for both ids. The busy, unanswered and unreachable
     * checks match only the keys without a SIM2 suffix, while the always check also matches the
     * SIM2 keys.
     */
    public final int getMessageResId(boolean isTitle) {
        int titleResId = 0;
        int bodyResId = 0;
        if (isAuForwardAlways()) {
            titleResId = R.string.cls_au_always_call_forwarding_title_msg;
            bodyResId = R.string.cls_au_always_call_forwarding_body_msg;
        } else if (isAuForwardWhenBusy()) {
            titleResId = R.string.cls_au_cfwb_title_msg;
            bodyResId = R.string.cls_au_cfwb_body_msg;
        } else if (isAuForwardWhenUnanswered()) {
            titleResId = R.string.cls_au_cfwu_title_msg;
            bodyResId = R.string.cls_au_cfwu_body_msg;
        } else if (isAuForwardWhenUnreachable()) {
            titleResId = R.string.cls_au_cfwr_title_msg;
            bodyResId = R.string.cls_au_cfwr_body_msg;
        }
        if (!isTitle) {
            return bodyResId;
        }
        return titleResId;
    }

    public final String getSavedNumber() {
        // Empty string when nothing is stored under the key.
        return getPreferenceDataStore().getString(getKey(), "");
    }

    /**
     * The dialog is dismissed before loading starts and the write is sent. When the field is used,
     * spaces are removed, e.g. "090 1234 5678" becomes "09012345678". For the unanswered keys, the
     * spinner delay is first stored as an int under the same key in the preference data store.
     */
    public final void saveNumber(DialogInterface dialog, boolean useNumberOrVoicemail) {
        dialog.dismiss();
        beginLoading();
        String phoneNumber = "";
        String number = voicemailSelected ? "09044440000" /* VOICEMAIL_NUMBER */ : numberEditText.getText().toString().replace(" ", "");
        if (useNumberOrVoicemail) {
            phoneNumber = number;
        }
        if (isAuForwardWhenUnanswered() && useNumberOrVoicemail) {
            getPreferenceDataStore().putInt(getKey(), getSelectedTime());
        }
        settingsService.putLiveString(getKey(), phoneNumber)
                .onSuccess(this::onValueSaved)
                .onFailure(e -> handleCommandError(e));
    }

    /**
     * Runs only when the layout has the group and both buttons. A saved voicemail number starts
     * with voicemail checked and the field locked. The saved number captured here is what
     * onRadioChecked later restores.
     */
    public final void initRadioGroup(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.aucall_radio_group);
        RadioButton voicemailButton = view.findViewById(R.id.auforwarding_voicemail);
        RadioButton numberButton = view.findViewById(R.id.auforwarding_number);
        if (radioGroup != null && voicemailButton != null && numberButton != null) {
            String number = getSavedNumber();
            if (TextUtils.equals(number, "09044440000" /* VOICEMAIL_NUMBER */)) {
                voicemailButton.setChecked(true);
                setNumberEditEnabled(false /* numEnabled */, true /* voicemail */);
            } else {
                numberButton.setChecked(true);
            }
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(view, voicemailButton, numberButton, number, group, checkedId));
        }
    }

    /**
     * Position p maps to value p + 5, e.g. position 10 gives 15. Without a spinner it returns 24.
     */
    public final int getSelectedTime() {
        if (timeSpinner != null) {
            return timeSpinner.getSelectedItemPosition() + 5;
        }

        return 24;
    }

    /**
     * Compares the preference key with the enum constant's name, so keys must be spelled exactly
     * as the CallSettingsKey names.
     */
    public final boolean isSameKey(CallSettingsKey callSettingsKey) {
        return getKey().equals(callSettingsKey.name());
    }

    public final boolean isAuForwardAlways() {
        return isSameKey(CallSettingsKey.AU_VOICE_ALWAYS_FORWARD) || isSameKey(CallSettingsKey.AU_VIDEO_ALWAYS_FORWARD)
                || isSameKey(CallSettingsKey.AU_VOICE_ALWAYS_FORWARD_SIM2) || isSameKey(CallSettingsKey.AU_VIDEO_ALWAYS_FORWARD_SIM2);
    }

    public final boolean isAuForwardWhenBusy() {
        return isSameKey(CallSettingsKey.AU_VOICE_FORWARD_WHEN_BUSY) || isSameKey(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_BUSY);
    }

    public final boolean isAuForwardWhenUnanswered() {
        return isSameKey(CallSettingsKey.AU_VOICE_FORWARD_WHEN_UNANSWERED) || isSameKey(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_UNANSWERED);
    }

    public final boolean isAuForwardWhenUnreachable() {
        return isSameKey(CallSettingsKey.AU_VOICE_FORWARD_WHEN_UNREACHABLE) || isSameKey(CallSettingsKey.AU_VIDEO_FORWARD_WHEN_UNREACHABLE);
    }

    /**
     * Substring test: any key containing "VOICE" uses the voice summary texts; all other keys use
     * the video text.
     */
    public final boolean isVoiceKey(String key) {
        return key.contains("VOICE");
    }

    /**
     * A stored 15 selects position 10. A stored 0 (nothing saved) skips the spinner, as does an
     * unbound spinner.
     */
    public final void selectSavedTime() {
        this.selectedTime = getSavedTime();
        if (timeSpinner != null && selectedTime > 0) {
            timeSpinner.setSelection(selectedTime - 5);
            notifyChanged();
        }
    }

    public final int getSavedTime() {
        // Reads the delay int that saveNumber stores under the key; 0 when it is absent.
        return getPreferenceDataStore().getInt(getKey(), 0);
    }

    /**
     * Entering voicemail saves the current text in oldNumber and shows the voicemail number.
     * Leaving it restores oldNumber, or the saved number if oldNumber is empty; a voicemail number
     * in either place becomes an empty field. voicemailSelected is updated even when the views are
     * not found.
     */
    public final void setNumberEditEnabled(boolean numEnabled, boolean voicemail) {
        if (numberEditText != null && pickerButton != null) {
            numberEditText.setEnabled(numEnabled);
            if (voicemail) {
                oldNumber = numberEditText.getText().toString();
                numberEditText.setText("09044440000" /* VOICEMAIL_NUMBER */);
                LogUtils.logInfo("CU.CallForwardKddiEditTextPreference",
                        "setEnableEditText number is voicemail, mOldNumber is ", LogUtils.maskSensitive(oldNumber));
            } else if (TextUtils.isEmpty(oldNumber)) {
                if (TextUtils.equals("09044440000" /* VOICEMAIL_NUMBER */, getSavedNumber())) {
                    numberEditText.setText("");
                    LogUtils.logInfo("CU.CallForwardKddiEditTextPreference",
                            "setEnableCFPhoneNumber getRawPhoneNumber is voicemail, mOldNumber is null");
                } else {
                    numberEditText.setText(getSavedNumber());
                }
            } else {
                if (TextUtils.equals("09044440000" /* VOICEMAIL_NUMBER */, oldNumber)) {
                    LogUtils.logInfo("CU.CallForwardKddiEditTextPreference", "setEnableCFPhoneNumber mOldNumber is voicemail");
                    numberEditText.setText("");
                } else {
                    numberEditText.setText(oldNumber);
                }
                oldNumber = null;
            }
            pickerButton.setEnabled(numEnabled);
        }
        voicemailSelected = voicemail;
    }

    public final void initTimeSpinner(View view) {
        // Only the unanswered keys show the delay row.
        if (!isAuForwardWhenUnanswered()) {
            return;
        }
        ((LinearLayout) view.findViewById(R.id.call_forwarding_timer_layout)).setVisibility(View.VISIBLE);
        this.timeSpinner = view.findViewById(R.id.call_forwarding_timer);
        if (timeSpinner != null) {
            timeSpinner.setVisibility(View.VISIBLE);
            // 51 choices, "5" through "55", so position = value - 5.
            String[] timeChoicesStringArray = new String[51];
            for (int i = 0; i <= 50; i++) {
                timeChoicesStringArray[i] = Integer.toString(i + 5);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.rtt_preview_earpiece_spinner_layout, timeChoicesStringArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            timeSpinner.setAdapter(adapter);

            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Keeps selectedTime as a value rather than a position, matching
                    // getSelectedTime.
                    selectedTime = position + 5;
                }
            });
            // A saved delay from an earlier read is applied when the view is bound; 0 leaves
            // position 0, which is value 5.
            int savedTime = selectedTime;
            if (savedTime > 0) {
                LogUtils.logInfo("CU.CallForwardKddiEditTextPreference", "initTimeSpinner() time set to ", savedTime);
                timeSpinner.setSelection(selectedTime - 5);
            }
        }
    }

    /**
     * Runs after every edit. Non-blank text not starting with "0" is wiped, e.g. typing "3"
     * empties the field. The active save button (neutral with a number, positive without) is then
     * enabled if the field is locked for voicemail, or if the field holds non-blank text.
     */
    public TextWatcher numberWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (s != null && s.toString().trim().length() > 0 && !s.toString().startsWith("0")) {
                numberEditText.setText("");
                s = null;
            }
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                if (!numberEditText.isEnabled()) {
                    dialog.getButton(hasNumber ?
                            DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    dialog.getButton(hasNumber ?
                            DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).setEnabled(s != null && s.toString().trim().length() != 0);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // empty block
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // empty block
        }
    };

    /**
     * A failed contacts app check stops here. Otherwise a phone-number pick starts with request
     * code 1 and the preference key, and its result arrives in onActivityResult. If no activity
     * can handle the pick, it logs and shows a toast.
     */
    public final void pickPhoneNumber() {
        if (!PackageUtil.checkContactsAppEnabledWithSnackbar(getContext(), getDecorView())) {
            return;
        }
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("vnd.android.cursor.dir/phone_v2");
        try {
            responder.startActivityForResult(
intent, null, 1, getKey());
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable("CU.CallForwardKddiEditTextPreference", e, "picker is not found %s", intent);
            Toast.makeText(getContext(), R.string.no_contacts_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rule as numberWatcher, used when the dialog opens and when the radio choice changes: a
     * locked field always allows saving, otherwise any non-empty text does.
     */
    public final void updateDialogButtons() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        if (!numberEditText.isEnabled()) {
            dialog.getButton(hasNumber ?
                    DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            return;
        }

        String number = numberEditText.getText().toString();
        dialog.getButton(hasNumber ?
                DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(number));
    }

    /**
     * Success goes to onValueSaved and failure to handleCommandError; both stop the loading
     * indicator.
     */
    public final void refreshNumber() {
        beginLoading();
        settingsService.getLiveString(getKey())
                .onSuccess(this::onValueSaved)
                .onFailure(e -> handleCommandError(e));
    }

    /**
     * Without hasNumber it shows the off message. With Arabic, Persian or Urdu as the default
     * language, a fixed directional-control prefix goes before a non-voicemail number. Voicemail
     * is shown as the voice-messages label. Unanswered voice keys format the number and the stored
     * delay, e.g. a number and 20. Other voice keys and all video keys fill "%s" in their own
     * templates.
     */
    public final void updateSummary() {
        CharSequence summary = getContext().getResources().getString(R.string.call_forwarding_state_off_message);
        if (hasNumber) {
            String storedNumber = getSavedNumber();
            int storedTime = getSavedTime();
            String country = null;

            try {
                country = Locale.getDefault().getLanguage();
            } catch (NullPointerException e) {
                LogUtils.logInfo("CU.CallForwardKddiEditTextPreference", "NullPointerException.");
            }

            if (("ar".equals(country) || "fa".equals(country) || "ur".equals(country))
                    && !TextUtils.equals(storedNumber, "09044440000" /* VOICEMAIL_NUMBER */)) {
                storedNumber = "\u200f\u202d" + storedNumber;
            }

            // Reached when hasNumber is true but nothing is stored under the key.
            if (storedNumber == null || storedNumber.length() <= 0) {
                summary = getContext().getString(R.string.available_none);
            } else {
                String[] replacement = new String[]{storedNumber};
                if (TextUtils.equals(storedNumber, "09044440000" /* VOICEMAIL_NUMBER */)) {
                    replacement[0] = getContext().getString(R.string.voice_messages);
                }
                if (isAuForwardWhenUnanswered() && isVoiceKey(getKey())) {
                    if (TextUtils.equals(storedNumber, "09044440000" /* VOICEMAIL_NUMBER */)) {
                        summary = String.format(getContext().getString(R.string.call_forwarding_when_unanswered_formated_number2_summary),
                                getContext().getString(R.string.voice_messages), Integer.valueOf(storedTime));
                    } else {
                        summary = String.format(getContext().getString(R.string.call_forwarding_when_unanswered_formated_number2_summary),
                                storedNumber, Integer.valueOf(storedTime));
                    }
                } else if (isVoiceKey(getKey())) {
                    summary = TextUtils.replace(getContext().getText(R.string.call_forwarding_state_on_formated_number_summary), PLACEHOLDER, replacement);
                } else {
                    summary = TextUtils.replace(getContext().getText(R.string.video_call_forwarding_state_on_formated_number_summary), PLACEHOLDER, replacement);
                }
            }
        }
        setSummary(summary);
    }

    public final void cancelRequest() {
        // Tells the host's loading listener to hide its indicator; throws if the listener was
        // never set.
        Optional.of(this).ifPresent(loadingListener::onStopAsyncTask);
    }

    public final void beginLoading() {
        // Tells the host's loading listener to show its indicator; the listener must already be
        // set.
        Optional.of(this).ifPresent(loadingListener::onStartAsyncTask);
    }

    /**
     * Loading stops and the error dialog is shown for this key. hasNumber and the summary keep
     * their previous values.
     */
    public final void handleCommandError(CallSettingsCommandException e) {
        cancelRequest();
        CommandException.Error commandError = e.getCommandError();
        LogUtils.logInfo("CU.CallForwardKddiEditTextPreference", "onError getKey %s error %s ", getKey(), commandError);
        SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(getContext(), commandError, getKey());
    }
}

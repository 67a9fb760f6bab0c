/*
 * Edits one FDN entry, creating it when the arguments bring no name and no number, and updating it
 * otherwise. onCreate fetches the FdnEntry repository. onCreateView then binds the fields, loads
 * the arguments and attaches watchers that cut the name and number to limits read from that
 * repository for the key chosen by getFdnEditItemKey. Saving starts from the bottom bar or the
 * back-press prompt and runs through validateAndSave, which checks the number and PIN2 before
 * insertFdnItem or updateFdnItem. showResultMessage then decides from the returned code whether to
 * stay or close. A contact can be picked through an activity-result launcher, and an existing
 * entry can open DeleteFdnContactFragment in the same container.
 */
package app.callsettings3;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import accessibility.ImeUtils;
import app.analytics.SamsungAnalyticsLog;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.MenuRes;
import app.res.PluralsRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.util2.PackageUtil;
import app.viewmodel.ContactItem;
import app.viewmodel.FdnEntry;
import calls.settings.EmojiGraphemes;
import calls.settings.Ucs2Codec;

import java.util.List;
import sem.SemView;
import sesl.SeslFragmentTransaction;

/**
 * onBackPressed, from BackHandler, always returns true after showing the save prompt, so a back
 * press never leaves this screen directly.
 */
public class FdnContactEditorFragment extends Fragment implements BackHandler {
    public static final String TAG = FdnContactEditorFragment.class.getName();
    public EditText nameEditText;
    public EditText numberEditText;
    public EditText pin2EditText;
    public BottomNavigationView bottomNavigation;
    public String contactName;
    public String contactNumber;
    public String pin2;
    /**
     * contactIndex and contactKey come only from the arguments; the key decides what
     * getFdnEditItemKey returns, and so which limits and which entry are used.
     */
    public String contactIndex;
    public String contactKey;
    /**
     * Both limits are fetched in setupTextFilters; a value of 0, returned when the repository has
     * no item, turns the matching truncation off.
     */
    public int nameMaxBytes;
    public int numberMaxLength;
    /**
     * Set in loadArguments; it picks insert over update and hides the show-list menu item.
     */
    public boolean isNewContact;
    public CrudRepository<FdnEntry> fdnRepository;
    /**
     * Last smallestScreenWidthDp seen; onConfigurationChanged compares against it to decide
     * whether to re-show the dialog.
     */
    public int screenWidthDp;
    /**
     * The back-press prompt, kept here so that configuration changes and onDestroyView can reach
     * it.
     */
    public AlertDialog dialog = null;
    /**
     * Last length toast; it is cancelled before a new one is shown so toasts do not queue up.
     */
    public Toast toast = null;
    /**
     * Shared by both text watchers: onTextChanged sets it after a cut, and afterTextChanged reads
     * and clears it to show one toast.
     */
    public boolean textTruncated = false;

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created; results go to onContactPicked.
     */
    public final ActivityResultLauncher<Intent> pickContactLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> onContactPicked(r));

    private void onContactPicked(ActivityResult result) {
        LogUtils.logInfo("CU.EditFdnContactEditorFragment", "onActivityResult() / resultCode = %s ", new Object[]{result.getResultCode()});
        // A cancelled pick leaves the fields unchanged.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Uri contactUri = result.getData().getData();
        // The picked URI is resolved through the ContactItem repository. Each returned item
        // overwrites both fields, so with several items the last one's values stay. Setting the
        // text runs the watchers, so a long picked name or number is cut like typed input.
        CrudRepository<ContactItem> crud = CallSettingsApi.getInstance().getRepository(ContactItem.class);
        List<ContactItem> selection = crud.getByUri(contactUri);
        if (selection != null && !selection.isEmpty()) {
            for (ContactItem item : selection) {
                numberEditText.setText(item.number);
                nameEditText.setText(item.displayName);
                pin2EditText.requestFocus();
            }
        }
    }

    private void onSaveClicked(DialogInterface dialogInterface, int which) {
        validateAndSave();
    }

    /**
     * Neutral button action: it does nothing, so the dialog just closes and editing goes on.
     */
    public static void onCancelClicked(DialogInterface dialogInterface, int which) {
    }

    /**
     * Discard closes the editor without saving.
     */
    private void onNegativeClicked(DialogInterface dialogInterface, int which) {
        finishFragment();
    }

    /**
     * Finish closes without the save prompt and save runs validateAndSave; every item is reported
     * as handled.
     */
    public final class FdnNavListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == ResourceIds2.menu_fdn_finish) {
                FdnContactEditorFragment.this.finishFragment();
            } else if (itemId == ResourceIds2.menu_fdn_save) {
                FdnContactEditorFragment.this.validateAndSave();
            }
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, which reads the limits from it through
        // setupTextFilters.
        this.fdnRepository = CallSettingsApi.getInstance().getRepository(FdnEntry.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds3.fdn_contact_editor_fragment, container, false);
        View cardView = rootView.findViewById(ResourceIds2.fdn_contact_editor_cardview);
        SemView.semSetRoundedCorners(cardView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(cardView, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.fdn_contact_editor_cardview_border_color));
        this.nameEditText = (EditText) rootView.findViewById(ResourceIds2.edit_fdn_contact_name);
        this.numberEditText = (EditText) rootView.findViewById(ResourceIds2.edit_fdn_contact_number);
        this.pin2EditText = (EditText) rootView.findViewById(ResourceIds2.edit_fdn_contact_pin2);
        this.screenWidthDp = getContext().getResources().getConfiguration().smallestScreenWidthDp;
        TextView nameLabel = (TextView) rootView.findViewById(ResourceIds2.fdn_contact_name);
        TextView numberLabel = (TextView) rootView.findViewById(ResourceIds2.fdn_contact_number);
        TextView pin2Label = (TextView) rootView.findViewById(ResourceIds2.fdn_contact_pin2);
        // Each label's content description is its own text, then fdn_tab_message plus a space,
        // then fdn_tab_button.
        String midDot = getString(StringRes.fdn_tab_message) + " ";
        nameLabel.setContentDescription(nameLabel.getText() + midDot + getString(StringRes.fdn_tab_button));
        numberLabel.setContentDescription(numberLabel.getText() + midDot + getString(StringRes.fdn_tab_button));
        pin2Label.setContentDescription(pin2Label.getText() + midDot + getString(StringRes.fdn_tab_button));
        this.bottomNavigation = (BottomNavigationView) rootView.findViewById(ResourceIds2.bottom_nav_view_fdn);
        this.bottomNavigation.setOnItemSelectedListener(new FdnNavListener());
        // loadArguments must run before setupTextFilters. It sets contactKey, which the limit
        // lookup needs, and its setText calls happen before the watchers exist, so loaded values
        // are not cut.
        loadArguments();
        setupTextFilters();
        setHasOptionsMenu(true);
        return rootView;
    }

    public final void setupTextFilters() {
        this.nameMaxBytes = fetchNameMaxBytes();
        this.nameEditText.addTextChangedListener(new TextWatcher() {
            public String newString = "";
            public int nameLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text is never measured against the limit.
                if (TextUtils.isEmpty(charSequence)) {
                    return;
                }
                // This guard turns the re-entrant call caused by setText below into a no-op,
                // because newString already holds the cut text.
                if (!charSequence.toString().equals(this.newString)) {
                    this.newString = charSequence.toString();
                    this.nameLength = FdnContactEditorFragment.this.getEncodedByteLength(this.newString);
                    // A limit of 0 means no limit was found, so nothing is cut.
                    if (this.nameLength > FdnContactEditorFragment.this.nameMaxBytes && FdnContactEditorFragment.this.nameMaxBytes > 0) {
                        // First cut to the byte limit in characters, then drop trailing graphemes until it fits
                        boolean adjust = true;
                        // Example: with a limit of 10 and 8 characters that encode to 2 bytes each
                        // (16 bytes), the first pass keeps all 8. Single-character graphemes then
                        // come off at 14 and 12 bytes, and the loop stops at 5 characters and 10
                        // bytes.
                        while (this.nameLength > FdnContactEditorFragment.this.nameMaxBytes) {
                            if (adjust) {
                                this.newString = this.newString.substring(0, Math.min(this.newString.length(), FdnContactEditorFragment.this.nameMaxBytes));
                                adjust = false;
                            } else {
                                // lastGraphemeLength gives the number of chars to remove; when it
                                // is not positive, one char is removed.
                                int idx = EmojiGraphemes.lastGraphemeLength(this.newString) > 0 ? EmojiGraphemes.lastGraphemeLength(this.newString) : 1;
                                // After the first pass the length is at most nameMaxBytes, so min
                                // picks the current length and idx chars come off the end.
                                this.newString = this.newString.substring(0, Math.min(this.newString.length(), FdnContactEditorFragment.this.nameMaxBytes) - idx);
                            }
                            this.nameLength = FdnContactEditorFragment.this.getEncodedByteLength(this.newString);
                        }
                        // setText re-enters this watcher; the cursor is then moved to the end of
                        // the cut text.
                        FdnContactEditorFragment.this.nameEditText.setText(this.newString);
                        FdnContactEditorFragment.this.nameEditText.setSelection(FdnContactEditorFragment.this.nameEditText.getText().length());
                        // Set after setText, so the nested afterTextChanged sees false and only
                        // the outer call shows the toast.
                        FdnContactEditorFragment.this.textTruncated = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (FdnContactEditorFragment.this.textTruncated) {
                    FdnContactEditorFragment.this.showLengthToast(true);
                    FdnContactEditorFragment.this.textTruncated = false;
                }
            }
        });
        this.numberMaxLength = fetchNumberMaxLength();
        this.numberEditText.addTextChangedListener(new TextWatcher() {
            public String newString = "";
            public int numberLength = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (TextUtils.isEmpty(charSequence)) {
                    return;
                }
                if (!charSequence.toString().equals(this.newString)) {
                    this.newString = charSequence.toString();
                    this.numberLength = FdnContactEditorFragment.this.getEncodedByteLength(this.newString);
                    // Measured in encoded bytes but cut to numberMaxLength chars in a single step,
                    // without measuring again.
                    if (this.numberLength > FdnContactEditorFragment.this.numberMaxLength && FdnContactEditorFragment.this.numberMaxLength > 0) {
                        this.newString = this.newString.substring(0, Math.min(this.newString.length(), FdnContactEditorFragment.this.numberMaxLength));
                        FdnContactEditorFragment.this.numberEditText.setText(this.newString);
                        FdnContactEditorFragment.this.numberEditText.setSelection(FdnContactEditorFragment.this.numberEditText.getText().length());
                        FdnContactEditorFragment.this.textTruncated = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (FdnContactEditorFragment.this.textTruncated) {
                    FdnContactEditorFragment.this.showLengthToast(false);
                    FdnContactEditorFragment.this.textTruncated = false;
                }
            }
        });
        LogUtils.logInfo("CU.EditFdnContactEditorFragment", "setEditTextFilter() mNameMaxBytes : %s mNumberMaxLength : %s", new Object[]{Integer.valueOf(this.nameMaxBytes), Integer.valueOf(this.numberMaxLength)});
    }

    public final void showLengthToast(boolean isDisplayName) {
        Toast toast = this.toast;
        if (toast != null) {
            toast.cancel();
        }
        // Reports the length of the field after the cut, using the same plural resource for both
        // fields.
        EditText selectedEditText = isDisplayName ? this.nameEditText : this.numberEditText;
        int inputLength = selectedEditText.getText().length();
        String lengthString = String.format(getContext().getResources().getQuantityString(PluralsRes.voicemail_button_display_name_length, inputLength), new Object[]{Integer.valueOf(inputLength)});
        this.toast = Toast.makeText(getContext(), lengthString, Toast.LENGTH_SHORT);
        this.toast.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int width = getContext().getResources().getConfiguration().smallestScreenWidthDp;
        // Only a change in smallest width matters. An open dialog is dismissed and shown again so
        // it is laid out for the new width.
        if (this.screenWidthDp != width) {
            this.screenWidthDp = width;
            Dialog openDialog = this.dialog;
            if (openDialog != null && openDialog.isShowing()) {
                this.dialog.dismiss();
                this.dialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Dialog openDialog = this.dialog;
        // Closes the prompt together with the view so it does not stay on screen after the view is
        // gone.
        if (openDialog != null && openDialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        configureInputMethods();
    }

    @Override
    public boolean onBackPressed() {
        // Logs an analytics event, hides the keyboard and shows a Save / Cancel / Discard prompt
        // instead of leaving.
        SamsungAnalyticsLog.logEvent("019", "0900");
        ImeUtils.hideKeyboard(this.numberEditText, 0);
        ImeUtils.hideKeyboard(this.nameEditText, 0);
        AlertDialog.Builder negative = new AlertDialog.Builder(getContext()).setMessage(StringRes.fdn_save_changes_message)
            .setPositiveButton(StringRes.save, (dialogInterface, which) -> onSaveClicked(dialogInterface, which))
            .setNeutralButton(StringRes.cancel, (dialogInterface, which) -> onCancelClicked(dialogInterface, which))
            .setNegativeButton(StringRes.discard, (dialogInterface, which) -> onNegativeClicked(dialogInterface, which));
        // Kept in the field for onConfigurationChanged and onDestroyView.
        this.dialog = negative.create();
        this.dialog.show();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Insert-from-contact starts the picker, show-list opens the list screen, and any other
        // item goes to the superclass.
        if (id == ResourceIds2.menu_fdn_insert_from_contact) {
            pickContact();
            return true;
        } else if (id != ResourceIds2.menu_fdn_show_list) {
            return super.onOptionsItemSelected(item);
        } else {
            openContactList();
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.fdn_contact_menu, menu);
        // The show-list item appears only when editing an existing entry.
        menu.findItem(ResourceIds2.menu_fdn_show_list).setVisible(!this.isNewContact);
    }

    public final void validateAndSave() {
        SamsungAnalyticsLog.logEvent("019", "0911");
        // Checks run in order and stop at the first failure: stripped number empty, PIN2 empty,
        // PIN2 outside 4 to 8 characters. Each failure shows a toast, focuses the field and raises
        // the keyboard after 100 ms.
        String strippedNumber = getStrippedNumber();
        // Separators are stripped only for this check; the entry is saved with the number as
        // typed.
        if (strippedNumber.length() == 0) {
            showToast(getContext().getString(StringRes.fdn_number_empty));
            this.numberEditText.requestFocus();
            ImeUtils.showKeyboardDelayed(this.numberEditText, InputMethodManager.SHOW_IMPLICIT, 100);
        } else if (this.pin2EditText.length() == 0) {
            showToast(getContext().getString(StringRes.fdn_pin2_empty));
            this.pin2EditText.requestFocus();
            ImeUtils.showKeyboardDelayed(this.pin2EditText, InputMethodManager.SHOW_IMPLICIT, 100);
        } else if (!isValidPin2(this.pin2EditText.getText().toString())) {
            showToast(getContext().getString(StringRes.fdn_pin2_invalid));
            this.pin2EditText.requestFocus();
            ImeUtils.showKeyboardDelayed(this.pin2EditText, InputMethodManager.SHOW_IMPLICIT, 100);
        } else {
            // pin2 must be stored before insert or update, because both read this field and not
            // the edit text.
            savePin2Input();
            if (this.isNewContact) {
                insertFdnItem();
            } else {
                updateFdnItem();
            }
            ImeUtils.hideKeyboard(this.numberEditText, 0);
            ImeUtils.hideKeyboard(this.nameEditText, 0);
        }
    }

    public final void updateFdnItem() {
        FdnEntry newItem = new FdnEntry(this.nameEditText.getText().toString(), this.numberEditText.getText().toString(), this.pin2, this.contactIndex, getFdnEditItemKey());
        // No old item is passed; the new entry carries the index and the edit-item key, and the
        // result code goes to showResultMessage.
        int result = this.fdnRepository.update(null, newItem);
        showResultMessage(result);
        LogUtils.logInfo("CU.EditFdnContactEditorFragment", "updateFdnItem update - result : ", Integer.valueOf(result));
    }

    public final void insertFdnItem() {
        FdnEntry newItem = new FdnEntry(this.nameEditText.getText().toString(), this.numberEditText.getText().toString(), this.pin2, this.contactIndex, getFdnEditItemKey());
        int result = this.fdnRepository.insert(newItem);
        showResultMessage(result);
        LogUtils.logInfo("CU.EditFdnContactEditorFragment", "insertFdnItem insert - result : ", Integer.valueOf(result));
    }

    /**
     * 0 closes silently and 5 shows its message and closes. 2, 3, 4 and 10 each show their own
     * error and keep the editor open, and any other code shows the generic failure.
     */
    public final void showResultMessage(int result) {
        if (result == 10) {
            showToast(getString(StringRes.fdn_save_error_10));
        } else if (result == 3) {
            showToast(getString(StringRes.fdn_save_error_3));
        } else if (result == 2) {
            showToast(getString(StringRes.fdn_save_error_2));
        } else if (result == 4) {
            showToast(getContext().getString(StringRes.fdn_save_error_4));
        } else if (result == 5) {
            showToast(getContext().getString(StringRes.fdn_save_result_5));
            finishFragment();
        } else if (result == 0) {
            finishFragment();
        } else {
            showToast(getContext().getString(StringRes.fdn_save_failed));
        }
    }

    public final void configureInputMethods() {
        // Whichever field has focus gets its keyboard after 500 ms; fields that are still null are
        // skipped.
        if (this.nameEditText != null && this.nameEditText.isFocused()) {
            ImeUtils.showKeyboardDelayed(this.nameEditText, InputMethodManager.SHOW_IMPLICIT, 500);
        }
        if (this.numberEditText != null && this.numberEditText.isFocused()) {
            ImeUtils.showKeyboardDelayed(this.numberEditText, InputMethodManager.SHOW_IMPLICIT, 500);
        }
        if (this.pin2EditText != null && this.pin2EditText.isFocused()) {
            ImeUtils.showKeyboardDelayed(this.pin2EditText, InputMethodManager.SHOW_IMPLICIT, 500);
        }
        // The name field turns off voice, image, sticker and GIF input; the number field turns off
        // voice only.
        if (this.nameEditText != null) {
            this.nameEditText.setPrivateImeOptions("disableVoiceInput=true;disableImage=true;disableSticker=true;disableGifKeyboard=true");
        }
        if (this.numberEditText != null) {
            this.numberEditText.setPrivateImeOptions("disableVoiceInput=true");
        }
    }

    public final String getStrippedNumber() {
        // For example, "012 345-6" becomes "0123456".
        return PhoneNumberUtils.stripSeparators(this.numberEditText.getText().toString());
    }

    public final void navigateTo(String fragmentName, Bundle args) {
        Fragment targetFragment = Fragment.instantiate(getContext(), fragmentName, args);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Transition animations run only when the system window animation scale is not 0.
        if (Settings.Global.getFloat(getContext().getContentResolver(), "window_animation_scale", 1.0f) != 0.0f) {
            SeslFragmentTransaction.setAnimations(transaction);
        }
        transaction.replace(ResourceIds2.fdn_editor_container, targetFragment);
        transaction.addToBackStack(null);
        // Allows the commit even after state is saved, at the cost of losing the transaction if
        // state is later restored.
        transaction.commitAllowingStateLoss();
    }

    public final void pickContact() {
        // Does nothing if the contacts app is not enabled.
        if (!PackageUtil.checkContactsAppEnabled(getContext())) {
            return;
        }
        try {
            Intent contactPickIntent = new Intent("android.intent.action.PICK");
            // Picks a phone number row; the result comes back through pickContactLauncher to
            // onContactPicked.
            contactPickIntent.setType("vnd.android.cursor.dir/phone_v2");
            this.pickContactLauncher.launch(contactPickIntent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithThrowable("CU.EditFdnContactEditorFragment", e, "Activity for adding calls isn't found.");
        }
    }

    public final void openContactList() {
        Bundle args = new Bundle();
        // Passes the values the editor was opened with, not the edited text.
        args.putString("name", this.contactName);
        args.putString("number", this.contactNumber);
        args.putString("index", this.contactIndex);
        args.putString("key", this.contactKey);
        navigateTo(DeleteFdnContactFragment.FRAGMENT_TAG, args);
    }

    public final void loadArguments() {
        Bundle args = getArguments();
        // With no arguments the fields stay empty and the entry counts as new.
        if (args != null) {
            this.contactName = args.getString("name");
            this.contactNumber = args.getString("number");
            this.contactIndex = args.getString("index");
            this.contactKey = args.getString("key");
            this.nameEditText.setText(this.contactName);
            this.nameEditText.requestFocus();
            this.numberEditText.setText(this.contactNumber);
        }
        // The entry is new when both name and number are empty or missing; an existing entry needs
        // only one of them.
        if (TextUtils.isEmpty(this.contactName) && TextUtils.isEmpty(this.contactNumber)) {
            this.isNewContact = true;
        }
    }

    public final int getEncodedByteLength(String text) {
        // Starts empty so that a failure in both encodings returns 0.
        byte[] encodedBytes = new byte[0];
        boolean isEncodable = false;
        try {
            // Trial run: any char that encodeChar rejects by throwing switches to the UCS-2
            // charset path.
            for (int i = 0; i < text.length(); i++) {
                Ucs2Codec.encodeChar(text.charAt(i), true);
            }
            isEncodable = true;
        } catch (Exception e) {
        }
        LogUtils.logInfo("CU.EditFdnContactEditorFragment", "isEncodable : %s", Boolean.valueOf(isEncodable));
        if (isEncodable) {
            encodedBytes = Ucs2Codec.encodeString(text);
        } else {
            try {
                // The charset output is copied without its first two bytes, so the count covers
                // only the rest of the array.
                byte[] rawData = text.getBytes("ISO-10646-UCS-2");
                encodedBytes = new byte[rawData.length - 2];
                System.arraycopy(rawData, 2, encodedBytes, 0, rawData.length - 2);
            } catch (Exception e) {
                LogUtils.logError("CU.EditFdnContactEditorFragment", "Exception " + e);
            }
        }
        return encodedBytes.length;
    }

    public final boolean isValidPin2(String pin2) {
        // Checks length only, 4 to 8 inclusive: "123" and null fail, while "1234" and "12345678"
        // pass.
        return pin2 != null && pin2.length() >= 4 && pin2.length() <= 8;
    }

    public final String getFdnEditItemKey() {
        // FDN_LIST maps to FDN_EDIT_ITEM; any other key, null included, maps to
        // FDN_EDIT_ITEM_SIM2.
        if (CallSettingsKey.FDN_LIST.name().equals(this.contactKey)) {
            return CallSettingsKey.FDN_EDIT_ITEM.name();
        }
        return CallSettingsKey.FDN_EDIT_ITEM_SIM2.name();
    }

    public final void savePin2Input() {
        this.pin2 = this.pin2EditText.getText().toString();
    }

    public final int fetchNumberMaxLength() {
        // Looks up the settings item with a probe entry that holds only the edit-item key; it
        // returns 0 when none is found, which turns number truncation off.
        FdnEntry selection = this.fdnRepository.getItem(new FdnEntry(null, null, getFdnEditItemKey()));
        return selection != null ? selection.numberMaxLength : 0;
    }

    public final int fetchNameMaxBytes() {
        // Same lookup as fetchNumberMaxLength, returning the name limit, or 0 to turn name
        // truncation off.
        FdnEntry selection = this.fdnRepository.getItem(new FdnEntry(null, null, getFdnEditItemKey()));
        return selection != null ? selection.nameMaxLength : 0;
    }

    public final void updateTitle() {
        // Sets the title on the collapsing toolbar and on the action bar, each only if it is
        // present.
        CollapsingToolbarLayout actionBarLay = (CollapsingToolbarLayout) getActivity().findViewById(ResourceIds2.collapsing_toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBarLay != null) {
            actionBarLay.setTitle(getContext().getString(StringRes.fdn_contact_editor_title));
        }
        if (actionBar != null) {
            actionBar.setTitle(StringRes.fdn_contact_editor_title);
        }
    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public final void finishFragment() {
        // A detached fragment has no fragment manager to work with, so it only logs.
        if (!isAdded()) {
            LogUtils.logInfo("CU.EditFdnContactEditorFragment", "fragment detached");
            return;
        }
        ImeUtils.hideKeyboard(this.numberEditText, 0);
        ImeUtils.hideKeyboard(this.nameEditText, 0);
        FragmentManager fragmentManager = getFragmentManager();
        // Removes this fragment, then pops the back stack.
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }
}

/*
 * Deletes one FDN entry after the user types a number into a single field. The entry's name,
 * number, index and key come from fragment arguments read in onCreateView. The delete button
 * checks the typed number, marks the fragment as processing (which onBackPressed reports) and
 * calls the FDN repository's delete directly. handleResult turns the returned code into a toast or
 * a failure dialog, and finishDialog removes the fragment, going back to the FDN list only on
 * success.
 */
package app.callsettings3;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import accessibility.ImeUtils;
import app.callsettings2.CallSettingsApi;
import app.log.LogUtils;
import com.samsung.android.app.telephonyui.R;
import app.viewmodel.FdnEntry;
import sem.SemView;

/**
 * Presents the workflow for deleting an FDN entry.
 */
public class DeleteFdnContactFragment extends PreferenceFragmentCompat implements BackHandler {
    public static final String FRAGMENT_TAG = DeleteFdnContactFragment.class.getName();
    private static final String TAG = "CU.DeleteFdnContactFragment";

    /**
     * contactNumber, contactIndex, contactName and contactKey identify the entry; readArguments
     * fills them, and they go with enteredNumber into the FdnEntry.
     */
    public String contactNumber;
    /**
     * The typed text, captured on each click; isValidLength checks it before submitting and again
     * in handleResult.
     */
    public String enteredNumber;
    public String contactIndex;
    public EditText nameInput;
    public String contactName;
    public String contactKey;
    /**
     * True from submit until onDestroy or a detached finishDialog; onBackPressed returns it.
     */
    public boolean processing;

    /**
     * Validates the entered number and submits the delete request.
     */
    public final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in order: empty first, then length 4 to 8. Either failure keeps the
            // fragment open, refocuses the field and shows the keyboard after 100 ms.
            DeleteFdnContactFragment.this.enteredNumber = DeleteFdnContactFragment.this.nameInput.getText().toString();
            Toast toast = Toast.makeText(DeleteFdnContactFragment.this.getActivity(), null, Toast.LENGTH_LONG);
            if (TextUtils.isEmpty(DeleteFdnContactFragment.this.enteredNumber)) {
                toast.setText(R.string.empty_input_enter_valid_number);
                toast.show();
                DeleteFdnContactFragment.this.nameInput.requestFocus();
                ImeUtils.showKeyboardDelayed(DeleteFdnContactFragment.this.nameInput, InputMethodManager.SHOW_IMPLICIT, 100);
            } else if (!DeleteFdnContactFragment.this.isValidLength(DeleteFdnContactFragment.this.enteredNumber)) {
                toast.setText(R.string.input_valid_number_for_fdn);
                toast.show();
                DeleteFdnContactFragment.this.nameInput.requestFocus();
                ImeUtils.showKeyboardDelayed(DeleteFdnContactFragment.this.nameInput, InputMethodManager.SHOW_IMPLICIT, 100);
            } else {
                // processing is set before the request, so back presses are reported while it
                // runs; submitFdnRequest calls handleResult on this same call path.
                DeleteFdnContactFragment.this.processing = true;
                DeleteFdnContactFragment.this.showToast(DeleteFdnContactFragment.this.getResources().getText(R.string.deleting_number));
                DeleteFdnContactFragment.this.setProgressBarVisible(true);
                DeleteFdnContactFragment.this.submitFdnRequest();
            }
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Removes this fragment and pops the back stack, back to the FDN list when requested.
     */
    public final void finishDialog(boolean popToFdnList) {
        // When detached, only processing is cleared; no transaction is attempted.
        if (!isAdded()) {
            LogUtils.logInfo(TAG, "fragment detached");
            this.processing = false;
            return;
        }
        FragmentManager fm = getFragmentManager();
        // The removal is committed first; the pops below then adjust the back stack.
        fm.beginTransaction().remove(this).commit();
        if (popToFdnList) {
            String backstackName = null;
            int i = 0;
            // Scans from the bottom (index 0) for the first entry named FDN_LIST or FDN_LIST_SIM2.
            while (true) {
                if (i >= fm.getBackStackEntryCount()) {
                    break;
                }
                String stackEntryName = fm.getBackStackEntryAt(i).getName();
                if (!CallSettingsKey.FDN_LIST.name().equals(stackEntryName) && !CallSettingsKey.FDN_LIST_SIM2.name().equals(stackEntryName)) {
                    i++;
                } else {
                    backstackName = stackEntryName;
                    break;
                }
            }
            // Flag 0 keeps the named entry and pops everything above it; with entries [A,
            // FDN_LIST, B, C], B and C are popped. If nothing matched, backstackName is null and
            // only the top entry is popped.
            fm.popBackStack(backstackName, 0);
        } else {
            fm.popBackStack();
        }
    }

    /**
     * Shows the feedback for the request result code and closes the fragment, except for the -1005
     * result, which shows a failure dialog instead.
     */
    public final void handleResult(boolean success, int errorCode) {
        // The progress indicator is hidden first, whatever the result.
        setProgressBarVisible(false);
        if (success) {
            if (isAdded()) {
                showToast(getResources().getText(R.string.saved_your_fdn_number));
            }
        } else {
            // The code is compared as a string; a result of -1003 becomes "-1003".
            String errorCodeStr = String.valueOf(errorCode);
            if ("-1003".equals(errorCodeStr)) {
                if (isAdded()) {
                    showToast(getResources().getText(R.string.failed_to_save_number));
                }
            } else if ("-1005".equals(errorCodeStr)) {
                if (isAdded()) {
                    // -1005 returns early, so the fragment stays until the dialog is confirmed or
                    // cancelled; when detached it falls through to finishDialog instead.
                    showDeleteConfirmation();
                    return;
                }
            } else if (isAdded()) {
                // Any other failure code re-checks the typed number's length to choose the
                // message.
                if (!isValidLength(this.enteredNumber)) {
                    showToast(getResources().getText(R.string.input_valid_number_for_fdn));
                } else {
                    showToast(getResources().getText(R.string.add_number_failed_untill_deactivated));
                }
            }
        }
        // success true pops back to the FDN list; every failure pops only the top entry.
        finishDialog(success);
    }

    public final void setProgressBarVisible(boolean visible) {
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Passes -1 to show and -2 to hide; skipped when there is no activity or window.
            getActivity().getWindow().setFeatureInt(5, visible ? -1 : -2);
        }
    }

    public final boolean isValidLength(String number) {
        // Bounds are inclusive: "123" and "123456789" fail, "1234" and "12345678" pass, and null
        // fails.
        return number != null && number.length() >= 4 && number.length() <= 8;
    }

    /**
     * Shows the failure dialog; confirming or cancelling it closes this fragment.
     */
    public final void showDeleteConfirmation() {
        if (getActivity() == null) {
            return;
        }
        // Only a negative button is set; pressing it and cancelling the dialog both close the
        // fragment through finishDialog(false).
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.delete_failed)).setMessage(getString(R.string.add_number_failed_with_negative)).setNegativeButton(R.string.ok, (d, i) -> onDialogConfirm(d, i)).setCancelable(true).setOnCancelListener(d -> {
            onDialogCancel(d);
        }).create().show();
    }

    /**
     * Finishes the dialog when the alert's button is pressed.
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        finishDialog(false);
    }

    /**
     * Finishes the dialog when the alert is cancelled.
     */
    private void onDialogCancel(DialogInterface dialog) {
        finishDialog(false);
    }

    public final void readArguments() {
        // A missing bundle or missing keys leave the fields null; this runs in onCreateView before
        // the views are set up.
        BaseBundle args = getArguments();
        if (args != null) {
            this.contactName = args.getString("name");
            this.contactNumber = args.getString("number");
            this.contactIndex = args.getString("index");
            this.contactKey = args.getString("key");
        }
    }

    public final void submitFdnRequest() {
        CallSettingsApi api = CallSettingsApi.getInstance();
        // contactNumber is the number passed in the arguments and enteredNumber the typed one;
        // both go into the request.
        FdnEntry fdnEntry = new FdnEntry(this.contactName, this.contactNumber, this.enteredNumber, this.contactIndex, this.contactKey);
        int result = api.getRepository(FdnEntry.class).delete(fdnEntry)
;
        // Non-negative results count as success. A negative result doubles as the error code, so
        // -1005 opens the failure dialog.
        handleResult(result >= 0, result);
    }

    public final void updateTitle() {
        // Assumes the host is an AppCompatActivity; sets the delete title on whichever toolbar
        // exists.
        CollapsingToolbarLayout collapsingToolbarLayout = getActivity().findViewById(R.id.collapsing_toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(R.string.delete_number));
        }
        if (actionBar != null) {
            actionBar.setTitle(R.string.delete_number);
        }
    }

    /**
     * Returns whether a delete request is in progress.
     */
    @Override
    public boolean onBackPressed() {
        return this.processing;
    }

    /**
     * Reads the arguments and inflates the delete view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View view = inflater.inflate(R.layout.lower_b, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.processing = false;
    }

    /**
     * Refreshes the title and restores the keyboard after this fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        // Reopens the keyboard after 200 ms, but only if the input still has focus.
        if (this.nameInput != null && this.nameInput.isFocused()) {
            ImeUtils.showKeyboardDelayed(this.nameInput, InputMethodManager.SHOW_IMPLICIT, 200);
        }
    }

    /**
     * Configures the rounded container, the number input and the delete button.
     */
    public final void setupViews(final View view) {
        View container = view.findViewById(R.id.lower_b_container);
        SemView.semSetRoundedCorners(container, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(container, SemView.SEM_ROUNDED_CORNERS_ALL, getActivity().getColor(R.color.sesl_secondary_background_color));
        this.nameInput = view.findViewById(R.id.edit_text_field);
        this.nameInput.setCursorVisible(true);
        this.nameInput.requestFocus();
        // Only when the inflated field already holds text does it switch to digit input, drop its
        // movement method and make a tap on the field submit like the delete button.
        if (this.nameInput.length() != 0) {
            this.nameInput.setKeyListener(DigitsKeyListener.getInstance());
            this.nameInput.setMovementMethod(null);
            this.nameInput.setOnClickListener(this.saveClickListener);
        }
        Button delBtn = view.findViewById(R.id.lower_b_del_btn);
        // The delete button may be absent from the layout; when present it runs the same checks
        // and submit.
        if (delBtn != null) {
            delBtn.setOnClickListener(this.saveClickListener);
        }
    }

    public final void showToast(CharSequence message) {
        // Null messages are ignored. Toasts shown here are short, while the validation toasts in
        // the click listener are long.
        if (message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}

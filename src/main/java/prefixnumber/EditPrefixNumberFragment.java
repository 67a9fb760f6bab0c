/*
 * Edits or adds one prefix entry, which has a name, a prefix number, an auto flag and a list of
 * starting numbers. onCreatePreferences loads every stored entry and, when a name argument is
 * given, picks the entry to edit. The view setup adds text watchers that filter the prefix number
 * and enable the save button only for valid input. Saving checks free storage, name uniqueness and
 * starting-number conflicts with the other entries, then inserts or updates through the repository
 * and leaves the screen. Starting numbers are kept in memory as StringHolder items and stored as
 * one string joined by tabs.
 */
package prefixnumber;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;

import accessibility.ImeUtils;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.log.LogUtils;
import app.res.R;
import app.viewmodel.StringHolder;
import calls.settings.CallSettingsUiUtil;
import ui.adapter.RemovableItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import sem.SemView;

public class EditPrefixNumberFragment extends PreferenceFragmentCompat {

    public static final String TAG = EditPrefixNumberFragment.class.getName();
    public final String TAGCLASS = "CU." + EditPrefixNumberFragment.class.getSimpleName();
    public BottomNavigationView bottomNav;
    public ImageView addButton;
    public ListView prefixList;
    public SwitchCompat autoSwitch;
    public EditText prefixNameEdit;
    public EditText prefixNumberEdit;
    public EditText addInput;
    public RemovableItemAdapter adapter;
    public CrudRepository<PrefixSettingsItem> repository;
    public List<PrefixSettingsItem> dbPrefixList;
    public List<StringHolder> startNumberList;
    public PrefixSettingsItem prefix;
    public String mPrefixName;
    public boolean isEditMode = false;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle args = getArguments();
        mPrefixName = args.getString("add_edit_prefix_name");
        // Edit mode is on for any non-empty name argument. The loop has no break, so if several
        // stored items share that name, the last one becomes prefix.
        isEditMode = mPrefixName != null && !mPrefixName.isEmpty();
        repository = CallSettingsApi.getInstance().getRepository(PrefixSettingsItem.class);
        dbPrefixList = repository.getAll2();

        if (isEditMode) {
            for (PrefixSettingsItem item : dbPrefixList) {
                if (item.name.equals(mPrefixName)) {
                    prefix = item;
                }
            }
        }
        LogUtils.logInfo(TAGCLASS, "prefix name : " + mPrefixName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.edit_prefix_number_fragment, container, false);

        setupToolbar();

        setupViews(view);

        // ADJUST_PAN applies to the whole activity window: the content pans to keep the focused
        // field visible instead of the layout resizing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    public final void setupToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = getActivity().findViewById(R.id.collapsing_toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(R.string.category_button_name));
        }
        if (actionBar != null) {
            actionBar.setTitle(R.string.category_button_name);
        }
    }

    public void setupViews(View view) {
        LinearLayout prefixLayout = view.findViewById(R.id.linear_layout_4);
        SemView.semSetRoundedCorners(prefixLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(prefixLayout, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(R.color.background_color));

        bindTextWatchers(view);
        // setupBottomNav must run before updateSaveMenu and loadEditingItem, because both reach
        // bottomNav; loadEditingItem does so through the text watchers that setText fires.
        setupBottomNav(view);
        autoSwitch = view.findViewById(R.id.switchWidget1);
        TextView description = view.findViewById(R.id.description_auto);
        description.setText(getString(R.string.prefix_auto_description)
                + " / " + getString(R.string.international_auto_clarify_description));
        addButton = view.findViewById(R.id.add_button);
        addButton.setOnClickListener(v -> {
            addNumber();
        });

        prefixList = view.findViewById(R.id.prefix_number_list);

        updateAddButton();
        updateSaveMenu();
        loadEditingItem();
        // The switch listener is attached only after loadEditingItem restores the stored auto
        // state, so loading a saved auto entry does not raise the warning dialog.
        autoSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            handleAutoSwitch(isChecked);
        });
    }

    public final void bindTextWatchers(View view) {
        prefixNameEdit = view.findViewById(R.id.add_prefix_edit);
        prefixNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        prefixNumberEdit = view.findViewById(R.id.add_prefix_number_edit);
        prefixNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.logInfo(TAGCLASS, "CharSequence : " + s);
                // The first character must be 2 to 9, or the whole field is cleared; a later
                // character must be a digit, '*' or '#', or it is deleted. Only the first and last
                // characters are checked, so typing '25a' leaves '25' and typing '1' clears the
                // field. The setText and delete calls re-enter this watcher with the corrected
                // text.
                if (s.length() == 1) {
                    if (s.charAt(0) < '2' || s.charAt(0) > '9') {
                        prefixNumberEdit.setText("");
                    }
                } else if (s.length() > 1) {
                    if ((s.charAt(s.length() - 1) < '0' || s.charAt(s.length() - 1) > '9')
                            && s.charAt(s.length() - 1) != '*' && s.charAt(s.length() - 1) != '#') {
                        prefixNumberEdit.getText().delete(s.length() - 1, s.length());
                    }
                    if (s.charAt(0) < '2' || s.charAt(0) > '9') {
                        prefixNumberEdit.setText("");
                    }
                }
                updateSaveMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addInput = view.findViewById(R.id.add_number_edit);
        addInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAddButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void loadEditingItem() {
        startNumberList = new ArrayList<>();
        if (dbPrefixList.isEmpty() || this.mPrefixName == null) {
            // do nothing
        } else {
            for (PrefixSettingsItem item : dbPrefixList) {
                if (this.mPrefixName.equals(item.name)) {
                    prefixNameEdit.setText(item.name);
                    prefixNumberEdit.setText(item.number);
                    autoSwitch.setChecked(item.setAuto == 1);
                    if (item.startNumberList != null) {
                        // split drops trailing empty strings, so an entry saved with no starting
                        // numbers (stored as a single tab) loads as an empty list. Two numbers
                        // joined by a tab, such as 12 and 34, load as two holders.
                        String[] numbers = item.startNumberList.split("\t");
                        for (String number : numbers) {
                            startNumberList.add(new StringHolder(number));
                        }
                    }
                }
            }
        }
        // A new adapter is bound even when nothing matched, so the list always shows
        // startNumberList, and later adds only need notifyDataSetChanged.
        adapter = new RemovableItemAdapter(getContext(), startNumberList);
        prefixList.setAdapter(adapter);
    }

    public final void updateAddButton() {
        String input = addInput.getText().toString();
        // Empty input leaves the add button disabled, unfocusable and at half opacity, and
        // addNumber is reached only through this button.
        addButton.setEnabled(!TextUtils.isEmpty(input));
        addButton.setFocusable(!TextUtils.isEmpty(input));
        addButton.setAlpha(TextUtils.isEmpty(input) ? 0.5f : 1f);
    }

    public final void updateSaveMenu() {
        bottomNav.getMenu().findItem(R.id.edit_prefix_btnSave).setEnabled(isInputValid());
    }

    public final void handleAutoSwitch(boolean isChecked) {
        // Only turning the switch on shows the warning: OK keeps it on, and Cancel turns it off
        // again. That change re-enters this method and does nothing.
        if (isChecked) {
            showDiscardDialog();
        }
    }

    public final void showDiscardDialog() {
        new AlertDialog.Builder(getContext()).setMessage(getResources().getString(R.string.international_warning_body_text))
                .setPositiveButton(R.string.international_ok, (dialog, which) ->
                        dialog.dismiss())
                .setNegativeButton(R.string.international_cancel, (dialog, which) -> {
                    autoSwitch.setChecked(false);
                    dialog.dismiss();
                }).show();
    }

    public final void addNumber() {
        // With 20 numbers already listed, the add is refused with the limit toast. Duplicates are
        // matched as exact strings, so adding '010' a second time shows the duplicate toast.
        if (startNumberList.size() == 20) {
            String message = String.format(getResources().getQuantityString(R.plurals.prefix_number_max, 20), 20);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            String inputNumber = addInput.getText().toString();
            for (int i = 0; i < startNumberList.size(); i++) {
                if (startNumberList.get(i).value.equals(inputNumber)) {
                    Toast.makeText(getContext(), R.string.international_starting_number_duplicated, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            StringHolder showInput = new StringHolder(inputNumber);
            startNumberList.add(showInput);
            addInput.setText("");
            adapter.notifyDataSetChanged();

            // After an add, the field is cleared, which disables the add button through its
            // watcher, and the keyboard is hidden.
            ImeUtils.hideKeyboard(addInput, 0);
        }
    }

    public final boolean isInputValid() {
        String prefixName = prefixNameEdit.getText().toString();
        String prefixNumber = prefixNumberEdit.getText().toString();
        LogUtils.logInfo(TAGCLASS, "prefixName : " + prefixName + "  //  prefixNumber : " + prefixNumber);
        // Save is enabled only when both fields are non-empty and CallSettingsUiUtil.isValidNumber
        // accepts the prefix number.
        if (!TextUtils.isEmpty(prefixName) && !TextUtils.isEmpty(prefixNumber)
                && CallSettingsUiUtil.isValidNumber(prefixNumber)) {
            return true;
        }
        return false;
    }

    public final boolean isStorageEnough() {
        long availableSpace = this.getAvailableStorage();

        // Padding Size 10M bytes.
        if (availableSpace > 10 * 1024 * 1024) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match. savePrefix checks this when adding or when the name changes.
     */
    public final boolean isNameUnique(String inputName) {
        // The entry being edited is also in dbPrefixList, so an unchanged name would match itself
        // here.
        for (int i = 0; i < dbPrefixList.size(); i++) {
            if (inputName.equals(dbPrefixList.get(i).name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the listed starting numbers with every other stored entry and skips the entry being
     * edited by its original name. On the first number shared with an entry, saving fails if this
     * entry's switch is on, or if the switch is off and that entry is auto. If neither is auto,
     * the overlap is allowed. Example: sharing '010' with a non-auto entry passes while the switch
     * is off, but fails once either side is auto.
     */
    public final boolean validateConflicts(List<StringHolder> startNumberList) {

        checkItems:
        for (PrefixSettingsItem item : dbPrefixList) {
            if (isEditMode && item.name.equals(mPrefixName)) {
                continue;
            }
            for (StringHolder holder : startNumberList) {
                // An entry with no stored starting numbers cannot overlap, so it is skipped.
                if (item.startNumberList == null) {
                    continue;
                }
                if (Arrays.asList(item.startNumberList.split("\t")).contains(holder.value)) {
                    if (autoSwitch.isChecked()) {
                        Toast.makeText(getContext(), R.string.auto_enable_blocked_by_edit_auto,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        if (item.setAuto == 1) {
                            Toast.makeText(getContext(), R.string.international_starting_number_duplicated,
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // The first shared starting number decides the result for this item
                    continue checkItems;
                }
            }
        }
        return true;
    }

    public final void buildAndStorePrefix() {
        StringBuilder sb = new StringBuilder();
        // An empty list is stored as a single tab rather than an empty string, and the numbers 12
        // and 34 are stored as 12, a tab, then 34.
        if (startNumberList.isEmpty()) {
            sb.append("\t");
        } else {
            sb.append(startNumberList.get(0).value);
            for (int i = 1; i < startNumberList.size(); i++) {
                sb.append("\t").append(startNumberList.get(i).value);
            }
        }

        PrefixSettingsItem item = new PrefixSettingsItem(prefixNameEdit.getText().toString()
                , prefixNumberEdit.getText().toString()
                , sb.toString()
                , autoSwitch.isChecked() ? 1 : 0);
        // In edit mode the entry found in onCreatePreferences is replaced by the new values, which
        // may include a new name; otherwise a new entry is inserted.
        if (isEditMode) {
            repository.update2(prefix, item);
        } else {
            repository.insert2(item);
        }
    }

    public final void savePrefix() {
        // Checks run in this order: storage, name uniqueness when adding or renaming, then conflicts. Each
        // failure stops the save, and conflicts show their own toast.
        if (!isStorageEnough()) {
            Toast.makeText(getContext(), R.string.storage_full, Toast.LENGTH_SHORT).show();
            return;
        }

        // The uniqueness check is skipped only when editing with an unchanged name. For example,
        // renaming 'A' to an existing 'B' is refused, while saving 'A' unchanged goes ahead.
        if ((!isEditMode || !prefixNameEdit.getText().toString().equals(mPrefixName))
                && !isNameUnique(prefixNameEdit.getText().toString())) {
            Toast.makeText(getContext(), R.string.prefix_name_duplicated, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!validateConflicts(startNumberList)) {
            return;
        }

        buildAndStorePrefix();

        // Leaves the screen once the entry is stored.
        getActivity().onBackPressed();
    }

    public final long getAvailableStorage() {
        String path = Environment.getExternalStorageDirectory().toString();
        StatFs stat = new StatFs(path);
        // Free bytes are available blocks times block size. For example, 3,000 blocks of 4,096
        // bytes give 12,288,000 bytes, which passes isStorageEnough.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public final void setupBottomNav(View view) {
        bottomNav = view.findViewById(R.id.edit_prefix_bottom_navigation);

        BottomNavListener listener = new BottomNavListener();
        bottomNav.setOnItemSelectedListener(listener);
    }

    /**
     * Cancel leaves without saving, and Save runs savePrefix, which stays on screen when a check
     * fails. Returning true for every item tells the bar to show it as selected.
     */
    public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.edit_prefix_btnCancel) {
                getActivity().onBackPressed();
            } else if (id == R.id.edit_prefix_btnSave) {
                savePrefix();
            }

            return true;
        }
    }

}

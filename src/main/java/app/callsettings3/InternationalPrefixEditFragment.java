/*
 * Edits one international prefix entry, a name plus a number, and writes it to the repository
 * obtained in onCreate. onCreateView binds the two fields and wires the cancel and save items of
 * the bottom navigation. readArguments then fills the fields and decides whether this is a new
 * entry. Watchers on both fields enable save only while both hold text. Save calls addEntry for a
 * new entry or updateEntry for an existing one, and each then removes this fragment and pops the
 * back stack.
 */
package app.callsettings3;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import app.log.LogUtils;

import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.InternationalPrefix;

public class InternationalPrefixEditFragment extends Fragment {

    public static final String TAG = InternationalPrefixEditFragment.class.getName();

    public MenuItem saveMenuItem;

    public EditText nameEditText;

    public EditText numberEditText;

    public CrudRepository<InternationalPrefix> entryStore;

    /**
     * id, name, number and setChecked keep the argument values unchanged; updateEntry rebuilds the
     * stored item from them as the item to replace.
     */
    public long id;

    public String name;

    public String number;

    public boolean setChecked;

    /**
     * Set only in readArguments and never cleared; it decides whether save adds a new entry or
     * updates the existing one.
     */
    public boolean isNewEntry;

    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            boolean enabled;
            MenuItem saveItem = InternationalPrefixEditFragment.this.saveMenuItem;
            // Enabled when the name has a non-space character and the number field is not empty.
            // The number is checked untrimmed, so a lone space there counts.
            if (editable != null
                    && editable.toString().trim().length() != 0
                    && !getNumberEditText(InternationalPrefixEditFragment.this).getText().toString().isEmpty()) {
                enabled = true;
            } else {
                enabled = false;
            }
            saveItem.setEnabled(enabled);
        }
    };

    public TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            boolean enabled;
            MenuItem saveItem = InternationalPrefixEditFragment.this.saveMenuItem;
            // Mirror of the name watcher: the number needs a non-space character, while the name
            // field only needs to be non-empty.
            if (editable != null
                    && editable.toString().trim().length() != 0
                    && !getNameEditText(InternationalPrefixEditFragment.this).getText().toString().isEmpty()) {
                enabled = true;
            } else {
                enabled = false;
            }
            saveItem.setEnabled(enabled);
        }
    };

    /**
     * Logs and returns when detached; otherwise it removes this fragment without animations and
     * pops the back stack.
     */
    public final void finishFragment() {
        if (!isAdded()) {
            LogUtils.logInfo("InternationalPrefixEditFragment", "fragment detached");
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    /**
     * Missing keys give null strings, 0 for id and false for setChecked. A bundle with neither
     * name nor number, or no bundle at all, makes a new entry.
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.id = arguments.getLong("id");
            this.name = arguments.getString("name");
            this.number = arguments.getString("number");
            this.setChecked = arguments.getBoolean("setChecked");
            this.nameEditText.setText(this.name);
            this.numberEditText.setText(this.number);
        }
        // Without a name and number, the editor adds a new entry instead of updating one.
        if (TextUtils.isEmpty(this.name) && TextUtils.isEmpty(this.number)) {
            this.isNewEntry = true;
        }
    }

    /**
     * New entries are inserted with id 0 and setChecked false. Nothing is saved, and the editor
     * stays open, when the name is empty or the number is only spaces and newlines; for example, "
     * \n" reduces to "" and is refused.
     */
    public final void addEntry() {
        String name = this.nameEditText.getText().toString();
        String number = this.numberEditText.getText().toString();
        InternationalPrefix prefix = new InternationalPrefix(0L, name, number, false);
        if (!TextUtils.isEmpty(name) && !number.replace(" ", "").replace("\n", "").equals("")) {
            this.entryStore.insert2(prefix);
            closeEditor();
        }
    }

    public final void setupBottomNavigation(View view) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) view.findViewById(ResourceIds2.resId2131296478);
        MenuItem findItem = bottomNavigationView.getMenu().findItem(ResourceIds2.resId2131296958);
        this.saveMenuItem = bottomNavigationView.getMenu().findItem(ResourceIds2.resId2131296975);
        // Content descriptions join the item title, a separator and a suffix string for screen
        // readers.
        findItem.setContentDescription(findItem.getTitle() + getString(StringRes.contentDescriptionSeparator) + " " + getString(StringRes.contentDescriptionSuffix));
        this.saveMenuItem.setContentDescription(this.saveMenuItem.getTitle() + getString(StringRes.contentDescriptionSeparator) + " " + getString(StringRes.contentDescriptionSuffix));
        // The initial state uses OR, so text in either field enables save, while the watchers
        // later require both.
        this.saveMenuItem.setEnabled(!this.nameEditText.getText().toString().isEmpty() || !this.numberEditText.getText().toString().isEmpty());
        bottomNavigationView.setOnItemSelectedListener(new NavigationItemSelectedListener());
    }

    public final void closeEditor() {
        finishFragment();
    }

    /**
     * Saves the fields as typed, with no emptiness check here; the id and setChecked come from the
     * arguments.
     */
    public final void updateEntry() {
        InternationalPrefix originalItem = new InternationalPrefix(this.id, this.name, this.number, this.setChecked);
        InternationalPrefix prefix = new InternationalPrefix(this.id, this.nameEditText.getText().toString(), this.numberEditText.getText().toString(), this.setChecked);
        this.entryStore.update2(originalItem, prefix);
        closeEditor();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.entryStore = CallSettingsApi.getInstance().getRepository(InternationalPrefix.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(ResourceIds3.internationalPrefixEditLayout, viewGroup, false);
        this.nameEditText = (EditText) root.findViewById(ResourceIds2.resId2131297190);
        this.numberEditText = (EditText) root.findViewById(ResourceIds2.resId2131297194);
        setupBottomNavigation(root);
        readArguments();
        // The watchers are attached after readArguments, so its setText calls do not run them.
        this.nameEditText.addTextChangedListener(this.nameWatcher);
        this.numberEditText.addTextChangedListener(this.numberWatcher);
        return root;
    }

    public static EditText getNameEditText(InternationalPrefixEditFragment internationalPrefixEditFragment) {
        return internationalPrefixEditFragment.nameEditText;
    }

    public static EditText getNumberEditText(InternationalPrefixEditFragment internationalPrefixEditFragment) {
        return internationalPrefixEditFragment.numberEditText;
    }

    public static boolean isNewEntry(InternationalPrefixEditFragment internationalPrefixEditFragment) {
        return internationalPrefixEditFragment.isNewEntry;
    }

    public static void onCancelClicked(InternationalPrefixEditFragment internationalPrefixEditFragment) {
        internationalPrefixEditFragment.finishFragment();
    }

    public static void onAddClicked(InternationalPrefixEditFragment internationalPrefixEditFragment) {
        internationalPrefixEditFragment.addEntry();
    }

    public static void onUpdateClicked(InternationalPrefixEditFragment internationalPrefixEditFragment) {
        internationalPrefixEditFragment.updateEntry();
    }

    /**
     * Routes the cancel item to finishFragment and the save item to add or update according to
     * isNewEntry. It returns true for every item, so any selected item is shown as selected.
     */
    public final class NavigationItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == ResourceIds2.resId2131296958) {
                InternationalPrefixEditFragment.onCancelClicked(InternationalPrefixEditFragment.this);
            } else if (itemId == ResourceIds2.resId2131296975) {
                if (InternationalPrefixEditFragment.isNewEntry(InternationalPrefixEditFragment.this)) {
                    InternationalPrefixEditFragment.onAddClicked(InternationalPrefixEditFragment.this);
                } else {
                    onUpdateClicked(InternationalPrefixEditFragment.this);
                }
            }
            return true;
        }
    }
}

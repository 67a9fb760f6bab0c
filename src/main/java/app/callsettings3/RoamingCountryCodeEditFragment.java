/*
 * Edits one roaming country code entry made of a name and a code, and treats it as new when the
 * arguments bring neither. onCreate fetches the RoamingCountryCode repository. onCreateView binds
 * both fields, fills them from the arguments, and only then attaches watchers that keep the save
 * item's enabled state current and keep the prefix at the start of the code. The bottom bar's save
 * runs insertEntry or updateEntry, both of which write to the repository; insertEntry closes only
 * after an accepted insert, and updateEntry always closes through finishFragment.
 */
package app.callsettings3;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.log.LogUtils;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.viewmodel.RoamingCountryCode;

public class RoamingCountryCodeEditFragment extends Fragment {
    public static final String TAG = RoamingCountryCodeEditFragment.class.getName();
    /**
     * The id, original name and number, and checked flag come from the arguments; updateEntry
     * rebuilds the old item from them and keeps the id and flag unchanged.
     */
    public long contactId;
    public EditText codeEdit;
    public CrudRepository<RoamingCountryCode> roamingRepository;
    public EditText nameEdit;
    public MenuItem saveMenuItem;
    public String originalName;
    public String originalNumber;
    public boolean isNewEntry;
    public boolean isChecked;
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Save is enabled when the name is not blank and the code is not empty.
            RoamingCountryCodeEditFragment.this.saveMenuItem.setEnabled(s != null && s.toString().trim().length() != 0 && !RoamingCountryCodeEditFragment.this.codeEdit.getText().toString().isEmpty());
        }
    };
    public TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // Mirror of the name watcher, except that here the code is trimmed and the name is
                // not.
                RoamingCountryCodeEditFragment.this.saveMenuItem.setEnabled(s.toString().trim().length() != 0 && !RoamingCountryCodeEditFragment.this.nameEdit.getText().toString().isEmpty());
                // The Editable is cast to SpannableStringBuilder so the prefix can be inserted in
                // place.
                SpannableStringBuilder sb = (SpannableStringBuilder) s;
                StringBuilder text = new StringBuilder(sb);
                LogUtils.logInfo("CU.RoamingCountryCodeEditFragment", "sb : " + text);
                // Keep the country code prefix at the start of the field
                if (text.indexOf(RoamingCountryCodeEditFragment.this.getString(StringRes.country_code_prefix)) != 0) {
                    // Inserting changes the field and runs this method again; the second pass
                    // finds the prefix at 0 and stops. Clearing the field brings the prefix back,
                    // and a prefix found later in the text still gets another one in front.
                    sb.insert(0, RoamingCountryCodeEditFragment.this.getString(StringRes.country_code_prefix));
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds3.roaming_country_code_edit_fragment, container, false);
        EditText nameEdit = (EditText) root.findViewById(ResourceIds2.edit_roaming_country_name);
        this.nameEdit = nameEdit;
        nameEdit.setHint("");
        EditText codeEdit = (EditText) root.findViewById(ResourceIds2.edit_roaming_country_code);
        this.codeEdit = codeEdit;
        codeEdit.setHint("");
        ((TextView) root.findViewById(ResourceIds2.roaming_country_name)).setText(StringRes.roaming_country_name_label);
        ((TextView) root.findViewById(ResourceIds2.roaming_country_code)).setText(StringRes.roaming_country_code_label);
        // setupBottomNavigation reads the fields before loadArguments fills them, so its first
        // enabled state reflects empty fields.
        setupBottomNavigation(root);
        loadArguments();
        // Attached after loadArguments, so loaded text gets no prefix and does not change the save
        // state.
        this.nameEdit.addTextChangedListener(this.nameWatcher);
        this.codeEdit.addTextChangedListener(this.codeWatcher);
        return root;
    }

    public final class RoamingNavListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == ResourceIds2.menu_fdn_finish) {
                RoamingCountryCodeEditFragment.this.finishFragment();
            } else if (itemId == ResourceIds2.menu_fdn_save) {
                // Save goes to insert or update depending on isNewEntry.
                if (RoamingCountryCodeEditFragment.this.isNewEntry) {
                    RoamingCountryCodeEditFragment.this.insertEntry();
                } else {
                    RoamingCountryCodeEditFragment.this.updateEntry();
                }
            }
            return true;
        }
    }

    public final void setupBottomNavigation(View root) {
        BottomNavigationView bottomNavigation = (BottomNavigationView) root.findViewById(ResourceIds2.bottom_nav_view_roaming);
        MenuItem saveItem = bottomNavigation.getMenu().findItem(ResourceIds2.menu_fdn_save);
        this.saveMenuItem = saveItem;
        // Enabled when either field has text; the watchers later require both.
        saveItem.setEnabled(!this.nameEdit.getText().toString().isEmpty() || !this.codeEdit.getText().toString().isEmpty());
        bottomNavigation.setOnItemSelectedListener(new RoamingNavListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.roamingRepository = CallSettingsApi.getInstance().getRepository(RoamingCountryCode.class);
    }

    public final void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.contactId = args.getLong("id");
            this.originalName = args.getString("name");
            this.originalNumber = args.getString("number");
            this.isChecked = args.getBoolean("setChecked");
            this.nameEdit.setText(this.originalName);
            this.codeEdit.setText(this.originalNumber);
        }
        if (TextUtils.isEmpty(this.originalName) && TextUtils.isEmpty(this.originalNumber)) {
            // New only when both the name and the number are empty or missing.
            this.isNewEntry = true;
        }
    }

    public final void insertEntry() {
        String name = this.nameEdit.getText().toString();
        String code = this.codeEdit.getText().toString();
        // An empty name, or a code made only of spaces and newlines, makes save do nothing, and
        // the editor stays open.
        if (!TextUtils.isEmpty(name) && !code.replace(" ", "").replace("\n", "").equals("")) {
            // Stores the code without its first character, the place where the code watcher keeps
            // the prefix once the field is edited; new entries start with id 0 and unchecked.
            RoamingCountryCode newEntry = new RoamingCountryCode(0L, name, code.substring(1, code.length()), false);
            this.roamingRepository.insert(newEntry);
            closeEditor();
        }
    }

    public final void updateEntry() {
        // Every occurrence of the prefix is removed; unlike insertEntry, there is no empty check.
        String code = this.codeEdit.getText().toString().replace(getString(StringRes.country_code_prefix), "");
        RoamingCountryCode oldItem = new RoamingCountryCode(this.contactId, this.originalName, this.originalNumber, this.isChecked);
        RoamingCountryCode newItem = new RoamingCountryCode(this.contactId, this.nameEdit.getText().toString(), code, this.isChecked);
        // The repository receives both the old item built from the arguments and the new one built
        // from the fields.
        this.roamingRepository.update(oldItem, newItem);
        closeEditor();
    }

    public final void closeEditor() {
        finishFragment();
    }

    /**
     * Skips the transaction when detached; otherwise it removes this fragment and pops the back
     * stack.
     */
    public final void finishFragment() {
        if (!isAdded()) {
            LogUtils.logInfo("CU.RoamingCountryCodeEditFragment", "fragment detached");
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }
}

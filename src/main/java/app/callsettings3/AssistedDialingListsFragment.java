/*
 * Lets the user search a list of items loaded from the call settings repository and pick one for
 * the screen named by a root key. onCreate resolves the root key and loads every entry,
 * onCreateView builds the adapter and list, and onCreateOptionsMenu attaches the search view. Its
 * listener filters entries by a case-insensitive title prefix, bolds the matched prefix and
 * refreshes the adapter, and the list and empty view then swap visibility. Picking an item adds it
 * to the adapter and closes the fragment by removing it and popping the back stack.
 */
package app.callsettings3;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.R;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import accessibility.ImeUtils;
import app.callbacks.EmbeddedSlotManager;
import app.callsettings2.CallSettingsApi;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.MenuRes;
import app.res.ViewIds;
import app.viewmodel.ListItemData;
import ui.adapter.SettingItemAdapter;

import java.util.ArrayList;
import java.util.List;
import sem.SemView;

public class AssistedDialingListsFragment extends PreferenceFragmentCompat implements EmbeddedSlotManager {
    public static final String logTag = AssistedDialingListsFragment.class.getName();
    public SettingItemAdapter adapter;
    public View emptyView;
    /**
     * Full, unfiltered item list loaded once in onCreate; each query filters it afresh, so
     * clearing the query brings every entry back.
     */
    public List<ListItemData> entries;
    public ListView listView;
    /**
     * Set in onCreate by probeRootKey, before onCreateView builds the adapter and onResume sets
     * the title, both of which read it.
     */
    public CallSettingsKey rootKey;
    public SearchView searchView;
    /**
     * Attached in onCreateOptionsMenu; it touches adapter and listView, so it relies on
     * onCreateView having assigned them first.
     */
    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            List matches = AssistedDialingListsFragment.this.filterByQuery(newText);
            // When nothing matches, the adapter is left empty, so the check below shows the empty
            // view.
            AssistedDialingListsFragment.this.adapter.setItems(matches);
            AssistedDialingListsFragment.this.adapter.notifyDataSetChanged();
            AssistedDialingListsFragment.this.updateEmptyVisibility();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting only hides the keyboard and moves focus to the list, since filtering
            // already happens on every text change.
            ImeUtils.hideKeyboard(AssistedDialingListsFragment.this.searchView, 0);
            AssistedDialingListsFragment.this.searchView.clearFocus();
            AssistedDialingListsFragment.this.listView.requestFocus();
            return true;
        }
    };

    /**
     * Called through the click listener set in initViews; the chosen item is added to the adapter
     * and the screen closes right away.
     */
    private void onEntrySelected(ListItemData listItemData) {
        this.adapter.addItem(listItemData);
        finishFragment();
    }

    /**
     * The title resource comes from the preference factory for the root key. The collapsing
     * toolbar takes a string, so it is resolved here, while the action bar accepts the resource id
     * directly; either bar is skipped when absent.
     */
    public final void updateActionBarTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) getActivity().findViewById(ViewIds.collapsingToolbar);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        int titleRes = CallSettingsPreferenceFactory.getInstance().getTitleRes(getRootKey());
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(titleRes));
        }
        if (supportActionBar != null) {
            supportActionBar.setTitle(titleRes);
        }
    }

    public final void updateEmptyVisibility() {
        if (this.adapter.getCount() > 0) {
            // Exactly one of the list and the empty view is shown.
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only logs when the fragment is no longer attached, since its fragment manager would not be
     * usable then. Otherwise the keyboard is hidden, the fragment is removed in its own
     * transaction and the back stack is popped.
     */
    public final void finishFragment() {
        if (!isAdded()) {
            LogUtils.logInfo("CU.AssistedDialingListsFragment", "fragment detached");
            return;
        }
        ImeUtils.hideKeyboard(this.searchView, 0);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    public final CallSettingsKey getRootKey() {
        return this.rootKey;
    }

    /**
     * Returns null for a null string. The bold span is applied only when 0 <= start <= end <=
     * length, and the catch is a second guard.
     */
    public final SpannableString highlightMatch(String text, int start, int end) {
        if (text == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        if (start >= 0 && text.length() >= end && start <= end) {
            try {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (IndexOutOfBoundsException unused) {
                LogUtils.logInfo("CU.AssistedDialingListsFragment", "IndexOutOfBoundsException in setSpan");
            }
        }
        return spannableString;
    }

    /**
     * Keeps entries whose title starts with the query, ignoring case, in the order of entries. For
     * query "ca" and titles "Canada" and "Chad", only "Canada" matches and its first two
     * characters are bolded. An empty query matches every entry with an empty bold span.
     */
    public final List<ListItemData> filterByQuery(String query) {
        ArrayList<ListItemData> matches = new ArrayList<>();
        matches.clear();
        for (int i = 0; i < this.entries.size(); i++) {
            ListItemData listItemData = this.entries.get(i);
            String title = listItemData.title;
            int length = query.length();
            // The length check keeps subSequence within the title, so a query longer than the
            // title simply fails to match.
            if (length <= title.length() && query.equalsIgnoreCase((String) title.subSequence(0, length))) {
                // The styled title is written onto the shared entry object, so it keeps the
                // highlight from the last query that matched it.
                listItemData.styledTitle = highlightMatch(title, 0, length);
                matches.add(listItemData);
            }
        }
        return matches;
    }

    /**
     * Rounds the container corners, builds the adapter for the root key and wires item clicks to
     * onEntrySelected; updateEmptyVisibility runs last because it needs the adapter, list and
     * empty view all assigned.
     */
    public final void initViews(View view) {
        View roundedView = view.findViewById(ViewIds.roundedContainer);
        SemView.semSetRoundedCorners(roundedView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(roundedView, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerColor));
        SettingItemAdapter settingItemAdapter = new SettingItemAdapter(getContext(), getRootKey());
        this.adapter = settingItemAdapter;
        settingItemAdapter.setOnItemClickListener(listItemData -> onEntrySelected(listItemData));
        this.emptyView = view.findViewById(ViewIds.emptyView);
        ListView listView = (ListView) view.findViewById(ViewIds.assistedDialingList);
        this.listView = listView;
        listView.setAdapter(this.adapter);
        updateEmptyVisibility();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before onCreateView, which passes the root key to the adapter.
        probeRootKey(bundle);
        this.entries = CallSettingsApi.getInstance().getRepository(ListItemData.class).getAll();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuRes.searchMenu, menu);
        SearchView searchView = (SearchView) menu.findItem(ViewIds.searchItem).getActionView();
        this.searchView = searchView;
        ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(DrawableRes.searchIcon);
        // An unlimited max width lets the field span the toolbar, and expanding the action view at
        // once shows the field without a tap on the search icon.
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        this.searchView.onActionViewExpanded();
        this.searchView.setOnQueryTextListener(this.queryListener);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Left empty: the screen uses its own layout from onCreateView rather than a preference tree.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(LayoutIds.assistedDialingListsFragment, viewGroup, false);
        initViews(root);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation first collapses the search view if it holds focus; only when it is absent
        // or unfocused does it act as back. The superclass is called in every case.
        if (menuItem.getItemId() == android.R.id.home) {
            SearchView searchView = this.searchView;
            if (searchView == null || !searchView.hasFocus()) {
                getActivity().onBackPressed();
            } else {
                this.searchView.onActionViewCollapsed();
                this.searchView.clearAnimation();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBarTitle();
    }

    /**
     * Saved state is checked before the fragment arguments, so a name saved on recreation wins
     * over the one the fragment was opened with. A name that is not a CallSettingsKey constant is
     * logged and replaced by ROOT.
     */
    public final void probeRootKey(Bundle savedInstanceState) {
        String keyName = savedInstanceState == null ? null : savedInstanceState.getString("rootKey", null);
        if (keyName == null) {
            keyName = getArguments().getString("rootKey", null);
        }
        try {
            this.rootKey = CallSettingsKey.valueOf(keyName);
        } catch (IllegalArgumentException e) {
            LogUtils.logInfoWithThrowable("CU.AssistedDialingListsFragment", e, "invalid argument '%s'", keyName);
            this.rootKey = CallSettingsKey.ROOT;
        }
    }
}

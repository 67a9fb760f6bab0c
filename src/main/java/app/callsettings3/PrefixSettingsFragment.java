/*
 * Shows prefix settings as two lists, one backed by an automatic-prefix adapter and one by a
 * manual-prefix adapter, each replaced by its own empty view when it has no items. onCreateView
 * binds the views, creates both adapters with a shared observer so that every data change re-runs
 * updateVisibility, and sets the toolbar title. The options menu offers add, limited to 10
 * prefixes across both lists, and delete. These and item clicks open further preference screens
 * through the host activity's OnPreferenceStartFragmentCallback. Both adapters reload their items
 * in onResume.
 */
package app.callsettings3;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.PluralsRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.res.StyleResources;

import ui.adapter.AutoPrefixAdapter2;
import ui.adapter.ManualPrefixAdapter2;
import sem.SemView;

public class PrefixSettingsFragment extends PreferenceFragmentCompat {

    public static final String TAG = PrefixSettingsFragment.class.getName();

    /**
     * Adapter for the first list; setupAdapters creates both adapters, and updateVisibility and
     * the add limit read their counts.
     */
    public AutoPrefixAdapter2 prefixAdapter;

    public ManualPrefixAdapter2 secondaryPrefixAdapter;

    public ListView prefixListView;

    public ListView secondaryPrefixListView;

    public ScrollView emptyView;

    public ScrollView secondaryEmptyView;

    // Keeps the list/empty views in sync whenever an adapter's data changes.
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataChanged(PrefixSettingsFragment.this);
        }
    };

    /**
     * Static forwarder so the anonymous observer can reach updateVisibility.
     */
    public static void notifyDataChanged(PrefixSettingsFragment prefixSettingsFragment) {
        prefixSettingsFragment.updateVisibility();
    }

    /**
     * Builds the preference for a key through the factory, using the activity wrapped in the
     * preference theme as its context.
     */
    public final Preference createPreferenceFor(CallSettingsKey callSettingsKey) {
        return CallSettingsPreferenceFactory.getInstance()
                .createPreference(
                        new ContextThemeWrapper(
                                getActivity(), StyleResources.preferenceTheme),
                        callSettingsKey);
    }

    public final void addPrefix() {
        // At most 10 prefixes may exist across both lists.
        if (this.prefixAdapter.getCount() + this.secondaryPrefixAdapter.getCount() < 10) {
            // Below the limit, the add screen opens with a null prefix name, which marks a new
            // entry.
            openPrefixPreference(
                    CallSettingsKey.ADD_PREFIX, getRootKeyName(), null);
            return;
        }
        // At the limit, a toast shows the plural limit message formatted with 10. For example, 6
        // automatic plus 4 manual items make 10, which shows the toast instead of opening the add
        // screen.
        String message = String.format(getResources().getQuantityString(PluralsRes.prefixLimitReached, 10), new Object[]{10});
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A click on an item opens the same ADD_PREFIX screen as adding, but with the item's name, so
     * that screen receives the prefix to edit.
     */
    private void onPrefixItemAdded(PrefixSettingsItem prefixSettingsItem) {
        openPrefixPreference(
                CallSettingsKey.ADD_PREFIX, getRootKeyName(), prefixSettingsItem.name);
    }

    /**
     * Same as onPrefixItemAdded, for the manual list.
     */
    private void onSecondaryPrefixItemAdded(PrefixSettingsItem prefixSettingsItem) {
        openPrefixPreference(
                CallSettingsKey.ADD_PREFIX, getRootKeyName(), prefixSettingsItem.name);
    }

    /**
     * Puts rootKeyName under "key" and prefixName under "add_edit_prefix_name" in the preference
     * extras, then hands the preference to the host activity.
     */
    public final void openPrefixPreference(
            CallSettingsKey callSettingsKey, String rootKeyName, String prefixName) {
        Preference preference = createPreferenceFor(callSettingsKey);
        preference.getExtras().putString("key", rootKeyName);
        preference.getExtras().putString("add_edit_prefix_name", prefixName);
        startPreferenceFragment(this, preference);
    }

    /**
     * Reads "rootKey" from the arguments, null when absent, and logs it; the arguments bundle
     * itself must be present.
     */
    public final String getRootKeyName() {
        String rootKeyName = getArguments().getString("rootKey", null);
        LogUtils.logInfo("CU.PrefixSettingsPreferenceFragment", "getRootKeyName: %s", rootKeyName);
        return rootKeyName;
    }

    public final void setupAdapters() {

        this.prefixAdapter = new AutoPrefixAdapter2(getContext());
        this.secondaryPrefixAdapter = new ManualPrefixAdapter2(getContext());

        this.prefixAdapter.setClickListener(
                (PrefixSettingsItem item) -> PrefixSettingsFragment.this.onPrefixItemAdded(item));
        this.secondaryPrefixAdapter.setClickListener(
                (PrefixSettingsItem item) -> PrefixSettingsFragment.this.onSecondaryPrefixItemAdded(item));

        this.prefixListView.setAdapter(prefixAdapter);
        // Each observer is registered before the first reload, so any change notification from
        // that reload already runs updateVisibility; the direct call at the end covers the case
        // where none arrives.
        this.prefixAdapter.registerDataSetObserver(dataObserver);
        this.prefixAdapter.reloadAutoItems();

        this.secondaryPrefixListView.setAdapter(secondaryPrefixAdapter);
        this.secondaryPrefixAdapter.registerDataSetObserver(dataObserver);
        this.secondaryPrefixAdapter.reloadManualItems();

        updateVisibility();
    }

    /**
     * Gives the container, both lists and two linear layouts rounded corners on all sides in the
     * shared rounded-corner colour.
     */
    public final void applyRoundedCorners(View view) {
        ConstraintLayout constraintLayout =
                (ConstraintLayout) view.findViewById(ResourceIds2.resId2131297199);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds2.resId2131297767);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(ResourceIds2.resId2131296922);
        SemView.semSetRoundedCorners(constraintLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(constraintLayout,
                SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerBackground));

        SemView.semSetRoundedCorners(this.prefixListView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(this.prefixListView,
                SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerBackground));

        SemView.semSetRoundedCorners(this.secondaryPrefixListView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(this.secondaryPrefixListView,
                SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerBackground));

        SemView.semSetRoundedCorners(linearLayout, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(linearLayout,
                SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerBackground));

        SemView.semSetRoundedCorners(linearLayout2, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(linearLayout2,
                SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.roundedCornerBackground));
    }

    /**
     * The lists and empty views are found first, because setupAdapters attaches the adapters to
     * them and updateVisibility toggles them.
     */
    public final void bindViews(View view) {
        prefixListView = (ListView) view.findViewById(ResourceIds2.resId2131296394);
        emptyView = (ScrollView) view.findViewById(ResourceIds2.resId2131297061);
        secondaryEmptyView = (ScrollView) view.findViewById(ResourceIds2.resId2131297062);
        secondaryPrefixListView = (ListView) view.findViewById(ResourceIds2.resId2131296383);
        setupAdapters();
        applyRoundedCorners(view);
    }

    /**
     * Only an activity implementing OnPreferenceStartFragmentCallback opens the screen; with any
     * other activity nothing happens.
     */
    public void startPreferenceFragment(
            PreferenceFragmentCompat preferenceFragmentCompat, Preference preference) {
        AppCompatActivity baseActivity = (AppCompatActivity) getActivity();
        if (baseActivity
                instanceof PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) {
            ((PreferenceFragmentCompat.OnPreferenceStartFragmentCallback) baseActivity)
                    .onPreferenceStartFragment(preferenceFragmentCompat, preference);
        }
    }

    /**
     * Sets the same title on the collapsing toolbar and on the action bar, skipping either one
     * when it is absent.
     */
    public final void updateToolbarTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout)
                        getActivity()
                                .findViewById(ResourceIds2.resId2131296553);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        int title = StringRes.prefixSettingsTitle;
        if (collapsingToolbarLayout != null)
            collapsingToolbarLayout.setTitle(getContext().getString(title));
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Each list is visible only while its adapter has at least one item, and its empty view shows
     * otherwise; the two lists are handled independently.
     */
    public final void updateVisibility() {
        int count = prefixAdapter.getCount();
        int count1 = secondaryPrefixAdapter.getCount();
        if (count > 0) {
            prefixListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            prefixListView.setVisibility(View.GONE);
        }

        if (count1 > 0) {
            secondaryEmptyView.setVisibility(View.GONE);
            secondaryPrefixListView.setVisibility(View.VISIBLE);
        } else {
            secondaryEmptyView.setVisibility(View.VISIBLE);
            secondaryPrefixListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        setHasOptionsMenu(true);
        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Item ids 1 for add and 2 for delete are the values onOptionsItemSelected switches on.
        menu.add(0, 1, 0, getResources().getString(StringRes.addMenuTitle))
                .setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, 2, 0, getResources().getString(StringRes.deleteMenuTitle))
                .setIcon(android.R.drawable.ic_menu_delete);
    }

    /**
     * Left empty: the screen's content comes from the layout inflated in onCreateView rather than
     * from a preference hierarchy.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        View root =
                layoutInflater.inflate(
                        ResourceIds3.prefixSettingsLayout,
                        viewGroup,
                        false);
        bindViews(root);
        updateToolbarTitle();
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case 1:
                addPrefix();
                break;
            case 2:
                // Delete opens its screen, with no root key and no name, only when at least one
                // list has items; with both lists empty it does nothing.
                if (this.prefixAdapter.getCount() <= 0
                        && this.secondaryPrefixAdapter.getCount() <= 0) {
                    break;
                } else {
                    openPrefixPreference(CallSettingsKey.DELETE_PREFIX, null, null);

                    break;
                }
        }
        // Every item, handled or not, still goes on to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        // Rebuilds the menu and reloads both adapters on every resume, so the lists are read again
        // after returning from the add, edit or delete screens.
        getActivity().invalidateOptionsMenu();
        this.prefixAdapter.reloadAutoItems();
        this.secondaryPrefixAdapter.reloadManualItems();
        super.onResume();
    }
}

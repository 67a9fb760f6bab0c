/*
 * Shows a checkable list under a fixed title with a bottom navigation bar whose confirm item
 * closes the screen. onCreateView sets the title, inflates the layout, then creates the list
 * adapter and the navigation listener. On confirm, the list's checked positions go to the
 * adapter's deleteCheckedItems, and the fragment is removed and the back stack popped. Other
 * navigation items are consumed without action.
 */
package app.callsettings3;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import ui.adapter.CheckableRadioItemAdapter;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.ViewIds;

public class CallSettingsListFragment extends ListFragment {
    public static final String logTag = CallSettingsListFragment.class.getName();
    public ListView listView;
    public CheckableRadioItemAdapter adapter;

    /**
     * Static entry point used by the inner navigation listener to run the confirm path on its
     * outer fragment.
     */
    public static void dismissFromListener(CallSettingsListFragment fragment) {
        fragment.saveCheckedItemsAndFinish();
    }

    /**
     * Does nothing when the fragment is not attached, since there is then no fragment manager to
     * use; otherwise removes it and pops the back stack.
     */
    public final void finishFragment() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    public final void saveCheckedItemsAndFinish() {
        // Checked positions are read before finishing, so the adapter receives the selection
        // exactly as the user left it.
        SparseBooleanArray checkedItemPositions = this.listView.getCheckedItemPositions();
        this.adapter.deleteCheckedItems(checkedItemPositions);
        finishFragment();
    }

    public final void setupBottomNavigation(View view) {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) view.findViewById(ViewIds.bottomNavigation);
        bottomNavigationView.setOnItemSelectedListener(new NavItemSelectedListener());
    }

    public final void setupList(View view) {
        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.adapter = new CheckableRadioItemAdapter(getContext(), 1);
        this.listView.setAdapter(this.adapter);
    }

    public final void setupTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) getActivity().findViewById(ViewIds.collapsingToolbar);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(ResourceIds.resIdListTitle));
        }
        if (supportActionBar != null) {
            supportActionBar.setTitle(ResourceIds.resIdListTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Runs before inflating and needs the hosting activity, which is attached by the time
        // onCreateView is called.
        setupTitle();
        View root = layoutInflater.inflate(LayoutIds.checkableListFragment, viewGroup, false);
        setupList(root);
        setupBottomNavigation(root);
        return root;
    }

    public final class NavItemSelectedListener implements NavigationBarView.OnItemSelectedListener {
        public NavItemSelectedListener() {
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // Both branches return true, so every item is reported as handled whether it is
            // confirm or not.
            if (menuItem.getItemId() == ViewIds.actionConfirm) {
                CallSettingsListFragment.dismissFromListener(CallSettingsListFragment.this);
                return true;
            }
            return true;
        }
    }
}

/*
 * Shows a list of checkable items and, when the bottom navigation Done item is selected, deletes
 * the checked positions through CheckableUserItemAdapter and then removes itself. onCreateView
 * sets the activity title, inflates the layout, attaches the adapter to the ListView and installs
 * the navigation listener. Selecting Done runs deleteAndFinish, then deleteCheckedItems, then
 * finishFragment.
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

import app.accessibility.AccessibilityUtils;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import ui.adapter.CheckableUserItemAdapter;

/**
 * Full-screen list of checkable items, the checked ones deleted when the bottom navigation Done
 * item is tapped.
 */
public class InternationalPrefixDeleteFragment extends ListFragment {
    public static final String TAG = InternationalPrefixDeleteFragment.class.getName();
    public CheckableUserItemAdapter adapter;
    public ListView listView;

    /**
     * Static entry point used by the inner listener; it only delegates to deleteCheckedItems on
     * the given fragment.
     */
    public static void deleteAndFinish(InternationalPrefixDeleteFragment fragment) {
        fragment.deleteCheckedItems();
    }

    public final void deleteCheckedItems() {
        // Positions come from the ListView's checked state, and the adapter deletes them before
        // finishFragment removes the fragment.
        final SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        adapter.deleteCheckedItems(checkedItems);
        finishFragment();
    }

    public final void setupListView(View view) {
        listView = view.findViewById(android.R.id.list);
        adapter = new CheckableUserItemAdapter(getContext(), 1);
        listView.setAdapter(adapter);
    }

    public final void setupToolbarTitle() {
        // The title is set on whichever of the collapsing toolbar and the support action bar
        // exists; each one is null-checked, and the text is then announced for accessibility.
        CollapsingToolbarLayout collapsingToolbarLayout = getActivity().findViewById(ResourceIds2.collapsing_toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        int title = StringRes.list_title;
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(title));
        }

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        AccessibilityUtils.announceText(getContext(), getContext().getString(title));
    }

    public final void setupBottomNavigation(View view) {
        BottomNavigationView bottomNavigationView = view.findViewById(ResourceIds2.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationItemListener());
    }

    public final void finishFragment() {
        // Returning early when the fragment is no longer added means a second finish does not
        // remove it or pop the back stack again.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        // After the remove is committed, the last back stack entry is popped as well.
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set before inflation because it only needs the host activity, not this
        // fragment's views.
        setupToolbarTitle();
        View view = inflater.inflate(ResourceIds3.list_fragment, container, false);
        setupListView(view);
        setupBottomNavigation(view);
        return view;
    }

    public final class NavigationItemListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Only the Done item triggers deletion, but every selection returns true, which tells
            // NavigationBarView to show the item as selected.
            if (item.getItemId() == ResourceIds2.menu_done) {
                deleteAndFinish(InternationalPrefixDeleteFragment.this);
            }
            return true;
        }
    }
}

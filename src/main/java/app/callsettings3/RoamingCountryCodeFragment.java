/*
 * Lists roaming country codes in a RadioItemAdapter. The options menu opens the edit screen,
 * either empty with only the root key or filled from the selected row. The delete item opens the
 * fragment named by CallSettingsListFragment.logTag with the selected row, and refresh reloads the
 * adapter. Each screen is opened by replacing this fragment in the container with a back-stack
 * entry. Choosing a radio item pops the back stack.
 */
package app.callsettings3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.log.LogUtils;
import app.res.MenuRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.viewmodel.RoamingCountryCode;
import ui.adapter.RadioItemAdapter;

public class RoamingCountryCodeFragment extends ListFragment {
    public static final String TAG = RoamingCountryCodeFragment.class.getName();
    public RadioItemAdapter adapter;

    /**
     * The chosen code is ignored here; any selection just closes this screen.
     */
    private void onItemSelected(RoamingCountryCode roamingCountryCode) {
        closeFragment();
    }

    public final void openCountryCodeRoot() {
        Bundle bundle = new Bundle();
        bundle.putString("key", getRootKey());
        replaceFragment(RoamingCountryCodeEditFragment.TAG, bundle);
    }

    /**
     * Same replace and back-stack pattern as the FDN list, but with no transition animations.
     */
    public final void replaceFragment(String tag, Bundle args) {
        Fragment fragment = Fragment.instantiate(getContext(), tag, args);
        FragmentTransaction transaction =
                getFragmentManager().beginTransaction().detach(this);
        transaction.replace(ResourceIds2.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void openCountryCodeOther() {
        // Uses the adapter's own selected position, not ListFragment's.
        int position = adapter.getSelectedPosition();
        replaceFragment(CallSettingsListFragment.logTag, buildItemArgs(position));
    }

    public final void openSelectedCountryCode() {
        int position = adapter.getSelectedPosition();
        replaceFragment(RoamingCountryCodeEditFragment.TAG, buildItemArgs(position));
    }

    /**
     * Copies the row's id, name, number and checked flag; the flag is stored under "setChecked"
     * and the root key under "key".
     */
    public Bundle buildItemArgs(int position) {
        RoamingCountryCode item = adapter.getItem(position);
        long id = item.id;
        String name = item.name;
        String number = item.number;
        boolean checked = item.checked;
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("name", name);
        bundle.putString("number", number);
        bundle.putString("key", getRootKey());
        bundle.putBoolean("setChecked", checked);
        return bundle;
    }

    /**
     * Requires fragment arguments to be set; returns null when "rootKey" is absent.
     */
    public final String getRootKey() {
        String rootKeyName = getArguments().getString("rootKey", null);
        LogUtils.logInfo("CU.RoamingCountryCodeFragment", "getRootKeyName: %s", rootKeyName);
        return rootKeyName;
    }

    public final void setupList(View view) {
        ListView listView = view.findViewById(android.R.id.list);
        adapter = new RadioItemAdapter(getContext(), 0);
        listView.setAdapter(adapter);
        adapter.setSelectListener(this::onItemSelected);
    }

    /**
     * getFragmentManager returns null once the fragment is detached; in that case nothing is
     * popped.
     */
    public final void closeFragment() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Reloads the adapter, which is expected to refresh the radio rows.
     */
    public final void refreshList() {
        adapter.reload();
    }

    public final void updateTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout =
                    (CollapsingToolbarLayout)
                            getActivity().findViewById(ResourceIds2.collapsingToolbar);
        ActionBar supportActionBar =
                    ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(StringRes.roamingCountryCodeTitle));
        }
        if (supportActionBar != null) {
            supportActionBar.setTitle(StringRes.roamingCountryCodeTitle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuRes.roamingCountryCode, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        View view =
                layoutInflater.inflate(ResourceIds3.roamingCountryCodeList, viewGroup, false);


            // Called while creating the view, when the host activity is attached; it must be an
            // AppCompatActivity for the cast in updateTitle.
            updateTitle();

        setHasOptionsMenu(true);
        setupList(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == ResourceIds2.menuAddRoamingCode) {
            openCountryCodeRoot();
        } else if (itemId == ResourceIds2.menuEditRoamingCode) {
            openSelectedCountryCode();
        } else if (itemId == ResourceIds2.menuDeleteRoamingCode) {
            openCountryCodeOther();
        } else if (itemId == ResourceIds2.menuRefresh) {
            refreshList();
        }
        // Handled items still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(menuItem);
    }
}

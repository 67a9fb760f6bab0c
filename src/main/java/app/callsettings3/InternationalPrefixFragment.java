/*
 * Shows a radio-style list of international prefixes and sends the options-menu add, edit and
 * delete actions to editor or delete fragments. Each action builds a Bundle holding the root key
 * read from this fragment's own "rootKey" argument. Edit and delete also copy the id, name, code
 * and checked state of the adapter's selected row. replaceFragment puts the new fragment into the
 * shared container and pushes it on the back stack, and choosing a list item pops back to the
 * previous screen. onCreateView must build the adapter before the menu callbacks read its
 * selection.
 */
package app.callsettings3;

import android.os.Bundle;
import android.provider.Settings;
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

import app.accessibility.AccessibilityUtils;
import ui.adapter.RadioUserItemAdapter;
import app.log.LogUtils;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.viewmodel.InternationalPrefix;
import sesl.SeslFragmentTransaction;

public class InternationalPrefixFragment extends ListFragment {
    public static final String TAG = InternationalPrefixFragment.class.getName();
    public RadioUserItemAdapter adapter;

    /**
     * The chosen prefix is not used here; selecting any row just returns to the previous screen
     * through goBack.
     */
    private void onItemSelected(InternationalPrefix info) {
        goBack();
    }

    public final void openAddScreen() {
        Bundle args = new Bundle();

        // Add carries only the root key, since there is no existing row to copy.
        args.putString("key", getRootKeyName());
        replaceFragment(InternationalPrefixEditFragment.TAG, args);
    }

    public final void replaceFragment(String tag, Bundle args) {
        // tag holds a fragment class name, which Fragment.instantiate uses to create the instance
        // with args attached.
        Fragment fragment = Fragment.instantiate(getContext(), tag, args);

        // Detaching first takes this list's view down before the replacement is shown in the same
        // container.
        FragmentTransaction ft = getFragmentManager().beginTransaction().detach(this);

        // Only animate the transition when window animations are enabled
        if (Settings.Global.getFloat(getContext().getContentResolver(),
                "window_animation_scale", 1.0f) != 0.0f) {
            SeslFragmentTransaction.setAnimations(ft);
        }
        ft.replace(ResourceIds2.fragmentContainer, fragment);
        // Adding to the back stack lets goBack or the system back press return to this list.
        ft.addToBackStack(null);
        // Allowing state loss lets the commit run even after state has been saved, though the
        // transaction may then not be restored.
        ft.commitAllowingStateLoss();
    }

    public final void openDeleteScreen() {
        replaceFragment(InternationalPrefixDeleteFragment.TAG, createArguments(adapter.getSelectedPosition()));
    }

    public final void openEditScreen() {
        replaceFragment(InternationalPrefixEditFragment.TAG, createArguments(adapter.getSelectedPosition()));
    }

    /**
     * itemType is used as an adapter position; these keys are what the edit and delete screens
     * receive.
     */
    public Bundle createArguments(int itemType) {
        InternationalPrefix itemInfo = this.adapter.getItem(itemType);
        long id = itemInfo.id;
        String name = itemInfo.name;
        String number = itemInfo.code;
        boolean isSet = itemInfo.isChecked;
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("name", name);
        bundle.putString("number", number);
        bundle.putString("key", getRootKeyName());
        bundle.putBoolean("setChecked", isSet);
        return bundle;
    }

    public final String getRootKeyName() {
        // Yields null when no "rootKey" argument was passed, and that null is then forwarded under
        // "key".
        String key = getArguments().getString("rootKey", null);
        LogUtils.logInfo("CU.InternationalPrefixFragment", "getRootKeyName: %s", key);
        return key;
    }

    public final void setupList(View root) {
        ListView list = root.findViewById(android.R.id.list);
        this.adapter = new RadioUserItemAdapter(getContext(), 0);
        list.setAdapter(this.adapter);
        // Every row selection from the adapter is routed to onItemSelected.
        this.adapter.setSelectListener(param -> InternationalPrefixFragment.this.onItemSelected(param));
    }

    public final void goBack() {
        // getFragmentManager returns null while the fragment is not attached, so the pop is
        // skipped then.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    public final void updateTitle() {
        CollapsingToolbarLayout collapsingToolbar = getActivity().findViewById(ResourceIds2.collapsingToolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        int res = StringRes.internationalPrefixTitle;
        // Each title target is updated only if the hosting activity provides it; the same text is
        // also announced for accessibility.
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(getContext().getString(res));
        }
        if (actionBar != null) {
            actionBar.setTitle(res);
        }

        AccessibilityUtils.announceText(getContext(), getContext().getString(res));
    }

    @Override
    public void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Item ids 1, 2 and 3 must match the cases in onOptionsItemSelected.
        MenuItem addItem = menu.add(0, 1, 0, this.getResources().getString(StringRes.menuAdd));
        addItem.setIcon(android.R.drawable.ic_menu_add);

        MenuItem editItem = menu.add(0, 2, 0, this.getResources().getString(StringRes.menuEdit));
        editItem.setIcon(android.R.drawable.ic_menu_edit);

        MenuItem deleteItem = menu.add(0, 3, 0, this.getResources().getString(StringRes.menuDelete));
        deleteItem.setIcon(android.R.drawable.ic_menu_delete);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds3.listFragmentLayout, container, false);
        setupList(root);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 1:
                openAddScreen();
                return true;
            case 2:
                openEditScreen();
                return true;
            case 3:
               openDeleteScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Edit is hidden while the selected position is 0 and shown for any other position, such
        // as 2.
        menu.findItem(2).setVisible(this.adapter.getSelectedPosition() != 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again each time the list becomes visible, including after a back-stack
        // return.
        updateTitle();
    }
}

/*
 * Screen for deleting prefix numbers from two lists, one backed by AutoPrefixAdapter and one by
 * ManualPrefixAdapter, with a select-all checkbox and a delete button in the action bar's custom
 * view. Item taps and the select-all toggle recompute the combined checked count, which drives the
 * delete button and the select-all state. Delete opens a confirmation dialog. On confirm, if more
 * than 10 MB of external storage is free, each adapter deletes its checked positions and the
 * fragment removes itself; otherwise a toast is shown. onPause restores a plain title bar and
 * onResume reinstalls the custom one.
 */
package prefixnumber;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.log.LogUtils;

import app.res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import app.res.PluralsRes;
import res.StringRes;

import ui.adapter.AutoPrefixAdapter;
import ui.adapter.ManualPrefixAdapter;
import sem.SemView;

public class PrefixSettingsDeleteFragment extends PreferenceFragmentCompat {
    public static final String CLASS_TAG;
    static {
        CLASS_TAG = PrefixSettingsDeleteFragment.class.getName();
    }

    /**
     * Lives in the action bar's custom view and is looked up again on every setupToolbar call.
     */
    public CheckBox selectAllCheckBox;
    public ListView firstListView;
    public ListView secondListView;
    public Button deleteButton;
    public AutoPrefixAdapter firstAdapter;
    public ManualPrefixAdapter secondAdapter;
    /**
     * Combined checked total of both lists, last computed by updateSelectionState; the delete
     * dialog reads it.
     */
    public int checkedCount = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Runs before the lists exist, so selectAllCheckBox and deleteButton are already set when
        // list callbacks call updateSelectionState.
        setupToolbar();
        View view = layoutInflater.inflate(LayoutRes.fragment_prefix_delete, viewGroup, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Replaces the custom-view-only display options set in setupToolbar with home-as-up plus
        // title while the screen is not in front.
        configureActionBar();
    }

    @Override
    public void onResume() {
        LogUtils.logInfo("CU.PrefixSettingsDeleteFragment", "onResume");
        super.onResume();
        setupToolbar();
        // Re-syncs the new checkbox and button with whatever the lists still have checked.
        refreshSelectAllState();
    }

    public final void configureActionBar() {
        // The host must be an AppCompatActivity; any other host makes this cast throw.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    public final void setupToolbar() {
        CollapsingToolbarLayout toolbarLayout = getActivity().findViewById(IdRes.toolbar_layout);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (toolbarLayout != null) {
            // The collapsing toolbar, if the activity has one, gets the same delete title as the
            // action bar.
            toolbarLayout.setTitle(getContext().getString(StringRes.hidden_title_delete));
        }
        if (actionBar != null) {
            actionBar.setTitle(StringRes.hidden_title_delete);
            // The layout is inflated into the action bar, and the checkbox, button and select-all
            // row are then found inside it.
            actionBar.setCustomView(LayoutRes.call_settings_prefix_delete_item);
            selectAllCheckBox = actionBar.getCustomView().findViewById(IdRes.prefix_select_all_checkbox);
            deleteButton = actionBar.getCustomView().findViewById(IdRes.prefix_delete);
            deleteButton.setOnClickListener(view -> onDeleteClicked(view));
            // Tapping anywhere in the select-all row toggles the checkbox, rather than the
            // checkbox handling its own click.
            actionBar.getCustomView().findViewById(IdRes.prefix_select_all_layout).setOnClickListener(view -> onSelectAllClicked(view));
            // Setting only DISPLAY_SHOW_CUSTOM clears the title and home flags, so the custom view
            // takes the whole bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            deleteButton = actionBar.getCustomView().findViewById(IdRes.prefix_delete);
            actionBar.show();
        }
        // Makes the activity rebuild its options menu to fit the changed bar.
        activity.invalidateOptionsMenu();
    }

    public final void initViews(View view) {
        firstListView = view.findViewById(IdRes.cs_auto_add_prefix_number);
        secondListView = view.findViewById(IdRes.cs_manual_prefix_number);
        firstAdapter = new AutoPrefixAdapter(getContext());
        secondAdapter = new ManualPrefixAdapter(getContext());
        // Both adapters load their data before being attached, so the lists start filled.
        firstAdapter.reloadAutoItems();
        secondAdapter.reloadManualItems();
        // Only the first list is checked for null; the second is assumed present together with it.
        if (firstListView != null) {
            firstListView.setAdapter(firstAdapter);
            secondListView.setAdapter(secondAdapter);
            setupListRoundedCorners();
            firstListView.setOnItemClickListener((adapterView, v, position, id) -> onFirstListItemClicked(adapterView, v, position, id));
            secondListView.setOnItemClickListener((adapterView, v, position, id) -> onSecondListItemClicked(adapterView, v, position, id));
        }
    }

    public final void setupListRoundedCorners() {
        SemView.semSetRoundedCorners(firstListView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(firstListView, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.rounded_corner_color));
        SemView.semSetRoundedCorners(secondListView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(secondListView, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.rounded_corner_color));
    }

    public final void setAllItemsChecked(boolean value, ListView listView) {
        // Applies the same checked value to every row in the list, including rows not currently on
        // screen.
        for (int position = 0; position < listView.getCount(); position++) {
            listView.setItemChecked(position, value);
        }
    }

    private void onFirstListItemClicked(AdapterView adapterView, View view, int position, long id) {
        refreshSelectAllState();
    }

    private void onSecondListItemClicked(AdapterView adapterView, View view, int position, long id) {
        refreshSelectAllState();
    }

    private void onSelectAllClicked(View view) {
        toggleSelectAll();
    }

    public final void toggleSelectAll() {
        // The box is flipped first and then read, so both lists follow its new state.
        selectAllCheckBox.toggle();
        boolean isChecked = selectAllCheckBox.isChecked();
        setAllItemsChecked(isChecked, firstListView);
        setAllItemsChecked(isChecked, secondListView);
        updateSelectionState();
    }

    public final void updateSelectionState() {
        // For example, a first list of 3 with 2 checked and a second list of 2 with 1 checked
        // gives 3 checked out of 5, so the label below becomes selected_some.
        checkedCount = secondListView.getCheckedItemCount() + firstListView.getCheckedItemCount();
        int textRes = StringRes.selected_all;
        if (firstListView.getCount() + secondListView.getCount() != checkedCount) {
            textRes = StringRes.selected_some;
        }
        // With nothing checked the button disappears, so delete cannot be pressed with a count of
        // 0.
        if (checkedCount > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setText(textRes);
        } else {
            deleteButton.setVisibility(View.GONE);
            checkedCount = 0;
        }
    }

    public final void refreshSelectAllState() {
        updateSelectionState();
        int totalCount = firstListView.getCount() + secondListView.getCount();
        // The box is checked only when every row in both lists is checked; with both lists empty,
        // 0 equals 0 and it shows checked.
        selectAllCheckBox.setChecked(totalCount == checkedCount);
    }

    private void onDeleteClicked(View view) {
        showDeleteConfirmDialog(checkedCount);
    }

    public final void showDeleteConfirmDialog(int count) {
        String message = getContext().getResources().getString(StringRes.cs_dialog_delete);
        // A count of 1 or less uses the single-item text; for example, 3 uses the plural form for
        // 3, with 3 formatted in.
        if (count > 1) {
            message = String.format(getResources().getQuantityString(PluralsRes.cs_delete_items, count), count);
        }
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(StringRes.menu_delete, (dialogInterface, which) -> onDeleteConfirmed(dialogInterface, which)).setNegativeButton(StringRes.cancel, (dialogInterface, which) -> onDeleteCancelled(dialogInterface, which)).show();
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        // The storage check runs only after confirmation; when space is short nothing is deleted
        // and the screen stays open.
        if (hasEnoughFreeSpace()) {
            deleteCheckedItems();
        } else {
            Toast.makeText(getContext(), StringRes.errorInsufficientStorage, Toast.LENGTH_SHORT).show();
        }
        dialogInterface.dismiss();
    }

    public static void onDeleteCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public final boolean hasEnoughFreeSpace() {
        // more than 10 MB must be free
        return getAvailableStorageBytes() > 10485760L;
    }

    public final void deleteCheckedItems() {
        // Both checked sets are read before either adapter deletes anything, so the first list's
        // deletion cannot change the second's positions.
        SparseBooleanArray checkedPositions = firstListView.getCheckedItemPositions();
        SparseBooleanArray secondCheckedPositions = secondListView.getCheckedItemPositions();
        firstAdapter.deleteChecked(checkedPositions);
        secondAdapter.deleteChecked(secondCheckedPositions);
        // The screen closes right after deleting, so its check state is not rebuilt.
        finishFragment();
    }

    public final void finishFragment() {
        // When the fragment is not attached there is no manager to use, so nothing is done.
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        fragmentManager.popBackStack();
    }

    public final long getAvailableStorageBytes() {
        String path = Environment.getExternalStorageDirectory().toString();
        StatFs statFs = new StatFs(path);
        // The multiplication is done in long values. For example, 2,000,000 free blocks of 4096
        // bytes give 8,192,000,000 bytes, which is well above the 10 MB limit.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}

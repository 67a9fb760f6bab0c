/*
 * Lists FDN entries from a CallNumberAdapter for the root key passed in the "rootKey" argument. It
 * shows either the list or an empty view, depending on the adapter count. A DataSetObserver is
 * registered in onResume and removed in onPause, and it refreshes that choice on each change. Item
 * clicks and menu actions open the editor or delete screen by replacing this fragment in the
 * shared container with a back-stack entry. Each screen opened receives the root key as "key", and
 * for an existing entry also its name, number and index.
 */
package app.callsettings3;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.analytics.SamsungAnalyticsLog;
import app.carrier2.DeviceFeatures;
import app.carrier2.TuiFunctionFeature;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.MenuRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.telephony.NetworkProxy;
import app.viewmodel.FdnEntry;
import calls.settings.CallSettingsUiFeature;
import ui.adapter.CallNumberAdapter;
import sem.SemView;
import sesl.SeslFragmentTransaction;

public class FdnListFragment extends ListFragment implements BackHandler {
    public static final String TAG = FdnListFragment.class.getName();

    public CallNumberAdapter adapter;
    public ListView listView;
    public View listContainer;
    public TextView emptyView;

    /**
     * Attached only while resumed; onResume does not call updateEmptyView, so changes made while
     * paused show only after the next change notification.
     */
    public DataSetObserver dataObserver =
            new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    notifyDataChanged(FdnListFragment.this);
                }
            };


    public static void notifyDataChanged(FdnListFragment fdnListFragment) {
        fdnListFragment.updateEmptyView();
    }



    /**
     * Logs an analytics event, then opens the editor with only "key", with no name, number or
     * index.
     */
    public final void openAddFragment() {
        SamsungAnalyticsLog.logEvent("019", "0906");
        Bundle bundle = new Bundle();
        bundle.putString("key", getRootKey());
        replaceFragment(FdnContactEditorFragment.TAG, bundle);
    }

    /**
     * The tag is a class name passed to Fragment.instantiate. Because of the back-stack entry,
     * Back undoes the replace and reattaches this fragment. commitAllowingStateLoss avoids an
     * exception when state is already saved, but the transaction can then be lost on restore.
     */
    public final void replaceFragment(String tag, Bundle args) {
        Fragment fragment = Fragment.instantiate(getContext(), tag, args);
        FragmentTransaction transaction =
                getFragmentManager().beginTransaction().detach(FdnListFragment.this);
        // Transition animations only when window animations are not turned off.
        if (Settings.Global.getFloat(
                getContext().getContentResolver(), "window_animation_scale", 1.0f)
                != 0.0f) {
            // A missing setting reads as 1.0, so animations run; only a scale of exactly 0 skips
            // them.
            SeslFragmentTransaction.setAnimations(transaction);
        }
        transaction.replace(ResourceIds2.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void openSelectedEdit() {
        // ListFragment returns -1 when nothing is selected; onPrepareOptionsMenu shows edit and
        // delete only for a position of 0 or more.
        int position = getSelectedItemPosition();
        Bundle bundle = buildItemArgs(position);
        replaceFragment(FdnContactEditorFragment.TAG, bundle);
    }

    public final void openSelectedDelete() {
        int selectedItemPosition = getSelectedItemPosition();
        replaceFragment(DeleteFdnContactFragment.FRAGMENT_TAG, buildItemArgs(selectedItemPosition));
    }

    public final void openItemAt(int position) {
        Bundle itemArgs = buildItemArgs(position);

        replaceFragment(FdnContactEditorFragment.TAG, itemArgs);
    }

    /**
     * Reads name, number and adnIndex from the adapter item and adds the root key; keys are
     * "name", "number", "index" and "key".
     */
    public final Bundle buildItemArgs(int position) {
        FdnEntry item = adapter.getItem(position);
        String name = item.name;
        String number = item.number;
        String index = item.adnIndex;
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("number", number);
        bundle.putString("index", index);
        bundle.putString("key", getRootKey());
        return bundle;
    }

    /**
     * Requires fragment arguments to be set; returns null when "rootKey" is missing, and logs on
     * each call.
     */
    public final String getRootKey() {
        String rootKeyName = getArguments().getString("rootKey", null);
        LogUtils.logInfo("CU.FdnListFragment", "getRootKeyName: %s", rootKeyName);
        return rootKeyName;
    }

    public final void setupList(View view) {
        listView = view.findViewById(android.R.id.list);
        // The value 12 is passed as both the corner mask and the mask for the corner color.
        SemView.semSetRoundedCorners(listView, 12);
        SemView.semSetRoundedCornerColor(listView,
                12, getContext().getColor(ColorRes.roundedCornerColor));

        adapter = new CallNumberAdapter(this.getContext(), getRootKey());
        // Clicking a row opens the editor filled with that row's data, through openItemAt.
        adapter.setOnPositionSelected(this::openItemAt);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        // Needs listContainer and emptyView already assigned, which onCreateView does before
        // calling this.
        updateEmptyView();
    }

    /**
     * The cast needs an AppCompatActivity host; the title is set on the collapsing toolbar and on
     * the action bar, each only when it is present.
     */
    public final void updateTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) getActivity().findViewById(ResourceIds2.collapsingToolbar);

        ActionBar supportActionBar =
                ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getContext().getString(StringRes.fdnListTitle));
        }
        if (supportActionBar != null) {
            supportActionBar.setTitle(StringRes.fdnListTitle);
        }
    }

    /**
     * A count of 0 hides both the list and its container and shows the empty text; any positive
     * count does the reverse.
     */
    public final void updateEmptyView() {
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onBackPressed() {
        SamsungAnalyticsLog.logEvent("019", "0900");
        // Returns false so the back press is not consumed and the default handling still runs.
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(MenuRes.fdnList, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceIds3.fdnList, viewGroup, false);

        View roundedView = view.findViewById(ResourceIds2.roundedContainer);
        SemView.semSetRoundedCorners(roundedView, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(roundedView, SemView.SEM_ROUNDED_CORNERS_ALL, this.getContext().getColor(ColorRes.roundedCornerColor));
        listContainer = view.findViewById(ResourceIds2.listContainer);
        emptyView = view.findViewById(android.R.id.empty);

        // Finds the SIM slot from the root key compared with FDN_LIST_SIM2; a CDMA phone type on
        // that slot gets a different empty text.
        int slot =
                CallSettingsUiFeature.getSimSlotForKey(
                        getRootKey(), CallSettingsKey.FDN_LIST_SIM2);
        emptyView.setText(
                NetworkProxy.isCdmaPhoneTypeForSlot(slot)
                        ? StringRes.fdnListEmptyCdma
                        : StringRes.fdnListEmpty);
        setHasOptionsMenu(true);
        // Kept last because setupList creates the adapter and calls updateEmptyView, which uses
        // the views found above.
        setupList(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == ResourceIds2.menuAddFdn) {
            openAddFragment();
        } else if (itemId == ResourceIds2.menuDeleteFdn) {
            openSelectedDelete();
        } else if (itemId == ResourceIds2.menuEditFdn) {
            openSelectedEdit();
        } else if (itemId == android.R.id.home && getFragmentManager().getBackStackEntryCount() > 0) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the observer is attached only while
        // resumed.
        this.adapter.unregisterDataSetObserver(this.dataObserver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean hasSelection = getSelectedItemPosition() >= 0;
        menu.findItem(ResourceIds2.menuAddFdn).setVisible(true);
        // On folder-type devices or in desktop mode, edit and delete stay hidden even with a
        // selection; add is always shown.
        if (DeviceFeatures.INSTANCE.folderType || TuiFunctionFeature.isDesktopMode()) {
            menu.findItem(ResourceIds2.menuDeleteFdn).setVisible(false);
            menu.findItem(ResourceIds2.menuEditFdn).setVisible(false);
            return;
        }
        menu.findItem(ResourceIds2.menuDeleteFdn).setVisible(hasSelection);
        menu.findItem(ResourceIds2.menuEditFdn).setVisible(hasSelection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, because returning from an editor reattaches this fragment and the
        // title must be set again.
        updateTitle();
        this.adapter.registerDataSetObserver(this.dataObserver);
    }
}

/*
 * Shows the user's list of keyword and response entries, with an add row after them, and a
 * selection mode for deleting entries. Taps and long presses on rows come from the adapter
 * listeners set in setupRecyclerView. Outside selection mode they open the add/edit screen through
 * navigateToFragment; inside it they toggle checks. Selection mode starts from a long press, a
 * drag selection or the delete menu item. It ends on back, when the action mode closes, or after
 * deleting from the bottom bar. refreshSelectionState keeps the select-all box, titles and bottom
 * bar in step with the checked count, and checked positions survive recreation through the saved
 * state.
 */
package app.callsettings3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.view.animation.SineInOut90;

import app.accessibility.AccessibilityUtils;
import accessibility.DisplayMetricsUtils;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.PluralsRes;
import app.res.StringRes;

import app.cu.stub.ActivityViewFinder;

import calls.settings.CallSettingsAnimationUtils;
import calls.settings.EmptyViewUtils;

import app.analytics.SamsungAnalyticsLog;

import ui.adapter.AddButtonAdapter;
import ui.adapter.ScreenCallAutoResponseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import sem.SemView;
import sesl.SeslFragmentTransaction;
import sesl.SeslLongPressMultiSelectionListener;
import sesl.SeslOnMultiSelectedListener;
import sesl.SeslRecyclerView;

/**
 * Acts as the back handler: onBackPressed leaves selection mode before the screen itself can be
 * popped.
 */
public class AutoResponseListFragment extends PreferenceFragmentCompat implements BackHandler {
    public static final String TAG = AutoResponseListFragment.class.getName();

    public final RecyclerView.AdapterDataObserver adapterDataObserver;

    public final ActionMode.Callback actionModeCallback;

    /**
     * Set both by enterSelectionMode and by onCreateActionMode, and cleared to null only in
     * exitSelectionMode. Non-null means an action mode is running, so enterSelectionMode does not
     * start a second one.
     */
    public ActionMode actionMode;

    public TextView actionModeTitle;

    /**
     * Inflated the first time an action mode is created and reused afterwards. actionModeTitle and
     * selectAllCheckBox are found in it, so they stay null until an action mode has been created
     * once.
     */
    public View actionModeView;
    public AddButtonAdapter addItemAdapter;

    public ScreenCallAutoResponseAdapter autoResponseAdapter;
    public AppBarLayout appBarLayout;
    public BottomNavigationView bottomNavigation;
    public CallStateCallback callStateCallback;
    public CollapsingToolbarLayout collapsingToolbar;

    public TextView emptyTextView;

    public NestedScrollView emptyScrollView;

    public View listContainer;
    /**
     * True while a long-press drag selection runs; refreshSelectionState then leaves the bottom
     * bar alone even when nothing is checked.
     */
    public boolean longPressMode;

    public final AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    public RecyclerView recyclerView;

    /**
     * Saved state kept from onCreate, read once in onResume to restore checked rows, then cleared.
     */
    public Bundle restoredState;

    public CheckBox selectAllCheckBox;

    public TextView subtitleText;

    public TelephonyManager telephonyManager;
    public Toolbar toolbar;

    /**
     * Every bottom bar item deletes the checked responses and then leaves selection mode; which
     * item was pressed is not inspected.
     */
    public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            if (AutoResponseListFragment.this.bottomNavigation != null) {
                AutoResponseListFragment.this.autoResponseAdapter.deleteCheckedItems();
                AutoResponseListFragment.this.exitSelectionMode();
            }
            return true;
        }
    }

    public AutoResponseListFragment() {
        this.restoredState = null;
        this.longPressMode = false;
        // Registered on the response adapter only between onResume and onPause. Whole-set changes
        // and range changes both re-run updateListView, which switches between the list and the
        // empty view.
        this.adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                AutoResponseListFragment.this.updateListView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                AutoResponseListFragment.this.updateListView();
            }
        };
        this.actionModeCallback = new ActionMode.Callback() {
            public View selectAllContainer;

            private void toggleSelectAll(View view) {
                // Copies the checkbox state, already flipped by the click, onto every row, then
                // refreshes the titles and may show the bottom bar.
                AutoResponseListFragment.this.autoResponseAdapter.setAllChecked(AutoResponseListFragment.this.selectAllCheckBox.isChecked());
                AutoResponseListFragment.this.refreshSelectionState(true);
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                AutoResponseListFragment.this.actionMode = actionMode;
                if (AutoResponseListFragment.this.actionModeView == null) {
                    AutoResponseListFragment.this.actionModeView = AutoResponseListFragment.this.getLayoutInflater().inflate(LayoutRes.ACTION_MODE_SELECT_ALL, (ViewGroup) null);
                    AutoResponseListFragment.this.actionModeTitle = (TextView) AutoResponseListFragment.this.actionModeView.findViewById(IdRes.ACTION_MODE_TITLE);
                    AutoResponseListFragment.this.selectAllCheckBox = (CheckBox) AutoResponseListFragment.this.actionModeView.findViewById(IdRes.SELECT_ALL_CHECKBOX);
                    this.selectAllContainer = AutoResponseListFragment.this.actionModeView.findViewById(IdRes.SELECT_ALL_LAYOUT);
                    this.selectAllContainer.setPadding((int) AutoResponseListFragment.this.getResources().getDimension(DimenRes.ACTION_MODE_CHECKBOX_PADDING), 0, 0, 0);
                    AutoResponseListFragment.this.selectAllCheckBox.setOnClickListener(view -> toggleSelectAll(view));
                }
                AutoResponseListFragment.this.actionMode.setCustomView(AutoResponseListFragment.this.actionModeView);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // When the action mode is closed by any route, selection mode is left as well.
                AutoResponseListFragment.this.exitSelectionMode();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }
        };
        this.offsetChangedListener = (layout, verticalOffset) -> onAppBarOffsetChanged(layout, verticalOffset);
    }

    // In selection mode the action mode title fades in as the app bar collapses.
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (this.autoResponseAdapter.isSelectable()) {
            // Example: with a scroll range of 200 and an app bar y of -150, the ratio is -0.75 and
            // the title shows at alpha 0.75. At y -80 the ratio is -0.4 and the title is hidden.
            // With a range of 0 and y 0 the ratio is NaN, which fails the first test and reaches
            // the zero-range branch.
            float ratio = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
            if (getActivity() != null) {
                if (ratio < -0.5f) {
                    this.actionModeTitle.setAlpha(ratio * -1.0f);
                } else if (appBarLayout.getTotalScrollRange() == 0) {
                    this.actionModeTitle.setAlpha(1.0f);
                } else {
                    this.actionModeTitle.setAlpha(0.0f);
                }
            }
        } else {
            // Outside selection mode the offset is passed on so the empty view layout follows the
            // app bar.
            EmptyViewUtils.updateEmptyViewLayout(this.appBarLayout, this.toolbar, this.listContainer, this.emptyScrollView, verticalOffset);
        }
    }

    /**
     * Slides a view vertically by its own height (type 1 is relative to self). Showing moves it up
     * from one height below into place over 400 ms. Hiding moves it down by one height over 300
     * ms.
     */
    public final Animation createSlideAnimation(boolean show) {
        float toY = 0.0f;
        float fromY = show ? 1.0f : 0.0f;
        if (!show) {
            toY = 1.0f;
        }
        int duration = show ? 400 : 300;
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, fromY, 1, toY);
        translateAnimation.setInterpolator(new SineInOut90());
        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    /**
     * Selection mode is entered even for an empty list, so a screen that was selecting with
     * nothing checked comes back selecting. The positions are toggled, not set, so they match the
     * saved selection when the rows start unchecked.
     */
    public final void restoreSelection(ArrayList<Integer> arrayList) {
        enterSelectionMode();
        if (arrayList.isEmpty()) {
            return;
        }
        Iterator<Integer> it = arrayList.iterator();
        while (it.hasNext()) {
            autoResponseAdapter.toggleChecked(it.next().intValue());
        }
        refreshSelectionState(true);
    }

    /**
     * Fragment.instantiate takes a class name, so fragmentName must be one. Transition animations
     * are added only when the system window animation scale is nonzero. The target replaces the
     * fragment container and joins the back stack so back returns here. commitAllowingStateLoss
     * lets the commit run even after state has been saved.
     */
    public final void navigateToFragment(String fragmentName, Bundle args) {
        Fragment fragment = Fragment.instantiate(getContext(), fragmentName, args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (Settings.Global.getFloat(getContext().getContentResolver(), "window_animation_scale", 1.0f) != 0.0f) {
            SeslFragmentTransaction.setAnimations(transaction);
        }
        transaction.replace(IdRes.FRAGMENT_CONTAINER, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public final void onClickAddButton() {
        LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onClickAddButton");
        // The analytics event is sent before the limit check, so a refused add is logged too.
        SamsungAnalyticsLog.sendEventLog("051", "0073");
        // At most 10 responses are allowed. With 10 already present, a toast shows the plural
        // string formatted with 10 and no screen opens. Only the response adapter is counted, not
        // the add row.
        if (autoResponseAdapter.getItemCount() >= 10) {
            Toast.makeText(getContext(), String.format(getResources().getQuantityString(PluralsRes.PLURAL_MAX_ITEMS, 10), Integer.valueOf(10)), Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        // Adding passes mode 0 with no item arguments. Editing, in onAutoResponseItemClick, passes
        // mode 1 plus the item's id, keyword and response.
        bundle.putInt("mode", 0);
        navigateToFragment(AutoResponseAddEditFragment.TAG, bundle);
    }

    public final void onAutoResponseItemClick(ScreenCallAutoResponseItem screenCallAutoResponseItem, int position) {
        LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onAutoResponseItemClick");
        if (this.autoResponseAdapter.isSelectable()) {
            // In selection mode a tap toggles the row after a 100 ms delay posted on the list
            // container, instead of opening it.
            this.listContainer.postDelayed(() -> toggleItemSelection(position), 100L);
            return;
        }
        SamsungAnalyticsLog.sendEventLog("051", "0071");
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putLong("args_quick_response_id", screenCallAutoResponseItem.id);
        bundle.putString("args_quick_response_keyword", screenCallAutoResponseItem.keyword);
        bundle.putString("args_quick_response_response", screenCallAutoResponseItem.response);
        navigateToFragment(AutoResponseAddEditFragment.TAG, bundle);
    }

    public final void onAutoResponseItemLongClick(ScreenCallAutoResponseItem screenCallAutoResponseItem, int position) {
        boolean isSelectable = this.autoResponseAdapter.isSelectable();
        LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onAutoResponseItemLongClick mAutoResponseAdapter.isDeleteMode() : %s", Boolean.valueOf(isSelectable));
        if (!isSelectable) {
            enterSelectionMode();
        }
        // Starts the drag selection handled by setupLongPressListener. longPressMode keeps the
        // bottom bar from being hidden while the count is zero. Passing false below keeps the bar
        // from being shown until the drag ends.
        SeslRecyclerView.seslStartLongPressMultiSelection(this.recyclerView);
        this.longPressMode = true;
        this.autoResponseAdapter.toggleChecked(position);
        refreshSelectionState(false);
    }

    private void toggleItemSelection(int position) {
        this.autoResponseAdapter.toggleChecked(position);
        refreshSelectionState(true);
    }

    /**
     * Also caches collapsingToolbar from the activity, which refreshSelectionState and
     * exitSelectionMode use without null checks, so this must run before them; onResume does this.
     * The title goes to both the collapsing toolbar and the action bar and is announced for
     * accessibility.
     */
    public final void updateTitle() {
        this.collapsingToolbar = (CollapsingToolbarLayout) getActivity().findViewById(IdRes.COLLAPSING_TOOLBAR);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        int titleRes = StringRes.STRING_TITLE_AUTO_RESPONSE;
        this.collapsingToolbar.setTitle(getString(titleRes));
        if (supportActionBar != null) {
            supportActionBar.setTitle(titleRes);
        }
        AccessibilityUtils.announceText(getActivity(), getString(titleRes));
    }

    /**
     * Called from setupRecyclerView and from the data observer. With items, the container fills
     * its parent and the empty view is gone.
     */
    public final void updateListView() {
        int itemCount = this.autoResponseAdapter.getItemCount();
        LogUtils.i("CU.ScreenCallAutoResponseListFragment", "updateListView() mAutoResponseAdapter count : " + itemCount);
        ViewGroup.LayoutParams layoutParams = this.listContainer.getLayoutParams();
        if (itemCount > 0) {
            // The empty view goes GONE.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.emptyScrollView.setVisibility(View.GONE);
            return;
        }
        // With no items the container wraps its content. Stale child views are removed so no old
        // rows stay drawn, and the empty view is shown with its animation.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.recyclerView.removeAllViews();
        this.recyclerView.refreshDrawableState();
        this.emptyScrollView.setVisibility(View.VISIBLE);
        CallSettingsAnimationUtils.startNoItemLayoutAnimation(getContext(), this.emptyTextView);
    }

    /**
     * The toolbar is made INVISIBLE rather than GONE, so it keeps its space. Both adapters are
     * switched together. An action mode is started only when none is running, and the activity's
     * hidden view is removed if it exists.
     */
    public final void enterSelectionMode() {
        this.toolbar.setVisibility(View.INVISIBLE);
        this.autoResponseAdapter.setSelectionMode(true);
        this.addItemAdapter.setDeleteMode(true);
        if (this.actionMode == null) {
            this.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.actionModeCallback);
            View hiddenView = getActivity().findViewById(IdRes.ACTION_MODE_HIDDEN_VIEW);
            if (hiddenView != null) {
                hiddenView.setVisibility(View.GONE);
            }
        }
        // Invalidating the options menu re-runs onPrepareOptionsMenu, which hides the delete item
        // while selecting. The subtitle is dimmed to alpha 0.4 here and set back to 1 in
        // exitSelectionMode.
        this.autoResponseAdapter.reload();
        getActivity().invalidateOptionsMenu();
        this.subtitleText.setAlpha(0.4f);
    }

    /**
     * Undoes enterSelectionMode and clears every check. selectAllCheckBox and collapsingToolbar
     * are used without null checks, so an action mode must have been created and updateTitle must
     * have run. Also reached from onDestroyActionMode and from the bottom bar listener.
     */
    public final void exitSelectionMode() {
        this.longPressMode = false;
        this.selectAllCheckBox.setChecked(false);
        this.autoResponseAdapter.setSelectionMode(false);
        this.addItemAdapter.setDeleteMode(false);
        this.autoResponseAdapter.setAllChecked(false);
        ActionMode actionMode = this.actionMode;
        // Null is stored after finish so a later enterSelectionMode starts a new action mode.
        if (actionMode != null) {
            actionMode.finish();
            this.actionMode = null;
        }
        BottomNavigationView bottomNavigationView = this.bottomNavigation;
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(View.GONE);
        }
        this.autoResponseAdapter.reload();
        getActivity().invalidateOptionsMenu();
        this.toolbar.setVisibility(View.VISIBLE);
        this.collapsingToolbar.setTitle(getString(StringRes.STRING_TITLE_AUTO_RESPONSE));
        this.subtitleText.setAlpha(1.0f);
    }

    /**
     * Example: with 3 rows all checked, the select-all box is set and the first bottom item gets
     * the delete-all title. With 2 checked, both titles use the plural string formatted with 2.
     * With no rows and none checked the counts are equal, so the box is set.
     */
    public final void refreshSelectionState(boolean showBottomNav) {
        int checkedCount = this.autoResponseAdapter.getCheckedCount();
        this.selectAllCheckBox.setChecked(checkedCount == this.autoResponseAdapter.getItemCount());
        // With nothing checked, the bar slides away unless a long-press drag is running, and both
        // titles ask the user to select items.
        if (checkedCount == 0) {
            if (!this.longPressMode && this.bottomNavigation.getVisibility() == View.VISIBLE) {
                this.bottomNavigation.setVisibility(View.GONE);
                this.bottomNavigation.startAnimation(createSlideAnimation(false));
            }
            this.actionModeTitle.setText(getString(StringRes.STRING_SELECT_ITEMS));
            this.collapsingToolbar.setTitle(getString(StringRes.STRING_SELECT_ITEMS));
            return;
        }
        // With showBottomNav false the bar is left as it is; showBottomNavigation itself does
        // nothing when the bar is already visible.
        if (showBottomNav) {
            showBottomNavigation();
        }
        MenuItem item = this.bottomNavigation.getMenu().getItem(0);
        item.setTitle(this.selectAllCheckBox.isChecked() ? StringRes.deleteAllTitle : StringRes.deleteTitle);
        String quantityString = getResources().getQuantityString(PluralsRes.PLURAL_SELECTED_ITEMS, checkedCount);
        this.actionModeTitle.setText(String.format(quantityString, Integer.valueOf(checkedCount)));
        this.collapsingToolbar.setTitle(String.format(quantityString, Integer.valueOf(checkedCount)));
    }

    /**
     * The bar belongs to the activity; its menu is cleared first so repeated setup does not stack
     * items.
     */
    public final void setupBottomNavigation() {
        this.bottomNavigation = ActivityViewFinder.INSTANCE.findBottomNavigation(requireActivity());
        this.bottomNavigation.getMenu().clear();
        this.bottomNavigation.inflateMenu(MenuRes.MENU_BOTTOM_NAV);
        this.bottomNavigation.setOnItemSelectedListener(new BottomNavListener());
    }

    public final void setupLongPressListener() {
        SeslRecyclerView.seslSetLongPressMultiSelectionListener(this.recyclerView, new SeslLongPressMultiSelectionListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View view, int position, long id) {
                LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onItemSelected pos %s ", Integer.valueOf(position));
                // The response adapter comes first in the ConcatAdapter, so a position equal to
                // its count is the first add-button row, which is skipped.
                if (position == AutoResponseListFragment.this.autoResponseAdapter.getItemCount()) {
                    return;
                }
                AutoResponseListFragment.this.autoResponseAdapter.toggleChecked(position);
                AutoResponseListFragment.this.refreshSelectionState(false);
            }

            @Override
            public void onLongPressMultiSelectionEnded(int x, int y) {
                LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onLongPressMultiSelectionEnded");
                AutoResponseListFragment.this.longPressMode = false;
                // Clearing longPressMode first lets an empty selection hide the bar. A hidden bar
                // is shown if any row is checked.
                AutoResponseListFragment.this.refreshSelectionState(AutoResponseListFragment.this.bottomNavigation.getVisibility() == View.GONE);
            }

            @Override
            public void onLongPressMultiSelectionStarted(int x, int y) {
                LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onLongPressMultiSelectionStarted");
            }
        });
    }

    public final void setupMultiSelectListener() {
        SeslRecyclerView.seslSetOnMultiSelectedListener(this.recyclerView, new SeslOnMultiSelectedListener() {
            // Adapter position and y coordinate where the drag began.
            public int startPosition = 0;
            public int lastY = 0;

            @Override
            public void onMultiSelectStart(int x, int y) {
                // A position of -1 means no row lies under the point, so the nearest row is used
                // instead.
                int position = AutoResponseListFragment.this.recyclerView.getChildLayoutPosition(AutoResponseListFragment.this.recyclerView.findChildViewUnder(x, y));
                this.startPosition = position;
                if (position == -1) {
                    this.startPosition = AutoResponseListFragment.this.recyclerView.getChildLayoutPosition(SeslRecyclerView.seslFindNearChildViewUnder(AutoResponseListFragment.this.recyclerView, x, y));
                }
                this.lastY = y;
            }

            @Override
            public void onMultiSelectStop(int x, int y) {
                // A drag that starts and ends below the last item selects nothing.
                if (AutoResponseListFragment.this.recyclerView.getChildCount() > 0) {
                    int bottom = AutoResponseListFragment.this.recyclerView.getChildAt(AutoResponseListFragment.this.recyclerView.getChildCount() - 1).getBottom();
                    // Uses the y of the drag start together with the stop y against the bottom
                    // edge of the last visible child.
                    if (this.lastY > bottom && y > bottom) {
                        return;
                    }
                }
                int childAdapterPosition = AutoResponseListFragment.this.recyclerView.getChildLayoutPosition(AutoResponseListFragment.this.recyclerView.findChildViewUnder(x, y));
                if (childAdapterPosition == -1) {
                    childAdapterPosition = AutoResponseListFragment.this.recyclerView.getChildLayoutPosition(SeslRecyclerView.seslFindNearChildViewUnder(AutoResponseListFragment.this.recyclerView, x, y));
                }
                // Swaps the ends so the range runs upward: a start of 4 and a stop of 1 give rows
                // 1 to 4.
                int previousStart = this.startPosition;
                if (previousStart > childAdapterPosition) {
                    this.startPosition = childAdapterPosition;
                    childAdapterPosition = previousStart;
                }
                if (!AutoResponseListFragment.this.autoResponseAdapter.isSelectable()) {
                    AutoResponseListFragment.this.enterSelectionMode();
                }
                // Each row in the range is toggled, not set, so rows already checked become
                // unchecked. Positions below 0, and those at or past the response count such as
                // the add row, are skipped.
                for (int position = this.startPosition; position <= childAdapterPosition; position++) {
                    if (position > -1 && position < AutoResponseListFragment.this.autoResponseAdapter.getItemCount()) {
                        AutoResponseListFragment.this.autoResponseAdapter.toggleChecked(position);
                        AutoResponseListFragment.this.refreshSelectionState(true);
                    }
                }
            }

            @Override
            public void onMultiSelected(RecyclerView recyclerView, View view, int position, long id) {
            }
        });
    }

    /**
     * The response adapter is placed before the add-button adapter, which the position checks in
     * the selection listeners rely on. The final updateListView needs listContainer,
     * emptyScrollView and emptyTextView to be bound already.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.recyclerView.getContext(), linearLayoutManager.getOrientation());
        SeslRecyclerView.seslSetAllowDividerAfterLastItem(dividerItemDecoration, true);
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.autoResponseAdapter = new ScreenCallAutoResponseAdapter();
        this.autoResponseAdapter.setItemClickListener((item, position) -> onAutoResponseItemClick(item, (int) position));
        this.autoResponseAdapter.setItemLongClickListener((item, position) -> onAutoResponseItemLongClick(item, (int) position));
        this.addItemAdapter = new AddButtonAdapter();
        this.addItemAdapter.setClickListener(() -> onClickAddButton());
        ConcatAdapter concatAdapter = new ConcatAdapter(this.autoResponseAdapter, this.addItemAdapter);
        this.recyclerView.setAdapter(concatAdapter);
        SeslRecyclerView.seslSetGoToTopEnabled(this.recyclerView, true);
        SeslRecyclerView.seslSetFillBottomEnabled(this.recyclerView, true);
        this.autoResponseAdapter.getItemTouchHelper().attachToRecyclerView(this.recyclerView);
        updateListView();
    }

    public final void showBottomNavigation() {
        if (this.bottomNavigation.getVisibility() == View.VISIBLE) {
            return;
        }
        this.bottomNavigation.setVisibility(View.VISIBLE);
        this.bottomNavigation.startAnimation(createSlideAnimation(true));
    }

    /**
     * The selection listeners attach to the recycler view before its adapter is set. The empty
     * views are bound before setupRecyclerView because its final updateListView uses them. An app
     * bar kept from an earlier view is reused, otherwise the activity's is looked up; onDestroy
     * removes the offset listener.
     */
    public final void bindViews(View view) {
        this.listContainer = view.findViewById(IdRes.LIST_CONTAINER);
        SemView.semSetRoundedCorners(this.listContainer, SemView.SEM_ROUNDED_CORNERS_ALL);
        SemView.semSetRoundedCornerColor(this.listContainer, SemView.SEM_ROUNDED_CORNERS_ALL, getContext().getColor(ColorRes.ROUNDED_CORNER_COLOR));
        this.recyclerView = view.findViewById(IdRes.RECYCLER_VIEW);
        SemView.semSetRoundedCorners(this.recyclerView, 0);
        SeslRecyclerView.seslSetLastRoundedCorner(this.recyclerView, false);
        SeslRecyclerView.seslSetHoverScrollEnabled(this.recyclerView, true);
        setupLongPressListener();
        setupMultiSelectListener();
        this.emptyTextView = view.findViewById(IdRes.EMPTY_TEXT);
        this.emptyScrollView = view.findViewById(IdRes.EMPTY_SCROLL_VIEW);
        this.subtitleText = view.findViewById(IdRes.SUBTITLE_TEXT);
        DisplayMetricsUtils.limitTextScale(getContext(), this.subtitleText);
        setupRecyclerView();
        setupBottomNavigation();
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) getActivity().findViewById(IdRes.APP_BAR_LAYOUT);
        }
        this.appBarLayout = appBarLayout;
        this.toolbar = (Toolbar) this.appBarLayout.findViewById(IdRes.TOOLBAR);
        this.appBarLayout.addOnOffsetChangedListener(this.offsetChangedListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        this.restoredState = bundle;
        this.telephonyManager = (TelephonyManager) getContext().getSystemService(TelephonyManager.class);
        if (this.callStateCallback == null) {
            this.callStateCallback = new CallStateCallback();
            this.telephonyManager.registerTelephonyCallback(getContext().getMainExecutor(), this.callStateCallback);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(LayoutRes.AUTO_RESPONSE_LIST, viewGroup, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        AppBarLayout appBarLayout = this.appBarLayout;
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this.offsetChangedListener);
            this.appBarLayout = null;
        }
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(this.callStateCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        this.autoResponseAdapter.unregisterAdapterDataObserver(this.adapterDataObserver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Item 1 is the delete item added in onCreateOptionsMenu. It is hidden when there are no
        // responses or when selection is already on.
        MenuItem item = menu.findItem(1);
        boolean visible = true;
        if (this.autoResponseAdapter.getItemCount() == 0 || this.autoResponseAdapter.isSelectable()) {
            visible = false;
        }
        item.setVisible(visible);
    }

    @Override
    public boolean onBackPressed() {
        ScreenCallAutoResponseAdapter autoResponseAdapter = this.autoResponseAdapter;
        if (autoResponseAdapter != null && autoResponseAdapter.isSelectable()) {
            exitSelectionMode();
            return true;
        }
        // Back is consumed while selecting. Otherwise an analytics event is sent and false lets
        // the back press go on.
        SamsungAnalyticsLog.sendEventLog("051", "0900");
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Item id 1 is the one onPrepareOptionsMenu and onOptionsItemSelected look for. It is
        // always shown as an action.
        menu.add(0, 1, 0, getResources().getString(StringRes.delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 1) {
            SamsungAnalyticsLog.sendEventLog("051", "0070");
            enterSelectionMode();
            // A single response is checked at once and the bottom bar shown. With more, selection
            // starts empty and the bar is left as it is.
            if (this.autoResponseAdapter.getItemCount() == 1) {
                this.selectAllCheckBox.setChecked(true);
                this.autoResponseAdapter.setAllChecked(true);
                refreshSelectionState(true);
            } else {
                refreshSelectionState(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        this.autoResponseAdapter.registerAdapterDataObserver(this.adapterDataObserver);
        Bundle bundle = this.restoredState;
        if (bundle != null) {
            // The key is saved only while selecting, so finding it means selection mode was on.
            ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList("selectedIdxList");
            if (integerArrayList != null) {
                restoreSelection(integerArrayList);
            }
            this.restoredState = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.autoResponseAdapter != null && this.autoResponseAdapter.isSelectable()) {
            bundle.putIntegerArrayList("selectedIdxList", this.autoResponseAdapter.getCheckedPositions());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Title strings are read again for the new configuration.
        updateTitle();
    }

    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        public CallStateCallback() {
        }

        @Override
        public void onCallStateChanged(int state) {
            LogUtils.i("CU.ScreenCallAutoResponseListFragment", "onCallStateChanged, state", Integer.valueOf(state));
            // Any call state change rebinds both adapters; either may still be null if no view was
            // created.
            if (AutoResponseListFragment.this.autoResponseAdapter != null) {
                AutoResponseListFragment.this.autoResponseAdapter.notifyDataSetChanged();
            }
            if (AutoResponseListFragment.this.addItemAdapter != null) {
                AutoResponseListFragment.this.addItemAdapter.notifyDataSetChanged();
            }
        }
    }
}

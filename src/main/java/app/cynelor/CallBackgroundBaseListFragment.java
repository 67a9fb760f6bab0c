/*
 * Shows call-background items in up to three horizontal lists (user items, preloaded items and a
 * gallery strip), loads them from a content provider, and lets the user pick new media to preview
 * or delete user items. Which lists exist depends on isGalleryOnly and isUserListHidden, which
 * onCreate sets from the concrete subclass. onCreateView then calls the subclass layout hooks,
 * builds the lists, sizes the thumbnails and loads data through setUpLayoutManagers, and last
 * restores saved state. Selection mode lives in the user adapter; refreshMenu, updateTitleAndMenu
 * and updateDeleteMenu keep the preload adapter, titles, select-all box and bottom bar in step
 * with it. Picker and preview results come back through launchers that are registered as fields.
 */
package app.cynelor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.samsung.android.view.animation.SineInOut90;

import accessibility.DisplayMetricsUtils;

import app.analytics.SamsungAnalyticsLog;
import app.carrier2.DeviceFeatures;
import app.callsettings3.BackHandler;
import app.cu.stub.ActivityViewFinder;
import app.executors.AppExecutors;
import app.executors.FolderUiData;
import app.executors.FolderUiDataLibrary;
import app.executors.GalleryPickerAdapter;
import app.executors.GalleryPickerViewModel;
import app.executors.GalleryViewModelFactory;
import app.log.LogUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.IntegerResources;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.PluralsRes;
import app.res.StringRes;
import app.util2.PackageUtil;
import app.viewmodel.CallBackgroundListItem;
import app.viewmodel2.BackNavViewModel;
import sem.SemView;
import sesl.SeslRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Subclasses supply the caller tag, the content layout, and the header, footer and optional views.
 * Through BackHandler the host can ask this fragment to consume a back press before it handles the
 * press itself.
 */
abstract public class CallBackgroundBaseListFragment extends PreferenceFragmentCompat implements BackHandler {
    private static final String TAG = "CU.CallBackgroundBaseListFragment";
    public Context appContext;
    public RecyclerView galleryRecycler;
    public TextView galleryHeader;
    public GalleryPickerViewModel galleryViewModel;
    public GalleryPickerAdapter galleryAdapter;
    public FolderUiData galleryUiData;
    public View bottomContainer;
    /**
     * Thumbnail sizes in pixels, computed in updateLayoutSizes as a percentage of the screen size
     * and passed to both list adapters in setUpAdapters.
     */
    public int thumbnailWidth;
    public int thumbnailHeight;
    public ProgressBar progressBar;
    public ActionBar actionBar;
    public TextView userHeader;
    public TextView preloadHeader;
    public LinearLayout footerLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public CheckBox selectAllCheckBox;
    public TextView countText;
    public AppBarLayout appBarLayout;
    public RecyclerView userRecycler;
    public RecyclerView preloadRecycler;
    public CallBackgroundListAdapter userAdapter;
    public CallBackgroundListAdapter preloadAdapter;
    public ContentObserver mediaObserver;
    public ContentResolver contentResolver;
    public BottomNavigationView bottomNavigation;
    /**
     * Builds the gallery and video-maker intents; it is created in onCreate and set to null in
     * onDestroy, so it is only usable between those two calls.
     */
    public VideoMakerIntents pickerSource;
    /**
     * Read from the fragment arguments in onCreate and overwritten by restoreSavedState; it is
     * handed to the adapters and to the preview intent helper.
     */
    public int simIndex = 0;
    /**
     * Set only when onBackPressed lets the host handle the press; onDestroy then leaves the bottom
     * navigation's visibility as it is.
     */
    public boolean isBackPressed = false;
    public boolean keepOptionsMenu = false;
    /**
     * Refilled in place by reloadItemLists: items of category 0 go to userList, every other
     * category goes to preloadList.
     */
    public ArrayList<CallBackgroundListItem> preloadList = new ArrayList<>();
    public ArrayList<CallBackgroundListItem> userList = new ArrayList<>();
    public MenuItem deleteMenuItem;
    public MenuItem addMenuItem;
    /**
     * Set by restoreSavedState when selection mode was saved; onPrepareOptionsMenu consumes both
     * this flag and pendingDeleteUris in the gallery-only case, then clears them.
     */
    public boolean needRestoreDeleteMode = false;
    public ArrayList<String> pendingDeleteUris = null;
    public AlertDialog deleteDialog;
    public Menu optionsMenu;
    /**
     * Number of checked items, counted when the delete dialog is opened and carried through saved
     * state so that a restored dialog is only reshown when the count is above zero.
     */
    public int selectedCount;
    /**
     * A Uri returned by a picker while the activity was in multi-window mode is held here instead
     * of being previewed; it survives in saved state and restoreSavedState opens the preview.
     */
    public boolean hasPendingPickedUri = false;
    public Uri pendingPickedUri = null;
    public boolean isContact = false;
    /**
     * When true, the preload list and gallery strip are not built and only the user list is shown;
     * when isUserListHidden is true, only the preload list is shown; when both are false, all
     * three lists and their headers appear.
     */
    public boolean isGalleryOnly = false;
    public boolean isUserListHidden = false;
    /**
     * The launchers are created in field initializers because registerForActivityResult has to be
     * called before the fragment reaches the created state.
     */
    public ActivityResultLauncher<Intent> emojiPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onEmojiPickResult);
    public ActivityResultLauncher<Intent> galleryPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onGalleryPickResult);
    public ActivityResultLauncher<Intent> galleryWithDataPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onGalleryWithDataResult);
    /**
     * One listener instance is shared by the user and preload adapters; it turns adapter events
     * into menu refreshes, dialogs and previews.
     */
    public CallBackgroundListAdapter.Listener adapterListener = new CallBackgroundListAdapter.Listener() {
        @Override
        public void onModeChanged(int mode) {
            // Only modes 0 and 1 refresh the menu; any other mode value is ignored.
            if (mode == 0 || mode == 1) {
                refreshMenu();
            }
        }

        @Override
        public void onDeleteKey() {
            if (bottomNavigation != null) {
                showDeleteDialog();
            }
        }

        @Override
        public void onSelectAllKey() {
            if (selectAllCheckBox != null) {
                setSelectAll(!selectAllCheckBox.isChecked());
            }
        }

        @Override
        public void onItemClicked(CallBackgroundListItem item) {
            // Re-reads the item from the provider by id so that the preview gets current data; if
            // the provider no longer returns it, the adapter's copy is used.
            CallBackgroundListItem latestItem = CyneLorProviderUtils.getItemById(appContext, item.getItemId());
            LogUtils.logInfo(TAG, "onStartPreviewContent()  / latestItem =%s item=%s ", latestItem, item);
            launchPreview(latestItem != null ? latestItem : item);
        }

        @Override
        public void onItemCheckChanged(int state, int count) {
            // Only check states 2 and 3 trigger a refresh; other states leave the menu as it is.
            if (state == 2 || state == 3) {
                refreshMenu();
            }
        }
    };
    /**
     * Kept in a field so that onDestroy can remove the same listener instance that
     * setUpAppBarListener added.
     */
    public final AppBarLayout.OnOffsetChangedListener offsetListener =
            (v, verticalOffset) -> onAppBarOffsetChanged(v, verticalOffset);
    /**
     * Newest-first order by item id, used for the user list; for example ids 3, 7, 5 sort to 7, 5,
     * 3.
     */
    public final Comparator<CallBackgroundListItem> userSortComparator =
            (a, b) -> compareByKeyDesc(a, b);
    /**
     * Ascending by the order value; reloadItemLists sets that value to 1 for user items and 21 for
     * preload items.
     */
    public final Comparator<CallBackgroundListItem> indexComparator =
            (a, b) -> compareByIndex(a, b);

    /**
     * Tag passed to PreviewActivityIntentHelper when a preview is launched.
     */
    public abstract String getCallerTag();

    public abstract void setUpOptionalViews(View contentView);

    /**
     * Called first in onCreateView; the returned view must contain the list, progress bar and
     * bottom-container ids that the setup methods look up.
     */
    public abstract View inflateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Called after the lists and progress bar are set up and before the thumbnail sizes are
     * computed.
     */
    public abstract void setUpHeaderViews(View contentView);

    public abstract void setUpFooterViews(View contentView);

    public static void setButtonTextRed(Button button) {
        button.setTextColor(Color.RED);
    }

    /**
     * Does nothing; the dialog closes itself when the button is pressed.
     */
    public static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Removes the checked items and then leaves selection mode, in that order, so the removal
     * still sees the current selection.
     */
    private void onConfirmDelete(DialogInterface dialog, int which) {
        clearDeleteState();
        setMode(0);
    }

    /**
     * Reacts on key down only. Delete or forward delete opens the delete dialog when a bottom
     * navigation exists, and Ctrl+A toggles select-all; the two checks are independent. It always
     * returns false, so the key event still reaches other handlers.
     */
    private boolean onKeyShortcut(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if ((keyCode == KeyEvent.KEYCODE_FORWARD_DEL
                || keyCode == KeyEvent.KEYCODE_DEL) && bottomNavigation != null) {
            showDeleteDialog();
        }
        if (event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_A && selectAllCheckBox != null) {
            setSelectAll(!selectAllCheckBox.isChecked());
        }
        return false;
    }

    /**
     * By the time the click fires, the checkbox has already toggled, so its new checked state is
     * applied to all items.
     */
    private void onSelectAllClick(View view) {
        setSelectAll(((CheckBox) view).isChecked());
    }

    /**
     * Observer for the gallery view model's item list. It fixes the strip height from the folder
     * UI data and adds side padding, swaps in the empty view when the list is empty, and then
     * hands the items to the adapter.
     */
    private void onGalleryListChanged(View contentView, List items) {
        LogUtils.logInfo(TAG, "mViewModelGallery itemlist  observe / item size : %s empty : %s", items.size(), galleryViewModel.getEmptyState().getValue());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) galleryRecycler.getLayoutParams();
        layoutParams.height = galleryUiData.getTotalHeight();
        galleryRecycler.setLayoutParams(layoutParams);
        /*for category padding setting*/
        int categoryPadding = getResources().getDimensionPixelOffset(DimenRes.galleryCategoryPadding);
        galleryRecycler.setPadding(categoryPadding, 0, categoryPadding, 0);
        LogUtils.logInfo(TAG, "mViewModelGallery itemlist obeserve layoutParams.height : %s, categoryPadding : %s", layoutParams.height, categoryPadding);
        if (items.size() == 0) {
            contentView.findViewById(IdRes.galleryEmptyView).setVisibility(View.VISIBLE);
            galleryRecycler.setVisibility(View.GONE);
        } else {
            contentView.findViewById(IdRes.galleryEmptyView).setVisibility(View.GONE);
            galleryRecycler.setVisibility(View.VISIBLE);
        }
        galleryAdapter.setData(items);
    }

    /**
     * Negating Integer.compare reverses the order without overflow, because compare returns only
     * -1, 0 or 1.
     */
    public static int compareByKeyDesc(CallBackgroundListItem a, CallBackgroundListItem b) {
        return Integer.compare(a.getItemId(), b.getItemId()) * -1;
    }

    public static int compareByIndex(CallBackgroundListItem a, CallBackgroundListItem b) {
        return Integer.compare(a.getOrder(), b.getOrder());
    }

    /**
     * Returns an empty list when there is no user adapter; onSaveInstanceState stores this result
     * so the selection can be restored.
     */
    public ArrayList<String> getSelectedUris() {
        if (userAdapter == null) {
            return new ArrayList<>();
        } else {
            return userAdapter.getDeleteSelectedUris();
        }
    }

    public final void setPreloadVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (preloadRecycler != null) {
            preloadRecycler.setVisibility(visibility);
        }
    }

    public RecyclerView getGalleryRecycler() {
        return galleryRecycler;
    }

    /**
     * The user header is only touched in full mode, because setUpUserList looks it up only in that
     * mode; the list and footer are updated whenever they exist.
     */
    public final void setHeaderAndListVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (isFullMode()) {
            if (userHeader != null)
                userHeader.setVisibility(visibility);
        }
        if (userRecycler != null)
            userRecycler.setVisibility(visibility);
        if (footerLayout != null)
            footerLayout.setVisibility(visibility);
    }

    /**
     * Spacing depends on whether only one list is shown, which happens when either flag is set.
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        boolean hideItems = isUserListHidden || isGalleryOnly;
        return new CallBackgroundListAdapter.ItemSpacingDecoration(hideItems);
    }

    /**
     * Chooses whether the delete menu item shows. In mode 1 with no items and nothing checked,
     * selection mode is left. In mode 1 with no items or nothing checked, the item is hidden, as
     * it is outside mode 1 when the list is empty. Otherwise the caller's value is applied.
     * deleteMenuItem must already be set; refreshMenu checks this before calling.
     */
    public final void updateDeleteMenu(boolean visible) {
        int modeState = getMode();
        int selectedSize = getListItems().size();
        int checkedCount = getSelectedCount();
        if (modeState == 1 && selectedSize == 0 && checkedCount == 0) {
            setMode(0);
        } else if (modeState == 1 && (selectedSize == 0 || checkedCount == 0)) {
            deleteMenuItem.setVisible(false);
        } else if (getListItems().isEmpty()) {
            deleteMenuItem.setVisible(false);
        } else {
            deleteMenuItem.setVisible(visible);
        }
    }

    /**
     * Needs updateListAdapters to have built the adapters first. Each list only gets its adapter
     * when that list is enabled, and the gallery adapter is attached again only in full mode, the
     * only mode in which the gallery recycler exists.
     */
    public void setUpAdapters() {
        LogUtils.logInfo(TAG, "setupData() ");
        if (isUserListEnabled()) {
            userAdapter.setImageSize(getThumbnailWidth(), getThumbnailHeight());
            getUserRecycler().setAdapter(userAdapter);
        }
        if (isPreloadEnabled()) {
            preloadAdapter.setImageSize(getThumbnailWidth(), getThumbnailHeight());
            getPreloadRecycler().setAdapter(preloadAdapter);
        }
        if (!isGalleryOnly && !isUserListHidden) {
            getGalleryRecycler().setAdapter(galleryAdapter);
        }
    }

    /**
     * Returns 0 when there is no user adapter yet; mode 1 is the selection mode used for deleting.
     */
    public int getMode() {
        if (userAdapter == null) {
            return 0;
        } else {
            return userAdapter.getMode();
        }
    }

    /**
     * Slides the bar up from one full bar height below its place, over 400 ms.
     */
    public final void showBottomBar() {
        bottomNavigation.setVisibility(View.VISIBLE);
        bottomNavigation.startAnimation(createSlideAnimation(true));
        bottomContainer.setVisibility(View.VISIBLE);
    }

    public RecyclerView getPreloadRecycler() {
        return preloadRecycler;
    }

    /**
     * Syncs the header with the checked count. With none checked, the title depends on mode and
     * the bottom bar is hidden; otherwise the plural-formatted count becomes the title and the bar
     * is shown. With 5 items and 2 checked the first bottom menu item uses the delete title and
     * select-all is unchecked; with 5 of 5 it uses delete-all and is checked. optionsMenu,
     * selectAllCheckBox, countText, collapsingToolbar and actionBar must already be set.
     */
    public void updateTitleAndMenu(boolean isDeleteMode) {
        int listSize = getCheckedItems().size();
        String listCountText = getContext().getResources().getQuantityString(PluralsRes.selectedCount, listSize);

        View appBar = appBarLayout;
        if (appBar != null) {
            appBar.requestLayout();
        }

        View bottomNavigationView = bottomNavigation;
        if (bottomNavigationView != null) {
            bottomNavigationView.requestLayout();
        }
        if (listSize == 0) {
            if (getMode() == 1) {
                this.collapsingToolbar.setTitle(getString(StringRes.selectItems));
            } else {
                this.collapsingToolbar.setTitle(getString(StringRes.callBackgroundTitle));
            }
            this.countText.setText(getString(StringRes.selectItems));

            if (bottomNavigationView != null) {
                // The slide-out animation only runs when the bar is still visible, but visibility
                // is forced to GONE afterwards in either case.
                if (bottomNavigationView.getVisibility() != View.GONE) {
                    hideBottomBar();
                }
            }
            setBottomBarVisibility(View.GONE);
        } else {
            this.countText.setText(String.format(listCountText, listSize));
            if (bottomNavigationView != null) {
                if (bottomNavigationView.getVisibility() != View.VISIBLE) {
                    showBottomBar();
                }
            }
            this.collapsingToolbar.setTitle(String.format(listCountText, listSize));
            setBottomBarVisibility(View.VISIBLE);
        }
        // Compares the full item count with the checked count to tell a partial selection from a
        // complete one.
        if (getListItems().size() > listSize) {
            this.optionsMenu.getItem(0).setTitle(StringRes.deleteTitle);
            this.selectAllCheckBox.setChecked(false);
        } else {
            this.optionsMenu.getItem(0).setTitle(StringRes.deleteAllTitle);
            this.selectAllCheckBox.setChecked(true);
        }
        // In delete mode the action bar shows the custom select-all view instead of the up button
        // and title.
        this.actionBar.setDisplayShowCustomEnabled(isDeleteMode);
        this.actionBar.setDisplayHomeAsUpEnabled(!isDeleteMode);
        this.actionBar.setDisplayShowTitleEnabled(!isDeleteMode);
    }

    public final ArrayList<CallBackgroundListItem> getCheckedItems() {
        if (userAdapter == null) {
            return new ArrayList<>();
        } else {
            return userAdapter.getCheckedItems();
        }
    }

    /**
     * A request code of 0 opens the gallery picker; any other value opens the video maker. If no
     * activity can handle the intent, or the launcher throws IllegalStateException, the error is
     * logged and a toast is shown instead.
     */
    public void launchPicker(int requestCode) {
        try {
            if (requestCode == 0) {
                galleryPicker.launch(pickerSource.createGalleryPickIntent());
            } else {
                emojiPicker.launch(pickerSource.createVideoMakerIntent());
            }
        } catch (ActivityNotFoundException | IllegalStateException e) {
            LogUtils.logError(TAG, "Not found Gallery application", e.toString());
            Toast.makeText(getContext(), StringRes.galleryNotFound, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns -1 when there is no user adapter, which sets that case apart from a real count of
     * zero.
     */
    public final int getSelectedCount() {
        if (userAdapter != null) {
            return userAdapter.getCheckedCount();
        } else {
            return -1;
        }
    }

    /**
     * The helper may return no intent for an item; a toast is shown instead of launching the
     * preview.
     */
    public final void launchPreview(CallBackgroundListItem property) {
        PreviewActivityIntentHelper helper = new PreviewActivityIntentHelper(getCallerTag(), simIndex, property);
        Intent intent = helper.createIntent();
        if (intent == null) {
            ImagePathUtils.showToast(appContext, getString(StringRes.previewUnavailable));
        } else {
            previewLauncher.launch(intent);
        }
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    /**
     * The resolver is fetched lazily because it may not have been cached yet; nothing is done when
     * no observer was created.
     */
    public void stopObservingContent() {
        LogUtils.logInfo(TAG, "unregisterContentObserver()");
        if (mediaObserver != null) {
            if (contentResolver == null) {
                contentResolver = getActivity().getContentResolver();
            }
            contentResolver.unregisterContentObserver(mediaObserver);
        }
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    /**
     * Rebuilds both lists from the provider. Category 0 items go to the user list with order 1,
     * and all others go to the preload list with order 21. Only the user list is sorted newest
     * first; the preload list keeps the provider's order. The user header, list and footer are
     * hidden when the user list ends up empty.
     */
    public void reloadItemLists() {
        LogUtils.logInfo(TAG, "updateCallBackgroundList()");
        ArrayList<CallBackgroundListItem> itemList = CyneLorProviderUtils.getListInstance(appContext);
        this.userList.clear();
        this.preloadList.clear();

        Iterator<CallBackgroundListItem> it = itemList.iterator();
        while (it.hasNext()) {
            CallBackgroundListItem item = it.next();
            if (item.getCategory() == 0) {
                item.setOrder(1);
                this.userList.add(item);
            } else {
                item.setOrder(21);
                this.preloadList.add(item);
            }
        }
        this.userList.sort(this.userSortComparator);
        setHeaderAndListVisible(this.userList.size() != 0);
        LogUtils.logInfo(TAG, "updateCallBackgroundList() / dbList.count=%s user=%s preload=%s", itemList.stream().count(), this.userList.size(), this.preloadList.size());
    }

    /**
     * Y deltas are fractions of the view's own height: 1.0 is fully below its resting place and
     * 0.0 is in place. Appearing runs from 1 to 0 over 400 ms, and disappearing from 0 to 1 over
     * 300 ms.
     */
    public final Animation createSlideAnimation(boolean appear) {
        float toYDelta;
        float fromYDelta;

        if (appear) {
            fromYDelta = 1.0f;
            toYDelta = 0.0f;
        } else {
            fromYDelta = 0.0f;
            toYDelta = 1.0f;
        }
        int duration = appear ? 400 : 300;
        Animation bottomNavigationAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);
        bottomNavigationAnim.setInterpolator(new SineInOut90());
        bottomNavigationAnim.setDuration(duration);
        return bottomNavigationAnim;
    }

    /**
     * An open delete dialog is dismissed first because its count would be stale after the reload.
     */
    public void refreshItems() {
        LogUtils.logInfo(TAG, "updateItems()");
        Dialog dialog = deleteDialog;
        if (dialog != null && dialog.isShowing()) {
            deleteDialog.dismiss();
        }
        reloadItemLists();
        updateListAdapters();
    }

    public RecyclerView getUserRecycler() {
        return userRecycler;
    }

    /**
     * The first call creates both adapters around the current lists; later calls only push the
     * lists into the existing adapters. The user adapter receives isGalleryOnly and the preload
     * adapter receives isUserListHidden as their last argument. simIndex and isContact are only
     * read at creation time.
     */
    public void updateListAdapters() {
        LogUtils.logInfo(TAG, "updateListAdapter() / mIsContact=%s mUserList.size()=%s mPreloadList.size()=%s", isContact, this.userList.size(), this.preloadList.size());
        if (this.userAdapter == null) {
            this.userAdapter = new CallBackgroundListAdapter(getContext(), false, simIndex, this.userList, this.adapterListener, isContact, isGalleryOnly);
        } else {
            this.userAdapter.updateItems(this.userList);
        }
        if (this.preloadAdapter == null) {
            this.preloadAdapter = new CallBackgroundListAdapter(getContext(), true, simIndex, this.preloadList, this.adapterListener, isContact, isUserListHidden);
        } else {
            this.preloadAdapter.updateItems(this.preloadList);
        }
        LogUtils.logInfo(TAG, "updateListAdapter() / mUserAdapter.size()=%s mPreloadList.size()=%s ", this.userAdapter.getItemCount(), this.preloadList.size());
    }

    /**
     * Visibility is set to GONE right after each slide-down starts, and the same slide runs on
     * both the bottom navigation and its container.
     */
    public final void hideBottomBar() {
        Animation slideDownAnim = createSlideAnimation(false);
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // NO OP
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // NO OP
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // NO OP
            }
        });
        bottomNavigation.startAnimation(slideDownAnim);
        bottomNavigation.setVisibility(View.GONE);
        bottomContainer.startAnimation(createSlideAnimation(false));
        bottomContainer.setVisibility(View.GONE);
    }

    /**
     * The list side padding comes from a dimension resource. It drops to zero when the tablet
     * scale ratio differs from 1.0 on a foldable that is not of display type 5, or on a tablet.
     * With a ratio of exactly 1.0 the dimension padding is always kept.
     */
    public final void updatePadding() {
        float zoomInRatio = DisplayMetricsUtils.getTabletScaleRatio(appContext);
        int listPadding = (int) getContext().getResources().getDimension(DimenRes.listHorizontalPadding);
        if (zoomInRatio != 1.0f && ((DeviceFeatures.INSTANCE.foldable && !ImagePathUtils.isSemDisplayType5(appContext)) || PackageUtil.isTablet(appContext))) {
            listPadding = 0;
        }
        if (isPreloadEnabled()) {
            preloadRecycler.setPaddingRelative(listPadding, 0, listPadding, 0);
        }
        if (isUserListEnabled()) {
            userRecycler.setPaddingRelative(listPadding, 0, listPadding, 0);
        }
    }

    /**
     * Registers the app bar listener, picks a title by subclass type, and installs the selection
     * custom view on the action bar. The select-all checkbox and count text are found inside that
     * custom view, so they exist only when the activity has a support action bar.
     */
    public void setUpActionBar() {
        setUpAppBarListener();
        this.collapsingToolbar = getActivity().findViewById(IdRes.collapsingToolbar);
        int selectedTitle = (StringRes.callBackgroundTitle);
        if (this instanceof CallBackgroundCustomListFragment) {
            selectedTitle = (StringRes.customListTitle);
        } else if (this instanceof CallBackgroundFeaturedListFragment) {
            selectedTitle = (StringRes.featuredListTitle);
        }

        if (this.collapsingToolbar != null) {
            this.collapsingToolbar.setTitle(getContext().getString(selectedTitle));
        }
        this.actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setTitle(getContext().getString(selectedTitle));
            this.actionBar.setCustomView(LayoutRes.selectionActionBar);
            this.selectAllCheckBox = this.actionBar.getCustomView().findViewById(IdRes.selectAllCheckbox);
            this.countText = this.actionBar.getCustomView().findViewById(IdRes.selectedCountText);
            selectAllCheckBox.setOnKeyListener((view, keyCode, event) -> onKeyShortcut(view, keyCode, event));
            selectAllCheckBox.setOnClickListener((view) -> onSelectAllClick(view));
        }
    }

    /**
     * Only called in full mode. The view model is scoped to this fragment, so it outlives
     * configuration changes, and it is set up headless and limited, with galleryWithDataPicker for
     * its own picks. The observer uses the fragment as lifecycle owner and redraws the strip on
     * every list change.
     */
    public final void setUpGalleryList(View view) {
        LogUtils.logInfo(TAG, "initGalleryListView() / mUiData=%s", galleryUiData);
        galleryHeader = view.findViewById(IdRes.galleryHeader);
        galleryHeader.setContentDescription(getString(StringRes.galleryListTitle)
                + getString(StringRes.descriptionSeparator)
                + " " + getString(StringRes.headerDescription));
        ContentResolver contentResolver = appContext.getContentResolver();
        GalleryViewModelFactory viewModelFactory = new GalleryViewModelFactory(contentResolver);
        galleryViewModel = new ViewModelProvider(this, viewModelFactory).get(GalleryPickerViewModel.class);
        galleryViewModel.setup(GalleryPickerViewModel.ModelType.HEADLESS, GalleryPickerViewModel.LimitType.LIMITED, galleryWithDataPicker);
        galleryAdapter = new GalleryPickerAdapter(getContext(), galleryViewModel.getLibraryItem(), galleryUiData, AppExecutors.getInstance());
        galleryRecycler = view.findViewById(IdRes.galleryList);
        galleryRecycler.setAdapter(galleryAdapter);
        galleryRecycler.setFocusable(false);
        galleryRecycler.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) galleryRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(appContext);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryRecycler.setLayoutManager(horizontalLayoutManager);
        galleryViewModel.getLibraryItem().observe(this, (items) -> onGalleryListChanged(view, items));
    }

    /**
     * The header is only looked up in full mode. Go-to-top is enabled only when this list is shown
     * alone, and change animations are turned off so that rebinding an item does not cross-fade.
     */
    public final void setUpPreloadList(View view) {
        if (isFullMode()) {
            preloadHeader = view.findViewById(IdRes.preloadHeader);
            preloadHeader.setContentDescription(getString(StringRes.featuredListTitle)
                    + getString(StringRes.descriptionSeparator)
                    + " " + getString(StringRes.headerDescription));
        }
        preloadRecycler = view.findViewById(IdRes.preloadList);
        SeslRecyclerView.seslSetGoToTopEnabled(preloadRecycler, !isFullMode());
        preloadRecycler.addItemDecoration(createItemDecoration());
        preloadRecycler.setFocusable(false);
        preloadRecycler.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) preloadRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    /**
     * Same setup as the preload list, plus the footer that setHeaderAndListVisible shows and hides
     * together with the list.
     */
    public final void setUpUserList(View view) {
        if (isFullMode()) {
            userHeader = view.findViewById(IdRes.userHeader);
            userHeader.setContentDescription(getString(StringRes.customListTitle)
                    + getString(StringRes.descriptionSeparator)
                    + " " + getString(StringRes.headerDescription));
        }
        userRecycler = view.findViewById(IdRes.userList);
        footerLayout = view.findViewById(IdRes.userListFooter);
        SeslRecyclerView.seslSetGoToTopEnabled(userRecycler, !isFullMode());
        userRecycler.addItemDecoration(createItemDecoration());
        userRecycler.setFocusable(false);
        userRecycler.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) userRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    public final boolean isPreloadEnabled() {
        return !isGalleryOnly;
    }

    /**
     * Full mode, with all three lists and their headers, holds only when neither single-list flag
     * is set.
     */
    public final boolean isFullMode() {
        return !isGalleryOnly && !isUserListHidden;
    }

    public final boolean isUserListEnabled() {
        return !isUserListHidden;
    }

    /**
     * Removes this fragment, pops the back stack, and lowers the depth counter in the
     * activity-scoped BackNavViewModel so the host's navigation depth stays in step.
     */
    public void finishFragment() {
        LogUtils.logInfo(TAG, "finishFragment()");
        FragmentManager frManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = frManager.beginTransaction();
        transaction.remove(this).commit();
        frManager.popBackStack();

        BackNavViewModel provider = new ViewModelProvider(requireActivity()).get(BackNavViewModel.class);
        provider.popDepth();
    }

    /**
     * Both lists use a one-row grid laid out horizontally. The order matters: data is loaded,
     * adapters are built and then attached, and only then does updateLoadingState(false) read
     * their item counts to decide what to show.
     */
    public void setUpLayoutManagers() {
        LogUtils.logInfo(TAG, "onReady()");
        LinearLayoutManager preloadLayoutManager = new GridLayoutManager(appContext, 1);
        preloadLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        LinearLayoutManager userLayoutManager = new GridLayoutManager(appContext, 1);
        userLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        if (isPreloadEnabled()) {
            preloadRecycler.setLayoutManager(preloadLayoutManager);
        }
        if (isUserListEnabled()) {
            userRecycler.setLayoutManager(userLayoutManager);
        }
        reloadItemLists();
        updateListAdapters();
        setUpAdapters();
        updateLoadingState(false);
    }

    /**
     * Acts only on RESULT_OK with a returned intent; the package name is only logged. In
     * multi-window mode the Uri is stored for later instead of starting the preview at once.
     */
    public final void processPickerResult(String packageName, int resultValue, Intent returnedIntent) {
        LogUtils.logInfo(TAG, "processContentPickerResult() / from=%s result=%s, data=%s", packageName, resultValue, returnedIntent);
        if (resultValue == Activity.RESULT_OK && returnedIntent != null) {
            Uri resultPath = returnedIntent.getData();
            if (getActivity().isInMultiWindowMode()) {
                hasPendingPickedUri = true;
                pendingPickedUri = resultPath;
            } else {
                launchPreview(new CallBackgroundListItem(resultPath));
            }
        }
    }

    /**
     * Does nothing until onPrepareOptionsMenu has set deleteMenuItem. The preload adapter is given
     * the user adapter's delete state whenever the two differ, and the delete menu item is offered
     * only outside delete mode.
     */
    public void refreshMenu() {
        if (deleteMenuItem == null) {
            return;
        }
        boolean deleteMode = isDeleteMode();
        updateTitleAndMenu(deleteMode);
        int userDeleteState = this.userAdapter.isDeleteMode() ? 1 : 0;
        int preloadDeleteState = this.preloadAdapter.isDeleteMode() ? 1 : 0;
        LogUtils.logInfo(TAG, "refreshMenu() / mUserAdapter.isDeleteMode()=%s  mPreloadAdapter.isDeleteMode()=%s", this.userAdapter.isDeleteMode(), this.preloadAdapter.isDeleteMode());
        if (userDeleteState != preloadDeleteState) {
            this.preloadAdapter.setMode(userDeleteState);
        }
        updateDeleteMenu(!isDeleteMode());
    }

    /**
     * The first back press in selection mode only leaves that mode and is consumed. Otherwise the
     * flag is set, an analytics event is logged, and false lets the host handle the press.
     */
    @Override
    public boolean onBackPressed() {
        if (getMode() == 1) {
            setMode(0);
            return true;
        }
        isBackPressed = true;
        SamsungAnalyticsLog.logEvent("402", "0900");
        return false;
    }

    /**
     * The list flags come from the subclass type. isContact is then overwritten from the arguments
     * whenever arguments exist, and it is false if that key is absent. The content observer is
     * registered here and unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo(TAG, "onCreate() / savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        appContext = getContext();
        galleryUiData = new FolderUiDataLibrary(getActivity());
        registerContentObserver();

        if (this instanceof ContactListFragment) {
            isContact = true;
            isUserListHidden = false;
            isGalleryOnly = false;
        }
        if (this instanceof CallBackgroundCustomListFragment) {
            isGalleryOnly = true;
            isUserListHidden = false;
        }
        if (this instanceof CallBackgroundFeaturedListFragment) {
            isUserListHidden = true;
            isGalleryOnly = false;
        }
        setHasOptionsMenu(true);
        setKeepOptions(true);
        pickerSource = new VideoMakerIntents();
        if (getArguments() != null) {
            simIndex = getArguments().getInt("call_background_sim_index", 0);
            isContact = getArguments().getBoolean("call_background_is_contact");
            LogUtils.logInfo(TAG, "onCreate() / simIndex = %s mIsContact=%s", simIndex, isContact);
        }
    }

    /**
     * The list menu is inflated in full mode and in gallery-only mode, but not when the user list
     * is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isFullMode() || isGalleryOnly) {
            inflater.inflate(MenuRes.callBackgroundListMenu, menu);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Rounded corners are turned off on the container and window decor. Lists are built according
     * to the mode flags, the loading state is shown, the subclass views are set up, thumbnails are
     * sized, and data is loaded. Saved state is restored last, because restoring needs the
     * adapters that setUpLayoutManagers creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            container.announceForAccessibility(appContext.getString(StringRes.callBackgroundTitle));
            SemView.semSetRoundedCorners(container, 0);
        }
        final Window window = getActivity().getWindow();
        SemView.semSetRoundedCorners(window.getDecorView(), 0);
        View contentView = inflateContentView(inflater, container);
        if (isUserListEnabled()) {
            setUpUserList(contentView);
        }
        if (isPreloadEnabled()) {
            setUpPreloadList(contentView);
        }
        if (isFullMode()) {
            setUpGalleryList(contentView);
        }
        this.progressBar = contentView.findViewById(IdRes.progressBar);
        updateLoadingState(true);
        this.bottomContainer = contentView.findViewById(IdRes.bottomContainer);
        setUpHeaderViews(contentView);
        setUpFooterViews(contentView);
        setUpOptionalViews(contentView);
        updateLayoutSizes();
        setUpLayoutManagers();
        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState);
        }
        return contentView;
    }

    /**
     * Releases the gallery view model, stops observing content, and closes any delete dialog. It
     * leaves selection mode and detaches the listeners on the checkbox and app bar so that they
     * stop pointing at this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy()");
        if (isFullMode() && galleryViewModel != null) {
            galleryViewModel.onCleared();
        }
        stopObservingContent();
        if (bottomNavigation != null && !isBackPressed) {
            bottomNavigation.setVisibility(View.GONE);
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (getMode() == 1) {
            setMode(0);
        }
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setOnClickListener(null);
            selectAllCheckBox.setOnKeyListener(null);
            selectAllCheckBox = null;
        }
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
            appBarLayout = null;
        }
        mediaObserver = null;
        pickerSource = null;
    }

    /**
     * Add is blocked with a toast once the two adapters together hold 30 items; otherwise the
     * video maker picker opens. Delete enters selection mode, and when the user list holds exactly
     * one item that item is checked at once. Both branches still fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        if (menuItemId == IdRes.menuAdd) {
            SamsungAnalyticsLog.logEvent("402", "0412");
            if (isOverMaxCount()) {
                String message = String.format(getContext().getResources().getQuantityString(PluralsRes.maxItemCount, 30), 30);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                launchPicker(1);
            }
        } else if (menuItemId == IdRes.menuDelete) {
            SamsungAnalyticsLog.logEvent("402", "0413");
            if (getMode() != 1) {
                setMode(1);
                if (userAdapter != null && userAdapter.getNonHeaderItems().size() == 1) {
                    setSelectAll(true);
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Both adapters stop reacting to clicks while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (userAdapter != null) {
            userAdapter.setIgnoreClicks(true);
        }
        if (preloadAdapter != null) {
            preloadAdapter.setIgnoreClicks(true);
        }
    }

    /**
     * In full mode with a video maker available, the add item is shown. In gallery-only mode the
     * delete item is captured and shown when there are items, and any selection saved from an
     * earlier instance is applied here once, because refreshMenu needs deleteMenuItem.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean isAvailableVideoMaker = this.pickerSource.isVideoMakerAvailable();
        if (menu == null) {
            return;
        }
        if (isFullMode() && isAvailableVideoMaker) {
            addMenuItem = menu.findItem(IdRes.menuAdd);
            addMenuItem.setVisible(true);
        } else if (isGalleryOnly) {
            deleteMenuItem = menu.findItem(IdRes.menuDelete);
            if (!getListItems().isEmpty()) {
                deleteMenuItem.setVisible(true);
            }
            if (needRestoreDeleteMode && pendingDeleteUris != null) {
                userAdapter.restoreDeleteModeWithUri(pendingDeleteUris);
                needRestoreDeleteMode = false;
                pendingDeleteUris = null;
                refreshMenu();
            }
        }
    }

    /**
     * In selection mode the selection URIs and the dialog's visibility are saved; otherwise a
     * parked picker Uri is saved. sim_index and selected_size are written in every case.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("sim_index", simIndex);
        if (getMode() == 1) {
            outState.putInt("mode", 1);
            outState.putInt("selected_size", this.selectedCount);
            outState.putStringArrayList("delete_seleted_uri", getSelectedUris());
            Dialog deleteDialog = this.deleteDialog;
            if (deleteDialog != null) {
                outState.putBoolean("is_show_delete_dialog", deleteDialog.isShowing());
            }
        } else if (hasPendingPickedUri) {
            outState.putBoolean("has_pending_picked_uri", true);
            outState.putParcelable("pending_picked_uri", pendingPickedUri);
        }
        outState.putInt("selected_size", selectedCount);
        LogUtils.logInfo(TAG, "onSaveInstanceState() : outState = %s", outState);
    }

    /**
     * The observer is created only once but registered on each call, for CONTENT_URI and its
     * descendants. Its Handler uses the looper of the thread that calls this method, here
     * onCreate, so onChange runs there. On a change, both adapters refresh their selection info
     * and redraw, and the user list's visibility follows its item count.
     */
    public final void registerContentObserver() {
        LogUtils.logInfo(TAG, "registerContentObserver()");
        if (mediaObserver == null) {
            mediaObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    LogUtils.logInfo(TAG, "onChange() / selfChange=%s, uri=%s ", selfChange, uri);
                    if (userAdapter != null) {
                        userAdapter.refreshSelectedInfo();
                        userAdapter.notifyDataSetChanged();
                        CallBackgroundBaseListFragment.this.setHeaderAndListVisible(userAdapter.getItemCount() != 0);
                    }
                    if (preloadAdapter != null) {
                        preloadAdapter.refreshSelectedInfo();
                        preloadAdapter.notifyDataSetChanged();
                    }
                }
            };
        }
        if (contentResolver == null) {
            contentResolver = getActivity().getContentResolver();
        }
        contentResolver.registerContentObserver(CyneLorMediaUris.CONTENT_URI, true, mediaObserver);
    }

    /**
     * Missing keys read as 0 or false. In mode 1 the mode is set and the saved URIs are reapplied
     * to the user adapter at once, while also being kept for onPrepareOptionsMenu. The dialog is
     * reshown only if it was open and the saved count is above zero. Otherwise a parked Uri is
     * previewed and then cleared.
     */
    public final void restoreSavedState(Bundle savedState) {
        LogUtils.logInfo(TAG, "restoreSavedInstanceState() / savedState = %s", savedState);
        int mode = savedState.getInt("mode");
        simIndex = savedState.getInt("sim_index");
        hasPendingPickedUri = savedState.getBoolean("has_pending_picked_uri");
        selectedCount = savedState.getInt("selected_size");

        if (mode == 1) {
            setMode(1);
            needRestoreDeleteMode = true;
            pendingDeleteUris = savedState.getStringArrayList("delete_seleted_uri");
            Optional.ofNullable(pendingDeleteUris)
                    .ifPresent((stringArrayList) -> restoreDeleteUris(stringArrayList));
            LogUtils.logInfo(TAG, "restoreSavedInstanceState() / mIsNeedRestoreDeleteMode = %s, mNeedRestoreDeleteUriList = %s ", needRestoreDeleteMode, pendingDeleteUris);
            boolean needRestoreDialog = savedState.getBoolean("is_show_delete_dialog");
            if (needRestoreDialog && selectedCount > 0) {
                showDeleteDialog();
            }
        } else if (hasPendingPickedUri) {
            pendingPickedUri = savedState.getParcelable("pending_picked_uri");
            LogUtils.logInfo(TAG, "restoreSavedInstanceState() /  mPendingPickedUri = %s ", pendingPickedUri);
            launchPreview(new CallBackgroundListItem(pendingPickedUri));
            hasPendingPickedUri = false;
            pendingPickedUri = null;
        }
    }

    /**
     * Counts the items of both adapters; for example 12 user plus 18 preload items gives 30, which
     * reaches the limit.
     */
    public final boolean isOverMaxCount() {
        int count = 0;
        int countUser = (userAdapter == null ? 0 : userAdapter.getItemCount());
        int countPreload = (preloadAdapter == null ? 0 : preloadAdapter.getItemCount());
        count = countUser + countPreload;
        boolean isOverLimit = count >= 30;
        LogUtils.logInfo(TAG, "isOverMaxCount() / ret=%s", isOverLimit);
        return isOverLimit;
    }

    public final boolean isDeleteMode() {
        if (userAdapter == null) {
            return false;
        }
        return userAdapter.isDeleteMode();
    }

    /**
     * Passes the select-all flag to the user adapter, which checks or unchecks every deletable
     * item.
     */
    public final void setUserDeleteMode(boolean forceCheckAll) {
        if (userAdapter != null) {
            userAdapter.selectAllDeletableItems(forceCheckAll);
        }
    }

    /**
     * Fades the selection count text; it is driven by the app bar's collapse ratio.
     */
    public final void setToolbarAlpha(float ratio) {
        if (countText != null) {
            countText.setAlpha(ratio);
        }
    }

    /**
     * Replaces the shared bottom navigation's menu with the delete menu and keeps a reference to
     * it as optionsMenu, whose first item updateTitleAndMenu retitles.
     */
    public void setUpBottomNavigation() {
        bottomNavigation = ActivityViewFinder.INSTANCE.findBottomNavigation(requireActivity());
        bottomNavigation.getMenu().clear();
        bottomNavigation.inflateMenu(MenuRes.deleteBottomMenu);
        optionsMenu = bottomNavigation.getMenu();
        bottomNavigation.setOnItemSelectedListener(new BottomNavListener());
    }

    public void setKeepOptions(boolean keep) {
        keepOptionsMenu = keep;
    }

    /**
     * Thumbnail scale is a percentage: portrait with width 1080, height 2340 and scale 30 gives
     * 324 by 702. In landscape the height and width swap roles, and foldables (not display type 5)
     * and tablets compute the scale as width times ratio times 90 over columns times height; width
     * 2560, height 1600, ratio 1.0 and 4 columns give 36, with the fraction cut off by the int
     * cast.
     */
    public void updateLayoutSizes() {
        float zoomInRatio = DisplayMetricsUtils.getTabletScaleRatio(appContext);
        Size screenSize = ImagePathUtils.getScreenSize(appContext);
        int screenWidth = screenSize.getWidth();
        int screenHeight = screenSize.getHeight();
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        int scale = appContext.getResources().getInteger(isFullMode() ? IntegerResources.thumbnailScaleFullList : IntegerResources.thumbnailScaleSingleList);
        if (isLandscape) {
            if ((DeviceFeatures.INSTANCE.foldable && !ImagePathUtils.isSemDisplayType5(appContext)) || PackageUtil.isTablet(appContext)) {
                scale = (int) (screenWidth * zoomInRatio * 90.0f / (ImagePathUtils.getGridColumnCount(appContext) * screenHeight));
            }
            thumbnailWidth = screenHeight * scale / 100;
            thumbnailHeight = screenWidth * scale / 100;
        } else {
            // In portrait, a foldable takes its scale from a separate resource, while a tablet
            // multiplies the list scale by its zoom ratio.
            if (DeviceFeatures.INSTANCE.foldable && !ImagePathUtils.isSemDisplayType5(appContext)) {
                scale = appContext.getResources().getInteger(IntegerResources.thumbnailScaleFoldable);
            } else if (PackageUtil.isTablet(appContext)) {
                scale = (int) (scale * zoomInRatio);
            }
            thumbnailWidth = screenWidth * scale / 100;
            thumbnailHeight = screenHeight * scale / 100;
        }
        updatePadding();
    }

    public final void setBottomBarVisibility(int visibility) {
        if (bottomNavigation != null) {
            bottomNavigation.setVisibility(visibility);
        }
    }

    /**
     * Removes the checked user items and updates the user list's visibility. The preload list is
     * shown again when it is enabled. In gallery-only mode, removing the last item closes the
     * fragment, because that screen then has nothing left to show.
     */
    public final void clearDeleteState() {
        if (userAdapter != null) {
            userAdapter.removeSelectedItems();
            setHeaderAndListVisible(userAdapter.getItemCount() != 0);
        }

        if (isPreloadEnabled()) {
            getPreloadRecycler().setVisibility(View.VISIBLE);
        }
        if (isGalleryOnly) {
            if (userAdapter != null && userAdapter.getItemCount() == 0) {
                finishFragment();
            }
        }
    }

    /**
     * Any earlier dialog is dismissed and the checked items are counted again; with zero checked,
     * no dialog opens. The plural message is formatted with the count, for example 2 for two
     * items. The positive button exists only after show(), so its text is colored red afterwards.
     */
    public final void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        ArrayList<CallBackgroundListItem> checkedList = getCheckedItems();
        if (checkedList != null) {
            selectedCount = checkedList.size();
        }

        if (selectedCount == 0) return;
        String msgFormat = getContext().getResources().getQuantityString(PluralsRes.deleteConfirm, selectedCount);
        String message = String.format(msgFormat, selectedCount);

        deleteDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(StringRes.cancel, (dialog, which) -> onCancelClick(dialog, which))
                .setPositiveButton(StringRes.delete, (dialog, which) -> onConfirmDelete(dialog, which))
                .create();
        deleteDialog.show();
        Optional.ofNullable(deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE))
                .ifPresent((button) -> setButtonTextRed(button));
    }

    /**
     * Looks up the app bar in the activity only the first time, then attaches the offset listener
     * that onDestroy removes.
     */
    public final void setUpAppBarListener() {
        if (appBarLayout == null) {
            appBarLayout = getActivity().findViewById(IdRes.appBar);
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    /**
     * Applies the check state to every deletable item and then refreshes titles, menus and the
     * bottom bar to match.
     */
    public final void setSelectAll(boolean checked) {
        setUserDeleteMode(checked);
        refreshMenu();
    }

    /**
     * While loading, the progress bar replaces the lists. Afterwards each list is shown only when
     * it has an attached adapter with at least one item.
     */
    public void updateLoadingState(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            setHeaderAndListVisible(false);
            setPreloadVisible(false);
        } else {
            progressBar.setVisibility(View.GONE);
            if (userRecycler != null) {
                if (userRecycler.getAdapter() != null && userRecycler.getAdapter().getItemCount() > 0) {
                    setHeaderAndListVisible(true);
                } else {
                    setHeaderAndListVisible(false);
                }
            }
            if (preloadRecycler != null) {
                if (preloadRecycler.getAdapter() != null && preloadRecycler.getAdapter().getItemCount() > 0) {
                    setPreloadVisible(true);
                } else {
                    setPreloadVisible(false);
                }
            }
        }
    }

    /**
     * Returns an empty list when there is no user adapter; otherwise the user adapter's items
     * without header rows.
     */
    public final ArrayList<CallBackgroundListItem> getListItems() {
        if (userAdapter == null) {
            return new ArrayList<>();
        } else {
            return userAdapter.getNonHeaderItems();
        }
    }

    /**
     * Changes both adapters together or neither, which keeps their modes in step.
     */
    public final void setMode(int mode) {
        if (userAdapter == null || preloadAdapter == null) {
            LogUtils.logInfo(TAG, "setMode() / fail / mode =%s mUserAdapter=%s mPreloadAdapter=%s", userAdapter, preloadAdapter);
        } else {
            userAdapter.setMode(mode);
            preloadAdapter.setMode(mode);
        }
    }

    /**
     * Each picker launcher passes a fixed label that processPickerResult only logs.
     */
    private void onEmojiPickResult(ActivityResult result) {
        processPickerResult("REQUEST_PICK_AR_EMOJI", result.getResultCode(), result.getData());
    }

    private void onGalleryPickResult(ActivityResult result) {
        processPickerResult("REQUEST_PICK_GALLERY", result.getResultCode(), result.getData());
    }

    private void onGalleryWithDataResult(ActivityResult result) {
        processPickerResult("REQUEST_PICK_GALLERY_WITH_DATA", result.getResultCode(), result.getData());
    }

    /**
     * The ratio is the app bar's y position over its scroll range and is negative while
     * collapsing. With a range of 400, y of -300 gives -0.75, so the alpha is 0.75; y of -100
     * gives -0.25, so the alpha is 0. With a range and y of zero, the count is fully opaque.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float ratio = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();

        if (getActivity() != null) {
            if (ratio < -0.5f) {
                setToolbarAlpha((-1.0f * ratio));
            } else {
                if (appBarLayout.getTotalScrollRange() == 0) {
                    setToolbarAlpha(1.0f);
                } else {
                    setToolbarAlpha(0.0f);
                }
            }
        }
    }

    /**
     * Declared after the methods but still initialized during construction like the other fields,
     * so it is registered in time.
     */
    public ActivityResultLauncher<Intent> previewLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPreviewResult);

    /**
     * Reapplies saved selection URIs; this relies on the user adapter already existing.
     */
    private void restoreDeleteUris(ArrayList uriList) {
        userAdapter.restoreDeleteModeWithUri(uriList);
    }

    /**
     * A successful preview that returns data ends the host activity with RESULT_OK.
     */
    private void onPreviewResult(ActivityResult result) {
        LogUtils.logInfo(TAG, "mPreviewActivityResultForContact() / result=%s, data=%s", result.getResultCode(), result.getData());
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Any bottom navigation item opens the delete dialog, and true marks the item as handled.
     */
    public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            if (bottomNavigation != null) {
                showDeleteDialog();
            }
            return true;
        }
    }
}

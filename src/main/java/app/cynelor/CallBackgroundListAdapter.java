/*
 * Keeps its own copy of the backgrounds and a set of checked item ids; both change together, and
 * each change redraws the grid. A tap, long tap or select-all changes the checks; the check count
 * and its state (none, some, all) are then sent to the listener. Only backgrounds of category 0 in
 * a non-preload adapter are deletable. Thumbnails are decoded on the disk executor and set on the
 * main thread, and only if the cell still shows the same item.
 */
package app.cynelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.executors.AppExecutors;
import app.log.LogUtils;
import app.viewmodel.CallBackgroundListItem;

/**
 * One grid of call backgrounds (the user's, or the app's own): a thumbnail each, marked when a SIM
 * shows it. Mode 0 opens a tapped background's preview; mode 1 is the delete mode, where the
 * user's backgrounds are checked for deletion (a long tap enters it).
 */
public class CallBackgroundListAdapter extends RecyclerView.Adapter<CallBackgroundListAdapter.ItemHolder> {
    private static final String TAG = "CU.CallBackgroundListAdapter";

    /** The check states reported to onItemCheckChanged. */
    public static final int CHECK_NONE = 1;
    public static final int CHECK_SOME = 2;
    public static final int CHECK_ALL = 3;

    /** What the list screen does on the grid's events. */
    public interface Listener {
        void onModeChanged(int mode);

        void onDeleteKey();

        void onSelectAllKey();

        void onItemClicked(CallBackgroundListItem item);

        void onItemCheckChanged(int state, int count);
    }

    /** The gap around each grid cell; none when the grid is hidden. */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * When true, every cell gets zero offsets.
         */
        private final boolean hideItems;

        public ItemSpacingDecoration(boolean hideItems) {
            this.hideItems = hideItems;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 4 dp is converted to pixels on all four sides; at density 2.75 that is round(11.0) =
            // 11 px, so two neighbouring cells sit 22 px apart.
            int spacing = hideItems ? 0 : Math.round(4 * view.getResources().getDisplayMetrics().density);
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;
        /**
         * The item bound last; a thumbnail that finishes after the cell was rebound to another
         * item is dropped by comparing against this.
         */
        CallBackgroundListItem item;

        ItemHolder(FrameLayout view, ImageView image, CheckBox check) {
            super(view);
            this.image = image;
            this.check = check;
        }
    }

    private final Context context;
    private final boolean isPreload;
    private final int simIndex;
    private final Listener listener;
    private final boolean isContact;
    private final ArrayList<CallBackgroundListItem> items = new ArrayList<>();
    /**
     * Keyed by item id, not position; insertion order is kept, so removeSelectedItems hands the
     * provider ids in the order they were checked.
     */
    private final Set<Integer> checkedIds = new LinkedHashSet<>();
    /**
     * 0 is the normal mode and 1 the delete mode.
     */
    private int mode = 0;
    /**
     * While true, taps and long taps do nothing.
     */
    private boolean ignoreClicks = false;
    /**
     * These layout constants are negative (-1 and -2); loadThumbnail clamps them to 1 pixel when
     * decoding, so a real size should be set through setImageSize.
     */
    private int imageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public CallBackgroundListAdapter(Context context, boolean isPreload, int simIndex,
            ArrayList<CallBackgroundListItem> items, Listener listener, boolean isContact, boolean isHidden) {
        this.context = context;
        this.isPreload = isPreload;
        this.simIndex = simIndex;
        this.listener = listener;
        this.isContact = isContact;
        // The given list is copied into this adapter's own list, so later changes to the caller's
        // list do not reach the grid.
        this.items.addAll(items);
    }

    public void updateItems(List<CallBackgroundListItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // Checks for backgrounds no longer in the list are dropped, so the check count matches
        // what is shown.
        checkedIds.retainAll(currentIds());
        notifyDataSetChanged();
    }

    private Set<Integer> currentIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (CallBackgroundListItem item : items) {
            ids.add(item.getItemId());
        }
        return ids;
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        notifyDataSetChanged();
    }

    public void setIgnoreClicks(boolean ignore) {
        ignoreClicks = ignore;
    }

    public int getMode() {
        return mode;
    }

    public boolean isDeleteMode() {
        return mode == 1;
    }

    /** Leaving the delete mode clears the checks. */
    public void setMode(int newMode) {
        // Setting the current mode again neither redraws nor calls the listener.
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        if (mode == 0) {
            checkedIds.clear();
        }
        notifyDataSetChanged();
        listener.onModeChanged(mode);
    }

    public ArrayList<CallBackgroundListItem> getNonHeaderItems() {
        return new ArrayList<>(items);
    }

    /** The header rows follow the gradation display mode: the grid is drawn again. */
    public void refreshHeaderItems() {
        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        return checkedIds.size();
    }

    /**
     * The result follows the list order, not the order in which items were checked.
     */
    public ArrayList<CallBackgroundListItem> getCheckedItems() {
        ArrayList<CallBackgroundListItem> checked = new ArrayList<>();
        for (CallBackgroundListItem item : items) {
            if (checkedIds.contains(item.getItemId())) {
                checked.add(item);
            }
        }
        return checked;
    }

    public ArrayList<String> getDeleteSelectedUris() {
        ArrayList<String> uris = new ArrayList<>();
        for (CallBackgroundListItem item : getCheckedItems()) {
            // A null URI becomes the text "null".
            uris.add(String.valueOf(item.getUri()));
        }
        return uris;
    }

    /** Enters the delete mode again with the backgrounds of these URIs checked. */
    public void restoreDeleteModeWithUri(ArrayList<String> uris) {
        checkedIds.clear();
        if (uris != null) {
            for (CallBackgroundListItem item : items) {
                if (isDeletable(item) && uris.contains(String.valueOf(item.getUri()))) {
                    checkedIds.add(item.getItemId());
                }
            }
        }
        // If the adapter is already in mode 1, setMode returns early; the next line still redraws
        // the restored checks.
        setMode(1);
        notifyDataSetChanged();
        reportChecks();
    }

    /** Checks every deletable background, or, when all are checked already, none. */
    public void selectAllDeletableItems(boolean forceCheckAll) {
        int deletable = countDeletable();
        // With 3 deletable and 2 checked, everything gets checked; with all 3 checked and no
        // force, the checks are cleared. forceCheckAll always checks all.
        boolean checkAll = forceCheckAll || checkedIds.size() < deletable;
        checkedIds.clear();
        if (checkAll) {
            for (CallBackgroundListItem item : items) {
                if (isDeletable(item)) {
                    checkedIds.add(item.getItemId());
                }
            }
        }
        notifyDataSetChanged();
        reportChecks();
    }

    /** Reads again which background each SIM shows. */
    public void refreshSelectedInfo() {
        // Items are matched to each SIM's selection by item id; a null selection clears that SIM's
        // flag on every item.
        CallBackgroundListItem sim1 = CyneLorProviderUtils.getSelectedItem(context, 0);
        CallBackgroundListItem sim2 = CyneLorProviderUtils.getSelectedItem(context, 1);
        for (CallBackgroundListItem item : items) {
            item.selectedSim1 = sim1 != null && sim1.getItemId() == item.getItemId();
            item.selectedSim2 = sim2 != null && sim2.getItemId() == item.getItemId();
        }
    }

    /** Deletes the checked backgrounds from the list and from the provider. */
    public void removeSelectedItems() {
        // The ids are copied before the set is cleared, because the provider deletion below needs
        // them.
        ArrayList<Integer> ids = new ArrayList<>(checkedIds);
        items.removeIf(item -> checkedIds.contains(item.getItemId()));
        checkedIds.clear();
        CyneLorProviderUtils.deleteUserItems(context, ids);
        notifyDataSetChanged();
    }

    /** Drops the backgrounds whose file is gone; true when one was dropped. */
    public boolean removeMissingFiles() {
        boolean removed = items.removeIf(item -> {
            String path = item.getFilePathOrEmpty();
            // Backgrounds with an empty path have no file to check and are kept.
            return !path.isEmpty() && !new File(path).exists();
        });
        if (removed) {
            CyneLorProviderUtils.getValidItem(context, ErrorReporter.getReport());
            notifyDataSetChanged();
        }
        return removed;
    }

    private boolean isDeletable(CallBackgroundListItem item) {
        // A preload adapter has nothing deletable, whatever the category.
        return !isPreload && item.getCategory() == 0;
    }

    private int countDeletable() {
        int count = 0;
        for (CallBackgroundListItem item : items) {
            if (isDeletable(item)) {
                count++;
            }
        }
        return count;
    }

    private void reportChecks() {
        int count = checkedIds.size();
        // With 4 deletable: 0 checked gives CHECK_NONE, 4 gives CHECK_ALL, and 2 gives CHECK_SOME.
        // Zero is tested first, so 0 of 0 is CHECK_NONE.
        int state = count == 0 ? CHECK_NONE : count == countDeletable() ? CHECK_ALL : CHECK_SOME;
        listener.onItemCheckChanged(state, count);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image);
        CheckBox check = new CheckBox(parent.getContext());
        // The box does not take taps, so every tap reaches the cell's click listener and the check
        // is toggled only through checkedIds.
        check.setClickable(false);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        return new ItemHolder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        CallBackgroundListItem item = items.get(position);
        holder.item = item;
        holder.image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        // A simIndex of 1 reads the second SIM's flag; any other index reads the first SIM's.
        boolean selected = simIndex == 1 ? item.isSelectedSim2() : item.isSelectedSim1();
        holder.itemView.setSelected(selected);
        holder.itemView.setContentDescription(item.getContentName());
        holder.check.setVisibility(mode == 1 && isDeletable(item) ? View.VISIBLE : View.GONE);
        holder.check.setChecked(checkedIds.contains(item.getItemId()));
        // A null URI shows the gradient; otherwise the image is cleared first so a reused cell
        // does not keep the previous bitmap while the thumbnail loads.
        holder.image.setImageDrawable(item.getUri() == null ? gradation() : null);
        if (item.getUri() != null) {
            loadThumbnail(holder, item);
        }
        holder.itemView.setOnClickListener(v -> onItemClick(item));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(item));
    }

    public static GradientDrawable gradation() {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFF3E5BA9, 0xFF9B5DB8});
    }

    private void loadThumbnail(ItemHolder holder, CallBackgroundListItem item) {
        // The decode size is at least 1 by 1, even while the width and height are still the
        // negative layout constants.
        int width = Math.max(imageWidth, 1);
        int height = Math.max(imageHeight, 1);
        AppExecutors executors = AppExecutors.getInstance();
        executors.getDiskIOExecutor().execute(() -> {
            Bitmap bitmap = ImagePathUtils.getThumbnail(context, item.getUri(), item.isVideo(), width, height);
            executors.getMainThreadExecutor().execute(() -> {
                // Runs on the main thread; if the holder was rebound meanwhile, the bitmap is
                // discarded.
                if (holder.item == item) {
                    holder.image.setImageBitmap(bitmap);
                }
            });
        });
    }

    private void onItemClick(CallBackgroundListItem item) {
        if (ignoreClicks) {
            return;
        }
        if (mode == 1) {
            if (isDeletable(item)) {
                // This toggles the check: remove returns false when the id was not checked, and it
                // is then added.
                if (!checkedIds.remove(item.getItemId())) {
                    checkedIds.add(item.getItemId());
                }
                // Only the tapped cell is redrawn; its position is looked up in the current list.
                notifyItemChanged(items.indexOf(item));
                reportChecks();
            }
            return;
        }
        LogUtils.logInfo(TAG, "onItemClick() / item=%s contact=%s", item, isContact);
        listener.onItemClicked(item);
    }

    private boolean onItemLongClick(CallBackgroundListItem item) {
        // Returning false leaves the long tap unconsumed: in delete mode, for non-deletable items,
        // or while clicks are ignored.
        if (ignoreClicks || mode == 1 || !isDeletable(item)) {
            return false;
        }
        // The item is checked before the mode changes, so the redraw in setMode already shows it
        // checked; entering mode 1 does not clear the checks.
        checkedIds.add(item.getItemId());
        setMode(1);
        reportChecks();
        return true;
    }
}

/*
 * Shows auto-response items, each with a keyword and a response text, in a RecyclerView. The user
 * can reorder them by dragging a handle and, in selection mode, check and delete them. Items come
 * from the repository's getAll2, and drags rearrange that list in memory. The ReorderTouchCallback
 * calls onDragStarted, onItemMoved, onDragEnded and onDragIdle in turn, and the moved flag links
 * the moves to a single save in onDragIdle. That save writes each item's new index back through
 * update2. Click and long-click are forwarded to BiConsumers that must be set before the user
 * taps.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.view.animation.SineInOut33;

import app.analytics.SamsungAnalyticsLog;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.cu.stub.ReorderTouchCallback;
import app.log.LogUtils;
import app.res.DrawableRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.task.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;

public class ScreenCallAutoResponseAdapter extends RecyclerView.Adapter<ScreenCallAutoResponseAdapter.BaseViewHolder> implements ReorderTouchCallback.ReorderListener {
    public final CrudRepository<ScreenCallAutoResponseItem> repository;
    public final ReorderTouchCallback dragCallback;
    public final ItemTouchHelper touchHelper;
    /**
     * Set by onItemMoved and cleared in onDragIdle, so a drag that never moves an item writes
     * nothing.
     */
    public boolean moved;
    public List<ScreenCallAutoResponseItem> items;
    public boolean selectionMode;
    public BiConsumer<ScreenCallAutoResponseItem, Integer> onItemClickCallback;
    public BiConsumer<ScreenCallAutoResponseItem, Integer> onItemLongClickCallback;
    /**
     * Gives the drag handle a hint text, read by accessibility services, on how to use it.
     */
    public final AccessibilityDelegateCompat accessibilityDelegate = new AccessibilityDelegateCompat() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setHintText(host.getResources().getString(StringRes.dragHandleHint));
        }
    };

    public ScreenCallAutoResponseAdapter() {
        this.dragCallback = new ReorderTouchCallback(this, true);
        this.touchHelper = new ItemTouchHelper(dragCallback);
        this.moved = false;
        this.selectionMode = false;
        this.repository = CallSettingsApi.getInstance().getRepository(ScreenCallAutoResponseItem.class);
        this.items = repository.getAll2();
    }

    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
    }

    public void setItemClickListener(BiConsumer<ScreenCallAutoResponseItem, Integer> listener) {
        onItemClickCallback = listener;
    }

    public void setItemLongClickListener(BiConsumer<ScreenCallAutoResponseItem, Integer> listener) {
        onItemLongClickCallback = listener;
    }

    @NonNull
    @Override
    public ScreenCallAutoResponseAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(ResourceIds3.resIdMAlt, parent, false);

        ItemViewHolder holder = new ItemViewHolder(view);
        // The flags go on the single shared callback each time a holder is created and allow only
        // up and down drags.
        dragCallback.setMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP);
        return holder;
    }

    public final void bindTouchListener(ItemViewHolder holder) {
        holder.actionButton.setOnTouchListener((v, event) -> {
            // Action 0 is MotionEvent.ACTION_DOWN, so the drag starts as soon as the handle is
            // touched, with no long press. Returning false leaves the event to other listeners.
            if (event.getActionMasked() == 0) {
                holder.itemView.setHapticFeedbackEnabled(false);
                touchHelper.startDrag(holder);
                holder.itemView.animate().alpha(1.0f).setDuration(120)
                        .setInterpolator(new SineInOut33()).start();
                v.setSelected(true);
                // The highlight background set here is put back to normal in onDragEnded.
                holder.container.setBackground(AppContext.getContext().getDrawable(DrawableRes.dragSelectedBackground));
            }
            return false;
        });
    }

    public final void persistOrder() {
        // Each item's index becomes its stored order. For example, after the third item is dragged
        // to the top it is updated with 0, the old first with 1 and the old second with 2.
        for (int i = 0; i <= items.size() - 1; i++) {
            repository.update2(items.get(i), new ScreenCallAutoResponseItem(i));
        }
        // The scheduled task only returns null; its callback then calls onDataChanged, which
        // refreshes the whole list.
        BackgroundExecutor.generalWorker
                .scheduleWithCallback(() -> (null), this::onDataChanged);
    }

    private void onDataChanged(Object result) {
        notifyDataSetChanged();
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        LogUtils.logInfo("CU.ScreenCallAutoResponseAdapter", "onDrag");
    }

    @Override
    public void onItemMoved(int from, int to) {
        LogUtils.logInfo("CU.ScreenCallAutoResponseAdapter", "onItemMoved from : %s to : %s", from, to);
        // A target equal to the item count lies past the last index and is ignored.
        if (to == getItemCount()) return;
        // Adjacent swaps walk the item one step at a time. Moving from 1 to 4 swaps (1,2), (2,3)
        // and (3,4), so the item ends at 4 and the three it passed each move up one, which is what
        // notifyItemMoved(1, 4) reports.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int j = from; j > to; j--) {
                Collections.swap(items, j, j - 1);
            }
        }
        notifyItemMoved(from, to);
        moved = true;
    }

    @Override
    public void onDragEnded(RecyclerView.ViewHolder viewHolder) {
        LogUtils.logInfo("CU.ScreenCallAutoResponseAdapter", "onClearView");
        // Undoes the touch feedback set in bindTouchListener. The cast holds because
        // onCreateViewHolder only ever creates ItemViewHolder.
        viewHolder.itemView.animate().alpha(1.0f).setDuration(250).setInterpolator(new SineInOut33()).start();
        viewHolder.itemView.setHapticFeedbackEnabled(true);
        ((ItemViewHolder) viewHolder).container
                .setBackground(AppContext.getContext().getDrawable(DrawableRes.dragNormalBackground));
    }

    @Override
    public void onDragIdle() {
        LogUtils.logInfo("CU.ScreenCallAutoResponseAdapter", "onDrop");
        if (moved) {
            moved = false;
            // The order is saved once per drop rather than on every step of the drag.
            persistOrder();
            SamsungAnalyticsLog.logEvent("051", "0072");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    /**
     * Deletes the entry through delete2 and returns delete2's result, which deleteCheckedItems
     * treats as deleted when it is above zero.
     */
    public final int countMatches(ScreenCallAutoResponseItem entry) {
        return repository.delete2(entry);
    }

    // region CheckList
    public void deleteCheckedItems() {
        LogUtils.logInfo("CU.ScreenCallAutoResponseAdapter", "deleteCheckedItems");
        ArrayList<ScreenCallAutoResponseItem> removeList = new ArrayList<>();
        for (ScreenCallAutoResponseItem mContactBlockAutoResponseItem : items) {
            // The repository delete happens inside this test: && skips unchecked items, and a
            // checked item is kept for in-memory removal only if delete2 reports more than zero.
            if (mContactBlockAutoResponseItem.isChecked && countMatches(mContactBlockAutoResponseItem) > 0) {
                removeList.add(mContactBlockAutoResponseItem);
            }
        }

        // Removal from items happens in a second pass, because removing inside the for-each over
        // items would throw ConcurrentModificationException.
        Iterator<ScreenCallAutoResponseItem> iterator = removeList.iterator();
        while (iterator.hasNext()) {
            ScreenCallAutoResponseItem deleteItem = iterator.next();
            items.remove(deleteItem);
        }

        // persistOrder renumbers what is left as 0 to n-1, closing the gaps left by deleted items.
        persistOrder();
    }

    public int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).isChecked) {
                ++count;
            }
        }
        return count;
    }

    public ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).isChecked) {
                result.add(i);
            }
        }
        return result;
    }

    public void toggleChecked(int position) {
        ScreenCallAutoResponseItem item = items.get(position);
        item.isChecked = !item.isChecked;
        // Refreshes every row instead of only the toggled one.
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean all) {
        for (int i = 0; i < getItemCount(); i++) {
            items.get(i).isChecked = all;
        }
        notifyDataSetChanged();
    }
    // endregion

    public void reload() {
        // Replaces the in-memory list and its order with what getAll2 returns now.
        items = repository.getAll2();
        notifyDataSetChanged();
    }

    public ItemTouchHelper getItemTouchHelper() {
        return touchHelper;
    }

    public boolean isSelectable() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenCallAutoResponseAdapter.BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            var item = items.get(position);
            if (item != null) {
                viewHolder.titleText.setText(item.keyword);
                viewHolder.descriptionText.setText(item.response);
                // The handle's description is the keyword, the separator string, a space and the
                // handle description text.
                viewHolder.actionButton.setContentDescription(item.keyword + AppContext.getContext().getResources().getString(StringRes.descriptionSeparator)
                        + " " + AppContext.getContext().getResources().getString(StringRes.dragHandleDescription));
            }
            // While a call is active the row and the handle are both disabled; isCallActive is
            // asked once for each.
            viewHolder.container.setEnabled(TuiUtilFeature.isCallActive(AppContext.getContext()) ? false : true);
            viewHolder.actionButton.setEnabled(TuiUtilFeature.isCallActive(AppContext.getContext()) ? false : true);

            viewHolder.bindData(item);
            bindTouchListener(viewHolder);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, so its listeners can read the adapter's items, selectionMode and callbacks.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public CheckBox checkBox;
        public TextView titleText;
        public TextView descriptionText;
        public LinearLayout container;
        public Button actionButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(ResourceIds2.resId2131296405);

            titleText = itemView.findViewById(ResourceIds2.resId2131296411);
            descriptionText = itemView.findViewById(ResourceIds2.resId2131296409);
            container = itemView.findViewById(ResourceIds2.resId2131296406);
            actionButton = itemView.findViewById(ResourceIds2.resId2131296407);
            ViewCompat.setAccessibilityDelegate(actionButton, accessibilityDelegate);
            bindClickListeners(itemView);
        }

        public final void bindClickListeners(View view) {
            view.setOnClickListener(this::onItemClick);
            view.setOnLongClickListener(this::onItemLongClick);
        }

        private void onItemClick(View view) {
            // getBindingAdapterPosition gives the position as of now, after any moves; it is
            // NO_POSITION while the row has no settled place, and then the tap is ignored.
            int position = this.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            ScreenCallAutoResponseItem item = items.get(position);
            onItemClickCallback.accept(item, position);
        }

        private boolean onItemLongClick(View view) {
            int position = this.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            ScreenCallAutoResponseItem item = items.get(position);
            onItemLongClickCallback.accept(item, position);
            // Returning false leaves the long click unconsumed, so the view's own long-click
            // handling still runs.
            return false;
        }

        public void bindData(ScreenCallAutoResponseItem item) {
            if (selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(item.isChecked);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The drag handle shows only when there are at least two items to reorder.
            actionButton.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }
}

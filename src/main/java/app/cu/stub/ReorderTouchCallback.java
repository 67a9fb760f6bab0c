/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Swipes are turned off, drag
 * directions come from movementFlags, and each move, drag start, idle state and drag end is
 * forwarded to the ReorderListener. viewCleared ties the callbacks together: clearView sets it and
 * onSelectedChanged resets it, so onChildDraw stops drawing once the item has been released. While
 * dragging, the drawn offset is clamped so the item stays inside the list's visible extent, less a
 * bottom inset when hasBottomInset is set.
 */
package app.cu.stub;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.context.AppContext;
import app.res.ResourceIds;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {
    public boolean hasBottomInset;
    /**
     * Off by default, so a drag has to be started from outside, for example by calling
     * ItemTouchHelper.startDrag.
     */
    public boolean longPressDragEnabled = false;
    public ReorderListener listener;
    /**
     * Drag directions only; getMovementFlags always passes 0 for swipe directions.
     */
    public int movementFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    public boolean viewCleared;

    public interface ReorderListener {
        void onDragEnded(ViewHolder viewHolder);

        void onDragIdle();

        void onDragStarted(ViewHolder viewHolder);

        void onItemMoved(int fromPosition, int toPosition);
    }

    @Override
    public void onSwiped(ViewHolder holder, int direction) {
    }

    public void setMovementFlags(int flags) {
        this.movementFlags = flags;
    }

    public ReorderTouchCallback(ReorderListener listener, boolean hasBottomInset) {
        this.listener = listener;
        this.hasBottomInset = hasBottomInset;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder holder) {
        return ItemTouchHelper.Callback.makeMovementFlags(this.movementFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder holder, ViewHolder target) {
        if (this.listener != null) {
            // Returning true tells ItemTouchHelper the move took place, so the listener has to
            // move the item in the adapter itself; with no listener the result is still true.
            this.listener.onItemMoved(holder.getAbsoluteAdapterPosition(), target.getAbsoluteAdapterPosition());
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (this.listener != null) {
            // A swipe state (ItemTouchHelper.ACTION_STATE_SWIPE)
            // notifies nothing.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                this.listener.onDragIdle();
            } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                this.listener.onDragStarted(viewHolder);
            }
        }
        // Reset on every selection change, even when there is no listener, so drawing resumes for
        // the next drag.
        this.viewCleared = false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (this.listener != null) {
            this.listener.onDragEnded(viewHolder);
        }
        // Later onChildDraw calls draw nothing until onSelectedChanged runs again.
        this.viewCleared = true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (!this.viewCleared) {
            // Example: a scroll extent of 1000 with an inset of 100 gives a lower limit of 900.
            int recyclerViewHeight = this.hasBottomInset ? recyclerView.computeVerticalScrollExtent() - ((int) AppContext.getContext().getResources().getDimension(ResourceIds.listBottomInset)) : recyclerView.computeVerticalScrollExtent();
            float newTop = ((float) viewHolder.itemView.getTop()) + dY;
            float newBottom = ((float) viewHolder.itemView.getHeight()) + newTop;
            // Keep the dragged item inside the visible list area
            if (newTop < 0.0f) {
                // Any upward offset past the top is dropped entirely, which leaves the item at its
                // laid-out top instead of moving it to 0.
                dY = 0.0f;
            } else if (newBottom > ((float) recyclerViewHeight)) {
                // Example: limit 900, item top 800, height 120 and dY 50 give newBottom 970, so dY
                // becomes 900 - 120 - 800 = -20 and the item's bottom lands exactly at 900.
                dY = ((float) (recyclerViewHeight - viewHolder.itemView.getHeight())) - ((float) viewHolder.itemView.getTop());
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

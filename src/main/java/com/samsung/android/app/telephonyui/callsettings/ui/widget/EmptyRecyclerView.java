/*
 * A RecyclerView that trades visibility with a separate empty view. When there is no adapter or
 * the adapter has no items, the empty view is shown and the list is hidden; otherwise the reverse.
 * A data observer is moved onto each adapter passed to setAdapter and repeats this check when the
 * data changes or items are inserted or removed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** @noinspection unused*/
public class EmptyRecyclerView extends RecyclerView {
    /**
     * Moves and per-item changes are not overridden, because they leave the item count unchanged.
     */
    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }
    };
    public View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void refreshEmptyState(EmptyRecyclerView view) {
        view.updateEmptyState();
    }

    public final void updateEmptyState() {
        // When no empty view has been set, nothing changes and the list keeps its own visibility.
        if (this.emptyView != null) {
            // A value of 1 means empty: either no adapter or zero items. With 3 items the value is
            // 0, so the empty view is gone and the list is visible.
            int nullItemCount = this.getAdapter() != null && this.getAdapter().getItemCount() != 0 ? 0 : 1;
            this.emptyView.setVisibility(nullItemCount != 0 ? View.VISIBLE : View.GONE);
            this.setVisibility(nullItemCount != 0 ? View.GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = this.getAdapter();
        super.setAdapter(adapter);
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers updates. The empty state is re-checked for the new adapter.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.dataObserver);
        }
        this.updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        this.updateEmptyState();
    }

}

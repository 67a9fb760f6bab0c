/*
 * A preference that shows a list popup anchored to its row and tracks which entry is selected. The
 * adapter is made in the constructor. The popup is made on the first bind and reused afterwards;
 * each bind reattaches it to the current row and restores the last selected index. Clicking the
 * row opens the popup, which is sized by measuring its items and offset for left-to-right or
 * right-to-left layout. While the popup is open, a global layout listener on the row recomputes it
 * and is removed on dismiss. setValue finds an index in mEntries and reads summary text from the
 * adapter at that index, so both lists must use the same order.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;

import app.esim.SummaryFlags;
import app.log.LogUtils;
import app.simcard.DimenIds;
import app.simcard.LayoutIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class DropDownPreference extends Preference implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * The row view from the latest bind; the popup anchors to it and reads its padding, width and
     * layout direction from it.
     */
    public View mAnchorView;
    public final Context mContext;
    /**
     * Null until the first onBindViewHolder.
     */
    public DropdownPopup mPopup;
    public final EntryAdapter mAdapter;
    /**
     * -1 means nothing is selected; written by setValue and by the popup's setSelectedPosition.
     */
    public int mSelectedIndex = -1;
    /**
     * Values matched by setValue; setEntries replaces this with a copy of the given list.
     */
    public ArrayList<String> mEntries = new ArrayList<>();

    public DropDownPreference(Context context) {
        this(context, null, R.attr.dropdownPreferenceStyle);
    }

    public DropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        LogUtils.logInfo("NU.DropDownPreference", "DropDownPreference");
        this.mContext = context;
        // createAdapter reads mContext, so mContext must be assigned first.
        this.mAdapter = createAdapter();
    }

    /**
     * Shows the popup only if it is not already showing, passing the row's text direction and
     * alignment; returning true marks the click as handled.
     */
    private boolean onPreferenceClick(Preference preference) {
        LogUtils.logInfo("NU.DropDownPreference", "onClickPreference");
        if (!this.mPopup.isShowing()) {
            LogUtils.logInfo("NU.DropDownPreference", "onClickPreference : mPopup is to show");
            this.mPopup.showPopup(this.mAnchorView.getTextDirection(), this.mAnchorView.getTextAlignment());
        }
        return true;
    }

    public final EntryAdapter createAdapter() {
        return new EntryAdapter(this.mContext, LayoutIds.dropdownItem);
    }

    /**
     * Does nothing before the first bind or while the popup is closed.
     */
    public void dismissPopup() {
        DropdownPopup dropdownPopup = this.mPopup;
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            this.mPopup.dismiss();
        }
    }

    /**
     * Reads display text from the adapter, not from mEntries.
     */
    public String getItemText(int position) {
        return this.mAdapter.getItem(position);
    }

    public List<String> getEntries() {
        return this.mEntries;
    }

    public int indexOfEntry(String value) {
        return this.mEntries.indexOf(value);
    }

    public String getEntry(int position) {
        return this.mEntries.get(position);
    }

    /**
     * Returning false makes EntryAdapter draw that row at 0.05 alpha.
     */
    public boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * Replaces the adapter contents in full and notifies the list of the change.
     */
    public void setAdapterItems(List<String> items) {
        this.mAdapter.clear();
        this.mAdapter.addAll(items);
        this.mAdapter.notifyDataSetChanged();
    }

    public void setEntries(List<String> entries) {
        this.mEntries = new ArrayList<>(entries);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        LogUtils.logInfo("NU.DropDownPreference", "onBindViewHolder");
        this.mAnchorView = preferenceViewHolder.itemView;
        // The popup is created once and kept across binds; later binds only update its anchor and
        // selection.
        if (this.mPopup == null) {
            this.mPopup = new DropdownPopup(this.mContext);
            this.mPopup.setAdapter(this.mAdapter);
            this.mPopup.setItemClickListener(this);
            this.mPopup.setItemSelectedListener(this);
        }
        int selectedIndex = this.mSelectedIndex;
        // The selection is reapplied on each bind; an IllegalStateException from the popup is
        // logged and the bind carries on.
        if (selectedIndex != -1) {
            try {
                this.mPopup.setSelectedPosition(selectedIndex);
            } catch (IllegalStateException ise) {
                LogUtils.logError("NU.DropDownPreference", "Exception " + ise);
            }
        }
        // The anchor is updated because a rebind may supply a different row view.
        this.mPopup.setAnchorView(this.mAnchorView);
        // The click listener is installed only here, after the popup exists, so onPreferenceClick
        // always has a popup to show.
        setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                return DropDownPreference.this.onPreferenceClick(preference);
            }
        });
        super.onBindViewHolder(preferenceViewHolder);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.logInfo("NU.DropDownPreference", "onItemClick");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.logInfo("NU.DropDownPreference", "onItemSelected");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Example: entries [A, B, C] and value B give index 1, which is stored, applied to the popup
     * if one exists, and used to read the summary text from adapter position 1.
     */
    public void setValue(String value) {
        LogUtils.logInfo("NU.DropDownPreference", "setValue (%s)", value);
        int index = getEntries().indexOf(value);
        this.mSelectedIndex = index;
        DropdownPopup dropdownPopup = this.mPopup;
        if (dropdownPopup != null) {
            dropdownPopup.setSelectedPosition(index);
        }
        if (!SummaryFlags.hideSummary) {
            setSummary(getItemText(index));
        }
    }

    /**
     * A modal ListPopupWindow that writes the selection back to the outer preference and forwards
     * item clicks and selections to the listeners it is given.
     */
    public class DropdownPopup extends ListPopupWindow {
        public ListAdapter mAdapter;
        public AdapterView.OnItemClickListener mItemClickListener;
        public AdapterView.OnItemSelectedListener mItemSelectedListener;
        /**
         * Scratch rect that receives the background padding in updateDropDownLayout and
         * measureContentWidth.
         */
        public final Rect mTempRect = new Rect();

        public static void setSingleChoice(ListView listView) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        public DropdownPopup(Context context) {
            super(context);
            LogUtils.logInfo("NU.DropDownPreference", "DropdownPopup");
            setAnchorView(DropDownPreference.this.mAnchorView);
            setModal(true);
            setPromptPosition(POSITION_PROMPT_ABOVE);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    DropdownPopup.this.onPopupItemClick(adapterView, view, position, id);
                }
            });
        }

        /**
         * Selects the clicked row, forwards the click with the adapter's item id, then closes the
         * popup.
         */
        private void onPopupItemClick(AdapterView adapterView, View view, int position, long id) {
            LogUtils.logInfo("NU.DropDownPreference", "DropdownPopup : setOnItemClickListener");
            setSelectedPosition(position);
            AdapterView.OnItemClickListener onItemClickListener = this.mItemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(adapterView, view, position, this.mAdapter.getItemId(position));
            }
            dismiss();
        }

        public static void applyTextDirection(int textDirection, ListView listView) {
            listView.setTextDirection(textDirection);
        }

        public static void applyTextAlignment(int textAlignment, ListView listView) {
            listView.setTextAlignment(textAlignment);
        }

        /**
         * Runs on each global layout of the row. A popup that is no longer showing gets dismiss();
         * otherwise its size and offset are recomputed and show() applies them.
         */
        private void updateOnLayout() {
            if (!isShowing()) {
                LogUtils.logInfo("NU.DropDownPreference", "show : dismiss()");
                dismiss();
                return;
            }
            updateDropDownLayout();
            super.show();
        }

        private void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
            ViewTreeObserver vto = DropDownPreference.this.mAnchorView.getViewTreeObserver();
            if (vto != null) {
                vto.removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }

        /**
         * Computes width and horizontal offset. Example, left-to-right: background left padding 8,
         * dimension 16 and row paddingLeft 24 give an offset of -8 + 40 = 32. The content width is
         * the measured item width, capped at the screen width minus both background paddings.
         */
        public void updateDropDownLayout() {
            int horizontalOffset;
            Drawable background = getBackground();
            if (background != null) {
                background.getPadding(this.mTempRect);
                if (isRtl()) {
                    horizontalOffset = this.mTempRect.right;
                } else {
                    horizontalOffset = -this.mTempRect.left;
                }
            } else {
                // With no background, the padding is zeroed, so the width cap below is the full
                // screen width.
                this.mTempRect.left = 0;
                this.mTempRect.right = 0;
                horizontalOffset = 0;
            }
            int spinnerPaddingLeft = (int) DropDownPreference.this.getContext().getResources().getDimension(DimenIds.dropdownHorizontalPadding);
            int spinnerPaddingRight = spinnerPaddingLeft + DropDownPreference.this.mAnchorView.getPaddingLeft();
            int spinnerPaddingRight2 = spinnerPaddingLeft + DropDownPreference.this.mAnchorView.getPaddingRight();
            int spinnerWidth = DropDownPreference.this.mAnchorView.getWidth();
            int contentWidth = measureContentWidth((SpinnerAdapter) this.mAdapter, getBackground());
            int contentWidthLimit = DropDownPreference.this.getContext().getResources().getDisplayMetrics().widthPixels - this.mTempRect.left;
            Rect rect = this.mTempRect;
            int contentWidthLimit2 = contentWidthLimit - rect.right;
            if (contentWidth > contentWidthLimit2) {
                contentWidth = contentWidthLimit2;
            }
            setContentWidth(contentWidth);
            // Example, right-to-left: background right padding 8, row width 1000, dimension 16
            // plus row paddingRight 24, and popup width 300 give 8 + 1000 - 40 - 300 = 668.
            if (isRtl()) {
                horizontalOffset += spinnerWidth - spinnerPaddingRight2 - getWidth();
            } else {
                horizontalOffset += spinnerPaddingRight;
            }
            setHorizontalOffset(horizontalOffset);
        }

        public int getSelectedPosition() {
            return DropDownPreference.this.mSelectedIndex;
        }

        /**
         * The layout direction is taken from the anchor row, not from the popup.
         */
        public final boolean isRtl() {
            return DropDownPreference.this.mAnchorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        // Measures a window of at most 15 items around the selected position.
        public int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
            int itemType = 0;
            if (adapter == null) {
                return 0;
            }
            // Items measure at their natural width.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DropDownPreference.this.mAnchorView.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DropDownPreference.this.mAnchorView.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
            // Example: with 40 items and selection 30, end = min(40, 45) = 40 and start = max(0,
            // 30 - (15 - 10)) = 25, so items 25 to 39 are measured; a selection of -1 counts as 0.
            int selected = Math.max(0, getSelectedPosition());
            int end = Math.min(adapter.getCount(), selected + 15);
            int start = Math.max(0, selected - (15 - (end - selected)));
            View itemView = null;
            int width = 0;
            for (; start < end; start++) {
                int viewType = adapter.getItemViewType(start);
                // A view is reused only between items of the same view type; a change of type
                // starts a fresh view.
                if (viewType != itemType) {
                    itemView = null;
                    itemType = viewType;
                }
                itemView = adapter.getView(start, itemView, (ViewGroup) DropDownPreference.this.mAnchorView);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, itemView.getMeasuredWidth() + itemView.getPaddingStart());
            }
            // Background left and right padding are added to the widest item.
            if (background != null) {
                background.getPadding(this.mTempRect);
                width += this.mTempRect.left + this.mTempRect.right;
            }
            return width;
        }

        public void setItemClickListener(AdapterView.OnItemClickListener listener) {
            LogUtils.logInfo("NU.DropDownPreference", "setDropDownItemClickListener");
            this.mItemClickListener = listener;
        }

        public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            LogUtils.logInfo("NU.DropDownPreference", "setDropDownItemSelectListener");
            this.mItemSelectedListener = listener;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
            LogUtils.logInfo("NU.DropDownPreference", "setAdapter");
            this.mAdapter = adapter;
        }

        /**
         * Writes the index to the outer preference, selects it in the list and reports it to the
         * selected listener; the listener and the adapter must both be set before this is called.
         */
        public void setSelectedPosition(int position) {
            LogUtils.logInfo("NU.DropDownPreference", "setSelectedPosition: %s", Integer.valueOf(position));
            DropDownPreference.this.mSelectedIndex = position;
            setSelection(position);
            this.mItemSelectedListener.onItemSelected(null, null, position, this.mAdapter.getItemId(position));
        }

        /**
         * Shows or re-shows the popup with a fresh layout. Single choice mode, text direction and
         * alignment are applied to the list view only after show(), because the list view can be
         * null before then.
         */
        public void showPopup(final int textDirection, final int textAlignment) {
            boolean wasShowing = isShowing();
            updateDropDownLayout();
            // The popup does not bring up the keyboard.
            setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
            super.show();
            Optional.ofNullable(getListView()).ifPresent(listView -> setSingleChoice(listView));
            Optional.ofNullable(getListView()).ifPresent(listView -> applyTextDirection(textDirection, listView));
            Optional.ofNullable(getListView()).ifPresent(listView -> applyTextAlignment(textAlignment, listView));
            LogUtils.logInfo("NU.DropDownPreference", "show : getSelectedPosition()=%s", Integer.valueOf(getSelectedPosition()));
            if (getSelectedPosition() != -1) {
                setSelection(getSelectedPosition());
            }
            // A re-show keeps the existing layout listener, so only the first show adds one; the
            // dismiss listener removes it.
            if (wasShowing) {
                return;
            }
            ViewTreeObserver vto = DropDownPreference.this.mAnchorView.getViewTreeObserver();
            if (vto != null) {
                final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> updateOnLayout();
                vto.addOnGlobalLayoutListener(layoutListener);
                setOnDismissListener(() -> removeLayoutListener(layoutListener));
            }
        }
    }

    /**
     * Builds rows from the dropdown item layout. Each position where isItemEnabled returns false
     * is dimmed to 0.05 alpha, and full alpha is restored otherwise, because recycled views may
     * carry either state.
     */
    public class EntryAdapter extends ArrayAdapter<String> {
        public EntryAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view != null) {
                if (!DropDownPreference.this.isItemEnabled(position)) {
                    view.setFocusable(true);
                    view.setAlpha(0.05f);
                } else {
                    view.setFocusable(false);
                    view.setAlpha(1.0f);
                }
            }
            return view;
        }
    }
}

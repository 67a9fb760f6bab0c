/*
 * Shows the prefix settings whose setAuto flag equals 0 as rows of names, and deletes the rows the
 * caller has marked. reloadManualItems rebuilds the inherited items list from the repository and
 * notifies the view. deleteChecked reloads first, so the positions in its checked-state array are
 * read against that same filtered list. getView reuses a row view that carries a ViewHolder tag,
 * and inflates a new row otherwise.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomCheckableLinearLayout;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import java.util.ArrayList;
import java.util.List;

public class ManualPrefixAdapter extends ManualPrefixAdapter2 {
    public ManualPrefixAdapter(Context context) {
        super(context);
    }

    /**
     * Items are kept in repository order, and any setAuto value other than 0 is left out, so an
     * item flagged 1 appears only in the auto list.
     */
    @Override
    public void reloadManualItems() {
        List<PrefixSettingsItem> manualItems = new ArrayList<>();
        for (PrefixSettingsItem prefixSettingsItem : this.repository.getAll2()) {
            if (prefixSettingsItem.setAuto == 0) {
                manualItems.add(prefixSettingsItem);
            }
        }
        this.items = manualItems;
        notifyDataSetChanged();
    }

    /**
     * Keys in the array are row positions in the filtered list; a position with no entry reads as
     * false, so only rows marked true are deleted.
     */
    public void deleteChecked(SparseBooleanArray sparseBooleanArray) {
        // Reloading before the loop lines index i up with the same filtered ordering that getView
        // uses to draw row i.
        reloadManualItems();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            PrefixSettingsItem item = getItem(i);
            if (sparseBooleanArray.get(i)) {
                this.repository.delete2(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh holder is made on every call but is only kept when a new row is inflated; reused
        // rows take the holder from their tag.
        ViewHolder viewHolder = new ViewHolder();
        View rowView;
        CustomCheckableLinearLayout customCheckableLinearLayout;
        PrefixSettingsItem prefixSettingsItem = this.items.get(position);
        // A null entry returns the supplied view unchanged, which may itself be null.
        if (prefixSettingsItem == null) {
            return view;
        }
        // A recycled view without a tag is replaced by a new row, so the cast of getTag to
        // ViewHolder only runs on rows built by this method.
        if (view == null || view.getTag() == null) {
            rowView = this.inflater.inflate(ResourceIds3.prefixListItem, null);
            customCheckableLinearLayout = (CustomCheckableLinearLayout) rowView.findViewById(ResourceIds2.checkableLayout);
            viewHolder.label = (TextView) rowView.findViewById(android.R.id.text1);
            rowView.setTag(viewHolder);
        } else {
            customCheckableLinearLayout = (CustomCheckableLinearLayout) view.findViewById(ResourceIds2.checkableLayout);
            rowView = view;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.label.setText(prefixSettingsItem.name);
        // Rows without the checkable layout keep their current alpha and enabled state; otherwise
        // the layout is made non-clickable and non-focusable, so it does not take taps or focus
        // from the list row.
        if (customCheckableLinearLayout != null) {
            rowView.setAlpha(1.0f);
            rowView.setEnabled(true);
            customCheckableLinearLayout.setEnabled(true);
            customCheckableLinearLayout.setClickable(false);
            customCheckableLinearLayout.setFocusable(false);
        }
        return rowView;
    }

    /**
     * Stored as the row's tag so a reused row finds its label without another findViewById.
     */
    public static class ViewHolder {
        public TextView label;
    }
}

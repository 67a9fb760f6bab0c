/*
 * Draws the RoamingCountryCode list of RadioItemAdapter in a multi-select layout and deletes the
 * rows the caller marks. It inherits items, inflater and repository from the parent and replaces
 * only getView, so the parent's constructor load and reload feed this list as well. When the row's
 * container is found, entries whose checked flag is set are dimmed and disabled.
 * deleteCheckedItems matches adapter positions against a SparseBooleanArray and removes the
 * matching entries through the repository.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomCheckableLinearLayout;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import app.viewmodel.RoamingCountryCode;

public class CheckableRadioItemAdapter extends RadioItemAdapter {

    public CheckableRadioItemAdapter(Context context, int showRadio) {
        super(context, showRadio);
    }

    public static class CheckableItemHolder {
        public TextView title;
        public TextView subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableItemHolder holder = new CheckableItemHolder();
        RoamingCountryCode item = items.get(position);

        if (item != null) {
            CustomCheckableLinearLayout container;

            // A recycled view without a tag is inflated again, because the holder is only
            // reachable through the tag.
            if (convertView == null || convertView.getTag() == null) {
                // Inflate the new layout if the convertView is null or does not have a tag
                convertView = inflater.inflate(ResourceIds3.resIdIAlt, null);
                // The container is not kept in the holder, so it is looked up on both the inflate
                // and the reuse path.
                container = convertView.findViewById(ResourceIds2.resId2131297189);

                // Initialize views and set tag
                holder.title = convertView.findViewById(android.R.id.text1);
                holder.subtitle = convertView.findViewById(ResourceIds2.resId2131296877);
                convertView.setTag(holder);
            } else {
                // Reuse the convertView and retrieve the holder
                container = convertView.findViewById(ResourceIds2.resId2131297189);
                holder = (CheckableItemHolder) convertView.getTag();
            }

            // Set the data to the views
            holder.title.setText(item.name);
            holder.subtitle.setText(item.number);

            // If the layout has no view with this id, alpha and enabled state are left as the
            // previous bind set them.
            if (container != null) {
                if (item.checked) {
                    // Disable the item if it is selected
                    convertView.setAlpha(0.5f);
                    convertView.setEnabled(false);
                    container.setEnabled(false);
                    container.setClickable(false);
                    container.setFocusable(false);
                    convertView.setOnClickListener(null);
                    convertView.findViewById(android.R.id.text1).setOnClickListener(null);
                    convertView.findViewById(ResourceIds2.resId2131296877).setOnClickListener(null);
                } else {
                    // Enable the item
                    convertView.setAlpha(1f);
                    convertView.setEnabled(true);
                    container.setEnabled(true);
                    // Clickable and focusable are false in both branches, so the container never
                    // takes taps itself; only alpha and enabled state separate checked rows from
                    // unchecked ones.
                    container.setClickable(false);
                    container.setFocusable(false);
                }
            }
        }

        return convertView;
    }

    /**
     * Delete checked items from the repository and notify the adapter
     */
    public void deleteCheckedItems(SparseBooleanArray checkedItems) {
        // The count is read once before the loop. SparseBooleanArray.get returns false for absent
        // keys, so the array must be keyed by adapter position; with three rows and {1: true, 2:
        // false}, only the entry at position 1 is deleted.
        int targetSize = getCount();
        for (int position = 0; position < targetSize; position++) {
            RoamingCountryCode item = getItem(position);
            if (checkedItems.get(position)) {
                repository.delete2(item);
            }
        }
        // Notified once after all deletes, so the list redraws a single time per call.
        notifyDataSetChanged();
    }
}

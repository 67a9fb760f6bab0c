/*
 * Draws the InternationalPrefix list of RadioUserItemAdapter in a multi-select layout and deletes
 * the rows the caller marks through the inherited repository. Only getView is replaced; items,
 * inflater and repository come from the parent constructor. When the container is found, a row is
 * dimmed and disabled if its entry is the checked one or if its name equals the reservedPrefixName
 * string resource. deleteCheckedItems walks adapter positions against a SparseBooleanArray and
 * deletes each marked entry.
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
import app.res.StringRes;

import app.viewmodel.InternationalPrefix;

public class CheckableUserItemAdapter extends RadioUserItemAdapter {

    /**
     * Stored here because the parent keeps no Context; getView needs it to resolve the reserved
     * name string on each bind.
     */
    public Context context;

    public CheckableUserItemAdapter(Context context, int showRadio) {
        super(context, showRadio);
        this.context = context;
    }

    public static class CheckableUserItemHolder {
        public TextView title;
        public TextView subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableUserItemHolder holder = new CheckableUserItemHolder();
        InternationalPrefix item = items.get(position);

        if (item != null) {
            CustomCheckableLinearLayout container;

            // A view without a tag cannot yield a holder, so it is inflated and its child views
            // are looked up once.
            if (convertView == null || convertView.getTag() == null) {
                // Inflate the new layout if the convertView is null or does not have a tag
                convertView = inflater.inflate(ResourceIds3.resIdIAlt, null);
                container = convertView.findViewById(ResourceIds2.resId2131297189);

                // Initialize views and set tag
                holder.title = convertView.findViewById(android.R.id.text1);
                holder.subtitle = convertView.findViewById(ResourceIds2.resId2131296877);
                convertView.setTag(holder);
            } else {
                // Reuse the convertView and retrieve the holder
                container = convertView.findViewById(ResourceIds2.resId2131297189);
                holder = (CheckableUserItemHolder) convertView.getTag();
            }

            // Set the data to the views
            holder.title.setText(item.name);
            holder.subtitle.setText(item.code);

            if (container != null) {
                // The reserved string is read on every bind, and equals is called on item.name, so
                // an entry's name must be non-null here.
                if ((item.isChecked)
                        || (item.name.equals(context.getResources().getString(StringRes.reservedPrefixName)))) {
                    // Disable the item if it is selected or its name equals the fixed string resource
                    convertView.setAlpha(0.5f);
                    convertView.setEnabled(false);
                    convertView.setOnClickListener(null);
                    container.setEnabled(false);
                    container.setClickable(false);
                    container.setFocusable(false);
                    // Unlike CheckableRadioItemAdapter, the container's own click listener is also
                    // cleared for disabled rows.
                    container.setOnClickListener(null);
                    convertView.findViewById(android.R.id.text1).setOnClickListener(null);
                    convertView.findViewById(ResourceIds2.resId2131296877).setOnClickListener(null);
                } else {
                    // Enable the item
                    convertView.setAlpha(1f);
                    convertView.setEnabled(true);
                    container.setEnabled(true);
                    // Clickable and focusable are false in both branches; only alpha and enabled
                    // state change between them.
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
        // The count is captured before the loop and positions are looked up in checkedItems, where
        // absent keys read as false; with four rows and only key 3 set true, just the entry at
        // position 3 is deleted.
        int targetSize = getCount();
        for (int position = 0; position < targetSize; position++) {
            InternationalPrefix item = getItem(position);
            if (checkedItems.get(position)) {
                repository.delete2(item);
            }
        }
        // The redraw is requested once, after every marked entry has been passed to delete2.
        notifyDataSetChanged();
    }
}

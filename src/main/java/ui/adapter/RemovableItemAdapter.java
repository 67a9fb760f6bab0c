/*
 * Shows a caller-supplied list of StringHolder values with a remove button on each row, and
 * removing edits that same list in place. No repository is involved: the adapter keeps the
 * reference passed to the constructor, so the caller sees removals. The list must support remove,
 * because an unmodifiable list would throw. It reuses the row layout, ViewHolder tag pattern and
 * accessibility labelling of the number adapter above, but hides the name text view.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.viewmodel.StringHolder;

import java.util.List;

public class RemovableItemAdapter extends BaseAdapter {
    public List<StringHolder> items;
    public Context context;
    public LayoutInflater inflater;

    /**
     * The list is stored as given, so it must not be null; getCount would fail on the first layout
     * otherwise.
     */
    public RemovableItemAdapter(Context context, List<StringHolder> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal every later row's id drops by one.
        return position;
    }

    @Override
    public StringHolder getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        final StringHolder item = this.items.get(position);
        if (item != null) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = this.inflater.inflate(ResourceIds3.resIdLowerM, null);
                viewHolder.textView = convertView.findViewById(ResourceIds2.resId2131296436);
                // Hides the second text view of the shared row layout.
                convertView.findViewById(ResourceIds2.resId2131296432).setVisibility(View.GONE);
                viewHolder.removeButton = convertView.findViewById(ResourceIds2.resId2131296429);
                viewHolder.container = convertView.findViewById(ResourceIds2.resId2131296435);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(item.value);
            viewHolder.textView.setVisibility(View.VISIBLE);
            // The minimum height comes from a dimension resource and is applied on every bind,
            // recycled rows included.
            viewHolder.container.setMinimumHeight(this.context.getResources().getDimensionPixelSize(ResourceIds.resIdLowerL));
            viewHolder.removeButton.setClickable(true);
            viewHolder.removeButton.setFocusable(true);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.removeButton.setEnabled(true);

            // The listener captures the item rather than the position, so a tap removes the object
            // this row shows.
            viewHolder.removeButton.setOnClickListener(v -> this.onRemoveClicked(item, v));
            viewHolder.removeButton.setHapticFeedbackEnabled(false);
            viewHolder.removeButton.setContentDescription(this.context
                    .getString(StringRes.removeItemDescription, item.value));
            TooltipCompat.setTooltipText(viewHolder.removeButton,
                    viewHolder.removeButton.getContentDescription());
        }

        return convertView;
    }

    private void onRemoveClicked(StringHolder item, View view) {
        removeItem(item);
    }

    public final void removeItem(final StringHolder item) {
        // List.remove(Object) drops the first element that equals item; if nothing matches, the
        // list is unchanged but the view still refreshes.
        items.remove(item);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView textView;
        public View removeButton;
        public LinearLayout container;
    }
}

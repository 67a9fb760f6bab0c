/*
 * Shows number items from the shared repository in a list where tapping a row deletes that item.
 * The adapter keeps the list from getAll2 and refreshes it through reloadItems after changes:
 * inserts reload at once, while deletes reload 300 ms later through a Handler. containsNumber asks
 * the repository directly rather than the held list, so it reflects stored data even while a
 * delayed reload is pending. Rows are recycled through a ViewHolder tag and labelled with a
 * content description and tooltip built from the number.
 */
package ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import java.util.Collections;
import java.util.List;

public class PhotoRingBlockNumberAdapter extends BaseAdapter {
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the delayed
     * reload runs there and the adapter must be created on a looper thread.
     */
    public Handler handler = new Handler();
    public List<PhotoRingBlockNumberItem> items;
    public Context context;
    public LayoutInflater inflater;
    public CrudRepository<PhotoRingBlockNumberItem> repository;

    public PhotoRingBlockNumberAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.repository = CallSettingsApi.getInstance().getRepository(PhotoRingBlockNumberItem.class);
        this.items = this.repository.getAll2();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each item's stored id rather than its position, so they stay with the item
        // when the list is reloaded.
        return this.items.get(position).id;
    }

    @Override
    public PhotoRingBlockNumberItem getItem(int position) {
        return this.items.get(position);
    }

    public int insertItem(PhotoRingBlockNumberItem item) {
        // Returns whatever insert2 returns; the reload runs right after so the new item appears at
        // once.
        int index = this.repository.insert2(item);
        this.reloadItems();
        return index;
    }

    public boolean containsNumber(String phoneNumber) {
        // A null or empty number returns false without querying the repository.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // The key item carries id -1, a null name and only the number to match on.
            List<PhotoRingBlockNumberItem> matched = this.repository.get(new PhotoRingBlockNumberItem(-1L, null, phoneNumber));
            // A null result counts as no match, because the empty list's size is 0 and the
            // comparison gives false.
            return matched == null ? Collections.emptyList().size() > 0 : matched.size() > 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoRingBlockNumberAdapter.ViewHolder viewHolder = new PhotoRingBlockNumberAdapter.ViewHolder();
        final PhotoRingBlockNumberItem item = this.items.get(position);
        if (item != null) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = this.inflater.inflate(ResourceIds3.resIdLowerM, null);
                viewHolder.nameText = convertView.findViewById(ResourceIds2.resId2131296432);
                viewHolder.numberText = convertView.findViewById(ResourceIds2.resId2131296436);
                viewHolder.rowView = convertView.findViewById(ResourceIds2.resId2131296429);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PhotoRingBlockNumberAdapter.ViewHolder) convertView.getTag();
            }

            viewHolder.numberText.setText(item.number);
            // With no name, only the number line shows; the other branch sets VISIBLE again so a
            // recycled row that hid it recovers.
            if (TextUtils.isEmpty(item.name)) {
                viewHolder.nameText.setVisibility(View.GONE);
            } else {
                viewHolder.nameText.setText(item.name);
                viewHolder.nameText.setVisibility(View.VISIBLE);
            }

            viewHolder.rowView.setClickable(true);
            viewHolder.rowView.setFocusable(true);
            viewHolder.rowView.setVisibility(View.VISIBLE);
            viewHolder.rowView.setEnabled(true);

            // Any tap on the row deletes its item at once; there is no confirmation step in this
            // code.
            viewHolder.rowView.setOnClickListener(v -> this.onItemClicked(item, v));
            viewHolder.rowView.setHapticFeedbackEnabled(false);
            // The tooltip reuses the content description, so both always name the same number.
            viewHolder.rowView.setContentDescription(this.context
                    .getString(StringRes.removeItemDescription, item.number));
            TooltipCompat.setTooltipText(viewHolder.rowView,
                    viewHolder.rowView.getContentDescription());
        }

        return convertView;
    }

    private void onItemClicked(PhotoRingBlockNumberItem item, View v) {
        this.removeItem(item);
    }

    public final void removeItem(PhotoRingBlockNumberItem item) {
        this.deleteItem(item);
    }

    public void deleteItem(PhotoRingBlockNumberItem item) {
        this.repository.delete2(item);
        // The item leaves the repository immediately, but items keeps showing it for 300 ms, so a
        // second tap in that window calls delete2 with the same item again.
        this.handler.postDelayed(this::reloadDeferred, 300L);
    }

    private void reloadDeferred() {
        this.reloadItems();
    }

    public final void reloadItems() {
        // Swaps in a new list reference instead of editing the old one, then tells the ListView to
        // redraw.
        this.items = this.repository.getAll2();
        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public View rowView;

        public ViewHolder() {
        }
    }
}

/*
 * Shows ListItemData titles in a ListView and reports taps to a Consumer, first stamping the
 * tapped item with the name taken from the CallSettingsKey given at construction. The list starts
 * as the repository's getAll2 result. addItem inserts an item and reloads from the repository,
 * while setItems swaps in a caller list and switches rows to the styledTitle field. Rows are
 * recycled through a ViewHolder stored as the view tag.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.viewmodel.ListItemData;

import java.util.List;
import java.util.function.Consumer;

public class SettingItemAdapter extends BaseAdapter {

    public List<ListItemData> items;
    public LayoutInflater inflater;
    public String keyName;
    public Consumer<ListItemData> onItemClickListener;
    public boolean useSecondaryText = false;
    public CrudRepository<ListItemData> repository;

    public SettingItemAdapter(Context context, CallSettingsKey key) {
        this.inflater = LayoutInflater.from(context);
        this.repository = CallSettingsApi.getInstance().getRepository(ListItemData.class);
        this.items = this.repository.getAll2();
        // Only key.name() is kept; it is written into item.tag on each tap.
        this.keyName = key.name();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ListItemData getItem(int position) {
        return this.items.get(position);
    }

    public int addItem(final ListItemData item) {
        // Returns insert2's result, then reloads from the repository, which replaces any list
        // given to setItems while useSecondaryText stays true.
        final int id = this.repository.insert2(item);
        this.reloadItems();
        return id;
    }

    public final void reloadItems() {
        this.items = this.repository.getAll2();
        this.notifyDataSetChanged();
    }

    public void setItems(List<ListItemData> items) {
        // No notifyDataSetChanged here, so the caller must notify or set the items before the
        // adapter is attached.
        this.useSecondaryText = true;
        this.items = items;
    }

    public void setOnItemClickListener(Consumer<ListItemData> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItemAdapter.ViewHolder viewHolder = new SettingItemAdapter.ViewHolder();
        final ListItemData item = this.items.get(position);
        if (item != null) {
            if (convertView == null || convertView.getTag() == null) {
                // inflate the layout
                convertView = this.inflater.inflate(ResourceIds3.resIdLowerH, null);

                // set up the ViewHolder
                viewHolder.rowLayout = convertView.findViewById(ResourceIds2.resId2131297292);
                viewHolder.titleText = convertView.findViewById(ResourceIds2.resId2131296432);

                // store the holder with the view.
                convertView.setTag(viewHolder);
            } else {
                // we've just avoided calling findViewById() on resource everytime
                // just use the viewHolder
                viewHolder = (SettingItemAdapter.ViewHolder) convertView.getTag();
            }

            // Rows show styledTitle once setItems has run and plain title before that.
            viewHolder.titleText.setText(this.useSecondaryText ? item.styledTitle : item.title);

            // The listener is rebound on every bind so a recycled row reports the item it now
            // shows.
            viewHolder.rowLayout.setOnClickListener(v -> this.onItemClicked(item, v));
        }

        return convertView;
    }

    private void onItemClicked(ListItemData item, View v) {
        // Writes into the shared item object itself; the listener is called without a null check,
        // so it must be set before the first tap.
        item.tag = keyName;
        onItemClickListener.accept(item);
    }

    public static class ViewHolder {
        public LinearLayout rowLayout;
        public TextView titleText;
    }
}

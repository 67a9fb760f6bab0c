/*
 * Mirrors AutoPrefixAdapter2 but keeps entries whose setAuto equals 0. The constructor loads the
 * repository's whole getAll2 list, so the filter only takes effect after reloadManualItems runs,
 * and until then every entry is shown. getView binds title rows from the items field and wires
 * each row's container to onItemClicked, which hands the entry to the Consumer given to
 * setClickListener. That listener has to be set before the first tap, since it is called without a
 * null check.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.telephonyui.callsettings.api.entity.PrefixSettingsItem;

import app.res.ResourceIds;
import app.res.ResourceIds2;
import app.res.ResourceIds3;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * ManualPrefixAdapter2 provides functionality to handle and display manually set prefix items in
 * a list. It allows filtering of prefix items based on whether they are manually set and handles
 * user interactions with the items.
 */
public class ManualPrefixAdapter2 extends BaseAdapter {

    public CrudRepository<PrefixSettingsItem> repository;
    public List<PrefixSettingsItem> items;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Null until setClickListener is called; read on every row tap.
     */
    public Consumer<PrefixSettingsItem> clickListener;

    public ManualPrefixAdapter2(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        repository = CallSettingsApi.getInstance().getRepository(PrefixSettingsItem.class);
        items = repository.getAll2();
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public PrefixSettingsItem getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        // Positions double as ids, so an id refers to a different entry after reloadManualItems
        // changes the list.
        return position;
    }

    public static class ManualItemHolder {
        public TextView titleView;
        public LinearLayout container;
        public View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrefixSettingsItem item;
        ManualItemHolder holder = new ManualItemHolder();

        item = items.get(position);
        if(item != null) {
            // Initialize or reuse view holder
            if (convertView == null || convertView.getTag() == null) {
                // A view lacking a tag is inflated fresh because the holder can only be recovered
                // through the tag; a reused view skips all lookups.
                convertView = inflater.inflate(ResourceIds3.resIdLowerM, null);
                holder.titleView = convertView.findViewById(ResourceIds2.resId2131296436);
                // Hidden only at inflate time; recycled rows keep this state because nothing on
                // the reuse path shows it again.
                convertView.findViewById(ResourceIds2.resId2131296432).setVisibility(View.GONE);
                holder.container = convertView.findViewById(ResourceIds2.resId2131296435);
                holder.divider = convertView.findViewById(ResourceIds2.resId2131296429);
                convertView.setTag(holder);
            } else {
                holder = (ManualItemHolder) convertView.getTag();
            }

            // Set data to views
            holder.titleView.setText(item.name);
            // Title visibility, divider and minimum height are reapplied on each bind so a
            // recycled row cannot keep another position's settings.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            // The dimension resource is converted to pixels for the current display on every bind.
            holder.container.setMinimumHeight(context.getResources().getDimensionPixelSize(ResourceIds.RES_ID_LOWER_L));

            // Set click listener
            holder.container.setOnClickListener(v -> onItemClicked(item, v));
        }
        return convertView;
    }

    /**
     * Called from the container listener that getView sets on each bind, so a recycled row passes
     * its current item; the item alone goes to clickListener.
     */
    private void onItemClicked(PrefixSettingsItem item, View view) {
        clickListener.accept(item);
    }

    public void setClickListener(Consumer<PrefixSettingsItem> clickListener) {
        this.clickListener = clickListener;
    }

    public void reloadManualItems() {
        List<PrefixSettingsItem> allItems = repository.getAll2();
        List<PrefixSettingsItem> manualItems = new ArrayList<>();
        for (PrefixSettingsItem item : allItems) {
            // Only setAuto exactly 0 is kept; flags 0, 1, 0 give two items. Together with
            // AutoPrefixAdapter2, an entry with a value other than 0 or 1 appears in neither list.
            if (item.setAuto == 0) manualItems.add(item);
        }
        // The field is replaced before notifying, so the next layout pass reads the filtered list.
        items = manualItems;
        notifyDataSetChanged();
    }
}

/*
 * Lists PrefixSettingsItem entries from the call-settings repository as title rows and passes a
 * tapped entry to a caller-supplied Consumer. The constructor loads the repository's getAll2 list
 * unfiltered, and reloadAutoItems later replaces it with only the entries whose setAuto equals 1,
 * then asks the list to redraw. getView binds rows from the items field, so whichever list was
 * loaded last is the one shown. setClickListener must be called before any row is tapped, because
 * the click path calls the listener without a null check.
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

public class AutoPrefixAdapter2 extends BaseAdapter {

    public CrudRepository<PrefixSettingsItem> repository;
    public List<PrefixSettingsItem> items;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Receives the item of the tapped row; stays null until setClickListener runs.
     */
    public Consumer<PrefixSettingsItem> clickListener;

    public AutoPrefixAdapter2(Context context){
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
        // Row ids are plain positions, so they change whenever reloadAutoItems shrinks or reorders
        // the list.
        return position;
    }

    public static class AutoItemHolder {
        public TextView titleView;
        public LinearLayout container;
        public View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrefixSettingsItem item;
        AutoItemHolder holder = new AutoItemHolder();

        item = items.get(position);
        if(item != null) {
            // Initialize or reuse view holder
            if (convertView == null || convertView.getTag() == null) {
                // A recycled view without a tag is inflated fresh instead of cast, because the
                // holder can only be recovered through the tag.
                convertView = inflater.inflate(ResourceIds3.resIdLowerM, null);
                holder.titleView = convertView.findViewById(ResourceIds2.resId2131296436);
                // This view is hidden once at inflate time and never touched on reuse, so recycled
                // rows keep it hidden.
                convertView.findViewById(ResourceIds2.resId2131296432).setVisibility(View.GONE);
                holder.container = convertView.findViewById(ResourceIds2.resId2131296435);
                holder.divider = convertView.findViewById(ResourceIds2.resId2131296429);
                convertView.setTag(holder);
            } else {
                holder = (AutoItemHolder) convertView.getTag();
            }

            // Set data to views
            holder.titleView.setText(item.name);
            // Visibility, divider and minimum height are reset on every bind because a recycled
            // row may still carry another position's state.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            holder.container.setMinimumHeight(context.getResources().getDimensionPixelSize(ResourceIds.RES_ID_LOWER_L));

            // Set click listener
            holder.container.setOnClickListener(v -> onItemClicked(item, v));
        }
        return convertView;
    }

    /**
     * Reached from the container listener that getView attaches on every bind, so a recycled row
     * reports its current item; only the item is forwarded to clickListener.
     */
    private void onItemClicked(PrefixSettingsItem item, View view) {
        clickListener.accept(item);
    }

    public void setClickListener(Consumer<PrefixSettingsItem> clickListener) {
        this.clickListener = clickListener;
    }

    public void reloadAutoItems() {
        List<PrefixSettingsItem> allItems = repository.getAll2();
        List<PrefixSettingsItem> autoItems = new ArrayList<>();
        for (PrefixSettingsItem item : allItems) {
            // Only entries with setAuto exactly 1 are kept; for flags 1, 0, 1 the new list has two
            // items, and any other value is excluded too.
            if (item.setAuto == 1) autoItems.add(item);
        }
        // Replacing the field before notifying makes getCount and getView read the filtered list
        // on the next layout pass.
        items = autoItems;
        notifyDataSetChanged();
    }
}

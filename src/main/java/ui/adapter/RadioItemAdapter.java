/*
 * Backs a single-choice list of RoamingCountryCode entries read from the call-settings repository.
 * selectedPosition tracks which row shows a checked radio: getView sets it from each bound entry's
 * checked flag, and clicks set it directly. A radio tap calls select and a row tap calls
 * selectAndNotify; both go through persistSelection, which writes the entry back with checked set
 * to true, reloads items and redraws. Only the row path then reports the entry to selectListener,
 * which must be set beforehand.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.context.AppContext;

import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.RoamingCountryCode;

import java.util.List;
import java.util.function.Consumer;

public class RadioItemAdapter extends BaseAdapter {
    public List<RoamingCountryCode> items;
    public LayoutInflater inflater;
    public CrudRepository<RoamingCountryCode> repository;
    /**
     * -1 means no row has been clicked or bound as checked yet.
     */
    public int selectedPosition = -1;
    public Consumer<RoamingCountryCode> selectListener;
    /**
     * Only the value 0 makes getView set radio state; with any other value each RadioButton keeps
     * whatever the layout or a previous bind left.
     */
    public int showRadio;

    public RadioItemAdapter(Context context, int showRadio){
        this.inflater = LayoutInflater.from(context);
        this.repository = CallSettingsApi.getInstance().getRepository(RoamingCountryCode.class);
        this.items = repository.getAll2();
        this.showRadio = showRadio;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RoamingCountryCode getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class RadioItemHolder {
        public TextView title;
        public TextView subtitle;
        public RadioButton radioButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoamingCountryCode item;
        RadioItemHolder holder = new RadioItemHolder();
        item = items.get(position);
        if(item != null) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(ResourceIds3.resIdHAlt, null);
                holder.title = convertView.findViewById(ResourceIds2.resId2131296432);
                holder.subtitle = convertView.findViewById(ResourceIds2.resId2131296433);
                holder.radioButton = convertView.findViewById(android.R.id.button1);
                convertView.setTag(holder);
            } else {
                holder = (RadioItemHolder) convertView.getTag();
            }

            // Every checked entry that gets bound overwrites selectedPosition, so when several are
            // checked the last one bound wins; with entries 1 and 3 checked and rows 0 to 3 bound
            // in order, it ends at 3.
            if(item.checked) {
                selectedPosition = position;
            }

            if(showRadio == 0) {
                holder.radioButton.setChecked(selectedPosition == position);
            }

            holder.title.setText(item.name);
            // The subtitle is the codePrefixLabel string followed directly by the number, with no
            // separator added here.
            holder.subtitle.setText(AppContext.getContext().getString(StringRes.codePrefixLabel).concat(item.number));

            // Both listeners are set on every bind so a recycled row reports its current position.
            holder.radioButton.setOnClickListener(v -> onRadioClick(position, v));
            convertView.setOnClickListener(v -> onRowClick(position, v));
        }

        return convertView;
    }

    public void reload() {
        // reset runs on the repository before the list is read again; selectedPosition is not
        // cleared and changes only as rows are rebound or clicked.
        repository.reset();
        items = repository.getAll2();
        notifyDataSetChanged();
    }

    private void onRowClick(int position, View view) {
        selectAndNotify(position);
    }

    private void onRadioClick(int position, View view) {
        select(position);
    }

    public final void select(int position) {
        selectedPosition = position;
        persistSelection(position);
    }

    public final void selectAndNotify(int position) {
        selectedPosition = position;
        persistSelection(position);
        // The entry passed on is taken from the list that persistSelection has just reloaded, at
        // the same position.
        selectListener.accept(items.get(position));
    }

    // Stores the item at the position as selected and reloads the list
    public final void persistSelection(int position) {
        // Two copies are built from the current entry: the new one forces checked to true, the old
        // one keeps the stored flag, and update2 receives them as old then new. This method writes
        // only the entry at position.
        RoamingCountryCode newItem = new RoamingCountryCode(getItem(position).id, getItem(position).name, getItem(position).number, true);
        RoamingCountryCode oldItem = new RoamingCountryCode(getItem(position).id, getItem(position).name, getItem(position).number, getItem(position).checked);
        repository.update2(oldItem, newItem);
        // items is replaced so later getItem and getView calls read the entries as the repository
        // now returns them.
        items = repository.getAll2();
        notifyDataSetChanged();
    }

    public void setSelectListener(Consumer<RoamingCountryCode> listener) {
        selectListener = listener;
    }
}

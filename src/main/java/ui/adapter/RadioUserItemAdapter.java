/*
 * Backs a single-choice list of InternationalPrefix entries from the call-settings repository.
 * selectedPosition records the chosen row: getView seeds it from the first bound entry whose
 * isChecked is set, and later clicks overwrite it. A radio tap calls selectPosition, which writes
 * the entry back as checked, reloads items and redraws; a row tap does the same through
 * selectAndNotify and then passes the reloaded entry to selectListener. CheckableUserItemAdapter
 * extends this class and reuses its list and repository.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.res.ResourceIds2;
import app.res.ResourceIds3;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;

import app.viewmodel.InternationalPrefix;

import java.util.List;
import java.util.function.Consumer;

public class RadioUserItemAdapter extends BaseAdapter {
    public List<InternationalPrefix> items;
    public LayoutInflater inflater;
    public CrudRepository<InternationalPrefix> repository;
    /**
     * -1 until a checked entry is bound or a row is clicked.
     */
    public int selectedPosition = -1;
    public Consumer<InternationalPrefix> selectListener;
    /**
     * Only 0 makes getView draw radio state; other values leave each RadioButton as the layout or
     * an earlier bind set it.
     */
    public int showRadio;

    public RadioUserItemAdapter(Context context, int showRadio){
        this.inflater = LayoutInflater.from(context);
        this.repository = CallSettingsApi.getInstance().getRepository(InternationalPrefix.class);
        this.items = repository.getAll2();
        this.showRadio = showRadio;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InternationalPrefix getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class RadioUserItemHolder {
        public TextView title;
        public TextView subtitle;
        public RadioButton radioButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioUserItemHolder holder = new RadioUserItemHolder();
        InternationalPrefix item = items.get(position);
        if(item != null) {
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(ResourceIds3.resIdHAlt, null);
                holder.title = convertView.findViewById(ResourceIds2.resId2131296432);
                holder.subtitle = convertView.findViewById(ResourceIds2.resId2131296433);
                holder.radioButton = convertView.findViewById(android.R.id.button1);
                convertView.setTag(holder);
            } else {
                holder = (RadioUserItemHolder) convertView.getTag();
            }
            // Seeding happens only while selectedPosition is -1, so the first checked entry bound
            // wins and stored flags never move it afterwards; binding rows 0 to 2 with rows 1 and
            // 2 checked gives 1. RadioItemAdapter instead lets the last bound one win.
            if(selectedPosition == -1 && item.isChecked) {
                selectedPosition = position;
            }

            if(showRadio == 0) {
                holder.radioButton.setChecked(selectedPosition == position);
            }

            // Set on every bind so a recycled row's radio reports the position it now shows.
            holder.radioButton.setOnClickListener(v -> onRadioClick(position, v));

            holder.title.setText(item.name);
            holder.subtitle.setText(item.code);

            convertView.setOnClickListener(v -> onRowClick(position, v));

        }

        return convertView;
    }

    private void onRowClick(int position, View view) {
        selectAndNotify(position);
    }

    private void onRadioClick(int position, View view) {
        selectPosition(position);
    }

    public final void selectPosition(int position) {
        selectedPosition = position;
        // The new copy forces isChecked to true while the old copy keeps the stored flag; update2
        // receives them as old then new, and only this entry is written.
        InternationalPrefix newItem = new InternationalPrefix(getItem(position).id, getItem(position).name, getItem(position).code, true);
        InternationalPrefix oldItem = new InternationalPrefix(getItem(position).id, getItem(position).name, getItem(position).code, getItem(position).isChecked);
        repository.update2(oldItem, newItem);
        // The in-memory entry is flagged before items is replaced by the repository's list and the
        // view is told to redraw.
        getItem(position).isChecked = true;
        items = repository.getAll2();
        notifyDataSetChanged();
    }

    public final void selectAndNotify(int position) {
        // selectPosition does the write and reload; the listener must already be set and receives
        // the entry at the same position in the reloaded list.
        selectedPosition = position;
        selectPosition(position);
        selectListener.accept(items.get(position));

    }

    public void setSelectListener(Consumer<InternationalPrefix> listener) {
        selectListener = listener;
    }
}

/*
 * Shows the three roaming auto dial choices as a radio list inside one preference row. The choice
 * is stored in the system setting "roaming_auto_dial" rather than in a preference data store. The
 * labels are resolved once in the constructor, and the adapter maps each row position i to the
 * label items[i] and to the value optionValues[i]. Each bind reads the system setting to decide
 * which radio button is checked, and a click writes the mapped value back and redraws every row.
 * The row layout and the guarded RecyclerView setup are the same as in the roaming assistance
 * list.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingautodial;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import java.util.ArrayList;

import app.log.LogUtils;

public class RoamingAutoDialListPreference extends Preference {
    public RoamingAutoDialOptionAdapter adapter;

    public RoamingAutoDialListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The order of the labels sets the row order, so it must stay aligned with optionValues.
        ArrayList<String> items = new ArrayList<>();
        items.add(getContext().getResources().getString(StringRes.roaming_auto_dial_first_option));
        items.add(getContext().getResources().getString(StringRes.roaming_auto_dial_second_option));
        items.add(getContext().getResources().getString(StringRes.roaming_auto_dial_third_option));

        adapter = new RoamingAutoDialOptionAdapter(items);
        adapter.setHasStableIds(true);
        // Reuses the roaming assistance list layout, which must contain the recycler_view id.
        setLayoutResource(LayoutRes.roaming_assistance_select_network_list_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        RecyclerView rv = (RecyclerView) holder.findViewById(IdRes.recycler_view);
        // Binding repeats for the same RecyclerView; the guard prevents stacking duplicate
        // dividers and adapters.
        if (rv.getAdapter() == null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.list_divider));

            rv.addItemDecoration(dividerItemDecoration);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(adapter);
        }
    }

    public class RoamingAutoDialOptionAdapter extends RecyclerView.Adapter<RoamingAutoDialOptionAdapter.RoamingAutoDialOptionViewHolder> {
        /**
         * Values written for each row position; this array needs at least as many entries as
         * items, or a click on a later row would go out of bounds.
         */
        public int[] optionValues = new int[]{0, 1, 2};
        public ArrayList<String> items;

        public RoamingAutoDialOptionAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public final int getCurrentValue() {
            // Returns 0 when the setting has never been written, so the first option is checked by
            // default.
            int type = Settings.System.getInt(getContext().getContentResolver(), "roaming_auto_dial", 0);
            LogUtils.logInfo("CU.RoamingAutoDialListPreference", "getValue", type);
            return type;
        }

        @Override
        public RoamingAutoDialOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutRes.roaming_assistance_select_network_list_item_layout_x, viewGroup, false);
            RoamingAutoDialOptionViewHolder roamingAutoDialMainMenuViewHolder = new RoamingAutoDialOptionViewHolder(view);

            // The view with android.R.id.text1 in this layout must be a RadioButton for the field
            // assignment to work.
            roamingAutoDialMainMenuViewHolder.radioButton = view.findViewById(android.R.id.text1);
            roamingAutoDialMainMenuViewHolder.radioButton.setChecked(optionValues[i] == 0);
            // The second argument is the view type, 0 for every row, so both calls test
            // optionValues[0]; the later call's result stands until onBindViewHolder sets each
            // row's real state.
            roamingAutoDialMainMenuViewHolder.radioButton.setChecked(optionValues[i] == getCurrentValue());

            return roamingAutoDialMainMenuViewHolder;
        }

        @Override
        public void onBindViewHolder(RoamingAutoDialOptionViewHolder viewHolder, int i) {
            // Queries the content resolver once per bound row.
            viewHolder.radioButton.setChecked(optionValues[i] == getCurrentValue());
            viewHolder.radioButton.setText(items.get(i));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class RoamingAutoDialOptionViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radioButton;

            public RoamingAutoDialOptionViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(v -> RoamingAutoDialOptionViewHolder.this.onItemClick(v));
            }

            private void onItemClick(View v) {
                int position = getAdapterPosition();
                // A click with no adapter position is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    int value = optionValues[position];
                    // Example: tapping the third row writes 2 to the setting.
                    Settings.System.putInt(getContext().getContentResolver(), "roaming_auto_dial", value);
                    LogUtils.logInfo("CU.RoamingAutoDialListPreference", "setValue", value);
                    // Redraws every row so that only the new choice shows as checked.
                    notifyDataSetChanged();
                } else {
                    LogUtils.logInfo("CU.RoamingAutoDialListPreference", "update viewSize fail because position is -1");
                }
            }
        }
    }
}

/*
 * Shows the three roaming assistance options as a single-choice list inside one preference row,
 * with the chosen option's index kept in the preference data store under this preference's key.
 * The preference builds one adapter at construction, and onBindViewHolder attaches it to the row's
 * RecyclerView the first time that view is bound. Each list row reads the stored index to decide
 * its check mark and reads the ROAMING_ASSISTANCE flag to decide whether it is enabled. A click
 * stores the tapped position, logs an analytics event and redraws every row so the check mark
 * moves.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingassistance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import app.analytics.SamsungAnalyticsLog;
import app.log.LogUtils;

public class RoamingAssistanceListPreference extends Preference {
    public RoamingAssistanceOptionAdapter adapter;

    public RoamingAssistanceListPreference(Context context) {
        super(context);

        // The adapter holds no selection of its own; it reads the data store on every bind, so one
        // instance can be reused across rebinds of the row.
        adapter = new RoamingAssistanceOptionAdapter(getOptionIds());
        adapter.setHasStableIds(true);
        setLayoutResource(LayoutRes.roaming_assistance_select_network_list_layout);
    }

    /**
     * The array order defines what each stored index means: a stored 0 is the first option, 1 the
     * second, 2 the third.
     */
    public final int[] getOptionIds() {
        return new int[]{
                StringRes.roaming_assistance_first_option,
                StringRes.roaming_assistance_second_option,
                StringRes.roaming_assistance_third_option
        };
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        RecyclerView rv = (RecyclerView) holder.findViewById(IdRes.recycler_view);
        // The row can be bound many times with the same RecyclerView; without this guard every
        // bind would add another divider decoration and a new layout manager.
        if (rv.getAdapter() == null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.list_divider));

            rv.addItemDecoration(dividerItemDecoration);
            // A fixed size is allowed because the list always has exactly three rows.
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(adapter);
        }
    }

    /**
     * An inner class so that it can reach the outer preference's key, data store and context.
     */
    public class RoamingAssistanceOptionAdapter extends RecyclerView.Adapter<RoamingAssistanceOptionAdapter.RoamingAssistanceOptionViewHolder> {
        public int[] optionValues;

        public RoamingAssistanceOptionAdapter(int[] optionValues) {
            this.optionValues = optionValues;
        }

        @Override
        public RoamingAssistanceOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(LayoutRes.roaming_assistance_select_network_list_item_layout, viewGroup, false);
            RoamingAssistanceOptionViewHolder roamingAssistanceMainMenuViewHolder = new RoamingAssistanceOptionViewHolder(view);

            roamingAssistanceMainMenuViewHolder.checkedTextView = view.findViewById(android.R.id.text1);
            // The second argument is the view type, which is 0 for every row here, so this check
            // state is provisional; onBindViewHolder sets the real state for each position.
            roamingAssistanceMainMenuViewHolder.checkedTextView.setChecked(i ==
                    getPreferenceDataStore().getInt(getKey(), 0));

            // A row is clickable only while the ROAMING_ASSISTANCE flag is true, and it defaults
            // to disabled when the flag is missing; this is evaluated only when the row view is
            // created.
            view.setEnabled(getPreferenceDataStore().getBoolean(CallSettingsKey.ROAMING_ASSISTANCE.name(), false));

            return roamingAssistanceMainMenuViewHolder;
        }

        @Override
        public void onBindViewHolder(RoamingAssistanceOptionViewHolder viewHolder, int i) {
            // Example: if the stored value is 2, only the third row is checked; if nothing is
            // stored, the default 0 checks the first row.
            viewHolder.checkedTextView.setChecked(i ==
                    getPreferenceDataStore().getInt(getKey(), 0));
            viewHolder.checkedTextView.setText(optionValues[i]);

            // The spoken description is the option label followed by the middle string, a space
            // and the end string.
            viewHolder.checkedTextView.setContentDescription(viewHolder.checkedTextView.getText() +
                    getContext().getString(StringRes.option_description_middle) + " " +
                    getContext().getResources().getString(StringRes.option_description_end));
        }

        @Override
        public int getItemCount() {
            return optionValues.length;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, which works as a stable id only because the list never
            // changes order or length.
            return position;
        }

        public class RoamingAssistanceOptionViewHolder extends RecyclerView.ViewHolder {
            public CheckedTextView checkedTextView;

            public RoamingAssistanceOptionViewHolder(View itemView) {
                super(itemView);

                // The position is looked up when the click happens rather than captured here,
                // because the holder can be rebound to other positions.
                itemView.setOnClickListener(v -> RoamingAssistanceOptionViewHolder.this.onItemClick(v));
            }

            private void onItemClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION while the item is being
                // removed or a layout is pending. Such clicks are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The stored value is the row position, so it indexes straight into the
                    // getOptionIds order.
                    getPreferenceDataStore().putInt(getKey(), position);
                    SamsungAnalyticsLog.logEventWithDetail("032", "0180", getContext().getString(optionValues[position]));
                    // Rebinding all rows clears the old check mark and sets the new one.
                    notifyDataSetChanged();
                } else {
                    LogUtils.logInfo("CU.RoamingAssistanceListPreference", "update viewSize fail because position is -1");
                }
            }
        }
    }
}

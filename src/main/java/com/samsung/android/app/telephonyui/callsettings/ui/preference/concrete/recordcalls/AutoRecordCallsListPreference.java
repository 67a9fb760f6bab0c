/*
 * Shows the three automatic call recording choices as a radio list inside a single preference row,
 * and stores the chosen option as an int under this preference's key. The preference creates one
 * OptionAdapter holding the labels. When the row is first bound, it attaches that adapter to the
 * RecyclerView in its layout. Each row's checked and enabled state is read again from the
 * preference data store on every bind. Row taps, airplane mode changes and dependency changes all
 * rebind every row through notifyDataSetChanged.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.SamsungAnalyticsLog;
import callbacks.AirplaneModeObserver;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.DrawableRes;
import res.LayoutRes;
import app.res.StringRes;
import res.ViewIds;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.ArrayList;

/**
 * Registered as an airplane mode observer so it can disable the options while airplane mode is on.
 */
public class AutoRecordCallsListPreference extends Preference implements AirplaneModeObserver {
    public OptionAdapter adapter;
    /**
     * Cached copy of the airplane mode state that onBindViewHolder reads. It stays false until the
     * first onAirplaneModeChanged call.
     */
    public boolean airplaneModeOn;

    public AutoRecordCallsListPreference(Context context) {
        // Passes the category style attribute as the default style, so the row takes category
        // styling rather than that of a normal preference.
        super(context, null, android.R.attr.preferenceCategoryStyle);
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getContext().getResources().getString(StringRes.autoRecordAllCalls));
        labels.add(getContext().getResources().getString(StringRes.autoRecordUnsavedNumbers));
        labels.add(getContext().getResources().getString(StringRes.autoRecordSpecificNumbers));
        // The label order here must match OptionAdapter.order. The first label pairs with stored
        // value 0, the second with 2 and the third with 1.
        this.adapter = new OptionAdapter(labels);
        // Stable ids are needed so that notifyDataSetChanged can keep rows in place; getItemId
        // returns the position as the id.
        this.adapter.setHasStableIds(true);
        setLayoutResource(LayoutRes.autoRecordCallsListPreference);
    }

    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        // Stored setting value for each list position
        public int[] order;
        public ArrayList<String> labels;

        public class OptionViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;
            public RadioButton radioButton;

            public OptionViewHolder(View itemView) {
                super(itemView);
                // The whole row view takes the tap, not just the radio button.
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION is returned when the holder is no longer tied to a row, so nothing
                // is stored for that tap.
                if (position != RecyclerView.NO_POSITION) {
                    // The value written is the code for the tapped position, not the position
                    // itself. Tapping the second row stores order[1] = 2.
                    AutoRecordCallsListPreference.this.getPreferenceDataStore().putInt(AutoRecordCallsListPreference.this.getKey(), order[position]);
                    SamsungAnalyticsLog.logEventWithDetail("009", "0045", labels.get(position));
                    // Every row is rebound so that only the row matching the new stored value
                    // shows as checked.
                    OptionAdapter.this.notifyDataSetChanged();
                    return;
                }
                LogUtils.logInfo("CU.AutoRecordCallsListPreference", "update viewSize fail because position is -1");
            }
        }

        public OptionAdapter(ArrayList<String> labels) {
            // Maps list position to stored value. Position 0 stores 0, position 1 stores 2 and
            // position 2 stores 1.
            this.order = new int[]{0, 2, 1};
            this.labels = labels;
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.autoRecordCallsListItem, parent, false);
            OptionViewHolder vh = new OptionViewHolder(view);
            vh.container = view.findViewById(ViewIds.itemContainer);
            vh.radioButton = view.findViewById(android.R.id.text1);
            // Sets an initial checked state from order[viewType]; onBindViewHolder sets it again
            // right afterwards for the real position.
            vh.radioButton.setChecked(order[viewType] == AutoRecordCallsListPreference.this.getPreferenceDataStore().getInt(AutoRecordCallsListPreference.this.getKey(), 0));
            return vh;
        }

        @Override
        public void onBindViewHolder(OptionViewHolder viewHolder, int position) {
            // A row is checked only when its code equals the stored value. The stored value
            // defaults to 0, so the first row is checked when nothing is stored yet.
            viewHolder.radioButton.setChecked(order[position] == AutoRecordCallsListPreference.this.getPreferenceDataStore().getInt(AutoRecordCallsListPreference.this.getKey(), 0));
            viewHolder.radioButton.setText(labels.get(position));
            // A row is usable only while the sub app bar switch value is true and airplane mode is
            // off; either condition alone disables every row.
            viewHolder.container.setEnabled(AutoRecordCallsListPreference.this.getPreferenceDataStore().getBoolean(CallSettingsKey.AUTO_RECORD_CALLS_SUB_APP_BAR.name(), false) && !AutoRecordCallsListPreference.this.airplaneModeOn);
        }

        @Override
        public long getItemId(int position) {
            // The row count is fixed, so the position can serve as a stable id.
            return (long) position;
        }

        @Override
        public int getItemCount() {
            return this.labels.size();
        }
    }

    @Override
    public void onAirplaneModeChanged() {
        // The cached flag is read only when rows are bound, so the rows are rebound here.
        this.airplaneModeOn = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDependencyChange(boolean disableDependent) {
        super.notifyDependencyChange(disableDependent);
        // Rebinds the rows after the dependency state changes.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        RecyclerView recyclerView = (RecyclerView) holder.findViewById(ViewIds.autoRecordCallsList);
        // Setup runs only while the list has no adapter, so rebinding the preference adds no
        // second divider and no second layout manager.
        if (recyclerView.getAdapter() == null) {
            // VERTICAL matches the vertical LinearLayoutManager below.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.listDivider));
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(this.adapter);
        }
    }
}

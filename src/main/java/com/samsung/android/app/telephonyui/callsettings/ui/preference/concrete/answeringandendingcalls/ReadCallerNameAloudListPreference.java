/*
 * Renders a two-choice radio list inside a preference, using a RecyclerView that is set up on
 * first bind. The integer stored under the preference's key is the index of the chosen row.
 * Clicking a row writes its position and redraws the list, and binding checks the row whose
 * position equals that value. Rows are enabled only while the read caller name aloud sub app bar
 * flag is true and aloudEnabled is false. onUpdateEnabled sets aloudEnabled from airplane mode,
 * and a dependency change redraws the rows so they pick up the new state.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringandendingcalls;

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

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.ArrayList;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.OnUpdateEnabledListener;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

public class ReadCallerNameAloudListPreference extends Preference implements OnUpdateEnabledListener {
    /**
     * Built once in the constructor and reused on every bind, so the same adapter stays attached
     * to the RecyclerView.
     */
    public ReadCallerNameAloudAdapter adapter;
    /**
     * Airplane mode state as of the last onUpdateEnabled call; while it is true every row
     * container is disabled.
     */
    public boolean aloudEnabled;

    @Override
    public void notifyDependencyChange(boolean disableDependent) {
        super.notifyDependencyChange(disableDependent);
        // Rebinding all rows re-evaluates each container's enabled state after the dependency
        // changes.
        adapter.notifyDataSetChanged();
    }

    public class ReadCallerNameAloudAdapter extends RecyclerView.Adapter<ReadCallerNameAloudAdapter.RadioViewHolder> {

        public ArrayList<String> items;

        public class RadioViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radioButton;
            public LinearLayout container;

            public RadioViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(v -> onItemClick(v));
            }

            private void onItemClick(View view) {
                // Holds the clicked row's adapter position; -1 means the holder no longer has a
                // position.
                int viewSize = this.getAdapterPosition();

                if (viewSize != -1) {
                    // For example, clicking the second row stores 1; notifyDataSetChanged then
                    // rebinds so only that row shows as checked.
                    getPreferenceDataStore().putInt(getKey(), viewSize);
                    SamsungAnalyticsLog.logEventWithDetail("034", "0321",
                            items.get(viewSize));
                    ReadCallerNameAloudAdapter.this.notifyDataSetChanged();
                } else {
                    LogUtils.logInfo("CU.ReadCallerNameAloudListPreference", "update viewSize fail because position is -1");
                }
            }
        }

        public ReadCallerNameAloudAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.radioItem,
                    parent, false);
            RadioViewHolder viewHolder = new RadioViewHolder(itemView);
            viewHolder.container = itemView.findViewById(IdRes.container);
            viewHolder.radioButton = itemView.findViewById(android.R.id.text1);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RadioViewHolder holder, int position) {
            // A stored value matching no row, or a missing one (read as 0, so the first row is
            // checked), still leaves at most one row checked.
            holder.radioButton.setChecked(position ==
                    getPreferenceDataStore().getInt(getKey(), 0));
            holder.radioButton.setText(items.get(position));
            // For example, a sub app bar flag of true with airplane mode off enables the row, and
            // either a false flag or airplane mode on disables it. A missing flag reads as false.
            holder.container.setEnabled(getPreferenceDataStore()
                    .getBoolean(CallSettingsKey.READ_CALLER_NAME_ALOUD_SUB_APP_BAR.name(), false)
                    && !aloudEnabled);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself as the stable id requested in the constructor.
            return position;
        }
    }

    public ReadCallerNameAloudListPreference(Context context) {
        // Passes the preference category style as the default style attribute.
        super(context, null, android.R.attr.preferenceCategoryStyle);

        // Insertion order fixes the stored values: the first option is index 0 and the second is
        // index 1.
        ArrayList<String> items = new ArrayList<>();
        items.add(getContext().getResources().getString(StringRes.aloudFirstOption));
        items.add(getContext().getResources().getString(StringRes.aloudSecondOption));
        adapter = new ReadCallerNameAloudAdapter(items);
        adapter.setHasStableIds(true);

        setLayoutResource(LayoutRes.listPreference);
    }

    @Override
    public void onUpdateEnabled() {
        aloudEnabled = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        RecyclerView recyclerView = (RecyclerView) holder.findViewById(IdRes.recyclerView);

        // The adapter check limits setup to one run per RecyclerView, so repeated binds neither
        // stack divider decorations nor replace the layout manager.
        if (recyclerView.getAdapter() == null) {
            DividerItemDecoration decoration = new DividerItemDecoration(this.getContext(),
                    DividerItemDecoration.VERTICAL);
            decoration.setDrawable(ContextCompat.getDrawable(this.getContext(), DrawableRes.listDivider));
            recyclerView.addItemDecoration(decoration);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.setAdapter(adapter);
        }
    }
}

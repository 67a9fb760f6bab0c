/*
 * Preference laid out as a category row that hosts a RecyclerView with three radio rows, one for
 * each logo size: 10, 20 and 30. The size labels are formatted once in the constructor. The chosen
 * size is kept in the preference data store, and each row reads it on bind to decide whether its
 * radio is checked. Tapping a row stores the matching size and redraws all rows. A row is enabled
 * from a data-store flag and the airplane-mode value cached by onUpdateEnabled, and a dependency
 * change also forces a redraw.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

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

import app.callbacks.OnUpdateEnabledListener;
import app.carrier2.TuiUtilFeature;
import app.res.DrawableRes;
import res.LayoutIds;
import app.res.StringRes;
import res.ViewIds;

import java.util.ArrayList;

public class ShowServiceProviderLogoListPreference extends Preference implements OnUpdateEnabledListener {
    public LogoListAdapter adapter;
    public boolean airplaneMode;
    /**
     * Holds the adapter position of the last tap and is written only by the row click handler; it
     * is -1 before any tap.
     */
    public int selectedIndex = -1;

    public ShowServiceProviderLogoListPreference(Context context) {
        super(context, null, android.R.attr.preferenceCategoryStyle);

        ArrayList<String> sizebuf = new ArrayList<>();

        // Labels follow the same order as the adapter's sizes, so position i shows the label for
        // sizes[i]. Example: position 1 gets the format string filled with 20.
        sizebuf.add(String.format(getContext().getResources().getString(StringRes.logoSizeFormat), 10));
        sizebuf.add(String.format(getContext().getResources().getString(StringRes.logoSizeFormat), 20));
        sizebuf.add(String.format(getContext().getResources().getString(StringRes.logoSizeFormat), 30));
        adapter = new LogoListAdapter(sizebuf);
        // Stable ids equal the position, as getItemId shows.
        adapter.setHasStableIds(true);
        setLayoutResource(LayoutIds.logoListPreference);
    }

    @Override
    public void notifyDependencyChange(boolean disableDependent) {
        super.notifyDependencyChange(disableDependent);
        // Forces every row to rebind, which re-reads both its checked state and its enabled state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateEnabled() {
        // Read again each time the screen reports an airplane mode change.
        airplaneMode = TuiUtilFeature.INSTANCE.isAirplaneModeOn();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(ViewIds.logoList);
        // The preference view can be bound many times. This null-adapter check sets up the
        // divider, layout manager and adapter only on the first bind of a given RecyclerView, so
        // dividers do not pile up.
        if (recyclerView.getAdapter() == null) {
            DividerItemDecoration decoration = new DividerItemDecoration(
                    getContext(), RecyclerView.VERTICAL);
            decoration.setDrawable(ContextCompat.getDrawable(
                    getContext(), DrawableRes.listDivider));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
    }

    public class LogoListAdapter extends RecyclerView.Adapter<LogoListAdapter.LogoViewHolder> {
        public ArrayList<String> labels;
        /**
         * Maps each position to its size; it must match the values stored in onItemClicked and the
         * order of labels from the constructor.
         */
        public int[] sizes = {10, 20, 30};

        public LogoListAdapter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public LogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.logoListItem, parent, false);
            LogoViewHolder viewHolder = new LogoViewHolder(view);

            viewHolder.container = view.findViewById(ViewIds.logoItemContainer);
            viewHolder.radio = view.findViewById(android.R.id.text1);

            // getItemViewType is not overridden, so viewType is 0 here and this checks against the
            // size of row 0; onBindViewHolder then sets the real state.
            bindChecked(viewHolder, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LogoViewHolder holder, int position) {
            bindChecked(holder, position);
            // A row is enabled only when the logo switch key is true and airplane mode was off at
            // the last reading.
            holder.container.setEnabled(getPreferenceDataStore().getBoolean(
                    CallSettingsKey.SHOW_SERVICE_PROVIDER_LOGO_SUB_APP_BAR.name(), false)
                    && !airplaneMode);
            holder.radio.setText(labels.get(position));
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public final void bindChecked(LogoViewHolder holder, int position) {
            // Reads this preference's own key with a default of 10, so when nothing is stored the
            // first row is checked. Example: a stored 20 checks only position 1.
            holder.radio.setChecked(sizes[position] ==
                    getPreferenceDataStore().getInt(getKey(), 10));
        }

        public final void setPreferenceValue(int value) {
            // Stores the size number itself, not the row position.
            getPreferenceDataStore().putInt(CallSettingsKey.SHOW_SERVICE_PROVIDER_LOGO_LIST.name(),
                    value);
        }

        public class LogoViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radio;
            public LinearLayout container;

            public LogoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this::onItemClicked);
            }

            private void onItemClicked(View view) {
                // getAdapterPosition returns NO_POSITION (-1) while a layout is pending. No branch
                // matches then, so nothing is stored, but the rows are still redrawn.
                selectedIndex = getAdapterPosition();
                if (selectedIndex == 0) {
                    setPreferenceValue(10);
                } else if (selectedIndex == 1) {
                    setPreferenceValue(20);
                } else if (selectedIndex == 2) {
                    setPreferenceValue(30);
                }
                // All rows are rebound, so the radio that was checked before clears and the tapped
                // one becomes checked.
                notifyDataSetChanged();
            }

        }
    }
}

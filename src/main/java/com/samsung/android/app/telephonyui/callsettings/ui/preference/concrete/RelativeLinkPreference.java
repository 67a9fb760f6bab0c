/*
 * Shows a list of links to related call settings screens inside one preference row. The key
 * selects a SettingsLink type whose available settings become the adapter's items. Each row shows
 * a title resource and, when tapped, logs an analytics event and opens the call settings screen
 * for that item's key. The list gets its adapter only on the first bind, and dependency changes
 * refresh the rows already shown.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogUtils;

import res.ViewIds;
import res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

import app.analytics.SamsungAnalyticsLog;

import repository.SettingsLink;

public class RelativeLinkPreference extends Preference {

    /**
     * There is one adapter per preference, kept across binds so notifyDependencyChange can refresh
     * the rows it already holds.
     */
    public final LinkAdapter adapter = new LinkAdapter();

    public RelativeLinkPreference(Context context) {
        // Built with the category style attribute and a layout that holds the link list.
        super(context, null, android.R.attr.preferenceCategoryStyle);
        adapter.setHasStableIds(false);
        setLayoutResource(LayoutIds.relative_link_preference);
    }

    @Override
    public void notifyDependencyChange(boolean disableDependent) {
        super.notifyDependencyChange(disableDependent);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        LogUtils.logInfo("CU.RelativeLinkPreference", "getkey : ",  getKey());

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(ViewIds.relative_link_list);
        // A list that already has an adapter was set up on an earlier bind, so the items are not
        // reloaded and later changes to the available settings are not picked up here.
        if (recyclerView.getAdapter() != null) {
            return;
        }
        SettingsLink linkType = SettingsLink.valueOf(getKey());
        List<SettingsLink.RelativeSetting> relativeSettings = linkType.getAvailableSettings();

        // With no settings the row is hidden, but the empty list still goes to the adapter.
        if (relativeSettings.isEmpty()) {
            this.setVisible(false);
        }

        adapter.setItems(relativeSettings);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {
        /**
         * The list starts empty, so the count is 0 until setItems runs; setItems replaces the list
         * rather than adding to it.
         */
        public List<SettingsLink.RelativeSetting> items = new ArrayList<>();

        @NonNull
        @Override
        public LinkAdapter.LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(LayoutIds.relative_link_item, parent, false);

            return new LinkViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull LinkAdapter.LinkViewHolder holder, int position) {
            // getResourceId supplies the title as a string resource id.
            holder.titleView.setText(items.get(position).getResourceId());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<SettingsLink.RelativeSetting> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public class LinkViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public LinkViewHolder(@NonNull View rootView) {
                super(rootView);
                titleView = rootView.findViewById(ViewIds.relative_link_title);
                rootView.setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View view) {
                int position = getAdapterPosition();

                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // ignored.
                if (position == RecyclerView.NO_POSITION) {
                    LogUtils.logInfo("CU.RelativeLinkPreference",
                            "update viewSize fail because position is -1");
                    return;
                }

                Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS");
                // The extras flag the launch as coming from a relative link and pass the target
                // key name as the fragment argument.
                intent.putExtra("from_relative_link_flip_option", true);
                intent.putExtra(":settings:fragment_args_key",
                        items.get(position).getKey().name());
                LogUtils.logInfo("CU.RelativeLinkPreference", "mKey",
                        items.get(position).getKey().name());
                try {
                    // The event is sent before the launch, so it is recorded even when no activity
                    // is found.
                    SamsungAnalyticsLog.logEvent(items.get(position).getCode(),
                            items.get(position).getDetailCode());
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.logError("CU.RelativeLinkPreference", e.toString());
                }
            }
        }
    }
}

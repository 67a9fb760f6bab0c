/*
 * Shows the two block-unwanted-calls options as a single-choice radio list inside one preference
 * row, drawn by a RecyclerView. The constructor builds the adapter once from two string resources,
 * and onBindViewHolder attaches it to the row's RecyclerView only when that view has no adapter
 * yet. Each item bind reads the preference data store: the chosen index under this preference's
 * key, the BLOCK_UNWANTED_CALLS flag for the slide animation, and SPAM_CALL_SUB_APP_BAR for
 * whether items are enabled. Tapping an item stores its position as the new index and rebinds
 * every row, and refreshAdapter lets outside callers force the same rebind.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import res.AnimRes;
import app.res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res.StringRes;
import app.log.LogUtils;

import java.util.ArrayList;

public class BlockUnwantedCallsListPreference extends Preference {

    /**
     * Created in the constructor and reused on every bind, so one adapter holds the option list
     * and the loaded animations for the life of this preference.
     */
    public ListAdapter adapter;

    public BlockUnwantedCallsListPreference(Context context) {
        super(context);
        ArrayList<String> items = new ArrayList<>();
        items.add(getContext().getResources().getString(StringRes.block_unwanted_calls_first_option));
        items.add(getContext().getResources().getString(StringRes.block_unwanted_calls_second_option));
        adapter = new ListAdapter(items);
        // Must be set before the adapter is attached to a RecyclerView, which happens later in
        // onBindViewHolder; ids are simply positions, as getItemId shows.
        adapter.setHasStableIds(true);
        setLayoutResource(LayoutRes.block_unwanted_calls_list_preference);
    }

    /**
     * The adapter is assigned in the constructor, so the null check only guards the field.
     * Rebinding every row makes selection, animation and enabled state re-read the data store.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        RecyclerView mListView = (RecyclerView) viewHolder.findViewById(IdRes.block_unwanted_calls_list);

        // The same row view can be bound again, and this check keeps a second divider decoration
        // and layout manager from being added on each bind.
        if (mListView.getAdapter() == null) {
            // 1 is the vertical orientation value of DividerItemDecoration, matching the vertical
            // LinearLayoutManager set below.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.list_divider));
            mListView.addItemDecoration(dividerItemDecoration);
            mListView.setHasFixedSize(true);
            mListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mListView.setAdapter(adapter);
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.RadioViewHolder> {
        public Animation slideInAnimation;
        public Animation slideOutAnimation;

        public ArrayList<String> items;

        public ListAdapter(ArrayList<String> items) {
            this.items = items;
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.slide_in);
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.slide_out);
            slideOutAnimation.setFillAfter(true);
        }

        @NonNull
        @Override
        public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(LayoutRes.block_unwanted_calls_list_item, parent, false);
            RadioViewHolder radioViewHolder = new RadioViewHolder(view);
            radioViewHolder.radioButton = view.findViewById(android.R.id.text1);

            return radioViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RadioViewHolder holder, final int position) {
            // Rows slide in while BLOCK_UNWANTED_CALLS is true and slide out otherwise; a missing
            // value counts as false, and the slide-out keeps its end state because of setFillAfter
            // in the constructor.
            Animation animation = getPreferenceDataStore().getBoolean(CallSettingsKey.BLOCK_UNWANTED_CALLS.name(), false) ? slideInAnimation : slideOutAnimation;
            holder.itemView.setAnimation(animation);

            // the stored value is the index of the selected option, the second one by default
            holder.radioButton.setChecked(position == getPreferenceDataStore().getInt(getKey(), 1));
            holder.radioButton.setText(items.get(position));

            // Items respond to taps only while SPAM_CALL_SUB_APP_BAR is true; with no stored value
            // they stay disabled.
            holder.itemView.setEnabled(getPreferenceDataStore().getBoolean(CallSettingsKey.SPAM_CALL_SUB_APP_BAR.name(), false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so the second option has id 1, the same number that a
            // click stores as the selected index.
            return position;
        }

        public class RadioViewHolder extends RecyclerView.ViewHolder {
            public RadioButton radioButton;

            public RadioViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(view -> onItemClicked(view));
            }

            private void onItemClicked(View view) {
                // NO_POSITION is returned when the holder is not bound to an adapter position, for
                // example while a layout is pending; nothing is stored in that case.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Stores 0 or 1 under this preference's key; notifyDataSetChanged then rebinds
                    // both rows so the old radio button unchecks and the new one checks.
                    getPreferenceDataStore().putInt(getKey(), position);
                    notifyDataSetChanged();
                } else {
                    LogUtils.logInfo("CU.BlockUnwantedCallsListPreference", "update viewSize fail because position is -1");
                }
            }
        }
    }
}

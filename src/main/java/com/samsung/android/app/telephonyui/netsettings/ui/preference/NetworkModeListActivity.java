/*
 * Shows a wearable list of network modes as radio rows, reads the stored preferred mode and writes
 * a new one when a row is tapped. onCreate builds NetworkModeItem rows from NetworkModeListManager
 * and hands them to NetworkModeAdapter, which places a title at position 0, one radio row per
 * item, and a trailing row at items.size()+1. A tap updates the adapter's selectedValue, re-checks
 * visible rows, then writes the value through the BelraLia data store, whose success and error
 * callbacks push a selection back into the adapter. CornerDecoration reads each holder's
 * cornerType, set while binding, to draw dividers and rounded corners. The airplane-mode receiver
 * is registered in onResume and removed in onPause, so it only acts while the screen is in the
 * foreground.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.util.SeslwRoundedCorner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.SeslwWearableRecyclerViewItemInterface;
import androidx.wear.widget.WearableRecyclerView;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import esim.ImageRequest;
import app.esim.NetworkModeListManager;
import app.belralia.item.SettingItemFactory;
import sesl.SeslwItemDecoration;
import sesl.SeslwRecyclerView;
import com.samsung.android.app.telephonyui.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NetworkModeListActivity extends AppCompatActivity {
    /**
     * Attribute list passed to obtainStyledAttributes in setupList; index 0 of the resulting
     * TypedArray supplies the divider drawable.
     */
    private static final int[] DIVIDER_ATTRS = {16843284};
    /**
     * Assigned at the end of setupList and drawn by CornerDecoration between adjacent radio rows.
     */
    private Drawable divider;
    private NetworkModeAdapter adapter;
    private WearableRecyclerView recyclerView;
    private BelraLiaDataStore belraLiaStore;
    /**
     * Closes the screen when airplane mode turns on; a change reporting false, or any other
     * action, leaves it open.
     */
    private BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Fails with a plain null check if the intent carries no action, before the string
            // switch is reached.
            Objects.requireNonNull(action);
            Logger.debug("NU.NetworkModeListActivity", "onReceive = %s", action);
            switch (action) {
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // The "state" extra defaults to false when absent, so a broadcast without it
                    // never finishes the activity.
                    if (intent.getBooleanExtra("state", false)) {
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is assigned first because requestPreferredNetworkType reads belraLiaStore.
        belraLiaStore = BelraLiaApi.getInstance().getDataStore();
        requestPreferredNetworkType();
        loadNetworkMode(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so each pause relies on a preceding resume.
        unregisterReceiver(this.airplaneModeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Null permission and null scheduler: no sender permission is required and onReceive runs
        // on the main thread.
        registerReceiver(this.airplaneModeReceiver, intentFilter, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * useLocal is forwarded with the mode to ImageRequest.setForceRefresh; onCreate passes false.
     */
    private void loadNetworkMode(boolean useLocal) {

        int mode;

        mode = getCurrentMode();
        ImageRequest.setForceRefresh(mode, useLocal);
        setupList(mode);
    }

    /**
     * Entries and network types are parallel lists matched by index, types converted from int to
     * String. Example: entries ["A (x)", "B"] with types [7, 2] give items (0, "A (x)", "7") and
     * (1, "B", "2"); fewer types than entries makes values.get(i) throw IndexOutOfBoundsException.
     */
    private void setupList(int mode) {
        Context context = this;
        NetworkModeListManager.loadNetworkList(mode);
        List<String> entries = NetworkModeListManager.getNetworkList(mode);
        List<String> values = Arrays.asList(Arrays.stream(NetworkModeListManager.getNetworkTypes(mode)).mapToObj(String::valueOf)
                .toArray(String[]::new));
        ArrayList<NetworkModeItem> items = new ArrayList<>();
        int i = 0;
        for (String label : entries) {
            NetworkModeItem item = new NetworkModeItem(i, label, values.get(i));
            items.add(item);
            i++;
        }
        adapter = new NetworkModeAdapter(context, items);
        // The layout is inflated only here, after the adapter exists, so recyclerView is looked up
        // right after it.
        setContentView(R.layout.nu_list_view_layout);
        recyclerView = findViewById(R.id.nu_list_view);
        recyclerView.setAdapter(adapter);
        // The decoration reads itemCorner and footerCorner at draw time; both are assigned in the
        // next lines, before any draw pass.
        recyclerView.addItemDecoration(itemDecoration);
        itemCorner = new SeslwRoundedCorner(this);
        footerCorner = new SeslwRoundedCorner(this, false);
        // Mask 3 is also the cornerType the adapter gives the first radio row.
        footerCorner.setRoundedCorners(3);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.roundedCornerColor, typedValue, true);
        // A resourceId of 0 means the attribute did not resolve to a resource, and the footer
        // keeps its default corner color.
        if (typedValue.resourceId > 0) {
            int roundedCornerColor = getResources().getColor(typedValue.resourceId, null);
            footerCorner.setRoundedCornerColor(3, roundedCornerColor);
        }
        recyclerView.setHasFixedSize(true);
        SeslwRecyclerView.seslwSetGoToTopEnabled(recyclerView, true, false);
        SeslwRecyclerView.seslwSetFishEyeViewItemInterface(recyclerView, adapter);
        TypedArray ta = obtainStyledAttributes(DIVIDER_ATTRS);
        divider = ta.getDrawable(0);
        // The TypedArray is recycled as soon as index 0 has been read.
        ta.recycle();
    }
    SeslwRoundedCorner footerCorner;
    SeslwRoundedCorner itemCorner;

    private void requestPreferredNetworkType() {
        Logger.info("NU.NetworkModeListActivity", "getPreferredNetworkTypeRequest");
        // Asynchronous read: success passes the stored int to onModeLoaded, failure only logs.
        belraLiaStore.getLiveInt(BelraLiaKey.NETWORK_MODE_PREFERENCE)
                .doOnSuccess(mode -> onModeLoaded(mode))
                .doOnError(e -> logGetFailure(e));
    }

    private static void logGetFailure(BelraLiaCommandException e) {
        Logger.info("NU.NetworkModeListActivity", "getLiveInt(%s) is failed : %s",
                BelraLiaKey.NETWORK_MODE_PREFERENCE, e);
    }

    private void onModeLoaded(int mode) {
        Logger.debug("NU.NetworkModeListActivity", "onNetworkModeLoaded (%s)", mode);
        // false makes the adapter call notifyDataSetChanged, so every bound row re-checks its
        // radio button against the new value.
        adapter.setSelectedValue(mode, false);
    }

    /**
     * Called after a tap has already checked the new row; success confirms it through
     * onModeSetByUser, an error goes to onSetError, which re-reads the stored value.
     */
    private void setPreferredNetworkType(int selectedValue) {
        Logger.debug("NU.NetworkModeListActivity",
                "setPreferredNetworkTypeRequest (%s)", selectedValue);
        belraLiaStore.setLiveInt(BelraLiaKey.NETWORK_MODE_PREFERENCE, selectedValue)
                .doOnSuccess(value -> onModeSetByUser((int) value))
                .doOnError(e -> onSetError(e));
    }

    /**
     * Instead of keeping the tapped selection, the stored mode is reloaded into the adapter; if
     * that read also fails only a log line remains and the tapped row stays checked.
     */
    private void onSetError(BelraLiaCommandException e) {
        Logger.info("NU.NetworkModeListActivity", e, "doOnError: error occurred.");
        belraLiaStore.getLiveInt(BelraLiaKey.NETWORK_MODE_PREFERENCE)
                    .doOnSuccess(mode -> onModeLoaded(mode))
                    .doOnError(e2 -> logGetError(e2));
    }

    private static void logGetError(BelraLiaCommandException e) {
        Logger.info("NU.NetworkModeListActivity", "getLiveInt: error occurred : %s", e);
    }

    /**
     * true skips notifyDataSetChanged, since refreshChecked updated the visible rows at tap time;
     * the mode state is then saved through ImageRequest using the store.
     */
    private void onModeSetByUser(int mode) {
        Logger.debug("NU.NetworkModeListActivity", "onNetworkModeLoadedByUserAction (%s)", mode);
        adapter.setSelectedValue(mode, true);
        ImageRequest.saveNetworkModeState(this, getCurrentMode(), belraLiaStore);
    }

    /**
     * Returns 0, so setupList and saveNetworkModeState both receive mode 0 from here.
     */
    private int getCurrentMode() {
        return 0;
    }

    CornerDecoration itemDecoration = new CornerDecoration();

    /**
     * Draws after the children: a divider under each radio row followed by another radio row,
     * rounded corners per row from cornerType, then the footer corner over the whole canvas.
     */
    private class CornerDecoration extends SeslwItemDecoration {

        private CornerDecoration() {
        }

        @Override
        public void seslwOnDispatchDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.seslwOnDispatchDraw(c, parent, state);
            int childCount = parent.getChildCount();
            int width = parent.getWidth();

            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.ViewHolder current = parent.getChildViewHolder(view);
                // The following row is looked up by adapter position + 1 and is null when it is
                // not laid out, so no divider is drawn under the last visible row.
                RecyclerView.ViewHolder next = parent.findViewHolderForAdapterPosition(
                        parent.getChildAdapterPosition(view) + 1);
                // With two items the rows have types 0, 1, 1, 3, so only row 1 gets a divider; the
                // title and trailing rows never do.
                if (current.getItemViewType() == 1
                        && next != null
                        && next.getItemViewType() == 1) {
                    // The divider top is the row's bottom edge taken from getY, so it follows any
                    // translation applied to the row while scrolling.
                    int top = (int) view.getY() + view.getHeight();
                    divider.setBounds(0, top, width, top + divider.getIntrinsicHeight());
                    divider.draw(c);
                }
                // itemCorner is shared across rows, so its mask is reset for every row before
                // drawing; values other than 3, 12 and 15 clear it to 0.
                if (current instanceof NetworkModeAdapter.ItemHolder) {
                    NetworkModeAdapter.ItemHolder itemholder = (NetworkModeAdapter.ItemHolder) current;
                    switch (itemholder.cornerType) {
                        case 3:
                            itemCorner.setRoundedCorners(3);
                            break;
                        case 12:
                            itemCorner.setRoundedCorners(12);
                            break;
                        case 15:
                            itemCorner.setRoundedCorners(15);
                            break;
                        default:
                            itemCorner.setRoundedCorners(0);
                    }
                    itemCorner.drawRoundedCorner(
                            view,
                            c);
                }
            }
            footerCorner.drawRoundedCorner(c);
        }
    }

    /**
     * One list entry: the display label and its network type as a decimal string, parsed back to
     * int on bind and on tap.
     */
    public class NetworkModeItem {
        public int index;
        public final String value;
        public final String label;

        public NetworkModeItem(int index, String label, String value) {
            this.index = index;
            this.label = label;
            this.value = value;
        }
    }

    /**
     * Position layout: 0 is the title, 1..n map to items[position - 1], n+1 is the trailing row,
     * giving n+2 rows.
     */
    private class NetworkModeAdapter extends RecyclerView.Adapter
            implements SeslwWearableRecyclerViewItemInterface {
        private ArrayList<NetworkModeItem> items;
        private final Context context;
        /**
         * Starts at -1 until a loaded or tapped value is stored.
         */
        int selectedValue = -1;

        private NetworkModeAdapter(Context context, ArrayList<NetworkModeItem> items) {
            this.items = items;
            this.context = context;
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private RadioButton radioButton;
            private TextView networkName;
            private TextView summaryText;
            int cornerType = 0;

            public ItemHolder(View view, int viewType) {
                super(view);
                if (viewType == 1) {
                    // Only radio rows receive the click listener; title and trailing rows are
                    // created with their own types.
                    view.setOnClickListener(v -> onItemClick(v));
                }

            }

            private void onItemClick(View v) {
                // Subtracts the title row: adapter position 2 maps to items[1]. A detached holder
                // reports -1, giving -2, and the title would give -1, so both take the else
                // branch.
                int position = getAdapterPosition() - 1;
                if (position >= 0) {
                    selectedValue = Integer.parseInt(items.get(position).value);
                    Logger.debug("NU.NetworkModeListActivity", "setValue", selectedValue);
                    refreshChecked();
                    // The check marks change before the store write, so the UI shows the choice
                    // while the request is pending.
                    setPreferredNetworkType(selectedValue);
                } else {
                    Logger.debug("NU.NetworkModeListActivity", "update viewSize fail because position is -1");
                }
            }
        }

        /**
         * Type 0 inflates the title layout and binds titleText, type 3 the same layout without
         * titleText, any other type the radio layout with a holder of type 1 so taps are handled.
         */
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ItemHolder holder;
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.nu_preference_title_layout,
                        parent, false);
                holder = new ItemHolder(view, viewType);
                holder.titleText = view.findViewById(android.R.id.title);
            } else if (viewType == 3) {
                View view = inflater.inflate(R.layout.nu_preference_title_layout,
                        parent, false);
                holder = new ItemHolder(view, viewType);
            } else {
                View view = inflater.inflate(R.layout.list_item_radio_button_layout,
                        parent, false);
                holder = new ItemHolder(view, 1);
                holder.radioButton = view.findViewById(R.id.button);
                holder.networkName = view.findViewById(R.id.network_name);
                holder.summaryText = view.findViewById(R.id.summary_text);
                // getItemViewType yields 1 for radio rows, so this initial check compares
                // items[0]; bindItem then sets the state for the actual position.
                holder.radioButton.setChecked(
                        Integer.parseInt(items.get(viewType - 1).value)
                                == getSelectedValue());
            }
            return holder;
        }

        /**
         * Corner example with 3 items: position 1 has position == 1 and a type-1 neighbour below,
         * so gets 3; position 2 gets 0; position 3 equals items.size() with a type-1 row above, so
         * gets 12; the title and trailing rows fall through to 0.
         */
        public void bindItem(@NonNull final ItemHolder holder,
                         final int position) {
            int preType = getItemViewType(position - 1);
            int nextType = getItemViewType(position + 1);
            if (preType == 2 || position == 1) {
                if (nextType == 2 || position == getItemCount() - 1) {
                    holder.cornerType = 15;
                } else {
                    holder.cornerType = 3;
                }
            } else if (position == items.size() || nextType == 2) {
                if (preType == 2) {
                    holder.cornerType = 15;
                } else {
                    holder.cornerType = 12;
                }
            } else {
                holder.cornerType = 0;
            }

            // The trailing row at n+1 matches neither branch and receives no text.
            if (position == 0) {
                holder.titleText.setText(
                        SettingItemFactory.create(BelraLiaKey.NETWORK_MODE_PREFERENCE).title);
            } else if (position < items.size() + 1) {
                holder.radioButton.setChecked(
                        Integer.parseInt(items.get(position - 1).value)
                                == getSelectedValue());
                // Text before "(" becomes the name and the rest, minus its last character, the
                // summary: "X (Y)" gives begin 2, length 5, name "X " and summary "Y".
                if (items.get(position - 1).label.contains("(")) {
                    int begin = items.get(position - 1).label.indexOf("(");
                    int finish = items.get(position - 1).label.length();
                    holder.networkName.setText(
                            items.get(position - 1).label.substring(0, begin));
                    // Visibility is set in both branches because holders are recycled between
                    // labels with and without a summary.
                    holder.summaryText.setVisibility(View.VISIBLE);
                    holder.summaryText.setText(
                            items.get(position - 1).label.substring(begin + 1, finish - 1));
                } else {
                    holder.networkName.setText(items.get(position - 1).label);
                    holder.summaryText.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                          final int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);

        }

        @Override
        public int getItemViewType(int position) {
            // Any position other than 0 and n+1 reports 1, including the out-of-range -1 and n+2
            // that bindItem probes.
            if (position == 0) {
                return 0;
            }
            if (position == items.size() + 1) {
                return 3;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return items.size() + 2;
        }

        private int getSelectedValue() {
            Logger.debug("NU.NetworkModeListActivity", "getValue", selectedValue);
            return selectedValue;
        }

        /**
         * Passing true skips notifyDataSetChanged for callers that have already updated the views.
         */
        public void setSelectedValue(int selectedValue, boolean refrashChecked) {
            this.selectedValue = selectedValue;
            if (!refrashChecked) {
                notifyDataSetChanged();
            }
        }

        /**
         * Only rows with a laid-out holder are updated; others pick up the state when next bound.
         */
        private void refreshChecked() {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                final int type = adapter.getItemViewType(i);
                if (type == 1) {

                    // Adapter position i corresponds to items[i - 1] because of the title row.
                    final ItemHolder holder = (ItemHolder) recyclerView.findViewHolderForAdapterPosition(i);

                    if (holder != null) {
                        holder.radioButton.setChecked(
                                Integer.parseInt(items.get(i - 1).value) == selectedValue);
                    }
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Title and trailing rows report sticky type 0, radio rows report 2.
         */
        @Override
        public int seslwGetStickyType(int position) {
            if (position == items.size() + 1) {
                return 0;
            }

            if (position == 0) {
                return 0;
            } else {
                return 2;
            }
        }

        /**
         * Only radio rows are resizable under the fish-eye interface registered in setupList.
         */
        @Override
        public boolean seslwIsResizeEnabled(int position) {
            if (position == items.size() + 1) {
                return false;
            }

            if (position == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

}

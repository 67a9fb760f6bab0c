/*
 * Shows a read-only list of details for one eSIM profile, chosen by the ICCID extra, on a wearable
 * recycler view. onCreate loads the profile and fills items with six label and value rows. It then
 * wires PlanDetailsAdapter, which lays out a header, the rows and an empty footer, and
 * DividerDecoration, which draws dividers and rounded corners from the roundedCornerType each
 * holder gets at bind time. A receiver active between onResume and onPause closes the screen when
 * another app updates a profile, setting RESULT_OK, or when airplane mode turns on.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.esim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.util.SeslwRoundedCorner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.SeslwWearableRecyclerViewItemInterface;
import androidx.wear.widget.WearableRecyclerView;

import com.samsung.android.app.telephonyui.netsettings.NetSettingsResources;
import app.belralia.model.ProfileInfo;
import app.sim.transfer2.ProfileDbManager;
import sesl.SeslwItemDecoration;
import sesl.SeslwRecyclerView;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.item.PlanDetailItem;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.item.ProfileDetailItem;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.app.telephonyui.utils.telephony.EuiccCardInfoProvider;

import java.util.ArrayList;
import java.util.Optional;

public class ESimMoreInformationActivity extends AppCompatActivity {
    /**
     * Attribute array used to read the theme's list divider drawable into divider.
     */
    private static final int[] LIST_DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * listRoundedCorner rounds the list as a whole; itemRoundedCorner is reconfigured for each
     * child while drawing.
     */
    SeslwRoundedCorner listRoundedCorner;
    SeslwRoundedCorner itemRoundedCorner;
    private Drawable divider;
    /**
     * Adapter positions 1 to items.size() show items[position - 1]; position 0 is the header and
     * items.size() + 1 the footer.
     */
    private ArrayList<PlanDetailItem> items = new ArrayList();
    private String iccid;
    private String eid;
    private String model;
    private WearableRecyclerView recyclerView;
    private PlanDetailsAdapter adapter;
    DividerDecoration itemDecoration = new DividerDecoration();
    /**
     * Returned with RESULT_OK; nothing here adds extras to it.
     */
    private Intent resultIntent = new Intent();
    private BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log("NU.ESimMoreInformationActivity", "onReceive: %s", action);
            byte actionType = -1;
            // The hash only narrows the candidates, and the equals check confirms the exact action
            // before actionType is set; any other action leaves it at -1 and falls to default.
            switch(action.hashCode()) {
                case -1076576821:
                    if (action.equals("android.intent.action.AIRPLANE_MODE")) {
                        actionType = 1;
                    }
                    break;
                case 564519069:
                    if (action.equals("com.samsung.euicc.action.EUICC_PROFILE_UPDATED")) {
                        actionType = 0;
                    }
            }

            String requester;
            switch(actionType) {
                case 0:
                    requester = intent.getStringExtra("requester");
                    String requestType = intent.getStringExtra("requestType");
                    String packageName = context.getPackageName();
                    // Updates whose requester is this app's own package are ignored, so only
                    // changes made elsewhere close the screen; a null package name also skips.
                    if (packageName != null && !packageName.equals(requester)) {
                        Logger.log("NU.ESimMoreInformationActivity", "ACTION_EUICC_PROFILE_UPDATED: requester = %s, type = %s", new Object[]{requester, requestType});
                        ESimMoreInformationActivity.this.setOkResult();
                        ESimMoreInformationActivity.this.finish();
                    }
                    break;
                case 1:
                    // Only the switch to airplane mode on closes the screen, with no result set;
                    // turning it off is ignored.
                    if (intent.getBooleanExtra("state", false)) {
                        ESimMoreInformationActivity.this.finish();
                    }
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(NetSettingsResources.layout.nu_list_view_layout);
        this.iccid = this.getIntent().getStringExtra("ICCID");
        // Without an ICCID there is nothing to look up, so the activity finishes before building
        // the list.
        if (TextUtils.isEmpty(this.iccid)) {
            this.finish();
        } else {
            ProfileInfo profile = ProfileDbManager.getInstance().getProfileByIccid(this.iccid);
            // The EID shown is always the one at index 0 of the card info list.
            this.eid = EuiccCardInfoProvider.getCardInfos().get(0).getEid();
            this.model = Build.MODEL;
            // With no stored profile for this ICCID the adapter is never attached, so the list
            // stays empty.
            if (profile != null) {
                this.populateProfileItems(profile);
                this.recyclerView = this.findViewById(NetSettingsResources.id.nu_list_view);
                this.adapter = new PlanDetailsAdapter(this);
                this.recyclerView.setAdapter(this.adapter);
                this.recyclerView.addItemDecoration(this.itemDecoration);
                this.recyclerView.setHasFixedSize(true);
                this.itemRoundedCorner = new SeslwRoundedCorner(this);
                this.listRoundedCorner = new SeslwRoundedCorner(this, false);
                // The same flag value 3 is passed for the corners and for their color below, so
                // the color applies to the corners enabled here.
                this.listRoundedCorner.setRoundedCorners(3);
                TypedValue value = new TypedValue();
                this.getTheme().resolveAttribute(NetSettingsResources.attr.roundedCornerColor, value, true);
                // resourceId stays 0 when the theme attribute does not resolve to a resource, and
                // then no corner color is set.
                if (value.resourceId > 0) {
                    int roundedCornerColor = this.getResources().getColor(value.resourceId, null);
                    this.listRoundedCorner.setRoundedCornerColor(3, roundedCornerColor);
                }

                SeslwRecyclerView.seslwSetGoToTopEnabled(this.recyclerView, true, false);
                SeslwRecyclerView.seslwSetFishEyeViewItemInterface(this.recyclerView, this.adapter);
            }

            // Read whether or not a profile was found; DividerDecoration draws with this drawable.
            TypedArray typedArray = this.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
            this.divider = typedArray.getDrawable(0);
            typedArray.recycle();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver only runs while the activity
        // is resumed.
        Optional.ofNullable(this.profileReceiver).ifPresent((receiver) -> {
            this.unregisterReceiver(receiver);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.euicc.action.EUICC_PROFILE_UPDATED");
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        this.registerReceiver(this.profileReceiver, intentFilter, null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void populateProfileItems(ProfileInfo profile) {
        // Cleared first so repeated calls add no duplicate rows; the order of the adds below is
        // the display order.
        this.items.clear();
        this.items.add(new ProfileDetailItem(this.getResources().getString(NetSettingsResources.string.nu_profile_name), profile.getProfileName(), profile));
        this.items.add(new ProfileDetailItem(this.getResources().getString(NetSettingsResources.string.nu_service_provider), profile.getServiceProviderName(), profile));
        this.items.add(new ProfileDetailItem(this.getResources().getString(NetSettingsResources.string.nu_iccid), profile.getIccid(), profile));
        this.items.add(new ProfileDetailItem(this.getResources().getString(NetSettingsResources.string.nu_eid), this.eid, profile));
        // An empty PPR id string is replaced by the localized none text.
        this.items.add(new ProfileDetailItem(this.getResources().getString(NetSettingsResources.string.nu_policy_terms), TextUtils.isEmpty(profile.getPprids()) ? this.getResources().getString(NetSettingsResources.string.nu_none_policy) : profile.getPprids(), profile));
        this.items.add(new ProfileDetailItem(this.getResources().getString(NetSettingsResources.string.nu_model_number), this.model, profile));
    }

    private void setOkResult() {
        this.setResult(RESULT_OK, this.resultIntent);
    }

    /**
     * Adapter with items.size() + 2 positions: view type 0 for the header, 1 for item rows and 3
     * for the footer. It also tells the wear recycler, per position, whether a row resizes and its
     * sticky type.
     */
    private final class PlanDetailsAdapter extends RecyclerView.Adapter implements SeslwWearableRecyclerViewItemInterface {
        private final Context context;

        PlanDetailsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder holder;
            View view;
            // Types 0 and 3 share the title layout, but only the header gets headerView; the
            // footer holder has no text views, and item rows get title and content views.
            if (viewType == 0) {
                view = LayoutInflater.from(this.context).inflate(NetSettingsResources.layout.nu_preference_title_layout, parent, false);
                holder = new ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder(view, 0);
                holder.headerView = view.findViewById(android.R.id.title);
            } else if (viewType == 3) {
                view = LayoutInflater.from(this.context).inflate(NetSettingsResources.layout.nu_preference_title_layout, parent, false);
                holder = new ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder(view, 3);
            } else {
                view = LayoutInflater.from(this.context).inflate(NetSettingsResources.layout.list_item_sub_text_layout, parent, false);
                holder = new ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder(view, 1);
                holder.titleView = view.findViewById(NetSettingsResources.id.recycler_item_title_content_title);
                holder.contentView = view.findViewById(NetSettingsResources.id.recycler_item_title_content_content);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder holder = (ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder) viewHolder;
            // Pick which corners of the item get rounded from its neighbours' view types.
            int prevViewType = this.getItemViewType(position - 1);
            int nextViewType = this.getItemViewType(position + 1);
            // With six items, position 1 gets 3 and position 6 gets 12 because it equals
            // items.size(), while positions 2 to 5, the header and the footer get 0.
            // getItemViewType never returns 2, so 15 is set only at position 1 when items is empty
            // and that position is the last one.
            if (prevViewType == 2 || position == 1) {
                if (nextViewType == 2 || position == this.getItemCount() - 1) {
                    holder.roundedCornerType = 15;
                } else {
                    holder.roundedCornerType = 3;
                }
            } else if (position == ESimMoreInformationActivity.this.items.size() || nextViewType == 2) {
                if (prevViewType == 2) {
                    holder.roundedCornerType = 15;
                } else {
                    holder.roundedCornerType = 12;
                }
            } else {
                holder.roundedCornerType = 0;
            }

            // Position 0 binds the header text and color, and item rows bind from items[position -
            // 1]; the footer matches neither branch and stays blank.
            if (position == 0) {
                ColorStateList headerTextColor = ESimMoreInformationActivity.this.getResources().getColorStateList(NetSettingsResources.color.title_bar_text_color, ESimMoreInformationActivity.this.getTheme());
                holder.headerView.setText(this.context.getResources().getString(NetSettingsResources.string.nu_plan_details));
                holder.headerView.setTextColor(headerTextColor);
                holder.headerView.setSingleLine(false);
            } else if (position < ESimMoreInformationActivity.this.items.size() + 1) {
                holder.titleView.setText(ESimMoreInformationActivity.this.items.get(position - 1).getTitle());
                holder.contentView.setText(ESimMoreInformationActivity.this.items.get(position - 1).getContent());
            }

        }

        @Override
        public int getItemCount() {
            // One extra position each for the header and the footer.
            return ESimMoreInformationActivity.this.items.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            byte viewType = 1;
            if (position == 0) {
                viewType = 0;
            } else if (position == ESimMoreInformationActivity.this.items.size() + 1) {
                viewType = 3;
            }

            return viewType;
        }

        @Override
        public boolean seslwIsResizeEnabled(int position) {
            // Only item rows resize; the header and the footer do not.
            return position == ESimMoreInformationActivity.this.items.size() + 1 ? false : position != 0;
        }

        @Override
        public int seslwGetStickyType(int position) {
            // Item rows report sticky type 2, and the header and the footer report 0.
            return position == ESimMoreInformationActivity.this.items.size() + 1 ? 0 : (position != 0 ? 2 : 0);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView contentView;
            private TextView headerView;
            /**
             * Corner flags chosen in onBindViewHolder and read back by DividerDecoration while
             * drawing.
             */
            int roundedCornerType = 0;

            /**
             * viewType is accepted but not kept; RecyclerView tracks each holder's type itself.
             */
            public ItemViewHolder(View itemView, int viewType) {
                super(itemView);
            }
        }
    }

    /**
     * Decoration that draws after the children: a divider under item rows, rounded corners for
     * each child, then the list's own corners.
     */
    private class DividerDecoration extends SeslwItemDecoration {
        @Override
        public void seslwOnDispatchDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            super.seslwOnDispatchDraw(canvas, parent, state);
            int childCount = parent.getChildCount();
            int parentWidth = parent.getWidth();

            for(int x = 0; x < childCount; ++x) {
                View childView = parent.getChildAt(x);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(childView);
                RecyclerView.ViewHolder downHolder = parent.findViewHolderForAdapterPosition(parent.getChildAdapterPosition(childView) + 1);
                int newY;
                // A divider goes under a row only when the next adapter position is also an item
                // row and currently has a holder, so none is drawn above the footer (type 3) or
                // when the next row is not laid out.
                if (holder.getItemViewType() == 1 && downHolder != null && downHolder.getItemViewType() == 1) {
                    // The divider's top sits at the child's bottom edge and spans the full parent
                    // width, with the drawable's intrinsic height.
                    newY = (int) childView.getY() + childView.getHeight();
                    ESimMoreInformationActivity.this.divider.setBounds(0, newY, parentWidth, newY + ESimMoreInformationActivity.this.divider.getIntrinsicHeight());
                    ESimMoreInformationActivity.this.divider.draw(canvas);
                }

                if (holder instanceof ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder) {
                    newY = ((ESimMoreInformationActivity.PlanDetailsAdapter.ItemViewHolder)holder).roundedCornerType;
                    // Any value other than 3, 12 or 15 resets to 0, because one itemRoundedCorner
                    // is shared by all children and would otherwise keep the previous child's
                    // setting.
                    switch(newY) {
                        case 3:
                            ESimMoreInformationActivity.this.itemRoundedCorner.setRoundedCorners(3);
                            break;
                        case 12:
                            ESimMoreInformationActivity.this.itemRoundedCorner.setRoundedCorners(12);
                            break;
                        case 15:
                            ESimMoreInformationActivity.this.itemRoundedCorner.setRoundedCorners(15);
                            break;
                        default:
                            ESimMoreInformationActivity.this.itemRoundedCorner.setRoundedCorners(0);
                    }

                    ESimMoreInformationActivity.this.itemRoundedCorner.drawRoundedCorner(childView, canvas);
                }
            }

            // Drawn last so the list corners sit over the children and their dividers.
            ESimMoreInformationActivity.this.listRoundedCorner.drawRoundedCorner(canvas);
        }
    }
}

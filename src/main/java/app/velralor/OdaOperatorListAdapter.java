/*
 * Lists operators in a RecyclerView followed by one footer row, and reports row taps to an
 * OdaInfoListener. setOperators replaces the list and, when menu option 4 is supported, appends a
 * blank OdaOperatorInfo entry. A row whose item has a null name shows the other-operator label.
 * Tapping a row that shows that label calls onComplete, while any other row passes its
 * OdaOperatorInfo to onOperatorInfo. The item count is the list size plus one, and the extra last
 * position is rendered as the footer.
 */
package app.velralor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.oda.event2.OdaInfoListener;
import app.oda.event2.OdaPrefUtil;

import app.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OdaOperatorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public OdaInfoListener callback;
    /**
     * This list is owned by the adapter; setOperators copies entries into it rather than keeping
     * the caller's list.
     */
    public List<OdaOperatorInfo> operators = new ArrayList<>();

    public OdaOperatorListAdapter(Context context, OdaInfoListener odaInfoListener) {
        this.context = context;
        this.callback = odaInfoListener;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer. For example, two operators give a count of 3: positions 0
        // and 1 are operators and position 2 is the footer.
        return operators == null ? 0 : operators.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last operator holds the footer
        if (position == operators.size()) {
            // View type 1 marks the footer; every other position keeps the default type from
            // super, and onCreateViewHolder maps that to an operator row.
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * A null list leaves only the optional extra entry. No change notification is sent here, so
     * the rows update only when the adapter is notified elsewhere.
     */
    public void setOperators(List<OdaOperatorInfo> list) {
        LogUtils.logInfo("ODA.OdaOperatorListAdapter", "setOperators list : %s", list);
        this.operators.clear();
        if (list != null) {
            this.operators.addAll(list);
        }
        if (OdaPrefUtil.getInstance(context).isOdaMenuSupported(4)) {
            // This placeholder becomes an ordinary row before the footer; onBindViewHolder labels
            // it with the other-operator string if its name is null.
            this.operators.add(new OdaOperatorInfo());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer layout has nothing to bind.
        if (holder instanceof FooterViewHolder) {
            return;
        }

        // Every non-footer holder comes from the else branch of onCreateViewHolder, so it is an
        // OperatorViewHolder.
        OperatorViewHolder viewHolder = (OperatorViewHolder) holder;
        if (operators == null) {
            LogUtils.logError("ODA.OdaOperatorListAdapter", "onBindViewHolder() mOperators is null");
            return;
        }

        // The position here is below the list size, because the footer position was handled above.
        OdaOperatorInfo item = operators.get(position);
        if (item.getName() == null) {
            viewHolder.nameView.setText(StringRes.menu_other_operator);
        } else {
            viewHolder.nameView.setText(item.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.logInfo("ODA.OdaOperatorListAdapter", "onCreateViewHolder()");
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.oda_operator_list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(LayoutIds.oda_list_item, parent, false);
            return new OperatorViewHolder(view);
        }
    }

    public class OperatorViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public OperatorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.list_item_name);
            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            // Returns NO_POSITION when the row is being removed or the data changed before layout,
            // so such taps are ignored below.
            int position = getBindingAdapterPosition();
            LogUtils.logInfo("ODA.OdaOperatorListAdapter", "itemView Clicked position = %s", position);
            if (position != RecyclerView.NO_POSITION) {
                // The choice depends on the displayed text: any row whose label equals the
                // other-operator string ends the flow with onComplete, even if that row holds a
                // real operator entry.
                if (context.getResources().getString(StringRes.menu_other_operator).equals(nameView.getText().toString())) {
                    callback.onComplete();
                } else {
                    OdaOperatorInfo operatorInfo = operators.get(position);
                    callback.onOperatorInfo(operatorInfo);
                }
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

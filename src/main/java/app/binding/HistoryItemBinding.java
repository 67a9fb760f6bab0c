package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/** The one-row footer under the search history (layout history_item): a text in a clickable row. */
public final class HistoryItemBinding implements ViewBinding {
    public final LinearLayout itemLayout;
    public final TextView itemText;

    private HistoryItemBinding(LinearLayout itemLayout, TextView itemText) {
        this.itemLayout = itemLayout;
        this.itemText = itemText;
    }

    @Override
    public LinearLayout getRoot() {
        return itemLayout;
    }

    public static HistoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.history_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static HistoryItemBinding bind(View view) {
        TextView itemText = ViewBindings.findChildViewById(view, R.id.history_item_text);
        if (itemText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.history_item_text));
        }
        return new HistoryItemBinding((LinearLayout) view, itemText);
    }
}

package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.samsung.android.app.telephonyui.R;

/** The header or footer section that list screens include (layout item_header): a description in a container. */
public final class ItemHeaderBinding implements ViewBinding {
    public final LinearLayout container;
    public final TextView description;
    /** The same views under the names the search list's empty view uses. */
    public final LinearLayout cuListEmptyViewRoot;
    public final TextView cuListEmptyViewText;

    private ItemHeaderBinding(LinearLayout container, TextView description) {
        this.container = container;
        this.description = description;
        this.cuListEmptyViewRoot = container;
        this.cuListEmptyViewText = description;
    }

    @Override
    public LinearLayout getRoot() {
        return container;
    }

    public static ItemHeaderBinding bind(View view) {
        TextView description = ViewBindings.findChildViewById(view, R.id.item_header_description);
        if (description == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.item_header_description));
        }
        return new ItemHeaderBinding((LinearLayout) view, description);
    }
}

package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.samsung.android.app.telephonyui.R;

/**
 * The "no items" view that list screens include (layout empty_view_include): the layout the
 * screens show while their list is empty, and its text.
 */
public final class EmptyViewBinding implements ViewBinding {
    public final View emptyLayout;
    public final TextView emptyText;
    /** The same views under the names the search screens read. */
    public final View cuListEmptyViewRoot;
    public final TextView cuListEmptyViewText;

    private EmptyViewBinding(View emptyLayout, TextView emptyText) {
        this.emptyLayout = emptyLayout;
        this.emptyText = emptyText;
        this.cuListEmptyViewRoot = emptyLayout;
        this.cuListEmptyViewText = emptyText;
    }

    @Override
    public View getRoot() {
        return emptyLayout;
    }

    /** view is the included layout's root (its include id replaces empty_layout). */
    public static EmptyViewBinding bind(View view) {
        TextView emptyText = view.findViewById(R.id.empty_text);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + view.getResources().getResourceName(R.id.empty_text));
        }
        return new EmptyViewBinding(view, emptyText);
    }
}

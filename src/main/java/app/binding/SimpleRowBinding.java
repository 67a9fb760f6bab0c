/*
 * Binds a single-title row whose root LinearLayout doubles as its content layout. inflate creates
 * the row from LayoutIds.simpleRow and calls bind. bind requires only the title id and throws a
 * NullPointerException naming it if absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class SimpleRowBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;
    @NonNull public final TextView titleView;
    /**
     * Same object as rootLayout.
     */
    @NonNull public final LinearLayout contentLayout;

    public SimpleRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextView titleView,
            @NonNull LinearLayout contentLayout
    ) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SimpleRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // A detached inflate returns the row itself for bind. parent must be non-null when
        // attachToParent is true.
        View inflatedView = inflater.inflate(LayoutIds.simpleRow, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static SimpleRowBinding bind(@NonNull View view) {
        int titleId = ViewIds.rowTitle;
        TextView titleView = ViewBindings.findChildViewById(view, titleId);
        if (titleView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(titleId));
        }

        // The cast runs after the title check, so a root of another type throws ClassCastException
        // only once the title is found.
        LinearLayout layout = (LinearLayout) view;
        return new SimpleRowBinding(layout, titleView, layout);
    }
}

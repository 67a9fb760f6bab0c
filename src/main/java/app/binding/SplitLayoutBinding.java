/*
 * Wraps an existing split layout in typed fields: a left LinearLayout, a label, and the root
 * LinearLayout, which bind stores as both rootLayout and rightLayout. There is no inflate, so
 * callers pass a view they already hold. bind throws a NullPointerException naming the first
 * missing id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class SplitLayoutBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;

    @NonNull public final LinearLayout leftLayout;
    /**
     * Same object as rootLayout.
     */
    @NonNull public final LinearLayout rightLayout;
    @NonNull public final TextView labelText;

    public SplitLayoutBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout leftLayout,
            @NonNull LinearLayout rightLayout,
            @NonNull TextView labelText
    ) {
        this.rootLayout = rootLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SplitLayoutBinding bind(@NonNull View view) {
        int leftId = ViewIds.splitLeft;
        // The left layout is resolved before the root cast, so a missing left layout is reported
        // even when the root type is also wrong.
        LinearLayout leftLayout = ViewBindings.findChildViewById(view, leftId);
        if (leftLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(leftId));
        }

        // The root layout also serves as the right layout
        LinearLayout rightLayout = (LinearLayout) view;

        int textId = ViewIds.splitLabel;
        TextView labelText = ViewBindings.findChildViewById(view, textId);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(textId));
        }

        // The root goes into both the first and third arguments.
        return new SplitLayoutBinding(rightLayout, leftLayout, rightLayout, labelText);
    }
}

/*
 * Binds a panel layout whose root is a ConstraintLayout to typed fields. bind looks up a title
 * TextView and three child ConstraintLayouts by id below a view the caller has already inflated,
 * then passes them with the root to the constructor, which only stores them. getRoot hands back
 * that root for the ViewBinding contract.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

public final class ConstraintPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Always the same object as rootLayout, because bind passes the cast root for both parameters;
     * a change made through one field shows through the other.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout leftLayout;

    @NonNull
    public final ConstraintLayout centerLayout;

    @NonNull
    public final ConstraintLayout rightLayout;

    public ConstraintPanelBinding(@NonNull final ConstraintLayout rootLayout,
                                   @NonNull final TextView titleText,
                                   @NonNull final ConstraintLayout contentLayout,
                                   @NonNull final ConstraintLayout leftLayout,
                                   @NonNull final ConstraintLayout centerLayout,
                                   @NonNull final ConstraintLayout rightLayout) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.leftLayout = leftLayout;
        this.centerLayout = centerLayout;
        this.rightLayout = rightLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ConstraintPanelBinding bind(@NonNull final View view) {
        // viewId is reassigned before each lookup so that, when a lookup returns null, it still
        // holds that lookup's id for the exception message; for example, a missing center_layout
        // leaves viewId at ViewIds.center_layout.
        int viewId = ViewIds.panel_title_text;
        final TextView titleText = ViewBindings.findChildViewById(view, viewId);
        if (titleText != null) {
            // The cast runs only after the title is found, so a root that is not a
            // ConstraintLayout throws ClassCastException here instead of the missing-view
            // exception.
            final ConstraintLayout rootLayout = (ConstraintLayout) view;
            viewId = ViewIds.left_layout;
            final ConstraintLayout leftLayout = ViewBindings.findChildViewById(view, viewId);
            if (leftLayout != null) {
                viewId = ViewIds.center_layout;
                final ConstraintLayout centerLayout = ViewBindings.findChildViewById(view, viewId);
                if (centerLayout != null) {
                    viewId = ViewIds.right_layout;
                    final ConstraintLayout rightLayout = ViewBindings.findChildViewById(view, viewId);
                    if (rightLayout != null) {
                        return new ConstraintPanelBinding(rootLayout, titleText, rootLayout, leftLayout, centerLayout, rightLayout);
                    }
                }
            }
        }
        // Reached on the first null lookup. Later lookups are skipped, so the message names only
        // that one id, as its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}

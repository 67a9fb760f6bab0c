/*
 * Binds a layout whose root is a LinearLayout to four FrameLayouts and one RecyclerView found by
 * id below it. bind checks the five ids in a fixed order on a view the caller has already inflated
 * and throws at the first one missing. The constructor only stores what it is given, and getRoot
 * returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

public final class FrameListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final FrameLayout frameFour;

    public FrameListBinding(@NonNull final LinearLayout rootLayout,
                             @NonNull final FrameLayout frameOne,
                             @NonNull final FrameLayout frameTwo,
                             @NonNull final RecyclerView recyclerView,
                             @NonNull final FrameLayout frameThree,
                             @NonNull final FrameLayout frameFour) {
        this.rootLayout = rootLayout;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.recyclerView = recyclerView;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FrameListBinding bind(@NonNull final View view) {
        // viewId follows the lookup in progress; if frame_one is present but frame_two is missing,
        // the throw names frame_two and no later lookup is made.
        int viewId = ViewIds.frame_one;
        final FrameLayout frameOne = ViewBindings.findChildViewById(view, viewId);
        if (frameOne != null) {
            viewId = ViewIds.frame_two;
            final FrameLayout frameTwo = ViewBindings.findChildViewById(view, viewId);
            if (frameTwo != null) {
                // The RecyclerView is found under list_recycler_view, not recycler_view, and sits
                // between the second and third frames in both the lookup order and the
                // constructor's parameters.
                viewId = ViewIds.list_recycler_view;
                final RecyclerView recyclerView = ViewBindings.findChildViewById(view, viewId);
                if (recyclerView != null) {
                    viewId = ViewIds.frame_three;
                    final FrameLayout frameThree = ViewBindings.findChildViewById(view, viewId);
                    if (frameThree != null) {
                        viewId = ViewIds.frame_four;
                        final FrameLayout frameFour = ViewBindings.findChildViewById(view, viewId);
                        if (frameFour != null) {
                            // The root cast happens only here, after all five lookups succeed; a
                            // root that is not a LinearLayout throws ClassCastException instead of
                            // the missing-view exception.
                            return new FrameListBinding((LinearLayout) view, frameOne, frameTwo, recyclerView, frameThree, frameFour);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}

/*
 * Inflates or binds a page whose root is a NestedScrollView holding six text views and a footer.
 * Both inflate overloads lead to bind, which resolves seven ids in order, text_one to text_six and
 * then page_footer_layout, and throws at the first one missing; the constructor only stores the
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public final class TextListBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView scrollRoot;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textFour;

    @NonNull
    public final TextView textFive;

    @NonNull
    public final TextView textSix;

    /**
     * Bound from page_footer_layout, the same id that LottieProgressBinding and
     * ScrollDetailBinding use for their footers.
     */
    @NonNull
    public final ConstraintLayout footerLayout;

    public TextListBinding(@NonNull final NestedScrollView scrollRoot, @NonNull final TextView textOne, @NonNull final TextView textTwo, @NonNull final TextView textThree, @NonNull final TextView textFour, @NonNull final TextView textFive, @NonNull final TextView textSix, @NonNull final ConstraintLayout footerLayout) {
        this.scrollRoot = scrollRoot;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.textFive = textFive;
        this.textSix = textSix;
        this.footerLayout = footerLayout;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        return scrollRoot;
    }

    @NonNull
    public static TextListBinding inflate(@NonNull final LayoutInflater inflater) {
        // Passes a null parent and no attaching; the three-argument form is the one that lets a
        // container supply layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The view is attached only through addView, so the inflater returns the NestedScrollView
        // root that bind needs for its cast.
        final View root = inflater.inflate(LayoutIds.text_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextListBinding bind(@NonNull final View view) {
        // viewId is reset before each lookup; if text_four is the first missing view, text_one to
        // text_three are found, the throw names text_four and text_five onward are never looked
        // up.
        int viewId = ViewIds.text_one;
        final TextView textOne = ViewBindings.findChildViewById(view, viewId);
        if (textOne != null) {
            viewId = ViewIds.text_two;
            final TextView textTwo = ViewBindings.findChildViewById(view, viewId);
            if (textTwo != null) {
                viewId = ViewIds.text_three;
                final TextView textThree = ViewBindings.findChildViewById(view, viewId);
                if (textThree != null) {
                    viewId = ViewIds.text_four;
                    final TextView textFour = ViewBindings.findChildViewById(view, viewId);
                    if (textFour != null) {
                        viewId = ViewIds.text_five;
                        final TextView textFive = ViewBindings.findChildViewById(view, viewId);
                        if (textFive != null) {
                            viewId = ViewIds.text_six;
                            final TextView textSix = ViewBindings.findChildViewById(view, viewId);
                            if (textSix != null) {
                                viewId = ViewIds.page_footer_layout;
                                final ConstraintLayout footerLayout = ViewBindings.findChildViewById(view, viewId);
                                if (footerLayout != null) {
                                    // The root is cast to NestedScrollView, not ScrollView as in
                                    // the two detail bindings; a root of another class throws
                                    // ClassCastException here, after all seven lookups pass.
                                    return new TextListBinding((NestedScrollView) view, textOne, textTwo, textThree, textFour, textFive, textSix, footerLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a failed lookup; the exception type is NullPointerException even
        // though no null is dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}

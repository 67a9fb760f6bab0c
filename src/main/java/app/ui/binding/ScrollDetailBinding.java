/*
 * Inflates or binds a scrolling detail page whose root is a ScrollView: a content area with title,
 * icon, three text views, an action area and a footer. Both inflate overloads end in bind, which
 * looks up eight ids in order and throws naming the first one missing; the constructor only stores
 * the views, and getRoot returns the ScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public final class ScrollDetailBinding implements ViewBinding {
    @NonNull
    public final ScrollView scrollRoot;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView detailText;

    /**
     * Bound from detail_summary_text; LottieProgressBinding binds that same id to a field named
     * subtitleText, so one id feeds differently named fields across the two bindings.
     */
    @NonNull
    public final TextView summaryText;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    public ScrollDetailBinding(@NonNull final ScrollView scrollRoot, @NonNull final ConstraintLayout contentLayout, @NonNull final TextView titleText, @NonNull final ImageView iconImage, @NonNull final TextView subtitleText, @NonNull final TextView detailText, @NonNull final TextView summaryText, @NonNull final ConstraintLayout actionLayout, @NonNull final ConstraintLayout footerLayout) {
        this.scrollRoot = scrollRoot;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.summaryText = summaryText;
        this.actionLayout = actionLayout;
        this.footerLayout = footerLayout;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return scrollRoot;
    }

    @NonNull
    public static ScrollDetailBinding inflate(@NonNull final LayoutInflater inflater) {
        // Shortcut with no parent and no attaching; the root then has no parent-derived layout
        // parameters until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollDetailBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the page root; with true it would
        // return parent, and bind would search and cast the wrong view. Attaching happens once,
        // through addView.
        final View root = inflater.inflate(LayoutIds.scroll_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollDetailBinding bind(@NonNull final View view) {
        // Lookups run in the constructor's parameter order; the first null stops the chain with
        // viewId still at that id, so a layout holding the four ids before detail_text but lacking
        // detail_text reports detail_text.
        int viewId = ViewIds.detail_content_layout;
        final ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, viewId);
        if (contentLayout != null) {
            viewId = ViewIds.detail_title_text;
            final TextView titleText = ViewBindings.findChildViewById(view, viewId);
            if (titleText != null) {
                viewId = ViewIds.detail_icon_image;
                final ImageView iconImage = ViewBindings.findChildViewById(view, viewId);
                if (iconImage != null) {
                    viewId = ViewIds.detail_subtitle_text;
                    final TextView subtitleText = ViewBindings.findChildViewById(view, viewId);
                    if (subtitleText != null) {
                        viewId = ViewIds.detail_text;
                        final TextView detailText = ViewBindings.findChildViewById(view, viewId);
                        if (detailText != null) {
                            viewId = ViewIds.detail_summary_text;
                            final TextView summaryText = ViewBindings.findChildViewById(view, viewId);
                            if (summaryText != null) {
                                viewId = ViewIds.detail_action_layout;
                                final ConstraintLayout actionLayout = ViewBindings.findChildViewById(view, viewId);
                                if (actionLayout != null) {
                                    viewId = ViewIds.page_footer_layout;
                                    final ConstraintLayout footerLayout = ViewBindings.findChildViewById(view, viewId);
                                    if (footerLayout != null) {
                                        // Cast to ScrollView only after every lookup succeeds, so
                                        // a wrong root type is reported only for a layout that has
                                        // all eight children.
                                        return new ScrollDetailBinding((ScrollView) view, contentLayout, titleText, iconImage, subtitleText, detailText, summaryText, actionLayout, footerLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message is built from getResourceName of the last id tried, so only the first
        // missing view is reported even if others are absent too.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}

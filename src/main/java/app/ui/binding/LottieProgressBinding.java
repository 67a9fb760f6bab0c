/*
 * Inflates or binds a scrolling progress page whose root is a ScrollView: a content area with
 * title, icon and summary text, a Lottie animation, a progress bar, an action area and a footer.
 * Both inflate overloads end in bind, which resolves eight ids in order and throws naming the
 * first one missing; the constructor only stores the views. Six of its ids are shared with
 * ScrollDetailBinding, which binds detail_subtitle_text and detail_text where this one binds the
 * animation and the progress bar.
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
import androidx.appcompat.widget.SeslProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.LayoutIds;
import app.simcard.ViewIds;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieProgressBinding implements ViewBinding {
    @NonNull
    public final ScrollView scrollRoot;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    /**
     * Bound from detail_summary_text, which ScrollDetailBinding binds to its summaryText field;
     * this layout has no detail_subtitle_text lookup.
     */
    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LottieAnimationView animationView;

    /**
     * The view under progress_bar in this layout must be a SeslProgressBar or a subclass, or the
     * lookup fails its assignment cast with ClassCastException.
     */
    @NonNull
    public final SeslProgressBar progressBar;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    public LottieProgressBinding(@NonNull final ScrollView scrollRoot, @NonNull final ConstraintLayout contentLayout, @NonNull final TextView titleText, @NonNull final ImageView iconImage, @NonNull final TextView subtitleText, @NonNull final LottieAnimationView animationView, @NonNull final SeslProgressBar progressBar, @NonNull final ConstraintLayout actionLayout, @NonNull final ConstraintLayout footerLayout) {
        this.scrollRoot = scrollRoot;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.animationView = animationView;
        this.progressBar = progressBar;
        this.actionLayout = actionLayout;
        this.footerLayout = footerLayout;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return scrollRoot;
    }

    @NonNull
    public static LottieProgressBinding inflate(@NonNull final LayoutInflater inflater) {
        // With a null parent, the inflater has no parent to build layout parameters for the root,
        // so those come from wherever the caller later adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LottieProgressBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is passed as false even when attachToParent is true; the inflater then
        // returns the page root rather than parent, bind receives the view it expects to cast, and
        // the view is attached once through addView.
        final View root = inflater.inflate(LayoutIds.lottie_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LottieProgressBinding bind(@NonNull final View view) {
        // viewId tracks the lookup in progress; for example, with the content, title and icon
        // present but detail_summary_text missing, the throw names detail_summary_text.
        int viewId = ViewIds.detail_content_layout;
        final ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, viewId);
        if (contentLayout != null) {
            viewId = ViewIds.detail_title_text;
            final TextView titleText = ViewBindings.findChildViewById(view, viewId);
            if (titleText != null) {
                viewId = ViewIds.detail_icon_image;
                final ImageView iconImage = ViewBindings.findChildViewById(view, viewId);
                if (iconImage != null) {
                    viewId = ViewIds.detail_summary_text;
                    final TextView subtitleText = ViewBindings.findChildViewById(view, viewId);
                    if (subtitleText != null) {
                        viewId = ViewIds.animation_view;
                        final LottieAnimationView animationView = ViewBindings.findChildViewById(view, viewId);
                        if (animationView != null) {
                            viewId = ViewIds.progress_bar;
                            final SeslProgressBar progressBar = ViewBindings.findChildViewById(view, viewId);
                            if (progressBar != null) {
                                viewId = ViewIds.detail_action_layout;
                                final ConstraintLayout actionLayout = ViewBindings.findChildViewById(view, viewId);
                                if (actionLayout != null) {
                                    viewId = ViewIds.page_footer_layout;
                                    final ConstraintLayout footerLayout = ViewBindings.findChildViewById(view, viewId);
                                    if (footerLayout != null) {
                                        // The ScrollView cast runs only after all eight lookups
                                        // succeed.
                                        return new LottieProgressBinding((ScrollView) view, contentLayout, titleText, iconImage, subtitleText, animationView, progressBar, actionLayout, footerLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}

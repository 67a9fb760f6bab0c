/*
 * Binds a large pager screen whose root is a ConstraintLayout to typed fields. bind makes 32 id
 * lookups in a fixed order below a view the caller has already inflated, stops at the first one
 * that returns null and throws with that id. When all succeed, it casts the root and calls the
 * constructor with 34 arguments, the root filling two of them. The constructor stores those and
 * then searches the root for five more views, which may come back null. getRoot returns the root
 * for the ViewBinding contract.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.belralia.ui.esim.ui.OdaCustomViewPager;

/**
 * Every field is final and set once in the constructor, so a binding reflects the view tree as it
 * was when bound; a view added or replaced later is not seen without binding again.
 */
public final class EsimPagerBinding implements ViewBinding {
    /**
     * Also passed in as cardLayout, so the two fields hold the same object.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final OdaCustomViewPager pager;

    @NonNull
    public final Button actionButton;

    /**
     * A separate child found by content_layout, unlike ConstraintPanelBinding, where contentLayout
     * is the root itself.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout statusLayout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ConstraintLayout listLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final ConstraintLayout panelOne;

    @NonNull
    public final ConstraintLayout panelTwo;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout boxLayout;

    @NonNull
    public final ImageView badgeImage;

    /**
     * Never found by a lookup: bind passes the cast root here, so cardLayout and rootLayout are
     * one view.
     */
    @NonNull
    public final ConstraintLayout cardLayout;

    @NonNull
    public final ConstraintLayout sectionOne;

    @NonNull
    public final ConstraintLayout sectionTwo;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final ConstraintLayout emptyLayout;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout gridLayout;

    /** The transfer screen's parts, looked up in rootLayout; null in a layout that lacks them. */
    public final ConstraintLayout errorLayout;

    /**
     * Filled from rootLayout in the constructor rather than by bind, so a missing simListLayout
     * never makes bind throw; code that reads it has to allow for null.
     */
    public final ConstraintLayout simListLayout;

    /**
     * The qrCodeLayout, qrCodeImage and pinCodeText searches are independent of each other, so any
     * mix of them can be present or null in a given tree.
     */
    public final ConstraintLayout qrCodeLayout;

    /**
     * If several views in the tree share this id, findViewById keeps the first one met in its
     * depth-first search of rootLayout.
     */
    public final ImageView qrCodeImage;

    /**
     * Not a constructor parameter, so a caller that builds a binding directly still gets it
     * searched from the rootLayout it supplies.
     */
    public final TextView pinCodeText;

    public EsimPagerBinding(@NonNull final ConstraintLayout rootLayout,
                             @NonNull final ConstraintLayout headerLayout,
                             @NonNull final OdaCustomViewPager pager,
                             @NonNull final Button actionButton,
                             @NonNull final ConstraintLayout contentLayout,
                             @NonNull final ConstraintLayout footerLayout,
                             @NonNull final TextView titleText,
                             @NonNull final ConstraintLayout statusLayout,
                             @NonNull final TextView subtitleText,
                             @NonNull final ConstraintLayout listLayout,
                             @NonNull final ImageView iconImage,
                             @NonNull final TextView captionText,
                             @NonNull final TextView messageText,
                             @NonNull final ConstraintLayout bottomLayout,
                             @NonNull final ImageView imageOne,
                             @NonNull final ImageView imageTwo,
                             @NonNull final ImageView imageThree,
                             @NonNull final LinearLayout linearContainer,
                             @NonNull final TextView labelText,
                             @NonNull final ConstraintLayout panelOne,
                             @NonNull final ConstraintLayout panelTwo,
                             @NonNull final TextView valueText,
                             @NonNull final ProgressBar progressBar,
                             @NonNull final ConstraintLayout boxLayout,
                             @NonNull final ImageView badgeImage,
                             @NonNull final ConstraintLayout cardLayout,
                             @NonNull final ConstraintLayout sectionOne,
                             @NonNull final ConstraintLayout sectionTwo,
                             @NonNull final NestedScrollView scrollView,
                             @NonNull final Button secondaryButton,
                             @NonNull final ConstraintLayout emptyLayout,
                             @NonNull final TextView hintText,
                             @NonNull final RecyclerView recyclerView,
                             @NonNull final ConstraintLayout gridLayout) {
        // The order of these assignments does not affect the searches below, which read the
        // rootLayout parameter rather than the field.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.pager = pager;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.statusLayout = statusLayout;
        this.subtitleText = subtitleText;
        this.listLayout = listLayout;
        this.iconImage = iconImage;
        this.captionText = captionText;
        this.messageText = messageText;
        this.bottomLayout = bottomLayout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.linearContainer = linearContainer;
        this.labelText = labelText;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.valueText = valueText;
        this.progressBar = progressBar;
        this.boxLayout = boxLayout;
        this.badgeImage = badgeImage;
        this.cardLayout = cardLayout;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.scrollView = scrollView;
        this.secondaryButton = secondaryButton;
        this.emptyLayout = emptyLayout;
        this.hintText = hintText;
        this.recyclerView = recyclerView;
        this.gridLayout = gridLayout;
        // Unlike bind's lookups, findViewById also checks rootLayout itself before its
        // descendants, and a null result is kept instead of thrown, so a layout without these ids
        // still binds. Each construction repeats these five searches.
        this.errorLayout = rootLayout.findViewById(ViewIds.errorLayout);
        this.simListLayout = rootLayout.findViewById(ViewIds.simListLayout);
        this.qrCodeLayout = rootLayout.findViewById(ViewIds.qrCodeLayout);
        this.qrCodeImage = rootLayout.findViewById(ViewIds.qrCodeImage);
        this.pinCodeText = rootLayout.findViewById(ViewIds.pinCodeText);
    }

    /**
     * Returns the stored root without a new lookup; the return type is narrowed to
     * ConstraintLayout, which the interface allows as a covariant return.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Resolves each required child with ViewBindings.findChildViewById, which searches the views
     * below view but not view itself, and nests each next lookup inside the previous null check.
     * The first null ends the chain and falls through to the throw; only when all 32 succeed is
     * the constructor called. The root is cast, never looked up, so its own id plays no part here.
     */
    @NonNull
    public static EsimPagerBinding bind(@NonNull final View view) {
        // viewId always holds the id of the lookup in progress, so when the chain stops it names
        // the view that failed; for example, if header_layout and esim_pager are present but
        // action_button is missing, viewId is ViewIds.action_button at the throw.
        int viewId = ViewIds.header_layout;
        final ConstraintLayout headerLayout = ViewBindings.findChildViewById(view, viewId);
        if (headerLayout != null) {
            viewId = ViewIds.esim_pager;
            // Assigning the result to the custom pager type inserts a cast: a view of another
            // class under this id throws ClassCastException on this line, while null passes the
            // cast and reaches the check below.
            final OdaCustomViewPager pager = ViewBindings.findChildViewById(view, viewId);
            if (pager != null) {
                viewId = ViewIds.action_button;
                final Button actionButton = ViewBindings.findChildViewById(view, viewId);
                if (actionButton != null) {
                    viewId = ViewIds.content_layout;
                    final ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, viewId);
                    if (contentLayout != null) {
                        viewId = ViewIds.footer_layout;
                        final ConstraintLayout footerLayout = ViewBindings.findChildViewById(view, viewId);
                        if (footerLayout != null) {
                            viewId = ViewIds.title_text;
                            final TextView titleText = ViewBindings.findChildViewById(view, viewId);
                            if (titleText != null) {
                                viewId = ViewIds.status_layout;
                                final ConstraintLayout statusLayout = ViewBindings.findChildViewById(view, viewId);
                                if (statusLayout != null) {
                                    viewId = ViewIds.subtitle_text;
                                    final TextView subtitleText = ViewBindings.findChildViewById(view, viewId);
                                    if (subtitleText != null) {
                                        viewId = ViewIds.list_layout;
                                        // If list_layout is absent, the eight lookups above it
                                        // have already succeeded, none below it is made, and the
                                        // exception names list_layout.
                                        final ConstraintLayout listLayout = ViewBindings.findChildViewById(view, viewId);
                                        if (listLayout != null) {
                                            viewId = ViewIds.icon_image;
                                            final ImageView iconImage = ViewBindings.findChildViewById(view, viewId);
                                            if (iconImage != null) {
                                                viewId = ViewIds.caption_text;
                                                final TextView captionText = ViewBindings.findChildViewById(view, viewId);
                                                if (captionText != null) {
                                                    viewId = ViewIds.message_text;
                                                    final TextView messageText = ViewBindings.findChildViewById(view, viewId);
                                                    if (messageText != null) {
                                                        viewId = ViewIds.bottom_layout;
                                                        final ConstraintLayout bottomLayout = ViewBindings.findChildViewById(view, viewId);
                                                        if (bottomLayout != null) {
                                                            viewId = ViewIds.image_one;
                                                            // The three ImageViews are checked as image_one,
                                                            // image_two, then image_three; a layout missing both
                                                            // image_two and image_three reports only image_two,
                                                            // since the chain stops at the first gap.
                                                            final ImageView imageOne = ViewBindings.findChildViewById(view, viewId);
                                                            if (imageOne != null) {
                                                                viewId = ViewIds.image_two;
                                                                final ImageView imageTwo = ViewBindings.findChildViewById(view, viewId);
                                                                if (imageTwo != null) {
                                                                    viewId = ViewIds.image_three;
                                                                    final ImageView imageThree = ViewBindings.findChildViewById(view, viewId);
                                                                    if (imageThree != null) {
                                                                        viewId = ViewIds.linear_container;
                                                                        // The one LinearLayout here; as with every lookup, a
                                                                        // different class under this id fails the assignment
                                                                        // cast with ClassCastException, not the missing-view
                                                                        // exception.
                                                                        final LinearLayout linearContainer = ViewBindings.findChildViewById(view, viewId);
                                                                        if (linearContainer != null) {
                                                                            viewId = ViewIds.label_text;
                                                                            final TextView labelText = ViewBindings.findChildViewById(view, viewId);
                                                                            if (labelText != null) {
                                                                                viewId = ViewIds.panel_one;
                                                                                final ConstraintLayout panelOne = ViewBindings.findChildViewById(view, viewId);
                                                                                if (panelOne != null) {
                                                                                    viewId = ViewIds.panel_two;
                                                                                    // panel_one and panel_two are checked one after the
                                                                                    // other, so a layout missing both reports panel_one.
                                                                                    final ConstraintLayout panelTwo = ViewBindings.findChildViewById(view, viewId);
                                                                                    if (panelTwo != null) {
                                                                                        viewId = ViewIds.value_text;
                                                                                        final TextView valueText = ViewBindings.findChildViewById(view, viewId);
                                                                                        if (valueText != null) {
                                                                                            viewId = ViewIds.progress_bar;
                                                                                            // progress_bar is bound here as a ProgressBar and in
                                                                                            // LottieProgressBinding as a SeslProgressBar; each
                                                                                            // binding checks only against the class in the
                                                                                            // layout it is given, and this field accepts any
                                                                                            // ProgressBar subclass.
                                                                                            final ProgressBar progressBar = ViewBindings.findChildViewById(view, viewId);
                                                                                            if (progressBar != null) {
                                                                                                viewId = ViewIds.box_layout;
                                                                                                final ConstraintLayout boxLayout = ViewBindings.findChildViewById(view, viewId);
                                                                                                if (boxLayout != null) {
                                                                                                    viewId = ViewIds.badge_image;
                                                                                                    final ImageView badgeImage = ViewBindings.findChildViewById(view, viewId);
                                                                                                    if (badgeImage != null) {
                                                                                                        // The root cast sits after the 24th lookup,
                                                                                                        // badge_image, and before the 25th; if view is not a
                                                                                                        // ConstraintLayout, the ClassCastException comes
                                                                                                        // only once all 24 earlier views are found, and a
                                                                                                        // missing view above this point is reported first.
                                                                                                        final ConstraintLayout root = (ConstraintLayout) view;
                                                                                                        viewId = ViewIds.section_one;
                                                                                                        final ConstraintLayout sectionOne = ViewBindings.findChildViewById(view, viewId);
                                                                                                        if (sectionOne != null) {
                                                                                                            viewId = ViewIds.section_two;
                                                                                                            final ConstraintLayout sectionTwo = ViewBindings.findChildViewById(view, viewId);
                                                                                                            if (sectionTwo != null) {
                                                                                                                viewId = ViewIds.scroll_view;
                                                                                                                final NestedScrollView scrollView = ViewBindings.findChildViewById(view, viewId);
                                                                                                                if (scrollView != null) {
                                                                                                                    viewId = ViewIds.secondary_button;
                                                                                                                    final Button secondaryButton = ViewBindings.findChildViewById(view, viewId);
                                                                                                                    if (secondaryButton != null) {
                                                                                                                        viewId = ViewIds.empty_layout;
                                                                                                                        final ConstraintLayout emptyLayout = ViewBindings.findChildViewById(view, viewId);
                                                                                                                        if (emptyLayout != null) {
                                                                                                                            viewId = ViewIds.hint_text;
                                                                                                                            final TextView hintText = ViewBindings.findChildViewById(view, viewId);
                                                                                                                            if (hintText != null) {
                                                                                                                                viewId = ViewIds.recycler_view;
                                                                                                                                // This RecyclerView is found under recycler_view,
                                                                                                                                // while FrameListBinding binds its RecyclerView
                                                                                                                                // under list_recycler_view, so the two lists come
                                                                                                                                // from different ids.
                                                                                                                                final RecyclerView recyclerView = ViewBindings.findChildViewById(view, viewId);
                                                                                                                                if (recyclerView != null) {
                                                                                                                                    viewId = ViewIds.grid_layout;
                                                                                                                                    // The last of the 32 lookups; its success is the
                                                                                                                                    // only path to the constructor call below.
                                                                                                                                    final ConstraintLayout gridLayout = ViewBindings.findChildViewById(view, viewId);
                                                                                                                                    if (gridLayout != null) {
                                                                                                                                        // Arguments follow the constructor's parameter
                                                                                                                                        // order: root comes first as rootLayout and again as
                                                                                                                                        // the 26th argument, cardLayout, between badgeImage
                                                                                                                                        // and sectionOne. A new view needs a lookup here and
                                                                                                                                        // a matching entry at the same position in this
                                                                                                                                        // list, the parameter list and the assignments.
                                                                                                                                        return new EsimPagerBinding(root, headerLayout, pager, actionButton, contentLayout,
                                                                                                                                                footerLayout, titleText, statusLayout, subtitleText, listLayout, iconImage,
                                                                                                                                                captionText, messageText, bottomLayout, imageOne, imageTwo, imageThree, linearContainer,
                                                                                                                                                labelText, panelOne, panelTwo, valueText, progressBar, boxLayout, badgeImage, root,
                                                                                                                                                sectionOne, sectionTwo, scrollView, secondaryButton, emptyLayout, hintText, recyclerView,
                                                                                                                                                gridLayout);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the 32 lookups returns null. It is a NullPointerException even
        // though nothing null is dereferenced; the message is the full resource name of the last
        // id tried, as traced at the first lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}

/*
 * Holds typed references to the views of the network list layout and builds them from an already
 * inflated root view. bind looks up each required child by id in a fixed order, stops at the first
 * one that is missing, and throws with that id's resource name. The nested inner layout is bound
 * separately by InnerLayoutBinding. The root must be a LinearLayout and is stored twice, as
 * rootLayout and as mainLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.simcard.ViewIds;

/**
 * Every field is final and set once in the constructor, so an instance always reflects the view
 * tree it was built from; binding another tree needs a new instance.
 */
public final class NetworkListBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns it.
     */
    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    public final TextView titleText;
    public final EditText searchEdit;
    public final TextView subtitleText;
    public final LinearLayout detailLayout;
    public final TextView detailText;
    public final LinearLayout contentLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout listLayout;
    public final CheckBox enableCheckBox;
    public final LinearLayout checkLayout;
    public final TextView footerText;
    /**
     * A binding built from the view found under the innerLayout id, not a view itself; its own
     * lookups happen inside InnerLayoutBinding.bind.
     */
    public final InnerLayoutBinding innerBinding;
    public final ProgressBar firstProgress;
    public final ProgressBar secondProgress;
    public final ConstraintLayout statusLayout;
    public final TextView statusText;
    /**
     * The same object as rootLayout when the instance is created through bind, because bind passes
     * the root for both parameters.
     */
    public final LinearLayout mainLayout;

    /**
     * Stores the arguments as given, with no null checks. bind passes only views it has found, but
     * a direct caller has to ensure that itself.
     */
    public NetworkListBinding(LinearLayout rootLayout,
            LinearLayout headerLayout,
            TextView titleText,
            EditText searchEdit,
            TextView subtitleText,
            LinearLayout detailLayout,
            TextView detailText,
            LinearLayout contentLayout,
            RecyclerView recyclerView,
            LinearLayout listLayout,
            CheckBox enableCheckBox,
            LinearLayout checkLayout,
            TextView footerText,
            InnerLayoutBinding innerBinding,
            ProgressBar firstProgress,
            ProgressBar secondProgress,
            ConstraintLayout statusLayout,
            TextView statusText,
            LinearLayout mainLayout) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.searchEdit = searchEdit;
        this.subtitleText = subtitleText;
        this.detailLayout = detailLayout;
        this.detailText = detailText;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.listLayout = listLayout;
        this.enableCheckBox = enableCheckBox;
        this.checkLayout = checkLayout;
        this.footerText = footerText;
        this.innerBinding = innerBinding;
        this.firstProgress = firstProgress;
        this.secondProgress = secondProgress;
        this.statusLayout = statusLayout;
        this.statusText = statusText;
        this.mainLayout = mainLayout;
    }

    /**
     * Lets generic ViewBinding code reach the layout's top view.
     */
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Each lookup is nested inside the previous one's null check, so views are resolved strictly
     * in order and no later view is searched once an earlier one is missing. No inflation happens
     * here, so the view must already contain the full hierarchy.
     */
    public static NetworkListBinding bind(View view) {
        // id always holds the id of the lookup in progress, so when the chain falls through it
        // names exactly the view that was not found. For example, a missing search field leaves id
        // set to ViewIds.searchEdit.
        int id = ViewIds.headerLayout;
        // findChildViewById searches only the children of the view and their descendants, so the
        // root itself never satisfies a lookup even if it carries the same id.
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, id);
        if (headerLayout != null) {
            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ViewIds.searchEdit;
                EditText searchEdit = ViewBindings.findChildViewById(view, id);
                if (searchEdit != null) {
                    id = ViewIds.subtitleText;
                    TextView subtitleText = ViewBindings.findChildViewById(view, id);
                    if (subtitleText != null) {
                        id = ViewIds.detailLayout;
                        LinearLayout detailLayout = ViewBindings.findChildViewById(view, id);
                        if (detailLayout != null) {
                            id = ViewIds.detailText;
                            TextView detailText = ViewBindings.findChildViewById(view, id);
                            if (detailText != null) {
                                id = ViewIds.contentLayout;
                                LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
                                if (contentLayout != null) {
                                    id = ViewIds.recyclerView;
                                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                                    if (recyclerView != null) {
                                        id = ViewIds.listLayout;
                                        LinearLayout listLayout = ViewBindings.findChildViewById(view, id);
                                        if (listLayout != null) {
                                            id = ViewIds.enableCheckBox;
                                            CheckBox enableCheckBox = ViewBindings.findChildViewById(view, id);
                                            if (enableCheckBox != null) {
                                                id = ViewIds.checkLayout;
                                                LinearLayout checkLayout = ViewBindings.findChildViewById(view, id);
                                                if (checkLayout != null) {
                                                    id = ViewIds.footerText;
                                                    TextView footerText = ViewBindings.findChildViewById(view, id);
                                                    if (footerText != null) {
                                                        id = ViewIds.innerLayout;
                                                        // Fetched as a plain View because its concrete type
                                                        // is left to InnerLayoutBinding; only its presence
                                                        // is checked here.
                                                        View innerViews = ViewBindings.findChildViewById(view, id);
                                                        if (innerViews != null) {
                                                            // Bound before the progress bars are looked up, so
                                                            // any failure inside the inner binding surfaces
                                                            // before the later ids are checked.
                                                            InnerLayoutBinding inner = InnerLayoutBinding.bind(innerViews);
                                                            id = ViewIds.firstProgress;
                                                            ProgressBar firstProgress = ViewBindings.findChildViewById(view, id);
                                                            if (firstProgress != null) {
                                                                id = ViewIds.secondProgress;
                                                                ProgressBar secondProgress = ViewBindings.findChildViewById(view, id);
                                                                if (secondProgress != null) {
                                                                    id = ViewIds.statusLayout;
                                                                    ConstraintLayout statusLayout = ViewBindings.findChildViewById(view, id);
                                                                    if (statusLayout != null) {
                                                                        id = ViewIds.statusText;
                                                                        TextView statusText = ViewBindings.findChildViewById(view, id);
                                                                        if (statusText != null) {
                                                                            // The cast happens only after every child is found,
                                                                            // so a root of another type throws
                                                                            // ClassCastException rather than the missing-view
                                                                            // error.
                                                                            LinearLayout rootLayout = (LinearLayout) view;
                                                                            // rootLayout goes in both the first and last
                                                                            // positions, filling rootLayout and mainLayout with
                                                                            // the same object.
                                                                            return new NetworkListBinding(
                                                                                    rootLayout,
                                                                                    headerLayout,
                                                                                    titleText,
                                                                                    searchEdit,
                                                                                    subtitleText,
                                                                                    detailLayout,
                                                                                    detailText,
                                                                                    contentLayout,
                                                                                    recyclerView,
                                                                                    listLayout,
                                                                                    enableCheckBox,
                                                                                    checkLayout,
                                                                                    footerText,
                                                                                    inner,
                                                                                    firstProgress,
                                                                                    secondProgress,
                                                                                    statusLayout,
                                                                                    statusText,
                                                                                    rootLayout);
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
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // package:type/name form and throws Resources.NotFoundException if these resources do not
        // know the id.
        String missingId = view.getResources().getResourceName(id);
        // The message carries the resource name rather than the number, so the log shows which
        // layout entry is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a screen whose root is a NestedScrollView containing a header, an included panel, a
 * divider, a ListView, two texts, an inner ScrollView and a footer. inflate builds it from
 * LayoutIds.nestedScroll and calls bind. bind resolves eight children in field order and wraps the
 * include with ItemRowBinding.bind, so the panel's inner views are bound along with this layout.
 * Any missing id aborts with a NullPointerException naming that resource, and the root is cast to
 * NestedScrollView only at the end.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class NestedScrollBinding implements ViewBinding {
    @NonNull public final NestedScrollView rootView;

    @NonNull public final LinearLayout headerLayout;
    /**
     * A nested binding object for the included panel rather than a View.
     */
    @NonNull public final ItemRowBinding includedPanel;
    /**
     * Typed as plain View, so any widget type can carry this id.
     */
    @NonNull public final View dividerView;
    @NonNull public final ListView listView;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    /**
     * This is the platform ScrollView, distinct from the androidx NestedScrollView at the root.
     */
    @NonNull public final ScrollView scrollView;
    @NonNull public final LinearLayout footerLayout;

    public NestedScrollBinding(
            @NonNull NestedScrollView rootView,
            @NonNull LinearLayout headerLayout,
            @NonNull ItemRowBinding includedPanel,
            @NonNull View dividerView,
            @NonNull ListView listView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull ScrollView scrollView,
            @NonNull LinearLayout footerLayout
    ) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.includedPanel = includedPanel;
        this.dividerView = dividerView;
        this.listView = listView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scrollView = scrollView;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NestedScrollBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating detached returns the scroll view itself for bind. parent must be non-null when
        // attachToParent is true.
        View inflatedView = inflater.inflate(LayoutIds.nestedScroll, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static NestedScrollBinding bind(@NonNull View view) {
        int headerId = ViewIds.headerLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, headerId);
        if (headerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(headerId));
        }

        int includedPanelId = ViewIds.includedPanel;
        // Found as a plain View and checked here, so a missing include fails with this layout's id
        // before ItemRowBinding.bind is ever called.
        View includedPanelView = ViewBindings.findChildViewById(view, includedPanelId);
        if (includedPanelView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(includedPanelId));
        }
        // Runs before the divider lookup, so anything the nested bind throws comes before failures
        // from later lookups here.
        ItemRowBinding includedPanel = ItemRowBinding.bind(includedPanelView);

        int dividerId = ViewIds.divider;
        View dividerView = ViewBindings.findChildViewById(view, dividerId);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(dividerId));
        }

        int listId = ViewIds.list;
        ListView listView = ViewBindings.findChildViewById(view, listId);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(listId));
        }

        int titleId = ViewIds.titleText;
        TextView titleText = ViewBindings.findChildViewById(view, titleId);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(titleId));
        }

        int subtitleId = ViewIds.subtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(view, subtitleId);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(subtitleId));
        }

        int scrollViewId = ViewIds.scrollView;
        // Cast to android.widget.ScrollView on assignment, so the view with this id must be of
        // that type or a ClassCastException occurs here.
        ScrollView scrollView = ViewBindings.findChildViewById(view, scrollViewId);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(scrollViewId));
        }

        int footerId = ViewIds.footerLayout;
        LinearLayout footerLayout = ViewBindings.findChildViewById(view, footerId);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(footerId));
        }

        // The root cast happens last; a root of another type throws ClassCastException only after
        // every lookup has passed.
        return new NestedScrollBinding(
                (NestedScrollView) view,
                headerLayout,
                includedPanel,
                dividerView,
                listView,
                titleText,
                subtitleText,
                scrollView,
                footerLayout
        );
    }
}

/*
 * Binds a NestedScrollView screen containing header and content layouts, an included panel wrapped
 * by ItemRowBinding, a divider, a ListView, a title and a second NestedScrollView. inflate builds
 * it from LayoutIds.scrollList and calls bind. bind resolves seven ids in field order, wraps the
 * include, and throws a NullPointerException naming the first missing id. The constructor sets
 * includedPanel and cuEditTextLabelLayout to the same ItemRowBinding, so either name reaches the
 * same views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ScrollListBinding implements ViewBinding {
    @NonNull public final NestedScrollView rootScroll;

    @NonNull public final LinearLayout headerLayout;
    @NonNull public final LinearLayout contentLayout;
    /**
     * A nested binding for the include, built by ItemRowBinding.bind from the view found under
     * includedPanel's id.
     */
    @NonNull public final ItemRowBinding includedPanel;
    /** includedPanel under the name ManageBlockListFragment reads. */
    @NonNull public final ItemRowBinding cuEditTextLabelLayout;
    @NonNull public final View dividerView;
    @NonNull public final ListView listView;
    @NonNull public final TextView titleText;
    /**
     * Resolved from ViewIds.scrollView and cast to NestedScrollView on assignment, so in this
     * layout the view with that id must be a NestedScrollView or bind throws ClassCastException.
     */
    @NonNull public final NestedScrollView footerScroll;

    public ScrollListBinding(
            @NonNull NestedScrollView rootScroll,
            @NonNull LinearLayout headerLayout,
            @NonNull LinearLayout contentLayout,
            @NonNull ItemRowBinding includedPanel,
            @NonNull View dividerView,
            @NonNull ListView listView,
            @NonNull TextView titleText,
            @NonNull NestedScrollView footerScroll
    ) {
        this.rootScroll = rootScroll;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.includedPanel = includedPanel;
        // A plain alias: no second bind happens, and both fields hold the one object passed in.
        this.cuEditTextLabelLayout = includedPanel;
        this.dividerView = dividerView;
        this.listView = listView;
        this.titleText = titleText;
        this.footerScroll = footerScroll;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootScroll;
    }

    @NonNull
    public static ScrollListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating detached returns the scroll root itself, which bind casts to NestedScrollView.
        // parent must be non-null when attachToParent is true.
        View inflatedView = inflater.inflate(LayoutIds.scrollList, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static ScrollListBinding bind(@NonNull View view) {
        int headerId = ViewIds.listHeaderLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, headerId);
        if (headerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(headerId));
        }

        int contentId = ViewIds.contentLayout;
        LinearLayout contentLayout = ViewBindings.findChildViewById(view, contentId);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(contentId));
        }

        // The include is checked for existence here, before it is wrapped.
        int includedPanelId = ViewIds.includedPanel;
        View includedPanelView = ViewBindings.findChildViewById(view, includedPanelId);
        if (includedPanelView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(includedPanelId));
        }
        // Runs before the divider lookup, so anything thrown by the nested bind comes before later
        // missing-id errors.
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

        // This local is named for the footer but reads the scrollView id; the field it fills is
        // footerScroll.
        int footerId = ViewIds.scrollView;
        NestedScrollView footerScroll = ViewBindings.findChildViewById(view, footerId);
        if (footerScroll == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(footerId));
        }

        // The root is cast here, after every child lookup has succeeded.
        return new ScrollListBinding(
                (NestedScrollView) view,
                headerLayout,
                contentLayout,
                includedPanel,
                dividerView,
                listView,
                titleText,
                footerScroll
        );
    }
}

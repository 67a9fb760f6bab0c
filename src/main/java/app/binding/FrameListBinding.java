/*
 * Binds a list screen whose root FrameLayout holds an included header bar, a header layout, an
 * empty-state text and two RecyclerViews. bind resolves the include and wraps it with
 * ItemHeaderBinding.bind. It then checks the remaining children and passes the root, cast to
 * FrameLayout, as both rootFrame and frameContainer. The constructor adds aliases: callHistoryList
 * and recyclerView both refer to primaryList. cuListEmptyViwe is bound inside the constructor from
 * a view found under rootFrame, so building the object directly also performs that lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class FrameListBinding implements ViewBinding {
    @NonNull public final FrameLayout rootFrame;

    /**
     * A nested binding for the included bar rather than a View; its own bind resolves the views
     * inside the include.
     */
    @NonNull public final ItemHeaderBinding includedBar;
    @NonNull public final FrameLayout frameContainer;
    @NonNull public final LinearLayout headerLayout;
    @NonNull public final TextView emptyText;
    @NonNull public final RecyclerView primaryList;
    @NonNull public final RecyclerView secondaryList;
    /** The recent-search list and the empty view under the names the search screens read. */
    @NonNull public final RecyclerView callHistoryList;
    /**
     * Another alias of primaryList, not a separate list.
     */
    @NonNull public final RecyclerView recyclerView;
    /**
     * The only field that is not a constructor argument; the constructor derives it from
     * rootFrame.
     */
    @NonNull public final EmptyViewBinding cuListEmptyViwe;

    public FrameListBinding(
            @NonNull FrameLayout rootFrame,
            @NonNull ItemHeaderBinding includedBar,
            @NonNull FrameLayout frameContainer,
            @NonNull LinearLayout headerLayout,
            @NonNull TextView emptyText,
            @NonNull RecyclerView primaryList,
            @NonNull RecyclerView secondaryList
    ) {
        this.rootFrame = rootFrame;
        this.includedBar = includedBar;
        this.frameContainer = frameContainer;
        this.headerLayout = headerLayout;
        this.emptyText = emptyText;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        // Both aliases come from primaryList, so three fields name one RecyclerView while
        // secondaryList stays separate.
        this.callHistoryList = primaryList;
        this.recyclerView = primaryList;
        // findViewById on rootFrame searches the root and all of its descendants.
        // EmptyViewBinding.bind receives whatever that returns.
        this.cuListEmptyViwe = EmptyViewBinding.bind(rootFrame.findViewById(com.samsung.android.app.telephonyui.R.id.cu_list_empty_viwe));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static FrameListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View inflatedView = inflater.inflate(LayoutIds.frameList, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static FrameListBinding bind(@NonNull View view) {
        int includedBarId = ViewIds.includedBar;
        // Fetched as a plain View, because checking the include's inner types is left to
        // ItemHeaderBinding.bind.
        View includedBarView = ViewBindings.findChildViewById(view, includedBarId);
        if (includedBarView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(includedBarId));
        }
        // Runs only after the null check above, so the nested bind always receives a found view.
        ItemHeaderBinding includedBar = ItemHeaderBinding.bind(includedBarView);

        // The root frame also serves as the frame container
        FrameLayout frameContainer = (FrameLayout) view;

        int headerLayoutId = ViewIds.frameHeader;
        LinearLayout headerLayout = ViewBindings.findChildViewById(view, headerLayoutId);
        if (headerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(headerLayoutId));
        }

        int emptyTextId = ViewIds.emptyText;
        TextView emptyText = ViewBindings.findChildViewById(view, emptyTextId);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(emptyTextId));
        }

        int primaryListId = ViewIds.primaryList;
        RecyclerView primaryList = ViewBindings.findChildViewById(view, primaryListId);
        if (primaryList == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(primaryListId));
        }

        int secondaryListId = ViewIds.secondaryList;
        RecyclerView secondaryList = ViewBindings.findChildViewById(view, secondaryListId);
        if (secondaryList == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(secondaryListId));
        }

        // The first and third arguments are the same FrameLayout, which makes frameContainer an
        // alias of rootFrame.
        return new FrameListBinding(
                frameContainer,
                includedBar,
                frameContainer,
                headerLayout,
                emptyText,
                primaryList,
                secondaryList
        );
    }
}

/*
 * Binds a row under a root LinearLayout: a thumbnail icon, a text container with primary and
 * secondary texts, and an action container with its text. inflate creates it from
 * LayoutIds.thumbnailRow and calls bind. bind resolves six ids in field order and throws a
 * NullPointerException naming the first missing one. The root is cast and passed as both
 * rootLayout and endContainer, so those fields are one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ThumbnailRowBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;

    @NonNull public final ImageView iconView;
    @NonNull public final LinearLayout textContainer;
    /**
     * Same object as rootLayout, because bind passes the root in this slot.
     */
    @NonNull public final LinearLayout endContainer;
    @NonNull public final TextView primaryText;
    @NonNull public final TextView secondaryText;
    /**
     * Found by its own id, separate from the root and the text container.
     */
    @NonNull public final LinearLayout actionContainer;
    @NonNull public final TextView actionText;

    public ThumbnailRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView iconView,
            @NonNull LinearLayout textContainer,
            @NonNull LinearLayout endContainer,
            @NonNull TextView primaryText,
            @NonNull TextView secondaryText,
            @NonNull LinearLayout actionContainer,
            @NonNull TextView actionText
    ) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.textContainer = textContainer;
        this.endContainer = endContainer;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.actionContainer = actionContainer;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ThumbnailRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View inflatedView = inflater.inflate(LayoutIds.thumbnailRow, parent, false);
        // A detached inflate keeps the returned view the row itself. parent must be non-null when
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static ThumbnailRowBinding bind(@NonNull View view) {
        int imageId = ViewIds.thumbnailIcon;
        ImageView iconView = ViewBindings.findChildViewById(view, imageId);
        if (iconView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(imageId));
        }

        int textContainerId = ViewIds.thumbnailTextContainer;
        // Checked before the root cast, so a missing text container is reported even if the root
        // has the wrong type.
        LinearLayout textContainer = ViewBindings.findChildViewById(view, textContainerId);
        if (textContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(textContainerId));
        }

        // The root layout also serves as the end container
        LinearLayout linearLayout = (LinearLayout) view;
        int primaryTextId = ViewIds.thumbnailPrimary;
        // Searched from the root, not from textContainer, so the text is found at any depth under
        // the row.
        TextView primaryText = ViewBindings.findChildViewById(view, primaryTextId);
        if (primaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(primaryTextId));
        }

        int secondaryTextId = ViewIds.thumbnailSecondary;
        TextView secondaryText = ViewBindings.findChildViewById(view, secondaryTextId);
        if (secondaryText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(secondaryTextId));
        }

        int actionContainerId = ViewIds.thumbnailActionContainer;
        // The action container is resolved separately from actionText; the text is also searched
        // from the root.
        LinearLayout actionContainer = ViewBindings.findChildViewById(view, actionContainerId);
        if (actionContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(actionContainerId));
        }

        int actionTextId = ViewIds.thumbnailAction;
        TextView actionText = ViewBindings.findChildViewById(view, actionTextId);
        if (actionText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(actionTextId));
        }

        // linearLayout fills both the first and fourth arguments, which makes endContainer an
        // alias of rootLayout.
        return new ThumbnailRowBinding(linearLayout, iconView, textContainer, linearLayout, primaryText, secondaryText, actionContainer, actionText);
    }
}

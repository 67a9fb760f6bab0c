/*
 * Holds typed references to the views of one row built from AppCompat widgets, so callers reach
 * the icon and the two texts without repeated lookups. inflate builds the row from
 * LayoutIds.appCompatRow and hands the new view to bind. bind resolves each child by id and stops
 * at the first missing one with a NullPointerException that names it. The root LinearLayout is
 * stored twice, as rootLayout and as container, so both fields point to one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class AppCompatRowBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;

    @NonNull public final AppCompatImageView iconView;
    /**
     * Same object as rootLayout, because bind passes the root view for both slots.
     */
    @NonNull public final LinearLayout container;
    @NonNull public final AppCompatTextView titleText;
    @NonNull public final AppCompatTextView subtitleText;

    public AppCompatRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull AppCompatImageView iconView,
            @NonNull LinearLayout container,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText
    ) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AppCompatRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attachToParent false returns the row itself rather than the parent, so
        // bind below always receives the row. parent must be non-null whenever attachToParent is
        // true, because addView is called on it.
        View inflatedView = inflater.inflate(LayoutIds.appCompatRow, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }

    @NonNull
    public static AppCompatRowBinding bind(@NonNull View view) {
        int imageId = ViewIds.appCompatRowIcon;
        // findChildViewById searches only below view, so the root itself is never matched. That is
        // why the root is taken by cast instead of by id.
        AppCompatImageView iconView = ViewBindings.findChildViewById(view, imageId);
        if (iconView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(imageId));
        }

        // 루트 레이아웃이 컨테이너로도 사용됨
        LinearLayout linearLayout = (LinearLayout) view;

        // The title is looked up after the icon, and this order decides which missing id the
        // exception reports first.
        int titleId = ViewIds.appCompatRowTitle;
        AppCompatTextView titleText = ViewBindings.findChildViewById(view, titleId);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(titleId));
        }

        int subtitleId = ViewIds.appCompatRowSubtitle;
        AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, subtitleId);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(subtitleId));
        }


        // The root LinearLayout fills both the first and the third argument, which makes container
        // an alias of rootLayout.
        return new AppCompatRowBinding(
                linearLayout,
                iconView,
                linearLayout,
                titleText,
                subtitleText
        );
    }
}

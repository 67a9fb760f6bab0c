/*
 * Wraps an already existing button-row hierarchy in typed fields, so the caller must supply the
 * view. There is no inflate here, only bind. bind looks up the left layout, both texts and the
 * button by id, throwing a NullPointerException with the resource name of the first one absent. It
 * casts the root to LinearLayout, which then serves as both rootLayout and rightLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ButtonRowBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;

    @NonNull public final LinearLayout leftLayout;
    /**
     * Points to the same LinearLayout as rootLayout.
     */
    @NonNull public final LinearLayout rightLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final Button actionButton;

    public ButtonRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout leftLayout,
            @NonNull LinearLayout rightLayout,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull Button actionButton
    ) {
        this.rootLayout = rootLayout;  // 루트 레이아웃 저장
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;  // 루트 뷰 반환
    }

    @NonNull
    public static ButtonRowBinding bind(@NonNull View view) {
        int leftId = ViewIds.buttonRowLeft;
        // Resolved before the root cast, so a missing left layout is reported as a
        // NullPointerException even when the root also has the wrong type.
        LinearLayout leftLayout = ViewBindings.findChildViewById(view, leftId);
        if (leftLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(leftId));
        }

        // The root layout also serves as the right layout
        LinearLayout linearLayout = (LinearLayout) view;

        int title = ViewIds.buttonRowTitle;
        TextView titleText = ViewBindings.findChildViewById(view, title);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(title));
        }

        int subtitleId = ViewIds.buttonRowSubtitle;
        TextView subtitleText = ViewBindings.findChildViewById(view, subtitleId);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(subtitleId));
        }

        int buttonId = ViewIds.buttonRowAction;
        // The generic result is cast to Button on assignment. A view with this id but another type
        // throws ClassCastException here instead of reaching the null check.
        Button actionButton = ViewBindings.findChildViewById(view, buttonId);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(buttonId));
        }

        // Argument order is root, left, root again for the right slot, then title, subtitle and
        // button.
        return new ButtonRowBinding(linearLayout, leftLayout, linearLayout, titleText, subtitleText, actionButton);
    }
}

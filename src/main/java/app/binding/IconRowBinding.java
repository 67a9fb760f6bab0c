/*
 * Binds a row made of an icon and a label inside a content layout, rooted at a LinearLayout.
 * inflate creates the row from LayoutIds.iconRow and passes it to bind. bind looks up the three
 * children by id and throws a NullPointerException naming the first one missing. It casts the root
 * only when building the binding.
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

public final class IconRowBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;

    @NonNull public final ImageView iconView;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final TextView labelText;

    public IconRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView iconView,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView labelText
    ) {
        this.rootLayout = rootLayout;  // 루트 레이아웃 저장
        this.iconView = iconView;      // 아이콘 뷰 저장
        this.contentLayout = contentLayout;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;  // LinearLayout 반환
    }

    @NonNull
    public static IconRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // 레이아웃 리소스 인플레이션
        View inflatedView = inflater.inflate(LayoutIds.iconRow, parent, false);
        // Adding the view after a detached inflate keeps the row, not the parent, as the value
        // handed to bind. parent must be non-null in this branch.
        if (attachToParent) {
            parent.addView(inflatedView);  // 부모에 추가
        }
        return bind(inflatedView);  // 바인딩
    }

    @NonNull
    public static IconRowBinding bind(@NonNull View view) {
        int imageId = ViewIds.iconRowIcon;
        // The icon is looked up first, then the content layout, then the label, and this order
        // decides which missing id is reported.
        ImageView iconView = ViewBindings.findChildViewById(view, imageId);
        if (iconView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(imageId));
        }

        int layoutId = ViewIds.iconRowContent;
        LinearLayout contentLayout = ViewBindings.findChildViewById(view, layoutId);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(layoutId));
        }

        int textId = ViewIds.iconRowLabel;
        TextView labelText = ViewBindings.findChildViewById(view, textId);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(textId));
        }

        // The root is cast only after all lookups succeed, so a wrong root type raises
        // ClassCastException only when every child was found.
        return new IconRowBinding((LinearLayout) view, iconView, contentLayout, labelText);
    }
}

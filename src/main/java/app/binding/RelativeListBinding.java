/*
 * Binds a list layout under a root LinearLayout: a title, a RelativeLayout holding an
 * EmptyRecyclerView, and a footer text. inflate creates it from LayoutIds.relativeList and calls
 * bind. bind looks up four children by id and throws a NullPointerException naming the first one
 * missing. The root LinearLayout fills both rootLayout and footerLayout, so those two fields are
 * one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.EmptyRecyclerView;

public final class RelativeListBinding implements ViewBinding {
    @NonNull public final LinearLayout rootLayout;

    @NonNull public final TextView titleView;
    @NonNull public final RelativeLayout relativeLayout;
    @NonNull public final EmptyRecyclerView emptyRecycler;
    @NonNull public final TextView footerText;
    /**
     * Same object as rootLayout, because bind passes the root for this slot.
     */
    @NonNull public final LinearLayout footerLayout;

    public RelativeListBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextView titleView,
            @NonNull RelativeLayout relativeLayout,
            @NonNull EmptyRecyclerView emptyRecycler,
            @NonNull TextView footerText,
            @NonNull LinearLayout footerLayout
    ) {
        this.rootLayout = rootLayout;  // 루트 레이아웃 저장
        this.titleView = titleView;    // 타이틀 뷰 저장
        this.relativeLayout = relativeLayout;
        this.emptyRecycler = emptyRecycler;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;  // 루트 뷰 반환
    }

    @NonNull
    public static RelativeListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View inflatedView = inflater.inflate(LayoutIds.relativeList, parent, false);  // 레이아웃 인플레이션
        if (attachToParent) {  // attachToParent 옵션 처리
            parent.addView(inflatedView);  // 부모에 자식 추가
        }
        return bind(inflatedView);  // 뷰 바인딩
    }

    @NonNull
    public static RelativeListBinding bind(@NonNull View view) {
        int titleId = ViewIds.listTitle;
        // The title is looked up first, so it is the one reported when several ids are missing.
        TextView title = ViewBindings.findChildViewById(view, titleId);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(titleId));
        }

        int relativeLayoutId = ViewIds.relativeContainer;
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, relativeLayoutId);
        if (relativeLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(relativeLayoutId));
        }

        int recyclerId = ViewIds.recyclerView;
        // Searched from the root, not from relativeLayout, so the recycler is found at any depth
        // under the root. It is cast to EmptyRecyclerView on assignment.
        EmptyRecyclerView recyclerView = ViewBindings.findChildViewById(view, recyclerId);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(recyclerId));
        }

        int footerTextId = ViewIds.footerText;
        TextView footerText = ViewBindings.findChildViewById(view, footerTextId);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(footerTextId));
        }

        // No id lookup is made for the root, because findChildViewById searches only children; the
        // root is taken by cast and reused as footerLayout.
        LinearLayout linearLayout = (LinearLayout) view;
        // The root goes in the first and last arguments; a root that is not a LinearLayout has
        // already failed at the cast above.
        return new RelativeListBinding(linearLayout, title, relativeLayout, recyclerView, footerText, linearLayout);
    }
}

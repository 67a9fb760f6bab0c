package calls.settings;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.log.LogUtils;

import com.google.android.material.appbar.AppBarLayout;

public class EmptyViewUtils {

    public static void applyLayoutParams(View emptyView, ViewGroup.LayoutParams layoutParams) {
        emptyView.setLayoutParams(layoutParams);
        emptyView.requestLayout();
    }

    public static void updateEmptyViewLayout(final AppBarLayout appBarLayout, final Toolbar toolbar,
                                             final View view, final View emptyView, final int verticalOffset) {
        LogUtils.logInfo("CU.EmptyViewUtils", "updateEmptyViewLayout()");
        if (emptyView == null || appBarLayout == null || toolbar == null) {
            return;
        }

        final Rect rect = new Rect();
        appBarLayout.getWindowVisibleDisplayFrame(rect);
        final ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        // Example: a 2000-tall frame minus a 300 view and a 150 toolbar leaves 1550. With a scroll
        // range of 400 and verticalOffset = -100, another 300 is removed, leaving 1250.
        int statusBarHeight = rect.bottom - rect.top - view.getMeasuredHeight() - toolbar.getHeight();
        // Only the magnitude of verticalOffset is used. view is not null-checked, unlike the others.
        if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange() && statusBarHeight >= 0) {
            statusBarHeight -= appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset);
        } else {
            statusBarHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Posting only when the height changes avoids requesting layout again on every call.
        if (layoutParams.height != statusBarHeight) {
            layoutParams.height = statusBarHeight;
            emptyView.post(() ->EmptyViewUtils.applyLayoutParams(emptyView, layoutParams));
        }
    }

}

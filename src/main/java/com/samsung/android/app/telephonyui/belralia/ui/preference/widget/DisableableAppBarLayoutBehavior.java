/*
 * An AppBarLayout behavior that can freeze the app bar. While scrollEnabled is false, it refuses
 * to start nested scrolls, ignores nested scroll steps and reports that the bar cannot be dragged.
 * setScrollEnabled updates both the flag and the drag callback, so the two stay in step.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public boolean scrollEnabled = true;

    /**
     * No-argument form for creating the behavior in code; the other constructor takes layout
     * attributes.
     */
    public DisableableAppBarLayoutBehavior() {
    }

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {
        // Returns without touching consumed, so the scrolling child keeps the whole dy for itself.
        if (!isScrollEnabled()) {
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!isScrollEnabled()) {
            return;
        }
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return isScrollEnabled() && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    public void setScrollEnabled(final boolean enabled) {
        this.scrollEnabled = enabled;
        // Each call replaces the drag callback with one that captures this call's value.
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return enabled;
            }
        });
    }
}

/*
 * A ViewPager whose swiping can be switched off. When pagingEnabled is false, both touch hooks
 * return false without reaching ViewPager, so no swipe starts or continues.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so a disabled pager never passes the event on to ViewPager.
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean isEnable) {
        this.pagingEnabled = isEnable;
    }
}

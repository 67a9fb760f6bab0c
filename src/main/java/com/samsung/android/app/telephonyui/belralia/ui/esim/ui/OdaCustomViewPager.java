/*
 * A ViewPager whose height follows its tallest child and whose page scroller is replaced by one
 * with a decelerating interpolator. The constructor installs that scroller by reflection on
 * ViewPager's private mScroller field. onMeasure measures every child with unbounded height, then
 * fixes the pager to the largest result.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import app.log.LogUtils;

import java.lang.reflect.Field;

public class OdaCustomViewPager extends ViewPager {
    private static final String LOG_TAG = "Oda.OdaCustomViewPager";

    /**
     * Uses DecelerateInterpolator; startScroll passes the requested duration through unchanged.
     */
    public static class FixedScroller extends Scroller {
        public FixedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    public OdaCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /**
     * With no children the pager is measured at exactly zero height.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (getChildCount() > 0) {
            int maxChildHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each child report its natural height, and the size part of the
                // spec does not limit it.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.UNSPECIFIED));
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
            height = maxChildHeight;
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    /**
     * If the field is missing or cannot be set, the error is logged and the pager keeps its
     * default scroller.
     */
    public final void setScroller() {
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this, new FixedScroller(getContext()));
        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            LogUtils.logError(LOG_TAG, "setScroller - " + e);
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, "setScroller - ", e);
        }
    }
}

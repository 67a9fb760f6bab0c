/*
 * Turns its content to counter the display rotation. At a quarter turn it measures with swapped
 * width and height, then shifts and rotates itself so the rotated box lands on the parent's area.
 * The constructor's forceRelayout starts a first pass. onMeasure does all the work on every pass
 * once a display is attached.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.esim2.QrDetectorKt;
import app.log.LogUtils;

/**
 * A ConstraintLayout that counter-rotates itself against the display rotation
 * and forces a layout pass when it is created.
 */
public class RotatableConstraintLayout extends ConstraintLayout {
    private static final String TAG = "NU.RotatableConstraintLayout";
    public RotatableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        forceRelayout();
    }

    public final void forceRelayout() {
        // Zero specs are UNSPECIFIED with size 0. Before the view is attached, getDisplay is null,
        // so this first pass takes the plain measuring path.
        measure(0, 0);
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDisplay() == null) {
            LogUtils.logInfo(TAG, "onMeasure : %s", getDisplay());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The inverse angle turns the content back against the display rotation.
        int rotation = QrDetectorKt.getInverseRotationAngle(getDisplay().getRotation());
        int translationX = 0;
        int translationY = 0;


        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int newWidthMeasureSpec, newHeightMeasureSpec;
        if (rotation == 0 || rotation == 180) {

            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

            translationX = 0;
            translationY = 0;

        } else {

            // Example: a 1080x2400 spec gives translationX = -660 and translationY = 660. The
            // measured box is 2400x1080, and its center moves from (1200, 540) to the parent's
            // center (540, 1200), so a quarter turn about that center covers the parent.
            translationX = (width - height) / 2;
            translationY = (height - width) / 2;

            // In RTL the horizontal shift changes sign, for example -660 becomes 660.
            translationX = translationX * (isRtl() ? -1 : 1);

            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }

        LogUtils.logInfo(TAG, "rotation : %s(%s) , translationX : %s, translationY : %s, width : %s",
                rotation, getRotation(), translationX, translationY);

        setTranslationX(translationX);
        setTranslationY(translationY);

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);

        // setRotation is called only when the angle changes, to avoid a redundant redraw on every
        // measure pass.
        if (rotation != getRotation()) {
            LogUtils.logInfo(TAG, "onMeasure : rotation : %s", rotation);
            setRotation(rotation);
        }

    }

}

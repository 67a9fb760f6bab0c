package com.samsung.android.app.telephonyui.callsettings.ui.callbackground;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture view of the call background screens that can lay a dark mask over its picture: the
 * crop view (CropImageView) masks it while its mask is on, the main screen's previews in black mode.
 */
public class MaskImageView extends AppCompatImageView {
    /** Half-transparent black laid over the picture while masked. */
    private static final int MASK_COLOR = 0x80000000;

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Masks the picture when masked is true, else shows it as it is. */
    public void applyColorFilter(boolean masked) {
        if (masked) {
            setColorFilter(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    public void setBlackMode(boolean blackMode) {
        applyColorFilter(blackMode);
    }

    /** The width the picture is laid out in: the view's, less its padding. */
    public int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Rounds the view's corners by radius, seen once it clips to its outline. */
    public void setMaskRadius(int radius) {
        setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }
}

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
    public void applyColorFilter2(boolean masked) {
        if (masked) {
            setColorFilter(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    public void setBlackMode(boolean blackMode) {
        applyColorFilter2(blackMode);
    }
}

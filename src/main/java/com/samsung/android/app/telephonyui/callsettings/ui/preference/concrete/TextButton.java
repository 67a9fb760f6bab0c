/*
 * A TextView that reports the Button class name to accessibility services, so they present the
 * text as a tappable button.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class TextButton extends TextView {

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }
}

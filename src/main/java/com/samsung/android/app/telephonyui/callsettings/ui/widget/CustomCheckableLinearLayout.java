/*
 * Makes a whole row checkable by forwarding the Checkable calls to the child CheckedTextView with
 * id android.R.id.text1, which holds the real checked state. Click, enable and focus settings and
 * the click listener also go to that child. Every method looks the child up again with
 * findViewById, so the layout must already contain that child before any of them is called.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class CustomCheckableLinearLayout extends LinearLayout implements Checkable {
    public CustomCheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return ((CheckedTextView) findViewById(android.R.id.text1)).isChecked();
    }

    public void setChecked(boolean checked) {
        CheckedTextView checkedTextView = findViewById(android.R.id.text1);
        // Writes only when the state differs, so repeated list updates with the same value leave
        // the child untouched.
        if (checkedTextView.isChecked() != checked) {
            checkedTextView.setChecked(checked);
        }
    }

    /**
     * These setters act on the child only; the layout's own clickable, enabled and focusable flags
     * keep their values.
     */
    public void setClickable(boolean clickable) {
        ((CheckedTextView) findViewById(android.R.id.text1)).setClickable(clickable);
    }

    public void setEnabled(boolean enabled) {
        ((CheckedTextView) findViewById(android.R.id.text1)).setEnabled(enabled);
    }

    public void setFocusable(boolean focusable) {
        ((CheckedTextView) findViewById(android.R.id.text1)).setFocusable(focusable);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        ((CheckedTextView) findViewById(android.R.id.text1)).setOnClickListener(listener);
    }

    public void toggle() {
        CheckedTextView checkedTextView = findViewById(android.R.id.text1);
        setChecked(!checkedTextView.isChecked());
    }
}

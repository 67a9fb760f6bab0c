// Stand-in for the vendor's SESL number picker, built on the stock NumberPicker: its listener
// hears the picker's own type, and its text field is the stock picker's input field.
package androidx.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class SeslNumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(SeslNumberPicker picker, int oldVal, int newVal);
    }

    public SeslNumberPicker(Context context) {
        super(context);
    }

    public SeslNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    /** The picker's text field (the stock picker keeps one as a child). */
    public EditText getEditText() {
        return findEditText(this);
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * A dialog around a number picker that accepts a whole number from minValue to maxValue and passes
 * it to a ValueConfirmListener. A value comes from the wheel or from typing. Typed text is checked
 * on Enter and on OK, and text outside the range is replaced with the nearest bound and a toast
 * instead of being confirmed. onKeyDown, onPickerValueChanged and outOfRangePending together
 * decide when the below-minimum toast shows after typing. OK gets its own click handler in
 * onCreate, so it closes the dialog only for a value that passes the check.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.picker.widget.SeslNumberPicker;

import res.ViewIds;
import res.LayoutIds;
import app.res.StringRes;

import java.util.Locale;

public class NumberPickerDialog extends AlertDialog {
    public final SeslNumberPicker picker;
    public final ValueConfirmListener listener;
    public final int maxValue;
    public final int minValue;
    /**
     * Set by onKeyDown for out-of-range typed text, then read and cleared by the next value
     * change.
     */
    public boolean outOfRangePending = false;
    /**
     * Created on first use and then reused by every later below-minimum warning.
     */
    public Toast minToast = null;
    public Toast maxToast = null;
    /**
     * Chooses the toast text; any value other than 0 or 1 shows no toast.
     */
    public int mode;
    /**
     * Used for the toasts and the input method; both toast methods return early when it is null.
     */
    public Context context;

    /**
     * Receives the value confirmed in the dialog.
     */
    public interface ValueConfirmListener {
        void onValueConfirmed(int value);
    }

    public NumberPickerDialog(Context context, ValueConfirmListener listener, int presetValue, int minValue,
                              int maxValue, int resId, String title, int mode) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.mode = mode;

        setTitle(title);

        // Null listeners here: the OK handler is replaced in onCreate, and Cancel just closes the
        // dialog.
        setButton(BUTTON_POSITIVE, context.getText(StringRes.ok),
                (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getText(StringRes.cancel),
                (DialogInterface.OnClickListener) null);

        View view = View.inflate(getContext(), LayoutIds.number_picker_dialog, null);

        setView(view);
        picker = view.findViewById(ViewIds.number_picker);
        picker.getEditText().setPrivateImeOptions(
                "inputType=NumberPicker_edittext");
        picker.getEditText().setImeOptions(
                EditorInfo.IME_FLAG_NO_FULLSCREEN);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(presetValue);
        // Holding a step control changes the value every 150 ms.
        picker.setOnLongPressUpdateInterval(150);
        // No wrapping, so the wheel stops at minValue and maxValue.
        picker.setWrapSelectorWheel(false);
        picker.getEditText().setOnKeyListener(this::onEditorKey);
        picker.setOnValueChangedListener(this::onPickerValueChanged);
    }

    // Enter in the text field confirms the typed value, or clamps it to the range.
    private boolean onEditorKey(View v, int keyCode, KeyEvent event) {
        // Key-up and other actions pass through, so each Enter press is handled once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String returnCount = picker.getEditText().getText().toString();
            // Empty text becomes minValue - 1 and so always fails the minimum check. For example,
            // with range 0 to 120 it is -1, so the text resets to 0 and the below-minimum toast
            // shows.
            int value = (returnCount.isEmpty() ? (minValue - 1) : Integer
                    .parseInt(returnCount));
            // Without a listener, Enter is still consumed but nothing is checked or confirmed.
            if (listener != null) {
                if (minValue > value) {
                    showBelowMinToast();
                    picker.getEditText().setText(
                            String.format(Locale.getDefault(), "%d", minValue));
                    // Puts the cursor after the clamped text; for example, 120 places it after
                    // three digits.
                    picker.getEditText().setSelection(
                            Integer.toString(minValue).length());
                } else if (maxValue < value) {
                    showAboveMaxToast();
                    picker.getEditText().setText(
                            String.format(Locale.getDefault(), "%d", maxValue));
                    picker.getEditText().setSelection(
                            Integer.toString(maxValue).length());
                } else {
                    // Only an in-range value reaches the listener, and the dialog closes after it.
                    listener.onValueConfirmed(value);
                    dismiss();
                }
            }
            return true;
        }
        return false;
    }

    private void onPickerValueChanged(SeslNumberPicker picker,
                                      int oldVal, int newVal) {
        // Two cases show the below-minimum toast: the wheel stays at minValue, or a value flagged
        // by onKeyDown lands on minValue from above.
        if ((newVal == minValue && oldVal == minValue)
                || (outOfRangePending && newVal == minValue && oldVal > minValue)) {
            showBelowMinToast();
        }
        if (newVal == maxValue && oldVal == maxValue) {
            showAboveMaxToast();
        }
        // Reset our state
        outOfRangePending = false;
    }

    /**
     * Attached to OK in onCreate; true means an in-range value is confirmed, not just checked.
     */
    private void onConfirmClicked(View v) {
        commitValue(true);

    }

    /**
     * Runs the same range check as the Enter handler, hiding the keyboard first and clearing focus
     * after. With chooseCount false, an in-range value is checked but not confirmed.
     */
    public final void commitValue(boolean chooseCount) {
        String returnCount = picker.getEditText().getText().toString();
        int value = returnCount.isEmpty() ? (minValue - 1) : Integer
                .parseInt(returnCount);
        if (context != null) {
            ((InputMethodManager) (context
                    .getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
        }
        if (listener != null) {
            if (minValue > value) {
                showBelowMinToast();
                picker.getEditText().setText(
                        String.format(Locale.getDefault(), "%d", minValue));
            } else if (maxValue < value) {
                showAboveMaxToast();
                picker.getEditText().setText(
                        String.format(Locale.getDefault(), "%d", maxValue));
            } else {
                if (chooseCount) {
                    listener.onValueConfirmed(value);
                    dismiss();
                }
            }
            picker.clearFocus();
        }
    }

    /**
     * Show above max toast.
     */
    public final void showAboveMaxToast() {
        if (context == null) {
            return;
        }

        String message;
        // Both known modes use the same message; any other mode returns before a toast exists.
        switch (mode) {
            case 0:

                message = context.getString(StringRes.value_too_high, maxValue);

                break;
            case 1:

                message = context.getString(StringRes.value_too_high, maxValue);

                break;
            default:
                return;
        }
        if (maxToast == null) {
            // The text is fixed when the toast is first made and depends on maxValue, which is
            // final.
            maxToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        if (maxToast != null) {
            // Cancel followed by show reuses the same toast object for each warning.
            maxToast.cancel();
            maxToast.show();
        }

    }

    /**
     * Show below min toast.
     */
    public final void showBelowMinToast() {

        if (context == null) {
            return;
        }

        String message;
        switch (mode) {
            case 0:

                message = context.getString(StringRes.value_too_low, minValue);


                break;
            case 1:

                message = context.getString(StringRes.value_too_low, minValue);

                break;
            default:
                return;
        }
        if (minToast == null) {
            // Cached the same way as maxToast, with its text tied to minValue.
            minToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        if (minToast != null) {
            minToast.cancel();
            minToast.show();
        }

    }

    // overriding onCreate from AlertDialog class

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The positive button exists only after super.onCreate. Replacing its click
        // listener drops the automatic dismiss, so only an in-range value closes the dialog.
        Button okBt = getButton(DialogInterface.BUTTON_POSITIVE);
        if (okBt != null) {
            okBt.setOnClickListener(this::onConfirmClicked);
        }

    }

    // overriding onKeyDown from Dialog class
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the flag; onPickerValueChanged shows the toast and clears the flag.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            String returnCount = picker.getEditText().getText().toString();
            // Empty text is not flagged here; the Enter and OK checks handle it.
            if (!returnCount.isEmpty()) {
                int currentValue = Integer.parseInt(returnCount);
                if (currentValue < minValue || currentValue > maxValue) {
                    // Keyboard number is out of range
                    outOfRangePending = true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // overriding onRestoreInstanceState from Dialog class
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one in onSaveInstanceState; only the picker value comes back, not
        // typed text.
        int mBackTime = savedInstanceState.getInt("number");
        picker.setValue(mBackTime);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saves only the picker's current value, not the typed text or any toast.
        state.putInt("number", picker.getValue());
        return state;
    }
}

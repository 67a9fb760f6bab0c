package prefutil;

import android.view.View;

import accessibility.ImeUtils;

/** Keyboard helpers for the call-settings input dialogs. */
public final class InputUtils {
    private InputUtils() {
    }

    /** Shows the soft keyboard for the view at once (not posted with a delay). */
    public static void showKeyboardNow(View view) {
        ImeUtils.showKeyboard(view, 0);
    }
}

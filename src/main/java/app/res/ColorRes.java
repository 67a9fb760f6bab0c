package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ColorRes {
    public static final int TEXT_COLOR = R.color.contact_letter_text_color;
    public static final int dialogButtonText = R.color.dialog_button_text;
}

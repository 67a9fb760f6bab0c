package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ColorRes {
    public static final int TEXT_COLOR = R.color.contact_letter_text_color;
    public static final int preview_rounded_corner_color = R.color.preview_rounded_corner_color;
    public static final int preview_background_no_theme = R.color.preview_background_no_theme;
    public static final int preview_background_theme = R.color.preview_background_theme;
}

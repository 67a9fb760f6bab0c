package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ColorRes {
    public static final int TEXT_COLOR = R.color.contact_letter_text_color;
    public static final int dialogButtonText = R.color.dialog_button_text;
    public static final int roundedCornerColor = R.color.rounded_corner_color;
    public static final int editTextTint = R.color.edit_text_tint;
    public static final int COLOR_ERROR = R.color.edit_text_error_tint;
    public static final int COLOR_NORMAL = R.color.edit_text_tint;
    public static final int visitedLinkColor = R.color.visited_link_color;
    public static final int linkColor = R.color.link_color;
    public static final int preview_rounded_corner_color = R.color.preview_rounded_corner_color;
    public static final int preview_background_no_theme = R.color.preview_background_no_theme;
    public static final int preview_background_theme = R.color.preview_background_theme;
    public static final int rounded_corner_color = com.samsung.android.app.telephonyui.R.color.rounded_corner_color;
    public static final int error_tint = com.samsung.android.app.telephonyui.R.color.error_tint;
    public static final int normal_tint = com.samsung.android.app.telephonyui.R.color.normal_tint;
    public static final int call_background_window_bg_color = R.color.call_background_window_bg_color;
    public static final int main_screen_background_color = R.color.main_screen_background_color;
}

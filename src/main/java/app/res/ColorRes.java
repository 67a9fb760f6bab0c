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
    public static final int SEARCH_HIGHLIGHT = com.samsung.android.app.telephonyui.R.color.search_highlight;
    public static final int ROUNDED_CORNER = com.samsung.android.app.telephonyui.R.color.rounded_corner;
    public static final int backgroundColor = com.samsung.android.app.telephonyui.R.color.background_color;
    public static final int textColor = com.samsung.android.app.telephonyui.R.color.text_color;
    public static final int statusBarColor = com.samsung.android.app.telephonyui.R.color.background_color;
    public static final int SUMMARY_COLOR = com.samsung.android.app.telephonyui.R.color.summary_color;
    public static final int fdn_contact_editor_cardview_border_color = R.color.fdn_contact_editor_cardview_border_color;
    public static final int colorActive = R.color.about_top_active;
    public static final int colorInactive = R.color.about_top_inactive;
    public static final int roundedCornerBackground = R.color.rounded_corner_background;
    public static final int accountIconTint = R.color.account_icon_tint;
    public static final int edit_text_tint_max_length = R.color.edit_text_tint_max_length;
    public static final int edit_text_tint_default = R.color.edit_text_tint_default;
    public static final int summary_value_color = R.color.summary_value_color;
    public static final int summary_empty_color = R.color.summary_empty_color;
    public static final int summaryHighlight = R.color.summary_highlight;
    public static final int summaryDefault = R.color.summary_default;
    public static final int summaryColorEnabled = R.color.summary_color_enabled;
    public static final int summaryColorDisabled = R.color.summary_color_disabled;
    public static final int card_bg_color = R.color.card_bg_color;
    public static final int cornerColor = R.color.rounded_corner_color;
    public static final int corner_color = R.color.rounded_corner_color;
    public static final int edittext_bg_error = R.color.edittext_bg_error;
    public static final int edittext_bg_normal = R.color.edittext_bg_normal;
    public static final int normal_color = R.color.edittext_bg_normal;
    public static final int speech_rate_seekbar_tint = R.color.speech_rate_seekbar_tint;
    public static final int warning_color = R.color.edittext_bg_error;
    public static final int BLOCK_STATUS_TEXT = com.samsung.android.app.telephonyui.R.color.block_status_text;
    public static final int edit_text_tint = com.samsung.android.app.telephonyui.R.color.edit_text_tint;
    public static final int error_color = com.samsung.android.app.telephonyui.R.color.edit_text_error_tint;
    public static final int summary_color = com.samsung.android.app.telephonyui.R.color.summary_color;
    public static final int ROUNDED_CORNER_COLOR = R.color.rounded_corner_color;
    public static final int editTextTintError = R.color.edittext_bg_error;
    public static final int editTextTintNormal = R.color.edittext_bg_normal;
    public static final int roundedCorner = com.samsung.android.app.telephonyui.R.color.rounded_corner;
    public static final int preview_background = R.color.preview_background;
}

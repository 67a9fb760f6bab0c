/*
 * Names the view ids of the call popup preview and its three style options (caller info display,
 * white stacked cards, full screen), each taken from R.id. Each option has its own layout, image
 * and radio id, and all but full screen also have a text id.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Ids {
    public static final int call_popup_preview_frame = R.id.call_popup_preview_frame;
    public static final int call_popup_image_layout = R.id.call_popup_image_layout;
    public static final int caller_info_display_layout = R.id.caller_info_display_layout;
    public static final int white_stacked_cards_layout = R.id.white_stacked_cards_layout;
    public static final int full_screen_layout = R.id.full_screen_layout;
    public static final int caller_info_display_image = R.id.caller_info_display_image;
    public static final int white_stacked_cards_text = R.id.white_stacked_cards_text;
    public static final int caller_info_display_text = R.id.caller_info_display_text;
    public static final int white_stacked_cards_image = R.id.white_stacked_cards_image;
    public static final int full_screen_image = R.id.full_screen_image;
    public static final int caller_info_display_radio = R.id.caller_info_display_radio;
    public static final int white_stacked_cards_radio = R.id.white_stacked_cards_radio;
    public static final int full_screen_radio = R.id.full_screen_radio;
    /**
     * Points at cw_dialog_description, not at the kt_dialog_description behind
     * IdRes.dialogDescription.
     */
    public static final int dialog_description = R.id.cw_dialog_description;
}

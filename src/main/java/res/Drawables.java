package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Drawables {
    public static final int caller_info_display = R.drawable.caller_info_display;
    public static final int white_stacked_cards = R.drawable.white_stacked_cards;
    public static final int full_screen = R.drawable.full_screen;
    public static final int caller_info_display_land = R.drawable.caller_info_display_land;
    public static final int white_stacked_cards_land = R.drawable.white_stacked_cards_land;
    public static final int full_screen_land = R.drawable.full_screen_land;
}

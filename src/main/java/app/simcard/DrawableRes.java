package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DrawableRes {
    public static final int always_ask_background = R.drawable.always_ask_background;
    public static final int always_ask_background_cn = R.drawable.always_ask_background_cn;
    public static final int itemBackground = R.drawable.itembackground;
    public static final int messages_background = R.drawable.messages_background;
    public static final int onboarding_list_divider = R.drawable.onboarding_list_divider;
    public static final int preferred_sim_background = R.drawable.preferred_sim_background;
    public static final int primary_sim_background = R.drawable.primary_sim_background;
    public static final int scrollbar_thumb_day = R.drawable.scrollbar_thumb_day;
    public static final int scrollbar_thumb_night = R.drawable.scrollbar_thumb_night;
    public static final int wifi_dark_start_background = R.drawable.wifi_dark_start_background;
    public static final int chooseServiceProviderIcon = R.drawable.choose_service_provider_icon;
    public static final int disabled_transfer_sim_background = R.drawable.disabled_transfer_sim_background;
    public static final int headerIcon = R.drawable.header_icon;
    public static final int ic_d2d_transfer = R.drawable.ic_d2d_transfer;
    public static final int listDivider = R.drawable.list_divider;
    public static final int suwHeaderIcon = R.drawable.suw_header_icon;
}

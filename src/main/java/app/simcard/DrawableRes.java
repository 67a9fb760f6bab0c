/*
 * Lets code in this package name the app's R.drawable ids through one class. Field names often
 * differ from their resource names. The field named list_divider does not read the resource named
 * list_divider, and two other fields do, so check the right-hand side before relying on a name.
 */
package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DrawableRes {
    public static final int always_ask_background = R.drawable.always_ask_background;
    public static final int always_ask_background_cn = R.drawable.always_ask_background_cn;
    /**
     * The resource name is all lowercase, itembackground, unlike the field.
     */
    public static final int itemBackground = R.drawable.itembackground;
    public static final int messages_background = R.drawable.messages_background;
    public static final int onboarding_list_divider = R.drawable.onboarding_list_divider;
    public static final int preferred_sim_background = R.drawable.preferred_sim_background;
    public static final int primary_sim_background = R.drawable.primary_sim_background;
    /**
     * These day and night thumbs are two resources, and the caller chooses between them.
     */
    public static final int scrollbar_thumb_day = R.drawable.scrollbar_thumb_day;
    public static final int scrollbar_thumb_night = R.drawable.scrollbar_thumb_night;
    public static final int wifi_dark_start_background = R.drawable.wifi_dark_start_background;
    /**
     * The four icons from here down read snake_case resources under camelCase field names.
     */
    public static final int availableIcon = R.drawable.available_icon;
    public static final int forbiddenIcon = R.drawable.forbidden_icon;
    public static final int preferredIcon = R.drawable.preferred_icon;
    public static final int unknownIcon = R.drawable.unknown_icon;
    public static final int welcome_volte_image = R.drawable.welcome_volte_image;
    /**
     * Holds the same id as listDivider below, R.drawable.list_divider.
     */
    public static final int divider = R.drawable.list_divider;
    /**
     * Reads sim_icon_selected_foreground.
     */
    public static final int selectedForeground = R.drawable.sim_icon_selected_foreground;
    public static final int ic_esim_push_notification = R.drawable.ic_esim_push_notification;
    /**
     * These three fields read esim_ prefixed resources under names without that prefix.
     */
    public static final int ESIM_ADD_ICON = R.drawable.esim_add_icon;
    public static final int ICON_BACK = R.drawable.esim_icon_back;
    public static final int ICON_CLOSE = R.drawable.esim_icon_close;
    public static final int esim_primary_icon = R.drawable.esim_primary_icon;
    public static final int esim_secondary_icon = R.drawable.esim_secondary_icon;
    /**
     * Despite its name, this field reads esim_list_divider. R.drawable.list_divider is reached
     * through divider or listDivider.
     */
    public static final int list_divider = R.drawable.esim_list_divider;
    /**
     * The torch icons come in an off and an on pair, and the caller picks one.
     */
    public static final int torch_off = R.drawable.torch_off;
    public static final int torch_on = R.drawable.torch_on;
    public static final int chooseServiceProviderIcon = R.drawable.choose_service_provider_icon;
    public static final int disabled_transfer_sim_background = R.drawable.disabled_transfer_sim_background;
    public static final int headerIcon = R.drawable.header_icon;
    public static final int ic_d2d_transfer = R.drawable.ic_d2d_transfer;
    public static final int listDivider = R.drawable.list_divider;
    /**
     * Reads suw_header_icon, a resource separate from header_icon, which headerIcon reads.
     */
    public static final int suwHeaderIcon = R.drawable.suw_header_icon;
}

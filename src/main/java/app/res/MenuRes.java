/*
 * Holds menu resource ids from the generated R, each to be passed to MenuInflater.inflate, which
 * adds the menu's items to the given Menu. Fields written with the full R name refer to the same
 * class as the import.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class MenuRes {
    public static final int quickDeclineMessagesEditMenu = R.menu.quick_decline_messages_edit_menu;
    /**
     * The names drop the call_background prefix here and in the next two fields.
     */
    public static final int bottom_navigation_menu = R.menu.call_background_bottom_navigation_menu;
    public static final int callBackgroundListMenu = R.menu.call_background_list_menu;
    public static final int deleteBottomMenu = R.menu.call_background_delete_bottom_menu;
    /**
     * SEARCH_MENU and searchMenu hold the same id, so inflating either one adds the same items.
     * Inflating both into one Menu adds those items twice.
     */
    public static final int SEARCH_MENU = R.menu.search_menu;
    public static final int fdn_contact_menu = R.menu.fdn_contact_menu;
    public static final int fdnList = R.menu.fdn_list_menu;
    public static final int searchMenu = R.menu.search_menu;
    public static final int roamingCountryCode = R.menu.roaming_country_code_menu;
    public static final int assistedDialing = R.menu.assisted_dialing_menu;
    public static final int menuAbout = R.menu.about_menu;
    public static final int personal_voice_menu = R.menu.personal_voice_menu;
    public static final int block_numbers_menu = com.samsung.android.app.telephonyui.R.menu.block_numbers_menu;
    public static final int vcid_list_menu = com.samsung.android.app.telephonyui.R.menu.vcid_list_menu;
    public static final int MENU_BOTTOM_NAV = R.menu.auto_response_bottom_menu;
    public static final int bottom_menu = R.menu.translate_list_bottom_menu;
    public static final int translate_list_menu = R.menu.translate_list_menu;
}

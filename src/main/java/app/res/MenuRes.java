package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class MenuRes {
    public static final int quickDeclineMessagesEditMenu = R.menu.quick_decline_messages_edit_menu;
    public static final int bottom_navigation_menu = R.menu.call_background_bottom_navigation_menu;
    public static final int callBackgroundListMenu = R.menu.call_background_list_menu;
    public static final int deleteBottomMenu = R.menu.call_background_delete_bottom_menu;
}

package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class MenuRes {
    public static final int quickDeclineMessagesEditMenu = R.menu.quick_decline_messages_edit_menu;
    public static final int block_numbers_menu = com.samsung.android.app.telephonyui.R.menu.block_numbers_menu;
    public static final int vcid_list_menu = com.samsung.android.app.telephonyui.R.menu.vcid_list_menu;
}

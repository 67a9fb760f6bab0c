/*
 * Holds two literal int constants, plus two constants taken from the generated R class's string
 * entries for opening and closing the navigation drawer.
 */
package app.resources;

public final class TextIds {

    public static final int textFirst = 2131953342;
    public static final int textSecond = 2131953343;
    public static final int navigationDrawerOpen = com.samsung.android.app.telephonyui.R.string.navigation_drawer_open;
    public static final int navigationDrawerClose = com.samsung.android.app.telephonyui.R.string.navigation_drawer_close;
}

/*
 * Holds four literal int constants, plus activityMain, which comes from the generated R class's
 * layout entry rather than a literal.
 */
package app.resources;

public final class ColorIds {

    public static final int colorFirst = 2131492883;
    public static final int colorSecond = 2131492884;
    public static final int colorThird = 2131492886;
    public static final int colorFourth = 2131493068;
    public static final int activityMain = com.samsung.android.app.telephonyui.R.layout.hidden_network_setting_main;
}

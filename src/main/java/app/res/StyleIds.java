/*
 * Style resource ids written as literal constants, plus one XML resource id read from the
 * generated R.xml class.
 */
package app.res;

public final class StyleIds {
	public static final int resIdFirst = 2132148225;

	public static final int resIdSecond = 2132148226;

	public static final int resIdThird = 2132148227;
    public static final int radDialingPreferences = com.samsung.android.app.telephonyui.R.xml.rad_dialing_preferences;
}

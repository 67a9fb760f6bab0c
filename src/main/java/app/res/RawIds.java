/*
 * Raw resource ids: one written as a literal and two read from the generated R.raw class.
 */
package app.res;

public final class RawIds {
	public static final int resId = 2131886080;
    public static final int callSettingsMenuConfig = com.samsung.android.app.telephonyui.R.raw.call_settings_menu_config;
    public static final int belraLiaMenuConfig = com.samsung.android.app.telephonyui.R.raw.belralia_menu_config;
}

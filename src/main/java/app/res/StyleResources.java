package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StyleResources {
    public static final int link_text_appearance = R.style.link_text_appearance;
    public static final int progressDialogTheme = R.style.progressDialogTheme;
    public static final int preferenceTheme = R.style.PrefixSettingsPreferenceTheme;
    public static final int PREFERENCE_THEME = com.samsung.android.app.telephonyui.R.style.preference_theme;
    public static final int preference_theme = com.samsung.android.app.telephonyui.R.style.preference_theme;
    public static final int dialogStyle = com.samsung.android.app.telephonyui.R.style.select_language_dialog;
}

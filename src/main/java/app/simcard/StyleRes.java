package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StyleRes {
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int d = R.style.d;
    public static final int progressDialogTheme = R.style.progressDialogTheme;
    public static final int DialogTheme = R.style.dialogTheme;
    public static final int preference_theme = R.style.esim_preference_theme;
    public static final int preferenceTheme = R.style.preferenceTheme;
}

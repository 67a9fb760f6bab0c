package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StyleResources {
    public static final int link_text_appearance = R.style.link_text_appearance;
    public static final int progressDialogTheme = R.style.progressDialogTheme;
}

package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ColorResources {
    public static final int background_color = R.color.background_color;
    public static final int background_color_dark = R.color.background_color_dark;
    public static final int highlightText = R.color.highlightText;
    public static final int roundedCornerColor = R.color.roundedCornerColor;
    public static final int summaryColor = R.color.summaryColor;
    public static final int summary_color = R.color.summary_color;
    public static final int systemBarBackground = R.color.systemBarBackground;
    public static final int link_text = R.color.link_text;
    public static final int notificationColor = R.color.notificationColor;
    public static final int rounded_corner_color = R.color.rounded_corner_color;
    public static final int summary_text_color = R.color.summary_text_color;
    public static final int a = R.color.a;
}

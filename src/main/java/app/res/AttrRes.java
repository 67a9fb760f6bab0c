package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class AttrRes {
    public static final int ROUNDED_CORNER_COLOR = com.samsung.android.app.telephonyui.R.attr.roundedCornerColor;
    public static final int rounded_corner_color = R.attr.roundedCornerColor;
}

package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ResourceIdsB {
    public static final int roundedCornerColor = com.samsung.android.app.telephonyui.R.attr.roundedCornerColor;
    public static final int crop_view_tag = R.id.crop_view_tag;
}

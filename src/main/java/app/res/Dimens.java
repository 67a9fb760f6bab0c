package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Dimens {
    public static final int helpImageWidthRatio = R.dimen.help_image_width_ratio;
    public static final int descriptionSidePadding = R.dimen.description_side_padding;
    public static final int descriptionTopPadding = R.dimen.description_top_padding;
}

package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DimenRes {
    public static final int descriptionPaddingHorizontal = R.dimen.description_text_horizontal_padding;
    public static final int descriptionPaddingTop = R.dimen.description_text_top_padding;
    public static final int helpImageWidthRatio = R.dimen.help_image_width_ratio;
}

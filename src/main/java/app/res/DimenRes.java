package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DimenRes {
    public static final int basic_information_text_size = R.dimen.basic_information_text_size;
    public static final int basic_middle_description_padding_top = R.dimen.basic_middle_description_padding_top;
    public static final int ACTION_MODE_CHECKBOX_PADDING = R.dimen.action_mode_checkbox_padding;
    public static final int bottom_navigation_height = R.dimen.bottom_navigation_height;
    public static final int select_all_padding_start = R.dimen.select_all_padding_start;
}

package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ResourceIds {
    public static final int link_unavailable = R.string.link_unavailable;
    public static final int MIN_LIST_HEIGHT = R.dimen.min_list_height;
    public static final int call_use_guide_title = R.string.call_use_guide_title;
    public static final int confirm = R.string.confirm;
    public static final int rowMinHeightNumberOnly = R.dimen.row_min_height_number_only;
    public static final int rowMinHeightWithName = R.dimen.row_min_height_with_name;
    public static final int button_text_size_three_buttons = com.samsung.android.app.telephonyui.R.dimen.button_text_size_three_buttons;
    public static final int button_text_size_two_buttons = com.samsung.android.app.telephonyui.R.dimen.button_text_size_two_buttons;
}

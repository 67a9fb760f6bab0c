/*
 * Maps names the code uses to dimension resource ids in the generated R, one int field per
 * dimension. Each field holds an id, not a size. The size itself comes from the Resources
 * dimension getters and is resolved for the current configuration.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DimenRes {
    public static final int basic_information_text_size = R.dimen.basic_information_text_size;
    public static final int basic_middle_description_padding_top = R.dimen.basic_middle_description_padding_top;
    public static final int ACTION_MODE_CHECKBOX_PADDING = R.dimen.action_mode_checkbox_padding;
    public static final int bottom_navigation_height = R.dimen.bottom_navigation_height;
    public static final int select_all_padding_start = R.dimen.select_all_padding_start;
    /**
     * The field name drops the call_background prefix that its resource name carries, so search by
     * the resource name when tracing where the dimension is defined.
     */
    public static final int galleryCategoryPadding = R.dimen.call_background_gallery_category_padding;
    public static final int listHorizontalPadding = R.dimen.call_background_list_horizontal_padding;
    public static final int preview_sim_num_cover_start_padding = R.dimen.preview_sim_num_cover_start_padding;
    public static final int preview_sim_num_padding = R.dimen.preview_sim_num_padding;
    public static final int preview_sim_num_padding_4_4 = R.dimen.preview_sim_num_padding_4_4;
    public static final int preview_sim_num_start_padding = R.dimen.preview_sim_num_start_padding;
    public static final int preview_tab_padding_top = R.dimen.preview_tab_padding_top;
}

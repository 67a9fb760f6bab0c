package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIds {
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int caption = R.id.caption;
    public static final int detail_text = R.id.detail_text;
    public static final int divider = R.id.divider;
    public static final int empty_container = R.id.empty_container;
    public static final int empty_text = R.id.empty_text;
    public static final int first_button = R.id.first_button;
    public static final int first_row = R.id.first_row;
    public static final int fragment_container = R.id.fragment_container;
    public static final int guideline_end = R.id.guideline_end;
    public static final int guideline_start = R.id.guideline_start;
    public static final int header = R.id.header;
    public static final int header_section = R.id.header_section;
    public static final int image = R.id.image;
    public static final int included_footer = R.id.included_footer;
    public static final int included_header = R.id.included_header;
    public static final int item_icon = R.id.item_icon;
    public static final int item_label = R.id.item_label;
    public static final int leading_icon = R.id.leading_icon;
    public static final int list = R.id.list;
    public static final int list_top_bar = R.id.list_top_bar;
    public static final int list_top_divider = R.id.list_top_divider;
    public static final int lottie_animation = R.id.lottie_animation;
    public static final int lottie_main_text = R.id.lottie_main_text;
    public static final int lottie_sub_text = R.id.lottie_sub_text;
    public static final int option_icon = R.id.option_icon;
    public static final int option_label = R.id.option_label;
    public static final int primary_text = R.id.primary_text;
    public static final int radio = R.id.radio;
    public static final int recycler_view = R.id.recycler_view;
    public static final int second_button = R.id.second_button;
    public static final int second_row = R.id.second_row;
    public static final int secondary_text = R.id.secondary_text;
    public static final int separator = R.id.separator;
    public static final int start_guide = R.id.start_guide;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int tab_layout = R.id.tab_layout;
    public static final int text = R.id.text;
    public static final int title = R.id.title;
    public static final int title_text = R.id.title_text;
    public static final int toolbar = R.id.toolbar;
    public static final int top_guide = R.id.top_guide;
    public static final int trailing_icon = R.id.trailing_icon;
    public static final int view_pager = R.id.view_pager;
    public static final int dialogMessage = R.id.dialog_message;
    public static final int unclickable_title = R.id.unclickable_title;
    public static final int sub_app_bar_container = R.id.sub_app_bar_container;
    public static final int sub_app_bar_switch = R.id.sub_app_bar_switch;
    public static final int logoList = R.id.logo_list;
    public static final int logoItemContainer = R.id.logo_item_container;
}

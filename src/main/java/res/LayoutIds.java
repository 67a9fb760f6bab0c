/*
 * Names layout resources for inflation, each taken from R.layout. Most fields keep the resource
 * name and some camelCase it, but a few name a different file, so the field name is not always the
 * layout's file name.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutIds {
    public static final int call_settings_list = R.layout.call_settings_list;
    public static final int dual_section = R.layout.dual_section;
    public static final int fragment_container = R.layout.fragment_container;
    public static final int guided_card = R.layout.guided_card;
    public static final int image_text_item = R.layout.image_text_item;
    public static final int lottie_status = R.layout.lottie_status;
    public static final int radio_option = R.layout.radio_option;
    public static final int recycler_list = R.layout.recycler_list;
    public static final int status_card = R.layout.status_card;
    public static final int tab_pager = R.layout.tab_pager;
    public static final int view_text_item = R.layout.view_text_item;
    public static final int unclickable_preference = R.layout.unclickable_preference;
    public static final int sub_app_bar_preference = R.layout.sub_app_bar_preference;
    public static final int logoListPreference = R.layout.logo_list_preference;
    public static final int logoListItem = R.layout.logo_list_item;
    /**
     * callForwardDialog inflates cf_edit_dialog.
     */
    public static final int callForwardDialog = R.layout.cf_edit_dialog;
    public static final int tty_mode_confirm_dialog = R.layout.tty_mode_confirm_dialog;
    public static final int tty_mode_warning_dialog = R.layout.tty_mode_warning_dialog;
    /**
     * language_dialog and language_list_item point at answering_language_dialog and
     * answering_language_list_item.
     */
    public static final int language_dialog = R.layout.answering_language_dialog;
    public static final int language_list_item = R.layout.answering_language_list_item;
    public static final int number_picker_dialog = R.layout.number_picker_dialog;
    public static final int informingUpdateLayout = R.layout.informing_update;
    public static final int rttDescriptionAnimationLayout = R.layout.rtt_description_animation_layout;
    public static final int rttDescriptionLayout = R.layout.rtt_description_layout;
    /**
     * Points at voice_phishing_description_preference, although the field name ends in layout.
     */
    public static final int voice_phishing_description_layout = R.layout.voice_phishing_description_preference;
    /**
     * relative_link_preference is the layout relative_link, while relative_link_item keeps its own
     * name.
     */
    public static final int relative_link_preference = R.layout.relative_link;
    public static final int relative_link_item = R.layout.relative_link_item;
    public static final int select_multi_language = R.layout.select_multi_language;
}

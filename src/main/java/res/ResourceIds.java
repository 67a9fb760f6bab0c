/*
 * Gathers resource ids under one class so callers can use these field names instead of the
 * generated R directly. Each field copies one R value of the matching kind (string, dimen, integer
 * or id), and the class holds no other state or logic.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ResourceIds {
    /**
     * Each field holds only a resource id, not the resource's value, so callers still resolve the
     * text, size or integer through the app's resources.
     */
    public static final int link_unavailable = R.string.link_unavailable;
    /**
     * Dimension ids; the number-only row height and the with-name row height are separate ids, so
     * each kind of row can get its own minimum height.
     */
    public static final int MIN_LIST_HEIGHT = R.dimen.min_list_height;
    public static final int call_use_guide_title = R.string.call_use_guide_title;
    public static final int confirm = R.string.confirm;
    public static final int rowMinHeightNumberOnly = R.dimen.row_min_height_number_only;
    public static final int rowMinHeightWithName = R.dimen.row_min_height_with_name;
    /**
     * Integer resource ids for the switch states, not the on and off values themselves.
     */
    public static final int switch_on = R.integer.switch_on;
    public static final int switch_off = R.integer.switch_off;
    /**
     * View ids whose R names carry the cf_ prefix, for finding views inside an inflated layout.
     */
    public static final int dialogLabel = R.id.cf_dialog_label;
    public static final int ringDelayLayout = R.id.cf_ring_delay_layout;
    public static final int ringDelayEdit = R.id.cf_ring_delay_edit;
    public static final int pickContactButton = R.id.cf_pick_contact;
    /**
     * String ids for the tty dialogs and warnings; the field names keep the spelling of the R
     * names, including summery.
     */
    public static final int tty_dialog_off_message = R.string.tty_dialog_off_message;
    public static final int tty_dialog_off_title = R.string.tty_dialog_off_title;
    public static final int tty_dialog_on_message = R.string.tty_dialog_on_message;
    public static final int tty_dialog_on_title = R.string.tty_dialog_on_title;
    public static final int tty_dialog_turn_on = R.string.tty_dialog_turn_on;
    public static final int tty_unavailable_during_call = R.string.tty_unavailable_during_call;
    public static final int tty_voice_plus_text_ivr_summery_kt = R.string.tty_voice_plus_text_ivr_summery_kt;
    public static final int tty_voice_plus_text_ivr_summery_vzw = R.string.tty_voice_plus_text_ivr_summery_vzw;
    public static final int tty_warning_msg = R.string.tty_warning_msg;
    public static final int tty_warning_title = R.string.tty_warning_title;
    public static final int tty_warning_volte = R.string.tty_warning_volte;
    public static final int tty_warning_wifi = R.string.tty_warning_wifi;
    public static final int tuo_dialog_no = R.string.tuo_dialog_no;
    public static final int tuo_dialog_yes = R.string.tuo_dialog_yes;
    public static final int description_text_horizontal_padding = R.dimen.description_text_horizontal_padding;
    public static final int description_text_top_padding = R.dimen.description_text_top_padding;
    public static final int help_image_width_ratio = R.dimen.help_image_width_ratio;
    /**
     * These two are written with the fully qualified R, which is the same class as the imported R,
     * so they work like every other field here.
     */
    public static final int button_text_size_three_buttons = com.samsung.android.app.telephonyui.R.dimen.button_text_size_three_buttons;
    public static final int button_text_size_two_buttons = com.samsung.android.app.telephonyui.R.dimen.button_text_size_two_buttons;
    public static final int preview_mask_radius = R.dimen.preview_mask_radius;
    /**
     * Id of the fragment container, followed by the ids of two fragments.
     */
    public static final int navHostFragment = com.samsung.android.app.telephonyui.R.id.fragment_container;
    public static final int selectLanguageUpdateFragment = com.samsung.android.app.telephonyui.R.id.select_language_update_fragment;
    public static final int selectLanguagePickerFragment = com.samsung.android.app.telephonyui.R.id.select_language_picker_fragment;
}

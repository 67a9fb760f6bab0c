/*
 * Gives the call-settings screens' view ids as named constants, each copied from R.id, so code
 * finds views by these names while the layout XML keeps its own. Most names follow the resource
 * name. Where they differ, renaming an id in a layout means changing only the R reference here,
 * not the callers.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class IdRes {
    public static final int recycler_view = R.id.recycler_view;
    public static final int selectionContainer = R.id.selection_container;
    public static final int selectionRadioGroup = R.id.selection_radio_group;
    public static final int rallaTorRadioButton = R.id.ralla_tor_radio_button;
    public static final int whoWhoRadioButton = R.id.who_who_radio_button;
    /**
     * dialogDescription is kt_dialog_description, a different id from Ids.dialog_description,
     * which points at cw_dialog_description.
     */
    public static final int dialogDescription = R.id.kt_dialog_description;
    /**
     * max_length_message and max_length_warning are two separate ids.
     */
    public static final int max_length_message = R.id.max_length_message;
    public static final int neverShowAgainCheckbox = R.id.never_show_again_checkbox;
    public static final int toolbar_layout = R.id.toolbar_layout;
    public static final int prefix_select_all_checkbox = R.id.prefix_select_all_checkbox;
    public static final int prefix_delete = R.id.prefix_delete;
    public static final int prefix_select_all_layout = R.id.prefix_select_all_layout;
    public static final int cs_auto_add_prefix_number = R.id.cs_auto_add_prefix_number;
    public static final int cs_manual_prefix_number = R.id.cs_manual_prefix_number;
    public static final int add_voice_label = R.id.add_voice_label;
    public static final int block_unwanted_calls_list = R.id.block_unwanted_calls_list;
    public static final int container = R.id.container;
    public static final int duplicate_name_warning = R.id.duplicate_name_warning;
    public static final int language_picker_list = R.id.language_picker_list;
    public static final int language_picker_message = R.id.language_picker_message;
    public static final int max_length_warning = R.id.max_length_warning;
    public static final int menu_delete = R.id.menu_delete;
    public static final int menu_rename = R.id.menu_rename;
    public static final int new_voice_badge = R.id.new_voice_badge;
    /**
     * recyclerView repeats recycler_view: both fields hold the same id, so either finds the same
     * view.
     */
    public static final int recyclerView = R.id.recycler_view;
    public static final int rename_input = R.id.rename_input;
    public static final int voice_item_layout = R.id.voice_item_layout;
    public static final int voice_list = R.id.voice_list;
    public static final int voice_menu_button = R.id.voice_menu_button;
    public static final int voice_name = R.id.voice_name;
    public static final int voice_progress = R.id.voice_progress;
    public static final int voice_radio_button = R.id.voice_radio_button;
}

/*
 * Names more layout resources, each taken from R.layout, and no layout appears twice here. A
 * field's name may differ from its file's, so check the R reference before changing a layout file.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutRes {
    public static final int roaming_assistance_select_network_list_layout = R.layout.roaming_assistance_select_network_list_layout;
    /**
     * This _x variant is a separate layout from roaming_assistance_select_network_list_item_layout
     * further down.
     */
    public static final int roaming_assistance_select_network_list_item_layout_x = R.layout.roaming_assistance_select_network_list_item_layout_x;
    public static final int rallaTorSelectionDialog = R.layout.ralla_tor_selection_dialog;
    public static final int preference_category_multi_line = R.layout.preference_category_multi_line;
    /**
     * editTextDialog is kt_edit_text_dialog.
     */
    public static final int editTextDialog = R.layout.kt_edit_text_dialog;
    public static final int pinEditorDialog = R.layout.pin_editor_dialog;
    public static final int international_call_prefix_dialog = R.layout.international_call_prefix_dialog;
    public static final int roaming_assistance_select_network_list_item_layout = R.layout.roaming_assistance_select_network_list_item_layout;
    public static final int volteVideoCallingDialog = R.layout.volte_video_calling_dialog;
    public static final int fragment_prefix_delete = R.layout.fragment_prefix_delete;
    public static final int call_settings_prefix_delete_item = R.layout.call_settings_prefix_delete_item;
    public static final int add_voice_item = R.layout.add_voice_item;
    public static final int autoRecordCallsListItem = R.layout.auto_record_calls_list_item;
    public static final int autoRecordCallsListPreference = R.layout.auto_record_calls_list_preference;
    public static final int block_unwanted_calls_list_item = R.layout.block_unwanted_calls_list_item;
    public static final int block_unwanted_calls_list_preference = R.layout.block_unwanted_calls_list_preference;
    public static final int language_picker_dialog = R.layout.language_picker_dialog;
    public static final int language_picker_item = R.layout.language_picker_item;
    /**
     * listPreference is read_caller_name_aloud_list_preference, not a generic list layout.
     */
    public static final int listPreference = R.layout.read_caller_name_aloud_list_preference;
    public static final int radioItem = R.layout.radio_item;
    public static final int recordingDisclaimerDialog = R.layout.recording_disclaimer_dialog;
    public static final int rename_voice_dialog = R.layout.rename_voice_dialog;
    public static final int voice_list_item = R.layout.voice_list_item;
    /**
     * voice_list_preference is screen_call_voice_list_preference, separate from voice_list_item.
     */
    public static final int voice_list_preference = R.layout.screen_call_voice_list_preference;
    public static final int useExternalTtyKeyboardDialog = R.layout.use_external_tty_keyboard_dialog;
}

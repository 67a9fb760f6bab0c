package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutRes {
    public static final int roaming_assistance_select_network_list_layout = R.layout.roaming_assistance_select_network_list_layout;
    public static final int roaming_assistance_select_network_list_item_layout_x = R.layout.roaming_assistance_select_network_list_item_layout_x;
    public static final int rallaTorSelectionDialog = R.layout.ralla_tor_selection_dialog;
    public static final int preference_category_multi_line = R.layout.preference_category_multi_line;
    public static final int editTextDialog = R.layout.kt_edit_text_dialog;
    public static final int pinEditorDialog = R.layout.pin_editor_dialog;
    public static final int international_call_prefix_dialog = R.layout.international_call_prefix_dialog;
    public static final int roaming_assistance_select_network_list_item_layout = R.layout.roaming_assistance_select_network_list_item_layout;
    public static final int volteVideoCallingDialog = R.layout.volte_video_calling_dialog;
    public static final int fragment_prefix_delete = R.layout.fragment_prefix_delete;
    public static final int call_settings_prefix_delete_item = R.layout.call_settings_prefix_delete_item;
}

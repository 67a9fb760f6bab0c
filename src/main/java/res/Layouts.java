package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Layouts {
    public static final int cbCdmaPasswordDialog = R.layout.cb_cdma_password_dialog;
    public static final int preference_call_popup_default_layout = R.layout.preference_call_popup_default_layout;
    public static final int view_edittext = R.layout.cw_cdma_dialog;
    public static final int preference_call_summary_description_container = R.layout.preference_call_summary_description_container;
    public static final int preference_convert_recording_calls_to_text_description = R.layout.preference_convert_recording_calls_to_text_description;
    public static final int accountListItem = R.layout.account_list_item;
}

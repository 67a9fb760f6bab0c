/*
 * Holds more layout resource ids from the generated R, with names in lower-case, camel-case and
 * upper-case styles. Each is an id to inflate, not a view.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutRes {
    public static final int basic_description_preference = R.layout.basic_description_preference;
    /**
     * The field name drops the call_background prefix of its resource.
     */
    public static final int selectionActionBar = R.layout.call_background_selection_action_bar;
    public static final int basic_voice_speech_rate_preference = R.layout.basic_voice_speech_rate_preference;
    public static final int ACTION_MODE_SELECT_ALL = R.layout.action_mode_select_all;
    public static final int AUTO_RESPONSE_LIST = R.layout.auto_response_list;
    public static final int multi_select_action_bar = R.layout.multi_select_action_bar;
    public static final int select_language_dialog = R.layout.select_language_dialog;
    public static final int select_language_item = R.layout.select_language_item;
}

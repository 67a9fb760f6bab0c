/*
 * Names string resources, each taken from R.string. The notification entries keep their resource
 * names, while the deletion entries drop the prefix_ part of theirs.
 */
package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StringRes {
    public static final int tty_notification_channel_name = R.string.tty_notification_channel_name;
    public static final int notification_subst_name = R.string.notification_subst_name;
    public static final int call_settings_notification_title = R.string.call_settings_notification_title;
    public static final int call_settings_notification_text = R.string.call_settings_notification_text;
    public static final int tty_notification_title = R.string.tty_notification_title;
    public static final int rtt_notification_text = R.string.rtt_notification_text;
    public static final int tty_mode_notification_text = R.string.tty_mode_notification_text;
    public static final int tty_mode_notification_text_video_call = R.string.tty_mode_notification_text_video_call;
    /**
     * hidden_title_delete points at prefix_delete_title.
     */
    public static final int hidden_title_delete = R.string.prefix_delete_title;
    public static final int selected_all = R.string.prefix_selected_all;
    public static final int selected_some = R.string.prefix_selected_some;
    public static final int cs_dialog_delete = R.string.cs_dialog_delete;
    /**
     * cancel is cancel_action, a different string from Strings.cancel and Texts.cancel, which both
     * point at R.string.cancel.
     */
    public static final int cancel = R.string.cancel_action;
    public static final int menu_delete = R.string.menu_delete_action;
    public static final int errorInsufficientStorage = R.string.error_insufficient_storage;
}

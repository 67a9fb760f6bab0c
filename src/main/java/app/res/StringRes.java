package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StringRes {
    public static final int block_numbers_unavailable_toast = R.string.block_numbers_unavailable_toast;
    public static final int videoRingtoneTitle = R.string.video_ringtone_title;
    public static final int ringtoneChangeFailed = R.string.ringtone_change_failed;
    public static final int TITLE_FUNCTION_KEY = R.string.end_calls_title_function_key;
    public static final int TITLE_FOLDER = R.string.end_calls_title_folder;
    public static final int TITLE_DEFAULT = R.string.end_calls_title_default;
    public static final int block_numbers_channel_name = R.string.block_numbers_channel_name;
    public static final int block_numbers_notification_title = R.string.block_numbers_notification_title;
    public static final int block_numbers_notification_text = R.string.block_numbers_notification_text;
    public static final int cancel = android.R.string.cancel;
    public static final int app_info = R.string.app_info;
    public static final int firewall_app_info_dialog_title = R.string.firewall_app_info_dialog_title;
    public static final int firewall_app_info_dialog_message = R.string.firewall_app_info_dialog_message;
    public static final int emptyMessageError = R.string.empty_message_error;
    public static final int messageUpdateFailed = R.string.message_update_failed;
    public static final int readCallerNamesAloudTurnedOff = R.string.read_caller_names_aloud_turned_off;
    public static final int smartCallNotificationChannel = R.string.smart_call_notification_channel;
    public static final int smartCallNotificationTitle = R.string.smart_call_notification_title;
    public static final int smartCallNotificationText = R.string.smart_call_notification_text;
    public static final int whoWhoInstallTitle = R.string.whowho_install_title;
    public static final int whoWhoInstallMessage = R.string.whowho_install_message;
    public static final int install = R.string.install;
    public static final int noticeTextNoButton = R.string.smart_call_notice_text_no_button;
    public static final int noticeText = R.string.smart_call_notice_text;
    public static final int updatedNoticeText = R.string.smart_call_updated_notice_text;
    public static final int noBrowserToast = R.string.smart_call_no_browser_toast;
    public static final int updatedNoticeTitle = R.string.smart_call_updated_notice_title;
    public static final int updatedNoticeAgreeButton = R.string.smart_call_updated_notice_agree;
    public static final int noticeTitle = R.string.smart_call_notice_title;
    public static final int agreeButton = R.string.smart_call_agree;
    public static final int declineButton = R.string.smart_call_decline;
    public static final int selectionDialogTitle = R.string.smart_call_selection_title;
    public static final int selectionDialogMessage = R.string.smart_call_selection_message;
    public static final int selectionDialogPositive = R.string.smart_call_selection_next;
    public static final int selectionDialogNegative = R.string.smart_call_selection_cancel;
    public static final int installDialogTitle = R.string.whowho_install_title;
    public static final int installDialogMessage = R.string.whowho_install_message;
    public static final int installDialogPositive = R.string.install;
    public static final int installDialogNegative = R.string.smart_call_selection_cancel;
    public static final int rallaTorOptionLabel = R.string.smart_call_option_basic;
}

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
    public static final int syncWithRingtoneSummary = R.string.sync_with_ringtone_summary;
    public static final int defaultSim1Name = R.string.defaultSim1Name;
    public static final int defaultSim2Name = R.string.defaultSim2Name;
    public static final int dualSimSummaryFormat = R.string.dual_sim_summary_format;
    public static final int video_spec_duration_and_size_notice = R.string.video_spec_duration_and_size_notice;
    public static final int video_spec_size_notice = R.string.video_spec_size_notice;
    public static final int notice_icon_label = R.string.notice_icon_label;
}

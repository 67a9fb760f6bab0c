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
    public static final int ttyModeTitle = R.string.tty_mode_title;
    public static final int answering_message_enabled_title = R.string.answering_message_enabled_title;
    public static final int answering_messages_channel_name = R.string.answering_messages_channel_name;
    public static final int no_name = R.string.no_name;
    public static final int new_recorded_message_title = R.string.new_recorded_message_title;
    public static final int new_recorded_messages_title = R.string.new_recorded_messages_title;
    public static final int new_recorded_messages_text = R.string.new_recorded_messages_text;
    public static final int more_recorded_messages_summary = R.string.more_recorded_messages_summary;
    public static final int titleOnOff = R.string.rad_title_on_off;
    public static final int titleLocalTime = R.string.rad_title_local_time;
    public static final int titleDialToKorea = R.string.rad_title_dial_to_korea;
    public static final int titleDialToAbroad = R.string.rad_title_dial_to_abroad;
    public static final int titleRoamingCenter = R.string.rad_title_roaming_center;
    public static final int titleMofatInfo = R.string.rad_title_mofat_info;
    public static final int titleAboutRad = R.string.rad_title_about_rad;
    public static final int descOnOff = R.string.rad_desc_on_off;
    public static final int descLocalTime = R.string.rad_desc_local_time;
    public static final int descDialToKorea = R.string.rad_desc_dial_to_korea;
    public static final int descDialToAbroad = R.string.rad_desc_dial_to_abroad;
    public static final int descRoamingCenter = R.string.rad_desc_roaming_center;
    public static final int descMofatInfo = R.string.rad_desc_mofat_info;
    public static final int descAboutRad = R.string.rad_desc_about_rad;
    public static final int syncWithRingtoneSummary = R.string.sync_with_ringtone_summary;
    public static final int defaultSim1Name = R.string.defaultSim1Name;
    public static final int defaultSim2Name = R.string.defaultSim2Name;
    public static final int dualSimSummaryFormat = R.string.dual_sim_summary_format;
    public static final int roaming_auto_dial_first_option = R.string.roaming_auto_dial_first_option;
    public static final int roaming_auto_dial_second_option = R.string.roaming_auto_dial_second_option;
    public static final int roaming_auto_dial_third_option = R.string.roaming_auto_dial_third_option;
    public static final int ok = R.string.ok;
    public static final int incoming_international_call_lock_message = R.string.incoming_international_call_lock_message;
    public static final int reference_country_title = R.string.reference_country_title;
}

package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StringRes {
    public static final int STATUS_OFF = R.string.STATUS_OFF;
    public static final int STATUS_ON = R.string.STATUS_ON;
    public static final int cancel = R.string.cancel;
    public static final int defaultNegativeText = R.string.defaultNegativeText;
    public static final int defaultPositiveText = R.string.defaultPositiveText;
    public static final int dlg_turn_on = R.string.dlg_turn_on;
    public static final int enable_sim_notice_message = R.string.enable_sim_notice_message;
    public static final int esim_add_message = R.string.esim_add_message;
    public static final int esim_add_old_plan_message = R.string.esim_add_old_plan_message;
    public static final int esim_add_title = R.string.esim_add_title;
    public static final int esim_pair_description = R.string.esim_pair_description;
    public static final int esim_pair_line = R.string.esim_pair_line;
    public static final int esim_pair_message = R.string.esim_pair_message;
    public static final int esims_description = R.string.esims_description;
    public static final int go_to_sim_list = R.string.go_to_sim_list;
    public static final int keep_on_button = R.string.keep_on_button;
    public static final int ok = R.string.ok;
    public static final int primary_psim_line = R.string.primary_psim_line;
    public static final int psim2_added_dialog_title = R.string.psim2_added_dialog_title;
    public static final int psim_dialog_title = R.string.psim_dialog_title;
    public static final int psim_pair_description = R.string.psim_pair_description;
    public static final int psims_added_dialog_title = R.string.psims_added_dialog_title;
    public static final int summary_esim_line = R.string.summary_esim_line;
    public static final int summary_header = R.string.summary_header;
    public static final int summary_pair_line = R.string.summary_pair_line;
    public static final int summary_plain_line = R.string.summary_plain_line;
    public static final int turn_off_button = R.string.turn_off_button;
    public static final int turn_off_sim2 = R.string.turn_off_sim2;
    public static final int unable_to_change_during_mms = R.string.unable_to_change_during_mms;
    public static final int y1 = R.string.y1;
}

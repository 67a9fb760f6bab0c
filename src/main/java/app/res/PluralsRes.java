package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class PluralsRes {
    public static final int SMS_MAX_LENGTH_ERROR = R.plurals.sms_max_length_error;
    public static final int video_spec_duration_notice = com.samsung.android.app.telephonyui.R.plurals.video_spec_duration_notice;
    public static final int maxLengthError = com.samsung.android.app.telephonyui.R.plurals.max_length_error;
    public static final int deleteConfirm = R.plurals.call_background_delete_confirm;
    public static final int maxItemCount = R.plurals.call_background_max_count;
    public static final int selectedCount = R.plurals.call_background_selected_count;
}

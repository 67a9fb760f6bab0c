package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class StringRes {
    public static final int block_numbers_unavailable_toast = R.string.block_numbers_unavailable_toast;
    public static final int videoRingtoneTitle = R.string.video_ringtone_title;
    public static final int ringtoneChangeFailed = R.string.ringtone_change_failed;
}

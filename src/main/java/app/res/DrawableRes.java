package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DrawableRes {
    public static final int ic_block_numbers_notification = R.drawable.ic_block_numbers_notification;
}

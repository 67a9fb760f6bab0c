package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIds {
    public static final int PROGRESS = R.id.PROGRESS;
    public static final int STATUS_TEXT = R.id.STATUS_TEXT;
    public static final int SWITCH = R.id.SWITCH;
    public static final int dialogProgressBar = R.id.dialogProgressBar;
}

package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DimenIds {
    public static final int dialogProgressHeight = R.dimen.dialogProgressHeight;
    public static final int dialogProgressWidth = R.dimen.dialogProgressWidth;
}

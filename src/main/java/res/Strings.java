package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Strings {
    public static final int cbCdmaPasswordTitle = R.string.cb_cdma_password_title;
    public static final int ok = R.string.ok;
    public static final int cancel = R.string.cancel;
}

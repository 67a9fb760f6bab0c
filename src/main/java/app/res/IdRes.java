package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class IdRes {
    public static final int basic_description_text = R.id.basic_description_text;
    public static final int seekbar = R.id.seekbar;
}

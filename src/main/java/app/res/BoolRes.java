package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class BoolRes {
    public static final int FEATURE_ENABLED = R.bool.feature_enabled;
}

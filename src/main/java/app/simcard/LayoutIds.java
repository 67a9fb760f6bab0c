package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutIds {
    public static final int SUB_APP_BAR = R.layout.sub_app_bar;
}

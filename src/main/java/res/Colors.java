package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Colors {
    public static final int call_popup_preview_corner = R.color.call_popup_preview_corner;
    public static final int accountIconTint = R.color.account_icon_tint;
}

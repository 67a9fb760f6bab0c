package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Dimens {
    public static final int labelPaddingWithIcon = R.dimen.account_label_padding_with_icon;
    public static final int labelPaddingWithoutIcon = R.dimen.account_label_padding_without_icon;
}

package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class NavIds {
    public static final int LANGUAGE_DETAIL_DESTINATION = R.id.language_detail_destination;
}

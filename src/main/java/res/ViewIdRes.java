package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIdRes {
    public static final int collapsingToolbar = R.id.collapsing_toolbar;
}

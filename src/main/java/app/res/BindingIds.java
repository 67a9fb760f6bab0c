package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class BindingIds {
    /** The variables of the gallery folder tile's binding (0 stands for all of them). */
    public static final int badge = 1;
    public static final int banner = 2;
    public static final int image = 3;
    public static final int style = 4;
    public static final int thumb = 5;
}

package simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class AttrIds {
    public static final int resourceId = R.attr.resourceId;
    public static final int TYPE_LINK_PREFERENCE = R.attr.TYPE_LINK_PREFERENCE;
}

package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DrawableRes {
    public static final int DEFAULT_PHOTO = R.drawable.contact_default_photo;
}

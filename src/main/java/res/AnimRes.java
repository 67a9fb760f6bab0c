package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class AnimRes {
    public static final int slide_in = R.anim.slide_in;
    public static final int slide_out = R.anim.slide_out;
}

package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class AlertDialogBuilder {
    public static final int resIdLowerFSecond = R.layout.swipe_to_call_or_text_description_preference;
}

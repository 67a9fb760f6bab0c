package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutRes {
    public static final int rallaTorSelectionDialog = R.layout.ralla_tor_selection_dialog;
}

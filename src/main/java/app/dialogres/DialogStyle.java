package app.dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DialogStyle {
    public static final int dont_show_again_dialog = R.layout.dont_show_again_dialog;
    public static final int detailLayout = R.layout.tile_detail;
}

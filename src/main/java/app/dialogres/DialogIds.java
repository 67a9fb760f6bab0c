package app.dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DialogIds {
    public static final int message_text = R.id.message_text;
    public static final int DontShowAgain_checkbox = R.id.DontShowAgain_checkbox;
    public static final int CheckboxTextView = R.id.CheckboxTextView;
    public static final int detailText = R.id.tile_detail_text;
}

package app.dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class DialogIds {
    public static final int dialogMessage = R.id.dialog_message;
}

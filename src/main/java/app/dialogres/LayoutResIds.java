package app.dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutResIds {
    public static final int depersonalizationPanel = R.layout.galsarel_depersonalization_panel;
}

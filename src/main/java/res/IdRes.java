package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class IdRes {
    public static final int recycler_view = R.id.recycler_view;
    public static final int selectionContainer = R.id.selection_container;
    public static final int selectionRadioGroup = R.id.selection_radio_group;
    public static final int rallaTorRadioButton = R.id.ralla_tor_radio_button;
    public static final int whoWhoRadioButton = R.id.who_who_radio_button;
    public static final int dialogDescription = R.id.kt_dialog_description;
}

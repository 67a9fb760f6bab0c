package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ArrayIds {
    public static final int simIconEntries = R.array.sim_icon_entries;
    public static final int network_selection_entries = R.array.network_selection_entries;
}

package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ArrayIds {
    public static final int ENTRIES = R.array.ENTRIES;
    public static final int ENTRY_VALUES = R.array.ENTRY_VALUES;
    public static final int status_bar_indicator_entries = R.array.status_bar_indicator_entries;
    public static final int status_bar_indicator_values = R.array.status_bar_indicator_values;
    public static final int entries = R.array.entries;
    public static final int entryValues = R.array.entryValues;
    public static final int simIconEntries = R.array.sim_icon_entries;
    public static final int network_selection_entries = R.array.network_selection_entries;
}

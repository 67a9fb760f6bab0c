package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ArrayIds {
    public static final int defaultCountryNames = R.array.default_country_names;
    public static final int defaultCountryNumbers = R.array.default_country_numbers;
    public static final int ttyModeEntries = R.array.tty_mode_entries;
    public static final int select_profile_picture_mode = R.array.select_profile_picture_mode;
    public static final int select_profile_picture_mode_values = R.array.select_profile_picture_mode_values;
    public static final int roamingCountryNames = R.array.default_country_names;
    public static final int roamingCountryNumbers = R.array.default_country_numbers;
    public static final int blocked_number_category_list = com.samsung.android.app.telephonyui.R.array.blocked_number_category_list;
    public static final int match_criteria_entries = com.samsung.android.app.telephonyui.R.array.match_criteria_entries;
}

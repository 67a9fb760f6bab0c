package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class Layouts {
    public static final int providerListPreference = R.layout.logo_list_preference;
    public static final int providerListItem = R.layout.logo_list_item;
    public static final int rallaTorDescriptionPreference = R.layout.smart_call_description_preference;
    public static final int whoWhoServiceDescriptionPreference = R.layout.who_who_description_preference;
}

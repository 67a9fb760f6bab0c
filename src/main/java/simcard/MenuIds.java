package simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class MenuIds {
    public static final int dsaPhoneNumberMenu = R.menu.dsaphonenumbermenu;
    public static final int softKeyMenu = R.menu.softkeymenu;
}

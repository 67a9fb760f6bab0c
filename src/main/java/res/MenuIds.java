package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class MenuIds {
    public static final int editSimInformation = R.menu.edit_sim_information;
}

package dialogres;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutResIds {
    public static final int turnOn5gDetail = R.layout.tile_detail;
}

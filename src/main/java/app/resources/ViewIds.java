package app.resources;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIds {
    public static final int drawerLayout = R.id.drawer_layout;
    public static final int toolbar = R.id.toolbar;
    public static final int navigationView = R.id.navigation_view;
    public static final int navNetworkMode = R.id.nav_network_mode;
    public static final int navBandSelection = R.id.nav_band_selection;
    public static final int navMstc5g = R.id.nav_mstc5g;
    public static final int fragmentContainer = R.id.fragment_container;
}

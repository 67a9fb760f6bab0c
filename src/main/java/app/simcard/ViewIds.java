package app.simcard;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIds {
    public static final int PROGRESS = R.id.PROGRESS;
    public static final int STATUS_TEXT = R.id.STATUS_TEXT;
    public static final int SWITCH = R.id.SWITCH;
    public static final int dialogProgressBar = R.id.dialogProgressBar;
    public static final int COLLAPSING_TOOLBAR = R.id.COLLAPSING_TOOLBAR;
    public static final int Y2 = R.id.Y2;
    public static final int appBar = R.id.appBar;
    public static final int app_bar = R.id.app_bar;
    public static final int applyButton = R.id.applyButton;
    public static final int apply_button = R.id.apply_button;
    public static final int bottomNavigation = R.id.bottomNavigation;
    public static final int bottomnavigationview = R.id.bottomnavigationview;
    public static final int collapsingToolbar = R.id.collapsingToolbar;
    public static final int collapsing_toolbar = R.id.collapsing_toolbar;
    public static final int fragment = R.id.fragment;
    public static final int fragment_container = R.id.fragment_container;
    public static final int frame_left_pane = R.id.frame_left_pane;
    public static final int frame_right_pane = R.id.frame_right_pane;
    public static final int frame_tablet_layout = R.id.frame_tablet_layout;
    public static final int k = R.id.k;
    public static final int l = R.id.l;
    public static final int main_toolbar = R.id.main_toolbar;
    public static final int menuCancel = R.id.menuCancel;
    public static final int menuDone = R.id.menuDone;
    public static final int phoneNumberContainer = R.id.phoneNumberContainer;
    public static final int relativeLinkItem = R.id.relativeLinkItem;
    public static final int relativeLinkList = R.id.relativeLinkList;
    public static final int sim1Container = R.id.sim1Container;
    public static final int sim1Title = R.id.sim1Title;
    public static final int sim1Value = R.id.sim1Value;
    public static final int sim2Container = R.id.sim2Container;
    public static final int sim2Title = R.id.sim2Title;
    public static final int sim2Value = R.id.sim2Value;
    public static final int simStatusList = R.id.simStatusList;
    public static final int softKeyFirst = R.id.softKeyFirst;
    public static final int softKeySecond = R.id.softKeySecond;
    public static final int sub_app_bar = R.id.sub_app_bar;
    public static final int toolbar = R.id.toolbar;
}

package res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ViewIdRes {
    public static final int collapsingToolbar = R.id.collapsing_toolbar;
    public static final int topContainer = R.id.top_container;
    public static final int bottomContainer = R.id.bottom_container;
    public static final int menuAppInfo = R.id.menu_app_info;
    public static final int appBar = R.id.app_bar;
    public static final int contentLayout = R.id.content_layout;
    public static final int rootLayout = R.id.container_layout;
}

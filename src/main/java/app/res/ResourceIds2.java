package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class ResourceIds2 {
    public static final int resId2131296444 = R.id.resId2131296444;
    public static final int resId2131296450 = R.id.resId2131296450;
    public static final int resId2131296455 = R.id.resId2131296455;
    public static final int resId2131296456 = R.id.resId2131296456;
    public static final int resId2131296458 = R.id.resId2131296458;
    public static final int resId2131296460 = R.id.resId2131296460;
    public static final int resId2131296461 = R.id.resId2131296461;
    public static final int resId2131296493 = R.id.resId2131296493;
    public static final int resId2131296508 = R.id.resId2131296508;
    public static final int resId2131296586 = R.id.resId2131296586;
    public static final int resId2131296594 = R.id.resId2131296594;
    public static final int resId2131296595 = R.id.resId2131296595;
    public static final int resId2131296596 = R.id.resId2131296596;
    public static final int resId2131296600 = R.id.resId2131296600;
    public static final int resId2131296611 = R.id.resId2131296611;
    public static final int resId2131296623 = R.id.resId2131296623;
    public static final int resId2131296702 = R.id.resId2131296702;
    public static final int resId2131296718 = R.id.resId2131296718;
    public static final int resId2131296875 = R.id.resId2131296875;
    public static final int resId2131296926 = R.id.resId2131296926;
    public static final int resId2131297207 = R.id.resId2131297207;
    public static final int resId2131297211 = R.id.resId2131297211;
    public static final int resId2131297212 = R.id.resId2131297212;
    public static final int resId2131297288 = R.id.resId2131297288;
    public static final int resId2131297289 = R.id.resId2131297289;
    public static final int resId2131297323 = R.id.resId2131297323;
    public static final int resId2131297746 = R.id.resId2131297746;
    public static final int resId2131297748 = R.id.resId2131297748;
    public static final int resId2131297749 = R.id.resId2131297749;
    public static final int resId2131297750 = R.id.resId2131297750;
    public static final int resId2131297751 = R.id.resId2131297751;
    public static final int resId2131297752 = R.id.resId2131297752;
    public static final int resId2131297754 = R.id.resId2131297754;
    public static final int resId2131297755 = R.id.resId2131297755;
    public static final int resId2131297804 = R.id.resId2131297804;
    public static final int fragmentContainer = com.samsung.android.app.telephonyui.R.id.fragment_container;
    public static final int mainBottomNavigationStub = R.id.main_bottom_navigation_stub;
    public static final int mainBottomNavigation = R.id.main_bottom_navigation;
    public static final int callTextStub = R.id.call_text_stub;
    public static final int callText = R.id.call_text;
    public static final int menuCancel = R.id.menu_cancel;
    public static final int menuSave = R.id.menu_save;
    public static final int toolbar = R.id.toolbar;
    public static final int contentLayout = R.id.content_layout;
    public static final int scrollView = R.id.scroll_view;
    public static final int messageEditText = R.id.message_edit_text;
    public static final int bottomNavigation = R.id.bottom_navigation;
    public static final int sideSpaceStart = R.id.side_space_start;
    public static final int sideSpaceEnd = R.id.side_space_end;
    public static final int legalConsentText = R.id.legal_consent_text;
    public static final int image_preview = R.id.image_preview;
}

/*
 * Holds layout resource ids from the generated R under names the code uses, for passing to a
 * LayoutInflater or to setContentView. Each field is an id, and inflating it builds a new view
 * tree on each call.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class LayoutIds {
    public static final int appCompatRow = R.layout.app_compat_row;
    public static final int dialog = R.layout.dialog;
    public static final int frameList = R.layout.frame_list;
    public static final int iconRow = R.layout.icon_row;
    public static final int nestedScroll = R.layout.nested_scroll;
    public static final int relativeList = R.layout.relative_list;
    public static final int scrollList = R.layout.scroll_list;
    public static final int simpleRow = R.layout.simple_row;
    public static final int thumbnailRow = R.layout.thumbnail_row;
    /**
     * This field drops the cb_ prefix of its resource name. changePasswordDialog drops both cb_
     * and cdma_, so search by the resource name when tracing either one.
     */
    public static final int passwordInputDialog = R.layout.cb_password_input_dialog;
    public static final int changePasswordDialog = R.layout.cb_cdma_change_password_dialog;
    public static final int assistedDialingListsFragment = R.layout.assisted_dialing_lists_fragment;
    public static final int checkableListFragment = R.layout.checkable_list_fragment;
    public static final int caller_id_smart_detection = R.layout.caller_id_smart_detection;
    public static final int privacy_dialog = R.layout.privacy_dialog;
}

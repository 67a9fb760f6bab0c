/*
 * Gives the code named view ids from the generated R, one int per id, to pass to findViewById and
 * similar lookups. Some resource ids appear under two field names written in different styles, so
 * either field finds the same view.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class IdRes {
    public static final int basic_description_text = R.id.basic_description_text;
    /**
     * Holds the same id as APP_BAR_LAYOUT, and collapsingToolbar holds the same id as
     * COLLAPSING_TOOLBAR. A view found through one of these fields is the one found through its
     * twin.
     */
    public static final int appBar = R.id.app_bar;
    /**
     * From here through userListFooter, the field names drop the call_background prefix of their
     * resources, so searching by field name alone misses the resource.
     */
    public static final int bottomContainer = R.id.call_background_bottom_container;
    public static final int collapsingToolbar = R.id.collapsing_toolbar;
    public static final int galleryEmptyView = R.id.call_background_gallery_empty;
    public static final int galleryHeader = R.id.call_background_gallery_header;
    public static final int galleryList = R.id.call_background_gallery_list;
    public static final int menuAdd = R.id.call_background_menu_add;
    public static final int menuDelete = R.id.call_background_menu_delete;
    public static final int preloadHeader = R.id.call_background_preload_header;
    public static final int preloadList = R.id.call_background_preload_list;
    public static final int progressBar = R.id.call_background_progress;
    public static final int selectAllCheckbox = R.id.call_background_select_all;
    public static final int selectedCountText = R.id.call_background_selected_count;
    public static final int userHeader = R.id.call_background_user_header;
    public static final int userList = R.id.call_background_user_list;
    public static final int userListFooter = R.id.call_background_user_footer;
    public static final int seekbar = R.id.seekbar;
    /**
     * The upper-case fields from here on keep the resource names nearly as written. Any lookup, in
     * either naming style, returns null unless the view with that id is in the inflated hierarchy.
     */
    public static final int ACTION_MODE_HIDDEN_VIEW = R.id.action_mode_hidden_view;
    public static final int ACTION_MODE_TITLE = R.id.action_mode_title;
    public static final int APP_BAR_LAYOUT = R.id.app_bar;
    public static final int COLLAPSING_TOOLBAR = R.id.collapsing_toolbar;
    public static final int EMPTY_SCROLL_VIEW = R.id.empty_scroll_view;
    public static final int EMPTY_TEXT = R.id.empty_text;
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int LIST_CONTAINER = R.id.list_container;
    public static final int RECYCLER_VIEW = R.id.recycler_view;
    public static final int SELECT_ALL_CHECKBOX = R.id.select_all_checkbox;
    public static final int SELECT_ALL_LAYOUT = R.id.select_all_layout;
    public static final int SUBTITLE_TEXT = R.id.subtitle_text;
    public static final int TOOLBAR = R.id.toolbar;
}

/*
 * Holds integer resource ids from the generated R under the names the code uses. Each field is an
 * id, not the number itself. The value comes from Resources.getInteger, so it can differ from one
 * configuration to another.
 */
package app.res;

import com.samsung.android.app.telephonyui.R;

/** Resource ids that the code reads by name; each field is backed by the generated R. */
public final class IntegerResources {
    /**
     * Every field here uses the fully qualified R. That is the same class the import names.
     */
    public static final int LANDSCAPE_COLUMN_COUNT = com.samsung.android.app.telephonyui.R.integer.call_background_landscape_column_count;
    public static final int PORTRAIT_COLUMN_COUNT = com.samsung.android.app.telephonyui.R.integer.call_background_portrait_column_count;
    public static final int WIDE_LANDSCAPE_COLUMN_COUNT = com.samsung.android.app.telephonyui.R.integer.call_background_wide_landscape_column_count;
    public static final int DISPLAY_TYPE5_LANDSCAPE_COLUMN_COUNT = com.samsung.android.app.telephonyui.R.integer.call_background_display_type5_landscape_column_count;
    public static final int no_item_fade_in_duration = com.samsung.android.app.telephonyui.R.integer.no_item_fade_in_duration;
    public static final int no_item_slide_in_duration = com.samsung.android.app.telephonyui.R.integer.no_item_slide_in_duration;
    /**
     * The three thumbnail scale fields drop the call_background prefix that their resource names
     * carry.
     */
    public static final int thumbnailScaleFullList = com.samsung.android.app.telephonyui.R.integer.call_background_thumbnail_scale_full_list;
    public static final int thumbnailScaleSingleList = com.samsung.android.app.telephonyui.R.integer.call_background_thumbnail_scale_single_list;
    public static final int thumbnailScaleFoldable = com.samsung.android.app.telephonyui.R.integer.call_background_thumbnail_scale_foldable;
}

/*
 * Holds color resource ids as ints: three fixed numbers set in a static block and four fields
 * bound to app R.color entries, two of which share one entry.
 */
package app.dialogres;

// Color resource ids
public final class ColorResIds {
    public static final int colorIdA;
    public static final int colorIdB;
    public static final int colorIdC;

    static {
    	colorIdA = 2131099670;
    	colorIdB = 2131099806;
    	colorIdC = 2131100343;
    }
    public static final int panelCornerColor = com.samsung.android.app.telephonyui.R.color.galsarel_panel_corner;
    /**
     * This is the same resource as panelCornerColor.
     */
    public static final int roundedCornerColor = com.samsung.android.app.telephonyui.R.color.galsarel_panel_corner;
    public static final int callSetupFailedColor = com.samsung.android.app.telephonyui.R.color.ns_call_setup_failed;
    public static final int notificationColor = com.samsung.android.app.telephonyui.R.color.ns_notification;
}

/*
 * Holds drawable resource ids as ints: three fixed numbers assigned in a static block and three
 * fields bound to separate R.drawable entries.
 */
package app.dialogres;

// Drawable resource ids
public final class DrawableResIds {
    /**
     * These are blank finals set in the static block, so they are not compile-time constants.
     */
    public static final int drawableIdA;
    public static final int drawableIdB;
    public static final int drawableIdC;

    static {
    	drawableIdA = 2131231199;
    	drawableIdB = 2131231200;
    	drawableIdC = 2131231661;
    }
    public static final int autoRejectIcon = com.samsung.android.app.telephonyui.R.drawable.ic_auto_reject_notification;
    public static final int blockModeIcon = com.samsung.android.app.telephonyui.R.drawable.ic_blocking_mode_notification;
    public static final int roamingNotificationIcon = com.samsung.android.app.telephonyui.R.drawable.ns_roaming_notification;
}

/*
 * Static helpers that read screen size, density, orientation and font scale from a Context's
 * resources and configuration, and adjust a window or a TextView to match. The height helpers
 * build on each other: getHeightExcludeStatusBar starts from getScreenHeight and subtracts
 * getStatusBarHeight only after comparing the window bounds, less getNavigationBarHeight, against
 * it. updateExtensionFlags relies on isLandscapeAndNotLarge to choose between setting and clearing
 * window flags. Lookup failures in the bar-height helpers are logged and fall back to 0 or the
 * unadjusted height instead of throwing.
 */
package accessibility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.TextView;

import app.log.LogUtils;

import app.init.ResourceIds;
import sem.SemDevice;

public class DisplayMetricsUtils {
    /**
     * Uses the system density rather than any Context's, and the cast truncates toward zero: 10 dp
     * at density 2.75 gives 27.5, returned as 27.
     */
    public static int dpToPixel(int dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * ((float) dp));
    }

    /**
     * Returns a factor to shrink content on wide screens, judged in dp. At 960 dp or wider it caps
     * the width at 840 dp, e.g. 1200 dp gives 840/1200 = 0.7. Below 589 dp wide or 411 dp tall it
     * is 1.0, and anything in between gets a fixed 0.86.
     */
    public static float getTabletScaleRatio(Context context) {
        int width = context.getResources().getConfiguration().screenWidthDp;
        int height = context.getResources().getConfiguration().screenHeightDp;
        if (width >= 960) {
            return 840.0f / ((float) width);
        }
        if (width < 589 || height < 411) {
            return 1.0f;
        }
        return 0.86f;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the display-metrics height, less the status bar only when the current window bounds
     * minus the navigation bar equal that height. Example: bounds 2400, navigation bar 126 and
     * metrics 2274 match, so an 84 px status bar leaves 2190. Any exception from the
     * window-metrics call is logged and the unadjusted height is returned.
     */
    public static int getHeightExcludeStatusBar(Context context) {
        int height = getScreenHeight(context);
        try {
            WindowMetrics metrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
            int totalHeight = metrics.getBounds().height();
            int addHeight = getNavigationBarHeight(context);
            if (totalHeight - addHeight == height) {
                height -= getStatusBarHeight(context);
            }
        } catch (Exception e) {
            LogUtils.logError("CU." + "DisplayMetricsUtils", "getHeightExcludeStatusBar e : %s", e);
        }
        return height;
    }

    /**
     * Returns 0 when the framework reports no soft navigation bar or the lookup throws.
     * getIdentifier returns 0 for a missing resource, which makes getBoolean throw and lands in
     * the catch.
     */
    public static int getNavigationBarHeight(Context context) {
        int softNavHeight = 0;
        try {
            int hasSoftNav = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (!context.getResources().getBoolean(hasSoftNav)) {
                LogUtils.logInfo("CU." + "DisplayMetricsUtils", "Not use soft navigation");
                return 0;
            }
            // A missing dimen leaves softNavHeight at 0 instead of throwing.
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                softNavHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return softNavHeight;
        } catch (Exception e) {
            LogUtils.logError("CU." + "DisplayMetricsUtils", "getNavigationBarHeight e : %s", e);
            return 0;
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Zero means the framework dimen was not found, so the result stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            LogUtils.logError("CU." + "DisplayMetricsUtils", "getStatusBarHeight e : %s", e);
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Compares the display's real pixel size, so a square display or a null display counts as
     * portrait.
     */
    public static boolean isDeviceLandscapeMode(Context context) {
        Point point = new Point();
        boolean isLandscape = false;
        Display display = context.getDisplay();
        if (display != null) {
            display.getRealSize(point);
            if (point.x > point.y) {
                isLandscape = true;
            }
        }
        LogUtils.logInfo("CU." + "DisplayMetricsUtils", "isDeviceLandscapeMode = %s", Boolean.valueOf(isLandscape));
        return isLandscape;
    }

    /**
     * A tablet here means a smallest screen width of at least 600 dp, so the answer does not
     * change with rotation.
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            return true;
        }
        return false;
    }

    /**
     * The threshold matches the 1.2 cap used by limitTextScale; exactly 1.2 does not count as
     * large.
     */
    public static boolean isLargeFontScale(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources().getConfiguration().fontScale > 1.2f) {
            return true;
        }
        return false;
    }

    public static boolean isLandscapeAndNotLarge(Activity activity) {
        boolean landscapeNotLarge = true;
        // Multi-window mode always gives false.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape || activity.isInMultiWindowMode()) {
            return false;
        }
        Resources resources = activity.getResources();
        // The shorter side in dp is compared with an integer resource; at or above that bound the
        // screen counts as large and the result is false.
        if (Math.min(resources.getConfiguration().screenWidthDp, resources.getConfiguration().screenHeightDp) >= resources.getInteger(ResourceIds.resId)) {
            landscapeNotLarge = false;
        }
        return landscapeNotLarge;
    }

    /**
     * Sets or clears window flag bit 1024 (-1025 is its complement) together with extension flag
     * 1, chosen by isLandscapeAndNotLarge. A null activity or window is ignored.
     */
    public static void updateExtensionFlags(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (isLandscapeAndNotLarge(activity)) {
                lp.flags |= 1024;
                SemDevice.semAddExtensionFlags(lp, 1);
            } else {
                lp.flags &= -1025;
                SemDevice.semClearExtensionFlags(lp, 1);
            }
            // The attributes object is changed in place, but the window only applies it once it is
            // passed back here.
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Rescales the view's current size so the user's font scale contributes at most 1.2. Dividing
     * pixels by scaledDensity removes the current scale, and multiplying by the capped scale and
     * setting the size in dip keeps the density. Example: 48 px at density 3 and font scale 1.5
     * (scaledDensity 4.5) gives 10.67 × 1.2 = 12.8 dip, about 38.4 px.
     */
    public static void limitTextScale(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale > 1.2f) {
            fontScale = 1.2f;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (textView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity) * fontScale);
    }
}

/*
 * Picks between paired drawable and dimension resources according to the device feature
 * largeScreenSubDisplay. Each getter returns the _NEW variant when that feature is set and the
 * regular one otherwise. Drawable getters return resource ids, while the dimension getters resolve
 * pixels through the given context.
 */
package app.layout.metrics;

import android.content.Context;

import app.res.DrawableRes;
import app.res.ResourceIds;

import app.carrier2.DeviceFeatures;

public class LayoutMetrics {
	public static int getPrimaryResId() {
		return isNewLayoutEnabled() ? DrawableRes.PRIMARY_NEW : DrawableRes.PRIMARY;
	}

	public static int getSecondaryResId() {
		return isNewLayoutEnabled() ? DrawableRes.SECONDARY_NEW : DrawableRes.SECONDARY;
	}

	public static int getTertiaryResId() {
		return isNewLayoutEnabled() ? DrawableRes.TERTIARY_NEW : DrawableRes.TERTIARY;
	}

	public static int getSmallDimen(Context context) {
		int resId = isNewLayoutEnabled() ? ResourceIds.SMALL_DIMEN_NEW : ResourceIds.SMALL_DIMEN;
		// getDimensionPixelSize rounds and keeps a non-zero size at least one pixel, unlike
		// getDimensionPixelOffset in getOffset, which truncates.
		return context.getResources().getDimensionPixelSize(resId);
	}

	public static int getLargeDimen(Context context) {
		int resId = isNewLayoutEnabled() ? ResourceIds.LARGE_DIMEN_NEW : ResourceIds.LARGE_DIMEN;
		return context.getResources().getDimensionPixelSize(resId);
	}

	public static int getQuaternaryResId() {
		return isNewLayoutEnabled() ? DrawableRes.QUATERNARY_NEW : DrawableRes.QUATERNARY;
	}

	public static int getOffset(Context context) {
		int resId = isNewLayoutEnabled() ? ResourceIds.OFFSET_NEW : ResourceIds.OFFSET;
		return context.getResources().getDimensionPixelOffset(resId);
	}

	public static boolean isNewLayoutEnabled() {
		return DeviceFeatures.INSTANCE.largeScreenSubDisplay;
	}
}

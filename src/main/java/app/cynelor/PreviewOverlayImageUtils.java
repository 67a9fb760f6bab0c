/*
 * Produces the overlay bitmap drawn over a call-background preview, choosing an image or a video
 * variant and scaling it to the preview layout. createOverlayBitmap dispatches on isVideo. Each
 * branch decodes a default drawable, replaces it for location 2 or 0, and, when the layout size is
 * positive, hands it to fitBitmapToView. fitBitmapToView compares aspect ratios and, when they
 * differ, measures reference rectangles from dimension resources. getRectWidthResId and
 * getRectHeightResId pick those resources using getDisplayType and the alignment.
 * createResizedBitmap then draws the source into a new canvas of the computed size.
 */
package app.cynelor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.sim.icon.IconResolverFactory;

import app.log.LogUtils;

import app.layout.metrics.LayoutMetrics;

import app.layout.LayoutResolver;
import app.layout.LayoutResolverFactory;

import app.callsettings2.FeatureFlags;

import app.carrier2.DeviceFeatures;

import app.util2.PackageUtil;

public class PreviewOverlayImageUtils {
    /**
     * Creates an ARGB_8888 canvas of layotWidth by layotHeight and draws the whole source into it,
     * scaled by layotWidth/bitmapW on both axes so the aspect ratio is kept. Example: a 200x100
     * source into 400x300 gives ratio 2 and a 400x200 target rect, leaving the bottom 100 rows
     * transparent. A width or height below 1 makes Bitmap.createBitmap throw.
     */
    public static Bitmap createResizedBitmap(Bitmap bitmap, int bitmapW, int bitmapH, float layotWidth, int layotHeight) {
        Bitmap originalBitmap = Bitmap.createBitmap((int) layotWidth, layotHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float convertRatio = layotWidth / ((float) bitmapW);
        Rect originRect = new Rect(0, 0, bitmapW, bitmapH);
        Rect targetRect = new Rect(0, 0, (int) (((float) bitmapW) * convertRatio), (int) (((float) bitmapH) * convertRatio));
        canvas.drawBitmap(bitmap, originRect, targetRect, paint);
        LogUtils.logError("CU.PreviewOverlayImageUtils", "calculateBitmap() : bitmapW=%s bitmapH=%s orgRect=%s resizeRect=%s", Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()), originRect, targetRect);
        return originalBitmap;
    }

    /**
     * Returns the input unchanged when it is null or when its width/height ratio matches the
     * layout ratio according to ImagePathUtils.floatsEqual. Both callers pass their location
     * argument into the overlayAlign parameter here.
     */
    public static Bitmap fitBitmapToView(Context context, int layoutMaxWidth, int layoutMaxHeight, int overlayAlign, boolean isLandscape, Bitmap originalBitmap) {
        if (originalBitmap != null) {
            int bitmapWidth = originalBitmap.getWidth();
            int bitmapHeight = originalBitmap.getHeight();
            float imageRatio = ((float) bitmapWidth) / ((float) bitmapHeight);
            float viewRatio = ((float) layoutMaxWidth) / ((float) layoutMaxHeight);
            LogUtils.logError("CU.PreviewOverlayImageUtils", "getBitmap() : imageRatio=%s viewRatio=%s ", Float.valueOf(imageRatio), Float.valueOf(viewRatio));
            if (!ImagePathUtils.floatsEqual(imageRatio, viewRatio)) {
                // Reference 1 gives the start rectangle, which sets the scale; reference 0 gives
                // the end rectangle, whose scaled size becomes the output size.
                Rect startRect = getCalculateRectSize(context, isLandscape, 1, overlayAlign);
                Rect endRect = getCalculateRectSize(context, isLandscape, 0, overlayAlign);
                // The scale makes the start rect fit inside the layout on both axes. Example: a
                // 540x960 layout with a 1080x1920 start rect gives min(0.5, 0.5) = 0.5, so a
                // 1080x600 end rect yields a 540x300 bitmap.
                float convertRatio = Math.min(((float) layoutMaxWidth) / ((float) startRect.width()), ((float) layoutMaxHeight) / ((float) startRect.height()));
                originalBitmap = createResizedBitmap(originalBitmap, bitmapWidth, bitmapHeight, ((float) endRect.width()) * convertRatio, (int) (((float) endRect.height()) * convertRatio));
            }
        }
        return originalBitmap;
    }

    /**
     * Returns a rectangle at the origin whose width and height are the pixel offsets of the
     * dimension resources chosen by the two resource-id helpers.
     */
    public static Rect getCalculateRectSize(Context context, boolean isLandscape, int reference, int overlayAlign) {
        LogUtils.logInfo("CU.PreviewOverlayImageUtils", "getCalculateRectSize location = %s", overlayAlign);
        Rect rect = new Rect();
        rect.set(0, 0, context.getResources().getDimensionPixelOffset(getRectWidthResId(context, isLandscape, reference, overlayAlign)), context.getResources().getDimensionPixelOffset(getRectHeightResId(context, isLandscape, reference, overlayAlign)));
        return rect;
    }

    /**
     * The video overlay icon comes from the primary icon resolver, keyed on the caller-information
     * setting.
     */
    public static int getVideoOverlayResId(Context context, int overlayAlign, boolean isLandscape, boolean isTablet, boolean isSemDisplayType5) {
        return IconResolverFactory.Companion.createPrimaryResolver().getIconResId(context, overlayAlign, isLandscape, isTablet, isSemDisplayType5, CallSettingsDataKey.CALLER_INFORMATION.rawKey);
    }

    /**
     * Tablet (1) takes priority over foldable (2). Otherwise the result is 3 when the new layout
     * is enabled, else 0.
     */
    public static int getDisplayType(Context context) {
        if (PackageUtil.isTablet(context)) {
            return 1;
        }
        if (DeviceFeatures.INSTANCE.foldable) {
            return 2;
        }
        return LayoutMetrics.isNewLayoutEnabled() ? 3 : 0;
    }

    /**
     * Both resolvers are created on every call. Alignment 0 uses the device-type resolver's
     * secondary, orientation-aware resource; any other alignment uses the location resolver's
     * start resource, which ignores orientation.
     */
    public static int getRectHeightResId(Context context, boolean isLandscape, int reference, int overlayAlign) {
        LayoutResolverFactory.Companion companion = LayoutResolverFactory.Companion;
        LayoutResolver resolverDevice = companion.createForDeviceType(getDisplayType(context));
        LayoutResolver resolverLocation = companion.createForLocation(overlayAlign);
        if (overlayAlign == 0) {
            return resolverDevice.getSecondaryLayoutResId(context, isLandscape, reference);
        }
        return resolverLocation.getStartResId(reference);
    }

    /**
     * Counterpart of the height lookup: alignment 0 takes the device resolver's primary resource,
     * and other alignments take the location resolver's end resource.
     */
    public static int getRectWidthResId(Context context, boolean isLandscape, int reference, int overlayAlign) {
        LayoutResolverFactory.Companion companion = LayoutResolverFactory.Companion;
        LayoutResolver resolverDevice = companion.createForDeviceType(getDisplayType(context));
        LayoutResolver resolverLocation = companion.createForLocation(overlayAlign);
        if (overlayAlign == 0) {
            return resolverDevice.getPrimaryLayoutResId(context, isLandscape, reference);
        }
        return resolverLocation.getEndResId(reference);
    }

    /**
     * The image overlay icon comes from the secondary icon resolver, keyed on the same
     * caller-information setting as the video icon.
     */
    public static int getImageOverlayResId(Context context, int overlayAlign, boolean isLandscape, boolean isTablet, boolean isSemDisplayType5) {
        return IconResolverFactory.Companion.createSecondaryResolver().getIconResId(context, overlayAlign, isLandscape, isTablet, isSemDisplayType5, CallSettingsDataKey.CALLER_INFORMATION.rawKey);
    }

    public static Bitmap createImageOverlayBitmap(Context context, int overlayAlign, int layoutMaxWidth, int layoutMaxHeight, int location) {
        boolean isLandscape;
        // The orientation counts as landscape only while
        // FeatureFlags.enabled is false.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !FeatureFlags.enabled) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // The default image overlay is the quaternary resource. Location 2 switches to the
        // secondary resource, and location 0 switches to an icon chosen by alignment, orientation,
        // tablet and display type. Any other location keeps the default.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), LayoutMetrics.getQuaternaryResId());
        if (location == 2) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), LayoutMetrics.getSecondaryResId());
        } else {
            if (location == 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), getImageOverlayResId(context, overlayAlign, isLandscape, PackageUtil.isTablet(context), ImagePathUtils.isSemDisplayType5(context)));
            }
        }
        // A non-positive layout size is logged, and the decoded bitmap is returned without
        // scaling.
        if (layoutMaxWidth <= 0 || layoutMaxHeight <= 0) {
            LogUtils.logError("CU.PreviewOverlayImageUtils", "setPreviewOverlayImage() : error : w = %s h = %s", Integer.valueOf(layoutMaxWidth), Integer.valueOf(layoutMaxHeight));
        } else {
            bitmap = fitBitmapToView(context, layoutMaxWidth, layoutMaxHeight, location, isLandscape, bitmap);
        }
        return bitmap;
    }

    /**
     * Follows the same flow as the image overlay but uses video resources: tertiary by default,
     * primary for location 2, and the primary icon resolver's choice for location 0.
     */
    public static Bitmap createVideoOverlayBitmap(Context context, int overlayAlign, int layoutMaxWidth, int layoutMaxHeight, int location) {
        boolean isLandscape;
        // Uses the same landscape rule as the image overlay.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !FeatureFlags.enabled) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), LayoutMetrics.getTertiaryResId());
        if (location == 2) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), LayoutMetrics.getPrimaryResId());
        } else {
            if (location == 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), getVideoOverlayResId(context, overlayAlign, isLandscape, PackageUtil.isTablet(context), ImagePathUtils.isSemDisplayType5(context)));
            }
        }
        if (layoutMaxWidth <= 0 || layoutMaxHeight <= 0) {
            LogUtils.logError("CU.PreviewOverlayImageUtils", "setPreviewOverlayImage() : error : w = %s h = %s", Integer.valueOf(layoutMaxWidth), Integer.valueOf(layoutMaxHeight));
        } else {
            bitmap = fitBitmapToView(context, layoutMaxWidth, layoutMaxHeight, location, isLandscape, bitmap);
        }
        return bitmap;
    }

    /**
     * Selects the video or image path only by isVideo; the other arguments pass through unchanged.
     */
    public static Bitmap createOverlayBitmap(Context context, int overlayAlign, int layoutMaxWidth, int layoutMaxHeight, int location, boolean isVideo) {
        if (isVideo) {
            return createVideoOverlayBitmap(context, overlayAlign, layoutMaxWidth, layoutMaxHeight, location);
        }
        return createImageOverlayBitmap(context, overlayAlign, layoutMaxWidth, layoutMaxHeight, location);
    }
}

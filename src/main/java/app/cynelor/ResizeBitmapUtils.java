/*
 * Decodes, crops, rotates and scales bitmaps for call-background images. getCroppedBitmap is the
 * main path: it opens a stream through openImageStream and gets a region decoder from
 * createRegionDecoder, which falls back between two implementations. It maps the crop rectangle
 * into unrotated image coordinates and decodes that region with a power-of-two sample size. If
 * that yields nothing, cropFullSize decodes the whole image instead, and the crop is then rotated
 * and scaled to the stage through scaleRotatedBitmap and transformBitmap. fitBitmap, scaleBitmap
 * and getResizedThumbnailBitmap are separate sizing helpers; methods with a recycle flag free
 * their source once drawn.
 */
package app.cynelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import com.samsung.android.media.face.SemFaceDetection;
import com.sec.samsung.gallery.decoder.regiondecoder.GraphicRegionDecoder;
import com.sec.samsung.gallery.decoder.regiondecoder.IBitmapRegionDecoder;
import com.sec.samsung.gallery.decoder.regiondecoder.QuramCodecRegionDecoder;

import app.log.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResizeBitmapUtils {
    /**
     * A failure on close is logged, not propagated, so callers can close in any exit path.
     */
    public static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.logErrorWithThrowable("CU.ResizeBitmapUtils", e, "IOException " + e);
            }
        }
    }

    /**
     * Tries GraphicRegionDecoder on the stream first. If that throws or returns null, it opens
     * QuramCodecRegionDecoder from the image path instead. When both fail the result is null,
     * which getCroppedBitmap treats as a reason to stop.
     */
    public static IBitmapRegionDecoder createRegionDecoder(InputStream in, ImageInfo info) {
        IBitmapRegionDecoder regionDecoder = null;
        try {
            regionDecoder = GraphicRegionDecoder.newInstance(in, false);
        } catch (Exception e) {
            regionDecoder = null;
            LogUtils.logInfo("CU.ResizeBitmapUtils", "getBitmapRegionDecoder: load failed " + e.getMessage());
        }
        if (regionDecoder == null) {
            try {
                LogUtils.logInfo("CU.ResizeBitmapUtils", "getBitmapRegionDecoder: GraphicRegionDecoder failed, try QuramCodecRegionDecoder");
                return QuramCodecRegionDecoder.newInstance(info.getImagePath());
            } catch (Exception e) {
                LogUtils.logInfo("CU.ResizeBitmapUtils", "getBitmapRegionDecoder: backup load failed" + e.getMessage());
                return regionDecoder;
            }
        }
        return regionDecoder;
    }

    /**
     * Does work only when the region decode gave null. It decodes the whole image, from the stream
     * first and from the file path if that gives null. It then rescales localBounds from
     * original-image coordinates to the decoded size, clamps them into the bitmap and cuts out the
     * crop. Both localBounds and backupBounds are mutated, and in is closed on every path.
     */
    public static Bitmap cropFullSize(Bitmap cropped, int sampleSize, ImageInfo info, InputStream in, RectF localBounds, Rect backupBounds) {
        Bitmap fullSize = null;
        if (cropped == null) {
            try {
                BitmapFactory.Options options = BitmapUtils.createDecodeOptions(sampleSize, info);
                fullSize = BitmapFactory.decodeStream(in, null, options);
                if (fullSize == null) {
                    String imagePath = info.getImagePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        fullSize = BitmapFactory.decodeFile(imagePath, options);
                    }
                }
                if (fullSize != null) {
                    Size size = info.getOriginImageSize();
                    // Example: a 4000x3000 original decoded to 1000x750 gives scales of 0.25, so
                    // bounds of 800,600,2400,1800 become 200,150,600,450.
                    float widthScale = ((float) fullSize.getWidth()) / ((float) size.getWidth());
                    float heightScale = ((float) fullSize.getHeight()) / ((float) size.getHeight());
                    LogUtils.logInfo("CU.ResizeBitmapUtils", "getCroppedBitmap: fullSizeBitmap " + fullSize.getWidth() + "x" + fullSize.getHeight() + " cropBounds:" + localBounds + " widthScale:" + widthScale + " heightScale:" + heightScale);
                    localBounds.left *= widthScale;
                    localBounds.top *= heightScale;
                    localBounds.bottom *= heightScale;
                    localBounds.right *= widthScale;
                    // Rounding outward can exceed the decoded bitmap by a pixel, so the rect is
                    // clamped back inside it before createBitmap.
                    localBounds.roundOut(backupBounds);
                    backupBounds.left = Math.max(backupBounds.left, 0);
                    backupBounds.top = Math.max(backupBounds.top, 0);
                    backupBounds.right = Math.min(backupBounds.right, fullSize.getWidth());
                    backupBounds.bottom = Math.min(backupBounds.bottom, fullSize.getHeight());
                    LogUtils.logInfo("CU.ResizeBitmapUtils", "getCroppedBitmap: crop fullsize : " + backupBounds);
                    cropped = Bitmap.createBitmap(fullSize, backupBounds.left, backupBounds.top, backupBounds.width(), backupBounds.height());
                }
            } catch (OutOfMemoryError oom) {
                LogUtils.logError("CU.ResizeBitmapUtils", oom.toString());
            } catch (Exception e) {
                LogUtils.logError("CU.ResizeBitmapUtils", e.toString());
            }
        }
        // the crop may be the full-size bitmap itself when it covers the whole image
        if (fullSize != null && fullSize != cropped && !fullSize.isRecycled()) {
            fullSize.recycle();
        }
        ImagePathUtils.closeSilently(in);
        return cropped;
    }

    /**
     * Throws IllegalArgumentException for a null context, info or bounds, or for empty bounds.
     * Returns null when no stream opens, no decoder is available or the clamped crop is empty.
     * localBounds is given in displayed, rotated coordinates; the caller's RectF may be modified
     * by the full-size fallback.
     */
    public static Bitmap getCroppedBitmap(Context context, ImageInfo info, int stageWidth, int stageHeight, RectF localBounds) {
        if (context == null || info == null || localBounds == null) {
            throw new IllegalArgumentException("null arg context:" + (context != null) + "/ imageInfo:" + (info != null) + "/cropRect:" + (localBounds != null));
        } else if (localBounds.isEmpty()) {
            throw new IllegalArgumentException("wrong args " + localBounds);
        } else {
            int orientation = info.getImageRotation();
            Rect backupBounds = new Rect();
            Matrix fullMatrix = new Matrix();
            Matrix fullMatrixInversed = new Matrix();
            InputStream in = openImageStream(context, info);
            if (in != null) {
                IBitmapRegionDecoder regionDecoder = createRegionDecoder(in, info);
                if (regionDecoder == null) {
                    LogUtils.logInfo("CU.ResizeBitmapUtils", "getCroppedBitmap: regionDecoder is null");
                    closeStream(in);
                    return null;
                }
                if (orientation != 0) {
                    // map the crop rectangle from rotated coordinates back into the decoder's unrotated space
                    fullMatrix.setRotate((float) orientation);
                    fullMatrixInversed.setRotate((float) (-orientation));
                    localBounds.roundOut(backupBounds);
                    localBounds = new RectF(backupBounds);
                    // The decoder reports the unrotated image size.
                    Point upredictedSyzeOfBitmap = new Point(regionDecoder.getWidth(), regionDecoder.getHeight());
                    // The unrotated size is rotated to get the displayed size, using absolute
                    // values. The rect is centred on the displayed image, rotated back by
                    // -orientation, then shifted by half the unrotated size. Example: at 90
                    // degrees on a 4000x3000 image the displayed size is 3000x4000. The rect
                    // 0,0,3000,1000 centres to -1500,-2000,1500,-1000, rotates back to
                    // -2000,-1500,-1000,1500, and lands at 0,0,1000,3000.
                    float[] pointsOfTopLeftOrigin = new float[]{(float) upredictedSyzeOfBitmap.x, (float) upredictedSyzeOfBitmap.y};
                    fullMatrix.mapPoints(pointsOfTopLeftOrigin);
                    pointsOfTopLeftOrigin[0] = Math.abs(pointsOfTopLeftOrigin[0]);
                    pointsOfTopLeftOrigin[1] = Math.abs(pointsOfTopLeftOrigin[1]);
                    localBounds.offset((-pointsOfTopLeftOrigin[0]) / 2.0f, (-pointsOfTopLeftOrigin[1]) / 2.0f);
                    fullMatrixInversed.mapRect(localBounds);
                    localBounds.offset(((float) upredictedSyzeOfBitmap.x) / 2.0f, ((float) upredictedSyzeOfBitmap.y) / 2.0f);
                }
                // A crop lying wholly at negative coordinates ends up with zero or negative width
                // after this clamp and is rejected below.
                localBounds.roundOut(backupBounds);
                backupBounds.left = Math.max(backupBounds.left, 0);
                backupBounds.top = Math.max(backupBounds.top, 0);
                if (backupBounds.width() <= 0 || backupBounds.height() <= 0) {
                    LogUtils.logInfo("CU.ResizeBitmapUtils", "croppedBitmap has bad values for full size image " + backupBounds);
                    closeStream(in);
                    return null;
                }
                int sampleSize = 1;
                // sampleSize is the smaller of the per-axis crop-to-stage ratios, with a floor of
                // 1; a zero stage dimension keeps 1. Example: a 3000x3000 crop for a 700x700 stage
                // gives min(4, 4) = 4.
                if (!(stageWidth == 0 || stageHeight == 0)) {
                    sampleSize = Math.max(1, Math.min(backupBounds.width() / stageWidth, backupBounds.height() / stageHeight));
                }
                Bitmap cropped = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // highestOneBit rounds down to a power of two, so 6 becomes 4.
                    options.inSampleSize = Integer.highestOneBit(sampleSize);
                    LogUtils.logInfo("CU.ResizeBitmapUtils", "getCroppedBitmap: crop with regionDecoder: " + backupBounds);
                    cropped = regionDecoder.decodeRegion(backupBounds, options);
                } catch (OutOfMemoryError e) {
                    LogUtils.logError("CU.ResizeBitmapUtils", "getCroppedBitmap error : %s", e.toString());
                } catch (Exception e) {
                    LogUtils.logError("CU.ResizeBitmapUtils", "getCroppedBitmap error : %s", e.toString());
                }
                // The fallback receives the unrounded sampleSize and bounds that are already in
                // unrotated coordinates.
                cropped = cropFullSize(cropped, sampleSize, info, in, localBounds, backupBounds);
                if (cropped != null) {
                    // scaleRotatedBitmap returns null when orientation is 0 or the stage size is
                    // not positive, and then the unrotated crop is returned as is. When it
                    // succeeds, it has recycled the crop it was given.
                    Bitmap transformedBitmap = scaleRotatedBitmap(cropped, fullMatrix, orientation, (float) stageWidth, (float) stageHeight);
                    if (transformedBitmap != null) {
                        cropped = transformedBitmap;
                    }
                }
                closeStream(in);
                return cropped;
            }
            LogUtils.logInfo("CU.ResizeBitmapUtils", "getCroppedBitmap: no input stream");
            closeStream(in);
            return null;
        }
    }

    /**
     * Returns null for setting-preview images or a missing URI. android.resource, content and file
     * URIs go through BitmapUtils.openUriStream. Any other URI string is opened as a plain file
     * path, and a failure there is logged and gives null.
     */
    public static InputStream openImageStream(Context context, ImageInfo info) {
        Uri uri = null;
        if (!info.isFromSettingPreview()) {
            uri = info.getImageUri();
        }
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("android.resource".equals(scheme) || "content".equals(scheme) || "file".equals(scheme)) {
            return BitmapUtils.openUriStream(context, uri);
        }
        try {
            return new FileInputStream(uri.toString());
        } catch (Exception e) {
            LogUtils.logInfo("CU.ResizeBitmapUtils", "Unable to open file " + uri.toString(), e);
            return null;
        }
    }

    /**
     * Reads the image size first so that BitmapUtils.calculateInSampleSize can choose
     * inSampleSize, then decodes through the content resolver; try-with-resources closes the
     * stream. Returns null for a null URI or a failed decode.
     */
    public static Bitmap getResizedThumbnailBitmap(Context context, Uri thumbUri, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        LogUtils.logInfo("CU.ResizeBitmapUtils", "getResizedThumbnailBitmapFromUri() / uri=%s, reqWidth=%s, reqHeight=%s", thumbUri, Integer.valueOf(targetWidth), Integer.valueOf(targetHeight));
        if (thumbUri != null) {
            Size source = BitmapUtils.getImageSize(context, thumbUri);
            int sampleSize = BitmapUtils.calculateInSampleSize(source.getWidth(), source.getHeight(), targetWidth, targetHeight);
            LogUtils.logInfo("CU.ResizeBitmapUtils", "getResizedThumbnailBitmapFromUri() / imgSize=%s , sampleSize=%s", source, Integer.valueOf(sampleSize));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            try (InputStream stream = context.getContentResolver().openInputStream(thumbUri)) {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("CU.ResizeBitmapUtils", e, "getResizedThumbnailBitmapFromUri()", e);
            }
        }
        LogUtils.logInfo("CU.ResizeBitmapUtils", "getResizedThumbnailBitmapFromUri() / result=%s", bitmap);
        return bitmap;
    }

    /**
     * Returns null and leaves bitmap untouched when either target side is not positive or rotation
     * is 0 or less. Otherwise it maps the bitmap's size through matrix to get the rotated
     * dimensions as absolute values.
     */
    public static Bitmap scaleRotatedBitmap(Bitmap bitmap, Matrix matrix, int rotation, float x, float y) {
        if (x <= 0.0f || y <= 0.0f || rotation <= 0) {
            return null;
        }
        float[] pointsOfTopLeftOrigin = new float[]{(float) bitmap.getWidth(), (float) bitmap.getHeight()};
        matrix.mapPoints(pointsOfTopLeftOrigin);
        pointsOfTopLeftOrigin[0] = Math.abs(pointsOfTopLeftOrigin[0]);
        pointsOfTopLeftOrigin[1] = Math.abs(pointsOfTopLeftOrigin[1]);
        // The target becomes the rotated size only when the stage is larger on both axes, so the
        // crop is not enlarged. Example: a 1000x500 crop at 90 degrees is 500x1000, and a
        // 1080x1920 stage exceeds both, giving a 500x1000 result.
        if (!(x > 0.0f && y > 0.0f) || x > pointsOfTopLeftOrigin[0] && y > pointsOfTopLeftOrigin[1]) {
            x = (float) Math.round(pointsOfTopLeftOrigin[0]);
            y = (float) Math.round(pointsOfTopLeftOrigin[1]);
        }
        return transformBitmap(bitmap, new RectF(0.0f, 0.0f, pointsOfTopLeftOrigin[0], pointsOfTopLeftOrigin[1]), new RectF(0.0f, 0.0f, x, y), rotation, true);
    }

    /**
     * Builds one matrix and draws source into a new ARGB_8888 bitmap the size of dest. With degree
     * 0 it is a plain rect-to-rect fill. Otherwise, setConcat applies its right operand first,
     * giving this order: move the source centre to the origin, rotate, shift by half the src size,
     * and map src onto dest. src must therefore already hold the rotated dimensions. source is
     * recycled only after a successful draw, and only when recycle is set.
     */
    public static Bitmap transformBitmap(Bitmap source, RectF src, RectF dest, int degree, boolean recycle) {
        Matrix m = new Matrix();
        Bitmap bitmap;
        if (degree == 0) {
            m.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
        } else {
            Matrix shiftTopLeft = new Matrix();
            shiftTopLeft.setTranslate((-((float) source.getWidth())) / 2.0f, (-((float) source.getHeight())) / 2.0f);
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.setRotate((float) degree);
            Matrix shiftBack = new Matrix();
            shiftBack.setTranslate(src.width() / 2.0f, src.height() / 2.0f);
            Matrix normalize = new Matrix();
            normalize.setRectToRect(src, dest, Matrix.ScaleToFit.FILL);
            Matrix rotateThenShift = new Matrix();
            rotateThenShift.setConcat(rotationMatrix, shiftTopLeft);
            Matrix shiftThenNormalize = new Matrix();
            shiftThenNormalize.setConcat(normalize, shiftBack);
            m.setConcat(shiftThenNormalize, rotateThenShift);
        }
        try {
            // Bitmap.createBitmap throws for a zero-size dest; the exception is caught and turned
            // into null.
            bitmap = Bitmap.createBitmap((int) dest.width(), (int) dest.height(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                return null;
            }
        } catch (Exception e) {
            LogUtils.logError("CU.ResizeBitmapUtils", e.toString());
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(source, m, paint);
        if (recycle) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * Returns source itself when its size already matches and degree is 0. Otherwise it first
     * rotates into an intermediate of the same size, swapping width and height for 90 and 270. It
     * then centre-crops and scales the intermediate to the target aspect. If the intermediate is
     * smaller than the target on either axis, the target shrinks to the same aspect so nothing is
     * enlarged. Example: a 500x800 intermediate with a 1000x1000 target gives wRatio 0.5 and a
     * 500x500 target.
     */
    public static Bitmap fitBitmap(Bitmap source, int degree, int targetWidth, int targetHeight, boolean recycle) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (sourceWidth == targetWidth && sourceHeight == targetHeight && degree == 0) {
            return source;
        }
        boolean isRotated = degree % 180 != 0;
        int widthBeforeRotate = isRotated ? sourceHeight : sourceWidth;
        int heightBeforeRotate = isRotated ? sourceWidth : sourceHeight;
        Bitmap intermediate = transformBitmap(source, new RectF(0.0f, 0.0f, (float) widthBeforeRotate, (float) heightBeforeRotate), new RectF(0.0f, 0.0f, (float) widthBeforeRotate, (float) heightBeforeRotate), degree, recycle);
        int intermediateWidth = intermediate.getWidth();
        int intermediateHeight = intermediate.getHeight();
        if (intermediateWidth == targetWidth && intermediateHeight == targetHeight) {
            return intermediate;
        }
        if (intermediateWidth < targetWidth || intermediateHeight < targetHeight) {
            float wRatio = ((float) intermediateWidth) / ((float) targetWidth);
            float hRatio = ((float) intermediateHeight) / ((float) targetHeight);
            if (wRatio < hRatio) {
                targetWidth = intermediateWidth;
                targetHeight = (int) (((float) targetHeight) * wRatio);
            } else {
                targetWidth = (int) (((float) targetWidth) * hRatio);
                targetHeight = intermediateHeight;
            }
        }
        // Taking the max makes the scaled image cover the target on both axes. The overflow is
        // split evenly through the negative offsets: in the example, y = (500 - 800) / 2 = -150.
        float scaleFactor = Math.max(((float) targetWidth) / ((float) intermediateWidth), ((float) targetHeight) / ((float) intermediateHeight));
        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, BitmapUtils.getBitmapConfig(intermediate));
        int deltaX = Math.round(((float) intermediateWidth) * scaleFactor);
        float x = ((float) (targetWidth - deltaX)) / 2.0f;
        float y = ((float) (targetHeight - Math.round(((float) intermediateHeight) * scaleFactor))) / 2.0f;
        Canvas canvas = new Canvas(target);
        canvas.translate(x, y);
        canvas.scale(scaleFactor, scaleFactor);
        // Paint flags 6 combine FILTER_BITMAP_FLAG (2) and DITHER_FLAG (4).
        canvas.drawBitmap(intermediate, 0.0f, 0.0f, new Paint(6));
        if (recycle) {
            intermediate.recycle();
        }
        return target;
    }

    /**
     * Scales both sides with rounding. Returns source unchanged when the rounded size equals the
     * current size, or when either side rounds to 0 or less. Example: 1000x750 at 0.5 becomes
     * 500x375.
     */
    public static Bitmap scaleBitmap(Bitmap source, float scale, boolean recycle) {
        int targetWidth = Math.round(((float) source.getWidth()) * scale);
        int targetHeight = Math.round(((float) source.getHeight()) * scale);
        if (targetWidth == source.getWidth() && targetHeight == source.getHeight()) {
            return source;
        }
        if (targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, BitmapUtils.getBitmapConfig(source));
        Canvas canvas = new Canvas(target);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, 0.0f, 0.0f, new Paint(6));
        if (recycle) {
            source.recycle();
        }
        return target;
    }

    /**
     * Initialises a face detector, makes a mutable ARGB_8888 copy and reads its pixels into an
     * array of width*height ints, so memory use grows with the image area.
     */
    public static BoundsHolder detectFaceBounds(Bitmap sourceBitmap) {
        int bmpWidth = sourceBitmap.getWidth();
        int bmpHeight = sourceBitmap.getHeight();
        SemFaceDetection mSemFaceDetection = new SemFaceDetection();
        mSemFaceDetection.init();
        int[] pixels = new int[(bmpWidth * bmpHeight)];
        Bitmap converted = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        converted.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
        LogUtils.logInfo("CU.ResizeBitmapUtils", "bmpWidth : " + bmpWidth + ", bmpHeight : " + bmpHeight);
        // no bounds are extracted; the holder is returned empty
        return new BoundsHolder(null);
    }

    /**
     * Wraps a rectangle result; bounds can be null, as detectFaceBounds returns it.
     */
    public static class BoundsHolder {
        public Rect bounds;

        public BoundsHolder(Rect bounds) {
            this.bounds = bounds;
        }

        public Rect getBounds() {
            return bounds;
        }
    }
}

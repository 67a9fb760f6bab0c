/*
 * Decodes, measures, rotates, crops, scales and blurs Android bitmaps from URIs, file paths,
 * resources and video files. The main entry, getBitmapFromPath, takes a video's first frame and
 * center-crops it to the screen, or measures an image with a bounds-only decode, picks a sample
 * size from the requested size and a pixel cap, and decodes it through decodeBitmapFromUri. That
 * method dispatches on the URI scheme, rotates the result and retries with a larger sample size
 * when the bitmap exceeds 100 MiB. Orientation helpers read the EXIF tag through a file descriptor
 * or a stream and turn it into degrees. The only shared state is the static message handler that
 * blurBitmap installs on each RenderScript context.
 */
package app.cynelor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;

import app.log.LogUtils;
import app.log.Preconditions;
import app.orientation.OrientationFactory;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

/**
 * Bitmap manipulations for backgrounds.
 */
public class BitmapUtils {
    private static final String TAG = "CU.BitmapUtils";

    /**
     * Shared handler set on every RenderScript context created by blurBitmap; it only logs
     * messages sent by the runtime. It is a public mutable static, so a reassignment affects every
     * later blur.
     */
    public static RenderScript.RSMessageHandler dummyMessageHandler = new RenderScript.RSMessageHandler() {
        @Override
        public void run() {
            LogUtils.logInfo(TAG,"Dummy RSMessageHandler");
        }
    };

    /**
     * Get a rect with proper start/end coordinates for cropping and return a Rect based on target size and source bitmap size.
     */
    public static Rect centerCropRect(int targetWidth, int targetHeight, int srcWidth, int srcHeight) {
        Rect rect = null;
        int posLeft = 0;
        int posTop = 0;
        int posRight = 0;
        int posBottom = 0;
        float a = (float) targetWidth / (float) targetHeight;
        float b = (float) srcWidth / (float) srcHeight;

        if (a < b) {    // source is wider than the target aspect: crop left and right
            // Scales the target width by the factor that maps target height onto source height, so
            // the kept strip has the target's aspect at full source height.
            int width = (int) (targetWidth / ((float) targetHeight / srcHeight));
            posLeft = Math.round(((float) (srcWidth - width)) / 2);
            posRight = posLeft + width - 1;
            posBottom = srcHeight - 1;
        } else {
            int height = (int) (targetHeight / ((float) targetWidth / srcWidth));
            posTop = Math.round(((float) (srcHeight - height)) / 2);
            posRight = srcWidth - 1;
            posBottom = posTop + height - 1;
        }

        // A 1x1 source against a 1080x1920 target gives width 0, left=round(0.5)=1 and right=0, so
        // this branch returns a target-sized rect instead.
        if (posRight == 0 || posBottom == 0) {  // crop collapsed (1x1 or wrong size)
            LogUtils.logInfo(TAG,"image size is 1x1 or wrong size : so we scale to frame size");
            rect = new Rect(0, 0, targetWidth - 1, targetHeight - 1);
            return rect;
        }
        rect = new Rect(posLeft, posTop, posRight, posBottom);
        return rect;
    }


    /**
     * Returns false when the MIME type can't be probed (null result) or probing throws; the path
     * is logged only in debuggable builds.
     */
    public static boolean isVideoFile(final String path) {
        String mimeType = null;
        try {
            mimeType = Files.probeContentType(Paths.get(path));
            if (mimeType != null) {
                LogUtils.logInfo(TAG, " isVideoFiles path=%s mimeType=%s", Preconditions.isDebuggable() ? path : "", mimeType);
                return mimeType.startsWith("video");
            }
        } catch (Exception e) {
            LogUtils.logInfo(TAG, "Wrong data(mimeType:%s path=%s (%s)", mimeType == null ? "null" : mimeType,
                    (!Preconditions.isDebuggable()) ? "" : path, e.getMessage());
        }
        return false;
    }

    /**
     * Missing tags come back as ORIENTATION_UNDEFINED, not null, so the boxed result is never
     * null.
     */
    public static Integer readExifOrientation(ExifInterface androidExif) {
        return androidExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    }

    /**
     * Scale bitmap
     */
    static public Bitmap scaleBitmap(Bitmap srcBitmap, int width, int height) {
        if (srcBitmap == null) {
            return null;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        float scale = width > height ? (float) width / (float) srcWidth : (float) height / (float) srcHeight;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (srcWidth * scale), (int) (srcHeight * scale), true);
        return scaledBitmap;
    }

    /**
     * Rotate bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, boolean recycle) {
        if (rotation == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Store bitmap to file
     */
    public static boolean saveBitmap(Bitmap srcBitmap, String savePathWithName, Bitmap.CompressFormat compressFormat, int quality) {
        boolean isCompleted = false;

        try (OutputStream outStream = new FileOutputStream(savePathWithName)) {
            boolean compressed = srcBitmap.compress(compressFormat, quality, outStream);
            outStream.close();
            isCompleted = compressed;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isCompleted;
    }


    /**
     * Large bitmaps are sampled so the longer side lands near 1024 px through floorSampleSize;
     * otherwise requestSize above 1 is passed to ImagePathUtils.prevPowerOf22. With requestSize 1
     * or less inSampleSize stays unset, which BitmapFactory treats as no subsampling.
     */
    public static BitmapFactory.Options createDecodeOptions(
            final int requestSize, final ImageInfo request) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (request.isLargeBitmap()) {
            final Size imageSize = request.getOriginImageSize();
            final float scale = 1024f / Math.max(imageSize.getWidth(), imageSize.getHeight());
            options.inSampleSize = floorSampleSize(scale);
        } else if (requestSize > 1) {
            options.inSampleSize = ImagePathUtils.prevPowerOf22(requestSize);
        }
        return options;

    }

    /**
     * Example: 4000x3000 at 1000x1000: half is 2000x1500, doubling stops at 2 because 750 is below
     * 1000. The memory check then sees 2000*4*1500 = 12,000,000 bytes, under the cap, so 2 is
     * returned.
     */
    public static int calculateInSampleSize(final int width, final int height,
                                            final int reqWidth, final int reqHeight) {
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // halved height and width at least the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        // Second pass caps the decoded size at 100 MiB, counting 4 bytes per pixel, and keeps
        // doubling the sample size until the estimate fits.
        while (width / inSampleSize * 4 * (height / inSampleSize) > 100 * 1024 * 1024) {
            LogUtils.logInfo(TAG, "calculateInSampleSize: too large to draw on canvas " + width / inSampleSize * 4 * (height / inSampleSize)
                    + "bytes. increase sampleSize " + inSampleSize + " to " + inSampleSize * 2);
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Rounds 1/scaleRatio up; up to 8 it goes through ImagePathUtils.nextPowerOf2, above 8 it
     * rounds up to a multiple of 8. Example: 0.1 gives ceil(10)=10, then (10+7)/8*8=16. A ratio of
     * zero or less fails the assertion.
     */
    public static int roundUpSampleSize(float scaleRatio) {
        ImagePathUtils.assertTrue(scaleRatio > 0f);
        final int ratioSync = 8;
        final int ratioAsync = 8;
        int sampleSize = Math.max(1, (int) Math.ceil(1f / scaleRatio));
        if (sampleSize <= ratioSync) {
            sampleSize = ImagePathUtils.nextPowerOf2(sampleSize);
        } else {
            sampleSize = ((sampleSize + ratioAsync - 1) / ratioAsync) * ratioAsync;
        }
        return sampleSize;
    }

    /**
     * Rounds 1/scale down; results of 1 or less become 1, up to 8 go through prevPowerOf22, above
     * 8 drop to a multiple of 8. Example: 0.04 gives 25, then 25/8*8=24.
     */
    public static int floorSampleSize(final float scaleRation) {
        final int sampleSize = (int) Math.floor(1f / scaleRation);
        if (sampleSize <= 1) {
            return 1;
        }
        return sampleSize <= 8 ? ImagePathUtils.prevPowerOf22(sampleSize) : sampleSize / 8 * 8;
    }

    /**
     * Blur the bitmap in place with RenderScript
     */
    static public Bitmap blurBitmap(Context context, Bitmap srcBitmap) {
        try {
            LogUtils.logInfo(TAG, "createBlurredImage: width = %s, height = %s", srcBitmap.getWidth(), srcBitmap.getHeight());

            //Instantiate a new Renderscript
            RenderScript rs = RenderScript.create(context);
            rs.setMessageHandler(dummyMessageHandler);

            //Create the Allocations (in/out) with the Renderscript and the bitmap
            //Create an Intrinsic Blur Script using the Renderscript

            Allocation allIn = Allocation.createFromBitmap(rs, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output allocation copies the input's type, so copyTo can write it straight back
            // into the source bitmap.
            Allocation allOut = Allocation.createTyped(rs, allIn.getType());
            // U8_4 matches four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps passed
            // in here.
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            //Set the radius of the blur
            theIntrinsic.setRadius(5.f);

            //Perform the Renderscript
            theIntrinsic.setInput(allIn);
            theIntrinsic.forEach(allOut);
            //Copy the result of the out Allocation back into the source bitmap
            allOut.copyTo(srcBitmap);

            //After finishing everything, we destroy the Renderscript.
            rs.destroy();
            allIn.destroy();
            allOut.destroy();
            theIntrinsic.destroy();
        } catch (RSRuntimeException e) {
            LogUtils.logError(TAG, "createBlurredImage : " + e.toString());
        }
        return srcBitmap;
    }

    //Draw a drawable into a new ARGB_8888 bitmap of its intrinsic size
    static public Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap throws for a
        // non-positive width or height.
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        canvas.setBitmap(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into its current bounds,
        // which may be empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    static public Bitmap resourceToBitmap(Context context, int res) {
        return BitmapUtils.drawableToBitmap(context.getResources().getDrawable(res, null));
    }

    /**
     * Decodes with the given options, rotates by bitmapOrientation and returns null on failure.
     * With null options the defaults set inJustDecodeBounds, so BitmapFactory only measures and
     * returns no bitmap. Passing options with inJustDecodeBounds set fills outWidth and outHeight
     * for the caller.
     */
    public static Bitmap decodeBitmapFromUri(final Context context, final Uri uri,
                                             BitmapFactory.Options options, final int bitmapOrientation) {

        String scheme = uri.getScheme();

        LogUtils.logInfo(TAG, "getBitmapFromUri: " + uri +
                " options" + options +
                " bitmapOrientation:" + bitmapOrientation);
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        Bitmap bitmap = null;

        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            try {
                String packageName = uri.getAuthority();
                Resources res = getPackageResources(context, packageName);
                if (res == null) {
                    throw new FileNotFoundException("File not found: " + uri);
                }

                // For android.resource URIs the authority is the package, and the path yields the
                // id as resolved by resolveResourceId.
                int id = resolveResourceId(packageName, uri, res);

                bitmap = BitmapFactory.decodeResource(res, id, options);
            } catch (Exception e) {
                LogUtils.logInfo(TAG, "Unable to open content: " + uri, e);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try (final InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                LogUtils.logError(TAG, "Unable to open content: uri = %s , e = %s", uri, e);
            }
        } else {
            // Any other scheme, or none, treats the whole URI string as a file path.
            bitmap = BitmapFactory.decodeFile(uri.toString(), options);
        }
        // Rotation is skipped for bounds-only decodes, since no pixels exist then.
        if (bitmap != null && !options.inJustDecodeBounds && bitmapOrientation != 0) {
            Matrix matrix = createRotationMatrix(bitmapOrientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (bitmap != null) {
            LogUtils.logInfo(TAG, "getBitmapFromUri: loaded size " +
                    bitmap.getWidth() + " x " + bitmap.getHeight() + " option size:" +
                    options.outWidth + " x " + options.outHeight);

            // Retries with inSampleSize raised by 2 and the same options object, so inSampleSize 1
            // becomes 3; each retry decodes from scratch and rotates again, repeating until the
            // byte count fits.
            if (bitmap.getByteCount() > 100 * 1024 * 1024) {
                LogUtils.logInfo(TAG, "getBitmapFromUri: bitmap is too large to draw on canvas " + bitmap.getByteCount() + "bytes increase sampleSize " + options.inSampleSize + " to " + options.inSampleSize * 2);
                options.inSampleSize += 2;
                bitmap = decodeBitmapFromUri(context, uri, options, bitmapOrientation);
            }
        }
        return bitmap;
    }



    /**
     * The caller owns and must close the returned stream; null is returned after any failure,
     * which is logged rather than thrown.
     */
    public static InputStream openUriStream(final Context context, final Uri uri) {
        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            try {
                final String packageName = uri.getAuthority();
                final Resources res = getPackageResources(context, packageName);
                if (res == null) {
                    throw new FileNotFoundException("File not found: " + uri);
                }
                return res.openRawResource(resolveResourceId(packageName, uri, res), new TypedValue());
            } catch (final Exception e) {
                LogUtils.logInfo(TAG, "Unable to open resource: " + uri, e);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                return context.getContentResolver().openInputStream(uri);
            } catch (final Exception e) {
                LogUtils.logError(TAG, "Unable to open content: uri = %s , e = %s", uri, e);
            }
        } else {
            try {
                return new FileInputStream(uri.toString());
            } catch (final Exception e) {
                LogUtils.logInfo(TAG, "Unable to open file " + uri.toString(), e);
            }
        }
        return null;
    }


    /**
     * Prefers reading EXIF from a file descriptor and falls back to a stream-based read when the
     * descriptor is null or opening, reading or closing it throws.
     */
    public static int readUriOrientation(final Context context, final Uri uri) {
        try {
            try (final ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
                if (null != descriptor) {
                    return readFdOrientation(descriptor.getFileDescriptor());
                } else {
                    return readOrientationFromExif(context, uri);
                }
            }
        } catch (Exception e) {
            LogUtils.logInfo(TAG, "getBitmapOrientation: " + e.getMessage());
            return readOrientationFromExif(context, uri);
        }
    }

    /**
     * Returns 0 when no stream opens or an IOException occurs; otherwise the tag is mapped to
     * degrees by getOrientationValue.
     */
    public static int readOrientationFromExif(final Context context, final Uri uri) {
        try {
            try (final InputStream inputStream = openUriStream(context, uri)) {
                if (null == inputStream) {
                    return 0;
                }
                final ExifInterface exif = new ExifInterface(inputStream);
                final Integer orientationTag = Optional.ofNullable(exif)
                        .map(BitmapUtils::readExifOrientation)
                        .orElse(0);

                LogUtils.logInfo(TAG, "getBitmapOrientationFromExif orientationTag : %s, path : %s",
                        orientationTag, exif);

                return getOrientationValue(orientationTag);
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, "Error getBitmapOrientationFromExif : uri = %s , e = %s",
                    uri, e);
        }
        return 0;
    }

    /**
     * An IOException while parsing leaves exif null, so unreadable files count as rotation 0.
     */
    public static int readFdOrientation(final FileDescriptor descriptor) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(descriptor);
        } catch (IOException e) {
        }
        return null != exif ? getOrientationInExif(exif) : 0;
    }

    /**
     * Bounds-only decode: size is taken from outWidth and outHeight, which BitmapFactory sets to
     * -1 when the image can't be decoded.
     */
    public static Size getUriImageSize(final Context context, final Uri uri) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeBitmapFromUri(context, uri, options, 0);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Returns null when no installed package has that name.
     */
    public static Resources getPackageResources(final Context context, final String packageName) {
        try {
            return context.getPackageManager().getResourcesForApplication(packageName);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public static int resolveResourceId(final String packageName, final Uri uri,
                                        final Resources res) {
        final List<String> path = uri.getPathSegments();
        if (null == path) {
            return 0;
        }
        final int count = path.size();

        if (count == 1) {
            // Only resource id is provided
            try {
                return Integer.parseInt(path.get(0));
            } catch (final NumberFormatException e) {
                return 0;
            }
        } else if (count == 2) {
            // Got resource type and name
            return res.getIdentifier(path.get(1), path.get(0), packageName);
        } else {
            // Unknown resource path
            return 0;
        }
    }

    /**
     * Returns null for empty paths or on failure, including OutOfMemoryError; an undecodable file
     * gives -1 dimensions rather than null.
     */
    public static Size getBitmapSizeFromPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            // Decode only
            final Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            LogUtils.logInfo(TAG, "getBitmapSizeFromPath(), width=%s, height=%s",
                    options.outWidth, options.outHeight);

            return new Size(options.outWidth, options.outHeight);
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getBitmapSizeFromPath(), path=%s",
                    (!Preconditions.isDebuggable()) ? "" : path);
        }
        return null;
    }

    // Create a Matrix for rotating by the specified number of degrees.
    public static Matrix createRotationMatrix(final int rotationAngle) {
        final Matrix matrix = new Matrix();

        // Rotate the Bitmap
        switch (rotationAngle) {
            case 90:
                matrix.setRotate(90);
                break;
            case 180:
                matrix.setRotate(180);
                break;
            case 270:
                matrix.setRotate(-90);
                break;
            default:
                matrix.setRotate(0);
        }

        return matrix;
    }


    public static int getOrientationInExif(ExifInterface exif) {
        int res = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        LogUtils.logInfo(TAG, "getOrientationInExif orientationTag : %s, path : %s", res, exif);
        res = getOrientationValue(res);
        return res;
    }

    /**
     * Delegates the mapping from EXIF tag to degrees entirely to OrientationFactory.
     */
    public static int getOrientationValue(int orientationTag) {
        int res = 0;
        OrientationFactory orientationFactory = OrientationFactory.Companion.fromExifOrientation(orientationTag);
        res = orientationFactory.getRotationDegrees();
        LogUtils.logInfo(TAG, "getOrientationValue : %s", res);
        return res;
    }

    /**
     * Like getUriImageSize, but swaps width and height when EXIF says 90 or 270, giving the size
     * as displayed.
     */
    public static Size getImageSize(final Context context, final Uri uri) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeBitmapFromUri(context, uri, options, 0);
        int orientation = readUriOrientation(context, uri);
        if (orientation == 90 || orientation == 270) {
            return new Size(options.outHeight, options.outWidth);
        }

        return new Size(options.outWidth, options.outHeight);
    }


    /**
     * Decode the request's image, or the first frame if it is a video, for display.
     */
    public static Bitmap getBitmapFromPath(final Context context, final ImageInfo request,
                                           final int requestWidth, final int requestHeight) {
        final Uri uri = request.getImageUri();
        final StringBuffer logSb = new StringBuffer("getBitmapUri: ");
        final String path = ImagePathUtils.getFilePath(context, uri);

        // Video branch: the first frame is center-cropped to the screen aspect and downscaled if
        // large.
        if (BitmapUtils.isVideoFile(path)) {
            final Bitmap bitmap = getVideoFrame(path);
            if (bitmap == null) {
                return null;
            }
            LogUtils.logInfo(TAG, "decodePreview uri = " + uri);

            final Options options = new Options();
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int frameWidth = ImagePathUtils.getLcdWidthPixels();
            final int frameHeight = ImagePathUtils.getLcdHeightPixels();
            LogUtils.logInfo(TAG, "frameWidth = " + frameWidth + "; frameHeight = " + frameHeight);
            final Rect displayRect = centerCropRect(frameWidth, frameHeight, width, height);

            // Decode only
            options.inSampleSize = roundUpSampleSize(1024f / Math.max(displayRect.width(), displayRect.height()));
            if (Math.max(displayRect.width(), displayRect.height()) / options.inSampleSize < 716) {
                options.inSampleSize = options.inSampleSize / 2;
            }
            options.inJustDecodeBounds = false;

            final Rect cropRect = centerCropRect(frameWidth, frameHeight, bitmap.getWidth(), bitmap.getHeight());
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top,
                    cropRect.width(), cropRect.height());
            // createBitmap may return the source itself for a full-size crop, so the original is
            // recycled only when a new bitmap was made.
            if (cropBitmap != bitmap) {
                bitmap.recycle();
            }
            if (cropBitmap != null) {
                final float scaleRatio = 1024f / Math.max(cropBitmap.getWidth(), cropBitmap.getHeight());
                // Scale ratio of 0.5 or less means the long side is at least 2048 px; smaller
                // crops are kept at their size.
                if (scaleRatio <= 0.5f) {
                    cropBitmap = ResizeBitmapUtils.scaleBitmap(cropBitmap, scaleRatio, true);
                }
                cropBitmap = BitmapUtils.rotateBitmap(cropBitmap, 0, true);
            }
            return cropBitmap;
        }

        final Size size = getUriImageSize(context, uri);
        final int orgImageWidth = size.getWidth();
        final int orgImageHeight = size.getHeight();

        // -1 is how BitmapFactory reports an undecodable image in the bounds-only pass.
        if (orgImageWidth == -1 || orgImageHeight == -1) {
            return null;
        }

        logSb.append(" w:").append(orgImageWidth)
                .append(" h:").append(orgImageHeight)
                .append(" rotationDegree=").append(0);

        // A negative request means no limit and becomes 4096 px.
        float rw = requestWidth < 0 ? 4096f : requestWidth;
        float rh = requestHeight < 0 ? 4096f : requestHeight;

        final int rotationDegree = request.getImageRotation();
        float oomRatio = 1.0f;
        // For quarter turns both request bounds take the larger value, so the limit holds
        // whichever side ends up horizontal after rotation.
        if (90 == rotationDegree || 270 == rotationDegree) {
            // Rotated images use the larger request bound on both sides
            if (rw > rh) {
                rh = rw;
            } else {
                rw = rh;
            }
        }

        final int sampleSize = calculateInSampleSize(orgImageWidth, orgImageHeight,
                (int) rw, (int) rh);

        // Rescale when the image has more than 16M pixels
        final float pixelCount = (float) orgImageWidth * (float) orgImageHeight;
        // Above 16,777,216 pixels a second factor is derived. Example: 8000x6000 = 48,000,000 px,
        // sqrt(2.861)+0.5 = 2.19, highestPowerOfTwo gives 2; calculateInSampleSize with 4096x4096
        // also gives 2, so the final sample size is 2.
        if (pixelCount > 16777216f) {
            oomRatio = (float) Math.sqrt(pixelCount / 16777216f) + 0.5f;
        }
        logSb.append(" sampleSize:").append(sampleSize).append(" OOMRescaleRatio:").append(oomRatio);

        final Options options = new Options();
        options.inSampleSize = Math.max(highestPowerOfTwo(oomRatio), sampleSize);
        logSb.append(" final sampleSize:").append(options.inSampleSize);
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Decodes with the request's rotation, so pixels are turned after sampling.
        return decodeBitmapFromUri(context, uri, options, rotationDegree);
    }


    /**
     * Scales so the longer side is about 128 px, then blurs a copy. Example: 1024x768 gives factor
     * 0.125, width round(128.5)=129, height round(96.5)=97.
     */
    public static Bitmap createBlurredThumbnail(final Context context, Bitmap preview) {
        final int initialWidth = preview.getWidth();
        final int initialHeight = preview.getHeight();
        final int blurredImgSize = 128;
        final float rect = (float) blurredImgSize / Math.max(initialWidth, initialHeight);

        if (rect != 1.0f) {
            final int width = Math.round(initialWidth * rect + 0.5f);
            final int height = Math.round(initialHeight * rect + 0.5f);
            preview = Bitmap.createScaledBitmap(preview, width, height, true);
        }
        // Blurs an ARGB_8888 copy, whose mutability follows the preview, so the blur writes into
        // that copy and not into the scaled preview.
        return BitmapUtils.blurBitmap(context, preview.copy(Bitmap.Config.ARGB_8888, preview.isMutable()));
    }

    /**
     * Falls back to ARGB_8888 when getConfig returns null.
     */
    public static Bitmap.Config getBitmapConfig(Bitmap bitmap) {
        final Bitmap.Config config = bitmap.getConfig();
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }

    /**
     * Floors the value and keeps its highest set bit: 2.19 gives 2, 5.9 gives 4; values below 1
     * floor to 0 and return 1.
     */
    public static int highestPowerOfTwo(final double number) {
        final int max = Integer.highestOneBit((int) Math.floor(number));
        return max == 0 ? 1 : max;
    }

    /**
     * Returns the frame at time 0, or null when the path is empty or the retriever throws; the
     * retriever is released by try-with-resources.
     */
    public static Bitmap getVideoFrame(final String path) {
        Bitmap bitmap = null;
        try (final MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (!TextUtils.isEmpty(path)) {
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime(0);
            } else {
                LogUtils.logInfo(TAG, "getBackgroundImg() file is invalid");
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getBackgroundImg() error" + e.toString());
        }
        return bitmap;
    }

}

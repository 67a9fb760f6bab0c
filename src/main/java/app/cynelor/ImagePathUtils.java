/*
 * Collects static helpers for a media-picking and preview screen. It resolves content, file and
 * resource URIs to paths, MediaStore URIs, MIME types, descriptors, streams and thumbnails, and
 * works out grid columns and preview sizes from the display, configuration and device features.
 * The path helpers chain together: getFilePath falls back to getPathFromUri, and getThumbnail uses
 * getFilePath before falling back to the MediaStore thumbnail loader. The four public static
 * display fields are shared mutable state that only updateDisplaySizes writes, so until it has run
 * they keep their initial values.
 */
package app.cynelor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import calls.settings.CallSettingsUiUtil;

import app.log.LogUtils;
import app.log.Preconditions;

import app.res.IntegerResources;
import app.res.ResourceIds;

import app.carrier2.DeviceFeatures;
import app.layout.metrics.LayoutMetrics;
import app.util2.PackageUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

import sem.SemDevice;

public class ImagePathUtils {
    /**
     * The display size keeps these initial values until updateDisplaySizes sees a non-zero window
     * size.
     */
    public static int displayWidthPixels = 1080;
    public static int displayHeightPixels = 1920;
    /**
     * The panel size stays 0 until updateDisplaySizes reads the real metrics, so the LCD getters
     * report 0 before that call.
     */
    public static int lcdWidthPixels = 0;
    public static int lcdHeightPixels = 0;

    /**
     * Portrait always uses the portrait count, and landscape starts from the landscape count. On a
     * foldable that is not display type 5, or on any large-screen layout, landscape switches to
     * the wide count. The later type-5 check runs second, so a foldable of type 5 gets its own
     * landscape count even when the large-screen test also matched.
     */
    public static int getGridColumnCount(Context context) {
        boolean isLandscape = false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }

        int column = isLandscape ? context.getResources().getInteger(IntegerResources.LANDSCAPE_COLUMN_COUNT) :
                context.getResources().getInteger(IntegerResources.PORTRAIT_COLUMN_COUNT);

        if ((DeviceFeatures.INSTANCE.isFoldable && !isSemDisplayType5(context)) || PackageUtil.isLargeScreenLayout(context)) {
            if (isLandscape) {
                column = context.getResources().getInteger(IntegerResources.WIDE_LANDSCAPE_COLUMN_COUNT);
            }
        }

        if (DeviceFeatures.INSTANCE.isFoldable && isSemDisplayType5(context)) {
            if (isLandscape) {
                column = context.getResources().getInteger(IntegerResources.DISPLAY_TYPE5_LANDSCAPE_COLUMN_COUNT);
            }
        }

        return column;
    }

    /**
     * The context must be an Activity, or the cast throws. The width is truncated, so with a 1080
     * px display and a ratio of 0.45 the result is 486.
     */
    public static int getScaledScreenWidth(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float ratio = CallSettingsUiUtil.getResourceFloat(context, ResourceIds.SCREEN_WIDTH_RATIO);
        return (int) (size.x * ratio);
    }

    public static boolean isSemDisplayType5(Context context) {
        // Compares the Samsung display device type from the current configuration against the
        // literal 5.
        return 5 == SemDevice.getSemDisplayDeviceType(context.getResources().getConfiguration());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Fills the metrics from the default display through the window service, which gives the
        // size available to the app rather than the raw panel size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Returns null for a null URI, a missing resolver, a provider that throws
     * FileNotFoundException (openFileDescriptor maps this to null and the Optional goes empty), or
     * a failed dup.
     */
    public static FileDescriptor getFileDescriptor(Context context, Uri uri, String mode) {
        FileDescriptor fd = null;
        LogUtils.logInfo("CU.Utils", "getFileDescriptorFromUri() / uri=" + uri + "/ mode=" + mode);
        if (uri != null) {
            fd = Optional.ofNullable(context.getContentResolver())
                    .map(contentResolver -> openFileDescriptor(uri, contentResolver, mode))
                    .map(pfd -> {
                        // The caller owns the returned copy and must close it. The
                        // ParcelFileDescriptor is closed here, so its handle does not leak and
                        // the copy stays valid after it is collected.
                        try (pfd) {
                            return Os.dup(pfd.getFileDescriptor());
                        } catch (ErrnoException | IOException e) {
                            LogUtils.logError("CU.Utils", "getFileDescriptorFromUri: " + e);
                            return null;
                        }
                    })
                    .orElse(null);
        }

        return fd;
    }

    public static String getFileNameFromPath(String path) {
        // Takes everything after the last slash, so a path without a slash comes back whole, a
        // path ending in a slash gives an empty name, and null gives an empty name.
        String name = "";
        if (path != null) {
            name = path.substring(path.lastIndexOf("/") + 1);
        }
        LogUtils.logInfo("CU.Utils", "getFileNameFromPath() / path=" + path + "/name=" + name);
        return name;
    }

    public static String getFilePath(Context context, Uri uri) {
        String path;
        if (uri == null) {
            return null;
        }

        // A file URI returns its path only when the file currently exists on disk, otherwise null.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            return uri.getPath();
        } else if (android.content.ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            // An android.resource URI returns only its path part, such as /drawable/icon, with the
            // authority dropped.
            return uri.getPath();
        } else {
            if (TextUtils.isEmpty(uri.getScheme())) {
                // A URI with no scheme is treated as a plain path and returned as its full string.
                return uri.toString();
            }
            path = getPathFromUri(context, uri);
            return path;
        }
    }

    public static Uri getImageUriFromPath(Context context, String path) {
        Uri uri = null;

        // Looks up the row whose _data column equals the path exactly. Only the first match is
        // used, and its _ID is appended to the external images URI to form a content URI. The path
        // is logged only on debuggable builds. Any exception leaves the result null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data= ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));

                String loggedPath = "";
                if (Preconditions.isDebuggable()) {
                    loggedPath = path;
                }
                LogUtils.logInfo("CU.Utils", "getImgUriFromPath() / path=%s uri=%s", loggedPath, uri);
            }
        } catch (Exception e) {
            LogUtils.logError("CU.Utils", "getImgUriFromPath e : %s", e.toString());
        }

        return uri;
    }

    public static int getLcdHeightPixels() {
        return lcdHeightPixels;
    }

    public static int getLcdWidthPixels() {
        return lcdWidthPixels;
    }

    public static String getMimeType(Context context, Uri uri) {
        // A null URI gives an empty string. Otherwise the resolver's answer is returned unchanged,
        // which may be null when the provider reports no type.
        String mimeType = "";
        ContentResolver contentResolver = context.getContentResolver();

        if (uri != null) {
            mimeType = contentResolver.getType(uri);
        }
        LogUtils.logInfo("CU.Utils", " getMimeType() / uri = %s , mimeType= %s", uri, mimeType);

        return mimeType;
    }

    public static String getMimeTypeFromPath(String path) {
        // A null or empty path gives an empty string. Files.probeContentType may return null when
        // it cannot tell the type, and any exception is turned into an empty string.
        String mimeType = "";
        try {
            if (!TextUtils.isEmpty(path)) {
                mimeType = Files.probeContentType(Paths.get(path));
            }
        } catch (Exception e) {
            LogUtils.logError("CU.Utils", "Wrong data(mimeType: %s , path: %s, error: %s", "",
                    Preconditions.isDebuggable() ? path : "", e.getMessage());
            mimeType = "";
        }

        String loggedPath = "";
        if (Preconditions.isDebuggable()) {
            loggedPath = path;
        }
        LogUtils.logInfo("CU.Utils", " getMimeType() / path = %s , mimeType= %s", loggedPath, mimeType);

        return mimeType;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        // Each row overwrites the result, so with several rows the last row decides. A query or
        // cursor failure is logged, and whatever path was set before it is returned.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                    String thumbPath;
                    try {
                        path = cursor.getString(cursor.getColumnIndex("cloud_cached_path"));
                        thumbPath = cursor.getString(cursor.getColumnIndex("cloud_thumb_path"));
                    } catch (Throwable e) {
                        // Without the cloud columns the _data path is what gets returned
                        path = dataPath;
                        throw e;
                    }
                    // Prefer _data, then the cloud cached path, then the cloud thumbnail path
                    if (dataPath == null) {
                        if (path == null) {
                            path = thumbPath;
                        }
                    } else {
                        path = dataPath;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logError("CU.Utils", "getPathFromUri()", e);
        }

        return path;
    }

    public static float getPreviewRatio(Context context) {
        // Reads a float resource, resolving references, and then tablets replace it with a fixed
        // ratio that depends on whether the new layout is enabled.
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(ResourceIds.PREVIEW_RATIO, typedValue, true);
        float f = typedValue.getFloat();

        if (DeviceFeatures.INSTANCE.isTablet) {
            if (LayoutMetrics.isNewLayoutEnabled()) {
                f = 0.6f;
            } else {
                f = 0.55f;
            }
        }
        LogUtils.logInfo("CU.Utils", "getPreviewRatio()/ ratio = " + f);
        return f;
    }

    public static Size getPreviewSize(Context context) {
        // The density only converts the pixel size to dp for the log line; the returned Size is in
        // pixels.
        float densityDpi = getDisplayMetrics(context).density;
        float previewRatio = getPreviewRatio(context);
        Size screenSize = getScreenSize(context);
        int screenWidth = screenSize.getWidth();
        int screenHeight = screenSize.getHeight();
        // Both sides are scaled by the same ratio and rounded, so a 1080x2340 screen with ratio
        // 0.5 gives 540x1170.
        int previewWidth = Math.round(screenWidth * previewRatio);
        int previewHeight = Math.round(screenHeight * previewRatio);


        float widthDp = previewWidth / densityDpi;
        float heightDp = previewHeight / densityDpi;
        LogUtils.logInfo("CU.Utils", "getPreviewSize() / ratio=%s w=%s dp(%s px), h=%s dp(%s px)",
                previewRatio, widthDp, previewWidth, heightDp, previewHeight);
        return new Size(previewWidth, previewHeight);
    }


    /**
     * Scales the screen size by how much narrower the activity window is than the screen, then
     * applies the ratio from defaultResId. When overrideMinResId is positive, the ratio it holds,
     * applied to the unscaled screen, sets a floor for the width. Example: screen 1080 wide,
     * window 540 wide, scale 0.5, default ratio 0.6 gives a width of 324. With a min ratio of 0.4
     * the floor is 432, so 432 by screenHeight*0.4 is returned.
     */
    public static Size getActivityPreviewSize(Activity activity, int defaultResId, int overrideMinResId) {
        float screenWidthScale = 1.0f;
        Size screenSize = getScreenSize(activity);
        int screenWidth = screenSize.getWidth();
        int screenHeight = screenSize.getHeight();

        int activityWidth = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        if (screenWidth != activityWidth) {
            screenWidthScale = (float) activityWidth / screenWidth;
        }

        int scaledScreenWidth = (int) ((float) screenWidth * screenWidthScale);
        int scaledScreenHeight = (int) ((float) screenHeight * screenWidthScale);
        TypedValue previewRatioTypedValueForScaledScreenSize = new TypedValue();
        activity.getResources().getValue(defaultResId, previewRatioTypedValueForScaledScreenSize, true);
        float previewRatioForScaledScreenSize = previewRatioTypedValueForScaledScreenSize.getFloat();
        float scaledPreviewWidth = (float) scaledScreenWidth * previewRatioForScaledScreenSize;
        if (overrideMinResId > 0) {
            TypedValue typedValue = new TypedValue();
            activity.getResources().getValue(overrideMinResId, typedValue, true);
            float previewRatioForMinScreenSize = typedValue.getFloat();
            float minPreviewWidth = (float) screenWidth * previewRatioForMinScreenSize;
            if (scaledPreviewWidth < minPreviewWidth) {
                return new Size((int) minPreviewWidth, (int) ((float) screenHeight * previewRatioForMinScreenSize));
            }
        }

        // Height and width are both truncated toward zero by the int casts.
        return new Size((int) scaledPreviewWidth, (int) ((float) scaledScreenHeight * previewRatioForScaledScreenSize));
    }

    public static Size getScreenSize(Context context) {
        Display display;
        Point point;
        int width;
        int height;
        Size size;
        // Only tablets outside portrait swap the axes. For example, a landscape tablet whose real
        // size is 2560x1600 reports width 1600 and height 2560, while phones always report raw x
        // and y.
        boolean isLandscape = DeviceFeatures.INSTANCE.isTablet &&
                Configuration.ORIENTATION_PORTRAIT != context.getResources().getConfiguration().orientation;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        point = new Point();
        // getRealSize gives the full panel including system bars, unlike the metrics used by
        // getDisplayMetrics.
        display.getRealSize(point);

        width = isLandscape ? point.y : point.x;
        height = isLandscape ? point.x : point.y;

        LogUtils.logInfo("CU.Utils", "getScreenSize() / width=%s, height=%s, screen.x=%s, screen.y=%s",
                width, height, point.x, point.y);
        size = new Size(width, height);
        return size;
    }

    public static Bitmap getThumbnailFromMediaStore(Context context, Uri uri, int width, int height) {
        Bitmap bitmap = null;

        try {
            Size size = new Size(width, height);
            // Asks the resolver to load a thumbnail of the requested size. An IOException is
            // logged and gives null.
            bitmap = context.getContentResolver().loadThumbnail(uri, size, null);
        } catch (IOException e) {
            LogUtils.logError("CU.Utils", "getThumbnailFromMediaStore() / IOException e = " + e);
        }

        return bitmap;
    }

    public static Bitmap getThumbnail(Context context, Uri uri, boolean isVideo, int width, int height) {
        Bitmap thumbnail = null;
        try {
            String path = getFilePath(context, uri);
            // Both creators get a square bounded by the larger requested side, so 200x300 becomes
            // 300x300.
            int squareSize = Math.max(width, height);
            // A null path from getFilePath makes the File constructor throw. The catch absorbs
            // that, and the MediaStore fallback below then takes over.
            File file = new File(path);
            Size newSize = new Size(squareSize, squareSize);
            thumbnail = isVideo ?
                    ThumbnailUtils.createVideoThumbnail(file, newSize, null) :
                    ThumbnailUtils.createImageThumbnail(file, newSize, null);
        } catch (Exception e) {
            LogUtils.logError("CU.Utils", "getThumbnailFromThumbnailUtil() / e =" + e);
        }

        if (thumbnail == null) {
            // The MediaStore fallback receives the original width and height, not the square size.
            thumbnail = getThumbnailFromMediaStore(context, uri, width, height);
        }
        return thumbnail;
    }

    public static Uri getVideoUriFromPath(Context context, String path) {
        Uri uri = null;
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data= ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int id = cursor.getInt(columnIndex);
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            }

            String loggedPath = "";
            if (Preconditions.isDebuggable()) {
                loggedPath = path;
            }

            LogUtils.logInfo("CU.Utils", "getVideoUriFromPath() / path=%s uri=%s", loggedPath, uri);
        } catch (Exception e) {
            LogUtils.logError("CU.Utils", "getVideoUriFromPath e : %s", e.toString());
        }

        return uri;
    }

    public static boolean isDegenerateSize(int width, int height) {
        // True only when both sides are positive and the shorter side is at most 16 px. For
        // example, 1920x10 is degenerate, while 0x0 and 17x17 are not.
        boolean positive = width > 0 && height > 0;
        return positive &&
                Math.min(width, height) <= 16;
    }

    public static boolean isVideoUri(Context context, Uri uri) {
        String mimeType = getMimeType(context, uri);
        // A null or empty MIME type counts as not a video.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    /**
     * FileNotFoundException is turned into null, which getFileDescriptor relies on to empty its
     * Optional chain.
     */
    public static ParcelFileDescriptor openFileDescriptor(Uri uri, ContentResolver contentResolver, String mode) {
        try {
            return contentResolver.openFileDescriptor(uri, mode);
        } catch (FileNotFoundException e) {
            LogUtils.logError("CU.Utils", "getFileDescriptorFromUri: " + e);
            return null;
        }
    }

    /**
     * The input must be in 1..2^30 so the result fits in an int. The shifts copy the top set bit
     * of n-1 into every lower bit, and adding one gives the power. Example: n=5 gives 4, binary
     * 100, which spreads to 111 = 7, so the result is 8. An exact power such as 8 gives 7 and then
     * 8 again, and n=1 gives 1.
     */
    public static int nextPowerOf2(int n) {
        if (n <= 0 || n > (1 << 30)) {
            throw new IllegalArgumentException("n is invalid: " + n);
        }
        int minusOne = n - 1;
        int spread16 = minusOne | minusOne >> 16;
        int spread8 = spread16 | spread16 >> 8;
        int spread4 = spread8 | spread8 >> 4;
        int spread2 = spread4 | spread4 >> 2;
        return (spread2 | spread2 >> 1) + 1;
    }

    public static int prevPowerOf22(int n) {
        if (n <= 0) {
            throw new IllegalArgumentException();
        }

        // Keeps only the highest set bit, so 100 gives 64 and an exact power returns itself.
        return Integer.highestOneBit(n);
    }

    public static InputStream openInputStream(Context context, Uri uri, boolean resolveSource)
            throws FileNotFoundException {
        // A null scheme becomes empty, so none of the resolveSource branches match and only the
        // resolver fallback is tried.
        String scheme = Optional.ofNullable(uri.getScheme()).orElse("");
        InputStream inputStream = null;
        if (resolveSource && (scheme.contains(android.content.ContentResolver.SCHEME_ANDROID_RESOURCE) ||
                scheme.contains("res")) &&
                (Optional.ofNullable(uri.getPath())
                        .orElse("")).contains("assets")) {
            try {
                AssetManager assets = context.getPackageManager()
                        .getResourcesForApplication(uri.getAuthority())
                        .getAssets();
                // Takes the path after the first assets/ segment. For /assets/img/a.png, the index
                // 1 plus 7 gives 8, which opens img/a.png from the target package's assets.
                int start = uri.getPath().indexOf("assets/") + "assets/".length();
                inputStream = assets.open(uri.getPath().substring(start));
            } catch (Exception e) {
                LogUtils.logError("CU.Utils", "regenerateInputStream() 1", e);
            }
        } else if (resolveSource && scheme.contains("android.res")) {
            try {
                // The authority android selects the framework resources. Any other authority is
                // loaded as that package's resources.
                Resources system = uri.getAuthority().equals("android") ? Resources.getSystem() : context.getPackageManager()
                        .getResourcesForApplication(uri.getAuthority());
                inputStream = system.openRawResource(system.getIdentifier(
                        uri.getLastPathSegment(),
                        uri.getPath().replace(uri.getLastPathSegment(), "").replace("/", ""),
                        uri.getAuthority()));
            } catch (Exception e) {
                LogUtils.logError("CU.Utils", "regenerateInputStream() 2", e);
            }
        } else if (resolveSource && scheme.contains(android.content.ContentResolver.SCHEME_CONTENT)) {
            try {
                ParcelFileDescriptor openFileDescriptor = context
                        .getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (openFileDescriptor != null) {
                    // The descriptor is closed together with the returned stream
                    inputStream = new ParcelFileDescriptor.AutoCloseInputStream(openFileDescriptor);
                }
            } catch (Exception e) {
                LogUtils.logError("CU.Utils", "regenerateInputStream() 3", e);
            }
        }

        // Runs whenever no special branch produced a stream, whether resolveSource is false,
        // nothing matched, or a branch failed.
        if (inputStream == null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
            } catch (SecurityException e) {
                LogUtils.logError("CU.Utils", "regenerateInputStream() 4", e);
            } catch (FileNotFoundException e) {
                LogUtils.logError("CU.Utils", "regenerateInputStream() 5", e);
            }
        }

        return new BufferedInputStream(inputStream);
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * A null argument is ignored. A failing close is logged and not rethrown.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.logError("CU.Utils", "prevPowerOf2() / close fail ", e);
        }
    }

    public static boolean floatsEqual(float first, float second) {
        // Uses an absolute tolerance of 1e-7. From magnitude 2 upward, neighbouring floats are
        // farther apart than that, so the check there amounts to exact equality.
        return Math.abs(first - second) < 1.0E-7;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static AssetFileDescriptor getAssetFileDescriptor(Context context, Uri uri, String mode) {
        AssetFileDescriptor assetFileDescriptor = null;
        LogUtils.logInfo("CU.Utils", "getAssetFileDescriptorFromUri() / uri=" + uri + "/ mode=" + mode);
        // A null URI gives null, and a provider that throws FileNotFoundException also gives null.
        if (uri == null) {
            return null;
        }

        try {
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, mode);
        } catch (FileNotFoundException e) {
            LogUtils.logError("CU.Utils", "getFileDescriptorFromUri: " + e);
        }

        return assetFileDescriptor;
    }

    public static void updateDisplaySizes(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // A zero width or height leaves all four fields untouched, so the initial defaults or
        // earlier values remain.
        if (width != 0 && height != 0) {
            displayWidthPixels = width;
            displayHeightPixels = height;
            LogUtils.logInfo("CU.Utils",
                    "sDisplayHeightPixels = " + displayHeightPixels + "; sDisplayWidthPixels = " + displayWidthPixels);

            // The same metrics object is refilled with the real panel size. That is why the window
            // size was copied out first.
            d.getRealMetrics(displayMetrics);
            lcdWidthPixels = displayMetrics.widthPixels;
            lcdHeightPixels = displayMetrics.heightPixels;
            LogUtils.logInfo("CU.Utils",
                    "sLcdHeightPixels = " + lcdHeightPixels + "; sLcdWidthPixels = " + lcdWidthPixels);
        }
    }
}

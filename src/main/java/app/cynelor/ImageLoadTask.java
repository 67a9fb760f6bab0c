package app.cynelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.SparseArray;

import app.log.LogUtils;

/**
 * Loads a picked picture for the preview off the main thread: first its information (size and
 * rotation), then the bitmaps asked for by the request flags, 1 the preview fitted to the view's
 * size, 2 a thumbnail; the region of interest is the first face the face detection finds.
 */
public class ImageLoadTask extends AsyncTask<ImageInfo, ImageInfo, ImageLoadTask.ImageLoadResult> {
    private static final String TAG = "CU.ImageLoadTask";
    private static final int THUMBNAIL_SIZE = 256;

    public interface ImageLoadCallback {
        void onInfoLoaded(ImageInfo imageInfo);

        void onBitmapLoaded(ImageLoadResult loadResult);

        void onLoadStarted();
    }

    /** The bitmaps loaded, by request flag, and the region of interest (null when none). */
    public static class ImageLoadResult {
        private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
        private Rect cropRect;

        public Bitmap getBitmap(int flag) {
            return bitmaps.get(flag);
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    private final Context context;
    private final int width;
    private final int height;
    private final ImageLoadCallback callback;
    private int requestFlags;

    public ImageLoadTask(Context context, int width, int height, ImageLoadCallback callback) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    public void addRequestFlags(int flags) {
        requestFlags |= flags;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStarted();
    }

    @Override
    protected ImageLoadResult doInBackground(ImageInfo... infos) {
        ImageInfo info = infos[0];
        info.getOriginImageRotatedSize();
        publishProgress(info);
        ImageLoadResult result = new ImageLoadResult();
        Bitmap preview = BitmapUtils.getBitmapFromPath(context, info, width, height);
        LogUtils.logInfo(TAG, "doInBackground() / flags=%s preview=%s", requestFlags, preview);
        if (preview == null) {
            return result;
        }
        if ((requestFlags & 1) != 0) {
            result.bitmaps.put(1, preview);
            result.cropRect = ResizeBitmapUtils.detectFaceBounds(preview).getBounds();
        }
        if ((requestFlags & 2) != 0) {
            result.bitmaps.put(2, ResizeBitmapUtils.fitBitmap(preview, 0, THUMBNAIL_SIZE, THUMBNAIL_SIZE, false));
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(ImageInfo... infos) {
        callback.onInfoLoaded(infos[0]);
    }

    @Override
    protected void onPostExecute(ImageLoadResult result) {
        callback.onBitmapLoaded(result);
    }
}

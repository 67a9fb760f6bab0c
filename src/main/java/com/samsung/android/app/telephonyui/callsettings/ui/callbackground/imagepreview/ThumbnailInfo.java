/*
 * Tracks one picked image or video: it resolves the file path and type, decodes a small thumbnail,
 * drives a PreviewController for the full preview and crop, and writes the cropped result as a
 * JPEG. setPreviewController must come before setVisibility, getCropView, applyCrop and saving,
 * since they all go through the controller; it also registers the inner callback that stores
 * loaded bitmaps and reports to the listener. onInfoLoaded calls the listener without a null
 * check, so setListener must come before a load starts. recycleData frees the preview bitmaps, and
 * the thumbnail too when closing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callbackground.imagepreview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Size;
import android.view.View;

import com.samsung.android.media.SemHEIFCodec;

import app.cynelor.BitmapUtils;
import app.cynelor.CyneLorFileUtils;
import app.cynelor.CropImageView;
import app.cynelor.ImageInfo;
import app.cynelor.ImageLoadTask;
import app.cynelor.ImagePathUtils;
import app.cynelor.ResizeBitmapUtils;

import app.belralia.efs.FileUtils;

import app.log.LogUtils;
import app.log.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThumbnailInfo {
    public int index;
    public String outputFilePath;
    public Context context;
    public ImageInfo imageInfo;
    public PreviewController previewController;
    public Uri uri;
    public String originalFilePath;
    /**
     * 2 for a video file, 1 otherwise; only type 1 is previewed by onClick.
     */
    public int thumbnailType;
    public boolean previewRequested;
    public int rotation;
    public boolean thumbnailLoaded;
    public boolean selected;
    /**
     * Reported inverted, as the selection state, when the preview bitmap arrives.
     */
    public boolean deselected = false;
    public Bitmap previewBitmap;
    public Bitmap loadedBitmap;
    public Bitmap thumbnail;
    /**
     * Cached source bounds; 0 or less means decodeThumbnail must read them first.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Passed to openInputStream; the constructor sets it to false.
     */
    public boolean openStreamFlag;
    public ThumbnailListener listener;
    public PreviewController.PreviewCallback previewCallback = new PreviewLoadCallback();

    public interface ThumbnailListener {
        void onImageInfoReady();

        void onSelectionChanged(int index, boolean selected);

        void onThumbnailLoaded(Bitmap bitmap, Bitmap bitmap2);
    }

    class PreviewLoadCallback implements PreviewController.PreviewCallback {
        PreviewLoadCallback() {
        }

        @Override
        public void onInfoLoaded(ImageInfo imageInfo) {
            ThumbnailInfo.this.listener.onImageInfoReady();
        }

        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onBitmapLoaded(ImageLoadTask.ImageLoadResult loadResult) {
            LogUtils.logInfo("CU.ThumbnailInfo", "onImageLoadEnd " + ThumbnailInfo.this.index + " , " + ThumbnailInfo.this.deselected);
            // Both result bitmaps are kept here so recycleData can free them later.
            ThumbnailInfo.this.loadedBitmap = loadResult.getBitmap(2);
            ThumbnailInfo.this.previewBitmap = loadResult.getBitmap(1);
            if (ThumbnailInfo.this.listener != null) {
                ThumbnailInfo.this.listener.onSelectionChanged(ThumbnailInfo.this.index, !ThumbnailInfo.this.deselected);
            }
        }
    }

    public ThumbnailInfo(Context context, Uri uri, int index) {
        this.context = context;
        this.uri = uri;
        this.originalFilePath = ImagePathUtils.getFilePath(context, uri);
        if (BitmapUtils.isVideoFile(this.originalFilePath)) {
            this.thumbnailType = 2;
        } else {
            this.thumbnailType = 1;
        }
        this.index = index;
        LogUtils.logInfo("CU.ThumbnailInfo", "ThumbnailInfo() / uri=%s index=%s org_path=%s thumbnailType=%s", uri, Integer.valueOf(index), Preconditions.isDebuggable() ? this.originalFilePath : "", Integer.valueOf(this.thumbnailType));
        this.openStreamFlag = false;
        this.imageInfo = new ImageInfo(context, uri, null);
    }

    public void setPreviewController(PreviewController previewController) {
        this.previewController = previewController;
        // Setting the callback replaces any callback the controller already had.
        this.previewController.setCallback(this.previewCallback);
    }

    public void setVisibility(int visibility) {
        this.previewController.setVisibility(visibility);
    }

    /**
     * Only images opened from ImagePreviewActivity are shown; previousIndex is used only for
     * logging. loadedBitmap is null until the preview load has finished.
     */
    public void onClick(int previousIndex) {
        LogUtils.logInfo("CU.ThumbnailInfo", "onclick index = " + this.index + " start load preview type " + this.thumbnailType + " prevIndex " + previousIndex);
        if (this.thumbnailType == 1 && (this.context instanceof ImagePreviewActivity)) {
            if (!this.previewRequested) {
                this.previewRequested = true;
            }
            setVisibility(View.VISIBLE);
            if (this.listener != null) {
                this.listener.onThumbnailLoaded(this.loadedBitmap, null);
            }
        }
    }

    public void setSelected(boolean state) {
        this.selected = state;
    }

    public void setListener(ThumbnailListener listener) {
        this.listener = listener;
    }

    public CropImageView getCropView() {
        return this.previewController.getCropItem(0).getCropImageView();
    }

    public String getOriginalFilePath() {
        LogUtils.logInfo("CU.ThumbnailInfo", "getOriginalFilePath() / mOriginalFilePath = %s", Preconditions.isDebuggable() ? this.originalFilePath : "");
        return this.originalFilePath;
    }

    public String getOutputFilePath() {
        LogUtils.logInfo("CU.ThumbnailInfo", "getOutputFilePath() / mOutputFilePath = %s", Preconditions.isDebuggable() ? this.outputFilePath : "");
        return this.outputFilePath;
    }

    /**
     * Reads the bounds once, tries a video thumbnail, then decodes a subsampled bitmap from a
     * stream, falling back to the file path, and finally fits it into a thumbnailSize square.
     * Returns null if every decode fails.
     */
    public final Bitmap decodeThumbnail(int thumbnailSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String filePath = getOriginalFilePath();
        boolean isHeif = "image/heic".equals(ImagePathUtils.getMimeTypeFromPath(filePath));
        LogUtils.logInfo("CU.ThumbnailInfo", "decodeThumbnail() / isHeic=%s", Boolean.valueOf(isHeif));
        // Read the image bounds once so the sample size can be computed
        if (this.imageWidth <= 0 || this.imageHeight <= 0) {
            options.inJustDecodeBounds = true;
            try {
                if (isHeif) {
                    SemHEIFCodec.decodeFile(filePath, options);
                } else {
                    BitmapFactory.decodeFile(filePath, options);
                }
            } catch (Exception e) {
                LogUtils.logError("CU.ThumbnailInfo", "decodeThumbnail() / fail to get options, isHeic=%s e=%s", Boolean.valueOf(isHeif), e);
            }
            // Caching the bounds lets later calls skip the bounds pass.
            this.imageWidth = options.outWidth;
            this.imageHeight = options.outHeight;
        }
        Bitmap result = null;
        if (BitmapUtils.isVideoFile(filePath)) {
            // Kind 1 is MINI_KIND; a null result falls through to image decoding below.
            result = ThumbnailUtils.createVideoThumbnail(filePath, 1);
        }
        if (result == null) {
            InputStream is = null;
            // Example: thumbnailSize 256 on a 4000 by 3000 image passes 256 / 4000 = 0.064 to
            // floorSampleSize.
            options.inSampleSize = BitmapUtils.floorSampleSize(((float) thumbnailSize) / Math.max(this.imageWidth, this.imageHeight));
            options.inJustDecodeBounds = false;
            try {
                is = ImagePathUtils.openInputStream(this.context, this.uri, this.openStreamFlag);
                if (isHeif) {
                    result = SemHEIFCodec.decodeStream(is, options);
                } else {
                    result = BitmapFactory.decodeStream(is, null, options);
                }
                if (result == null) {
                    // If stream decoding gave nothing, the same options are retried on the file
                    // path.
                    result = isHeif ? SemHEIFCodec.decodeFile(filePath, options) : BitmapFactory.decodeFile(filePath, options);
                }
            } catch (FileNotFoundException e) {
                LogUtils.logError("CU.ThumbnailInfo", "Failed to load URI " + this.uri, e);
            } catch (OutOfMemoryError ex) {
                LogUtils.logError("CU.ThumbnailInfo", ex.toString());
            } finally {
                ImagePathUtils.closeSilently(is);
            }
        }
        if (result != null) {
            // fitBitmap applies the stored rotation while sizing to thumbnailSize by
            // thumbnailSize.
            return ResizeBitmapUtils.fitBitmap(result, this.rotation, thumbnailSize, thumbnailSize, true);
        }
        return result;
    }

    public void applyCrop() {
        // Starts the load through the controller; it is ignored if the controller has already left
        // state 0.
        this.previewController.loadImage(this.imageInfo);
    }

    public void makeOutputFilePath() {
        // The output path is derived from the image path and placed under the call background
        // directory.
        this.outputFilePath = CyneLorFileUtils.getOutputFilePath(this.imageInfo.getImagePath(), CyneLorFileUtils.CALL_BACKGROUND_DIR, 0);
        LogUtils.logInfo("CU.ThumbnailInfo", "makeOutputFilePath() / mOutputFilePath = %s", Preconditions.isDebuggable() ? this.outputFilePath : "");
    }

    public boolean saveCropped(Context context) {
        // A crop that fails to load reaches saveCroppedImage as null and gives false.
        return saveCroppedImage(loadCroppedBitmap(context));
    }

    public final Bitmap loadCroppedBitmap(Context context) {
        Bitmap croppedBitmap = null;
        ImageInfo imageInfo = this.imageInfo;
        Size screenSize = ImagePathUtils.getScreenSize(context);
        try {
            // The crop rect comes from the first crop view and the target size from the screen
            // size; any exception leaves the result null.
            croppedBitmap = ResizeBitmapUtils.getCroppedBitmap(context, imageInfo, screenSize.getWidth(), screenSize.getHeight(), getCropView().getCropRectF());
        } catch (Exception e) {
            LogUtils.logError("CU.ThumbnailInfo", "loadCroppedBitmap: bitmap load failed " + e.getMessage());
        }
        LogUtils.logInfo("CU.ThumbnailInfo", "loadBitmap() / bitmap =" + croppedBitmap);
        return croppedBitmap;
    }

    public final boolean saveCroppedImage(Bitmap croppedBitmap) {
        boolean isSuccess = true;
        LogUtils.logInfo("CU.ThumbnailInfo", "saveCroppedImage() / mImageInfo = %s", this.imageInfo);
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);
        // Compressing into memory first means no output file is created when the bitmap is null or
        // JPEG compression at quality 90 fails.
        if (croppedBitmap == null || !croppedBitmap.compress(compressFormat, 90, byteArrayOutputStream)) {
            LogUtils.logInfo("CU.ThumbnailInfo", "Bitmap compress Failed");
            isSuccess = false;
        } else {
            makeOutputFilePath();
            File file = new File(this.outputFilePath);
            try (OutputStream fos = new FileOutputStream(file)) {
                byteArrayOutputStream.writeTo(fos);
                FileUtils.setFilePermissions(file.getAbsolutePath());
                // The media scanner is asked to index the new file before its existence and
                // readability are checked.
                this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                if (!file.exists() || !file.setReadable(true)) {
                    isSuccess = false;
                }
            } catch (IOException e) {
                LogUtils.logInfo("CU.ThumbnailInfo", e.toString());
                isSuccess = false;
            }
        }
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            LogUtils.logError("CU.ThumbnailInfo", e.toString());
        }
        LogUtils.logInfo("CU.ThumbnailInfo", "saveCroppedImage() / isSuccess = %s ", Boolean.valueOf(isSuccess));
        return isSuccess;
    }

    /**
     * A successful thumbnail is cached; a null decode returns false and is tried again on the next
     * call.
     */
    public boolean loadThumbnail() {
        if (this.thumbnailLoaded) {
            return true;
        }
        long time = System.currentTimeMillis();
        // Thumbnails are decoded to fit 256 by 256.
        Bitmap bitmap = decodeThumbnail(256);
        LogUtils.logInfo("CU.ThumbnailInfo", "loadThumbnail index = " + this.index + " decode thumbnail time = " + (System.currentTimeMillis() - time));
        if (bitmap == null) {
            return false;
        }
        this.thumbnailLoaded = true;
        this.thumbnail = bitmap;
        return true;
    }

    /**
     * Without isClose only the preview bitmaps are freed and the thumbnail stays loaded; with
     * isClose the thumbnail is freed and must be decoded again.
     */
    public void recycleData(boolean isClose) {
        LogUtils.logInfo("CU.ThumbnailInfo", "recycleData index = " + this.index);
        if (this.previewBitmap != null) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }
        if (this.loadedBitmap != null) {
            this.loadedBitmap.recycle();
            this.loadedBitmap = null;
        }
        this.previewRequested = false;
        if (isClose && this.thumbnail != null) {
            this.thumbnail.recycle();
            this.thumbnail = null;
            this.thumbnailLoaded = false;
        }
    }
}

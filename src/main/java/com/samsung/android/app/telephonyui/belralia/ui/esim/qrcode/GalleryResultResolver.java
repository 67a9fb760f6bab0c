/*
 * Turns a gallery image into an eSIM activation code: createGalleryIntent asks the gallery to crop
 * a picture into a cache file, and readActivationCodeFrom decodes the chosen URI on a computation
 * thread and reports to a Callback on the main thread. Decoding loads the image into the shared
 * sourceBitmap, downsampled and rotated by its EXIF tag, and pads small images with white. It then
 * retries the QR decoder on the full image and on copies that shrink each round. The disposable
 * field is shared with that loop so cancel() can stop it between rounds. Only text starting with
 * "LPA:", in any case, counts as success.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.detector.MathUtils;
import com.journeyapps.barcodescanner.Decoder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import app.context.AppContext;
import app.log.LogUtils;
import app.esim2.EsimDecoderFactory;

public class GalleryResultResolver {
    private static final String LOG_TAG = "NU.GalleryResultResolver";
    /**
     * Holds the image being decoded; loadBitmap sets it, padding and rotation replace it, and
     * recycleBitmap clears it to null.
     */
    public Bitmap sourceBitmap;
    /**
     * Set by readActivationCodeFrom; decodeScaledImages reads it between rounds, and a null value
     * there counts as not cancelled.
     */
    public Disposable disposable;

    /**
     * The value is upper-cased before comparing, so a lower-case "lpa:" prefix also matches;
     * isLpaResult keeps null text away from this call by filtering through Optional.
     */
    public static boolean isLpaCode(String barcodeValue) {
        return barcodeValue.toUpperCase().startsWith("LPA:");
    }

    private Result decodeUri(Uri uri) throws Exception {
        return loadAndDecodeImage(uri);
    }

    /**
     * Any result whose text is not an LPA code goes to onFailure with a null cause.
     */
    private void deliverResult(GalleryResultResolver.Callback callback, Result result) throws Throwable {
        if (isLpaResult(result)) {
            callback.onSuccess(result.getText());
        } else {
            callback.onFailure(null);
        }
    }

    public interface Callback {
        void onSuccess(String text);

        void onFailure(Throwable throwable);
    }

    /**
     * The arguments are the top, bottom, left and right margins. The new bitmap is filled white,
     * and the source is drawn at (left, top). The source is recycled
     * here, so the caller must replace sourceBitmap with the returned bitmap.
     */
    public final Bitmap addPaddingToBitmap(int top, int bottom, int left, int right) {
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap == null) {
            return null;
        }
        LogUtils.logInfo(LOG_TAG, "addPaddingToBitmap w = %s", Integer.valueOf(bitmap.getWidth()));
        Bitmap paddedBitmap = Bitmap.createBitmap((this.sourceBitmap.getWidth() + right) + left, (this.sourceBitmap.getHeight() + top) + bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(this.sourceBitmap, (float) left, (float) top, null);
        this.sourceBitmap.recycle();
        return paddedBitmap;
    }

    public final Matrix createRotationMatrix(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return matrix;
    }

    public final Decoder createDecoder() {
        // Restricts decoding to QR codes and passes the try-harder hint to the factory.
        return new EsimDecoderFactory(Set.of(BarcodeFormat.QR_CODE), Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).createDecoder(null);
    }

    /**
     * Calls decode on the same source up to four times and returns the first non-null result,
     * logging the zero-based attempt index; returns null when all four give null.
     */
    public final Result decodeWithVariations(Decoder decoder, LuminanceSource luminanceSource) {
        for (int i = 0; i < 4; i++) {
            Result result = decoder.decode(luminanceSource);
            if (result != null) {
                LogUtils.logInfo(LOG_TAG, "decode completed, decodeVariation : %s", Integer.valueOf(i));
                return result;
            }
        }
        return null;
    }

    /**
     * Shrinks the image by 40 pixels in each dimension per round and stops on the first hit, after
     * ten rounds, or once either side would be 10 or less. For example, a 1000x800 bitmap is tried
     * at 1000x800, 960x760 and so on, down to 640x440 on the tenth round, and then null is
     * returned.
     */
    public final Result decodeScaledImages() {
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = this.sourceBitmap.getHeight();
        Bitmap scaledBitmap = this.sourceBitmap;
        int round = 1;
        int scaledWidth = width;
        Decoder decoder = createDecoder();
        int scaledHeight = height;
        while (true) {
            // Also returns at once for a source that is already 10 pixels or smaller in either
            // dimension.
            if (scaledWidth <= 10 || scaledHeight <= 10) {
                return null;
            }
            Disposable disposable2 = this.disposable;
            // Cancellation is checked only here, between rounds, so a decode that is already
            // running finishes first.
            if (disposable2 == null || !disposable2.isDisposed()) {
                LogUtils.logInfo(LOG_TAG, "decodeImage count : %s width : %s, height : %s", Integer.valueOf(round), Integer.valueOf(scaledWidth), Integer.valueOf(scaledHeight));
                // The buffer matches the current scaled size, so getPixels with stride scaledWidth
                // fills it exactly.
                int[] pixels = new int[(scaledWidth * scaledHeight)];
                round++;
                scaledBitmap.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
                Result result = decodeWithVariations(decoder, new RGBLuminanceSource(scaledWidth, scaledHeight, pixels));
                // round is incremented before decoding, so round > 10 means ten rounds have run.
                if (result != null || round > 10) {
                    scaledBitmap.recycle();
                    return result;
                }
                scaledHeight -= 40;
                scaledWidth -= 40;
                if (scaledWidth > 10 && scaledHeight > 10) {
                    // Each copy is scaled from the full source rather than from the previous copy,
                    // so quality does not degrade from round to round.
                    scaledBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, scaledWidth, scaledHeight, true);
                }
            } else {
                scaledBitmap.recycle();
                // Returns a Result with null text, so isLpaResult treats it as a non-LPA result
                // rather than as null.
                return new Result(null, null, null, null);
            }
        }
    }

    /**
     * Disposing stops delivery to the callback and makes the decode loop return at its next round
     * check.
     */
    public void cancel() {
        Disposable disposable2 = this.disposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
    }

    /**
     * Only the three plain rotation tags map to angles; flips, transposes and undefined map to 0,
     * so such images are left unrotated.
     */
    public final int orientationToDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
            return 0;
        }
        return 270;
    }

    /**
     * A missing tag yields ORIENTATION_UNDEFINED and a read error yields 0; orientationToDegrees
     * treats both as no rotation.
     */
    public final int readExifOrientation(FileDescriptor fileDescriptor) {
        try {
            return new ExifInterface(fileDescriptor).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException unused) {
            LogUtils.logError(LOG_TAG, "IOException : Cannot get orientation");
            return 0;
        }
    }

    public final boolean isLpaResult(Result result) {
        return Optional.ofNullable(result).map(Result::getText).filter(s -> isLpaCode(s)).isPresent();
    }

    /**
     * The crop result is written to esim_qr_code.png in the cache directory and shared through the
     * FileProvider authority built from the package name; removeCropFile deletes the same path
     * after decoding.
     */
    public static Intent createGalleryIntent() {
        LogUtils.logInfo(LOG_TAG, "makeIntent");
        Context context = AppContext.getContext();
        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(context.getCacheDir(), "esim_qr_code.png"));
        Intent intent = new Intent("android.intent.action.GET_CONTENT", (Uri) null);
        intent.setPackage("com.sec.android.gallery3d");
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("output", uriForFile);
        // Setting the ClipData as well lets the read and write grant
        // cover the output URI, which the extra alone would not carry.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri("output", uriForFile));
        return intent;
    }

    /**
     * Returns null when the image cannot be loaded or no QR code is found; exceptions and
     * out-of-memory errors during decoding are logged and also give null.
     */
    public final Result loadAndDecodeImage(Uri uri) {
        LogUtils.logInfo(LOG_TAG, "loadAndDecodeImage start");
        if (!loadBitmap(uri)) {
            return null;
        }
        // Images narrower than 1500 pixels get a white border a third of their size on each side:
        // a 900x600 image gets 200 pixels top and bottom and 300 left and right, and becomes
        // 1500x1000.
        if (this.sourceBitmap.getWidth() < 1500) {
            int height = this.sourceBitmap.getHeight() / 3;
            int width = this.sourceBitmap.getWidth() / 3;
            // Reassignment is required because addPaddingToBitmap recycles the old bitmap.
            this.sourceBitmap = addPaddingToBitmap(height, height, width, width);
        }
        try {
            return decodeScaledImages();
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.logError(LOG_TAG, "Exception | OutOfMemoryError oom : %s", e);
            return null;
        } finally {
            // Runs whether decoding succeeds, returns null or throws.
            recycleBitmap();
            removeCropFile();
            LogUtils.logInfo(LOG_TAG, "loadAndDecodeImage end");
        }
    }

    /**
     * Recycles any previous bitmap first, then decodes the image into sourceBitmap; returns false
     * if the descriptor cannot be opened, the image cannot be decoded or memory runs out.
     */
    public final boolean loadBitmap(Uri uri) {
        recycleBitmap();
        Point point = new Point();
        ((WindowManager) AppContext.getContext().getSystemService("window")).getDefaultDisplay().getSize(point);
        try {
            ParcelFileDescriptor openFileDescriptor = AppContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
            try {
                if (openFileDescriptor == null) {
                    LogUtils.logError(LOG_TAG, "openFileDescriptor failed");
                    if (openFileDescriptor != null) {
                        openFileDescriptor.close();
                    }
                    return false;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the dimensions, so the size check can be made before
                // any pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor(), null, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                options.inJustDecodeBounds = false;
                if (imageWidth > point.x || imageHeight > point.y) {
                    // For images larger than the screen, the sample size is the file size in MiB
                    // rounded to the nearest integer: a 3,400,000-byte file gives about 3.24, so
                    // 3. Files under half a MiB give 0, which BitmapFactory treats as no
                    // downsampling.
                    options.inSampleSize = MathUtils.round(((float) openFileDescriptor.getStatSize()) / 1048576.0f);
                }
                this.sourceBitmap = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor(), null, options);
                if (this.sourceBitmap == null) {
                    openFileDescriptor.close();
                    return false;
                }
                // Rotating to the EXIF angle here means the padding and decoding steps that follow
                // see the image upright.
                int orientationToDegrees = orientationToDegrees(readExifOrientation(openFileDescriptor.getFileDescriptor()));
                if (orientationToDegrees != 0) {
                    Matrix rotationMatrix = createRotationMatrix((float) orientationToDegrees);
                    Bitmap bitmap = this.sourceBitmap;
                    this.sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), this.sourceBitmap.getHeight(), rotationMatrix, true);
                }
                openFileDescriptor.close();
                return true;
            } catch (Throwable throwable) {
                if (openFileDescriptor != null) {
                    try {
                        openFileDescriptor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                }
                throw throwable;
            }
        } catch (IOException | SecurityException e) {
            LogUtils.logError(LOG_TAG, "Exception : Cannot load image " + e);
            return false;
        } catch (OutOfMemoryError unused) {
            LogUtils.logError(LOG_TAG, "OutOfMemoryError : Cannot load image");
            recycleBitmap();
            return false;
        }
    }

    /**
     * Decoding runs on the computation scheduler and the callback is invoked on the main thread. A
     * null Result from decodeUri makes RxJava signal a NullPointerException, so failed loads reach
     * onFailure with that error, while non-LPA text reaches it with null.
     */
    public void readActivationCodeFrom(Uri uri, GalleryResultResolver.Callback callback) {
        LogUtils.logInfo(LOG_TAG, "readActivationCodeFrom");
        this.disposable = Single.fromCallable(() -> decodeUri(uri))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> deliverResult(callback, result), callback::onFailure);
    }

    /**
     * Nulls the field after recycling, so repeated calls do nothing.
     */
    public final void recycleBitmap() {
        Bitmap bitmap = this.sourceBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.sourceBitmap = null;
        }
    }

    /**
     * A failed delete is only logged, and the next crop writes to the same path.
     */
    public final void removeCropFile() {
        File file = new File(AppContext.getContext().getCacheDir() + "/esim_qr_code.png");
        if (file.exists() && !file.delete()) {
            LogUtils.logInfo(LOG_TAG, "removeCropFile : cacheFile delete failed");
        }
    }
}

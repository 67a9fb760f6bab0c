/*
 * Static helpers that check a video file for use as a background and prepare things derived from
 * it. checkVideoSpec classifies a file by duration and byte size into the error codes, and
 * buildLabels turns those codes into a notice text with an inline icon plus a plain-text copy.
 * getResolution reads a frame size, and getOutputResolution shrinks it to fit the device's
 * reported video capacity. The remaining methods extract a first frame or thumbnail, detect an
 * audio track, and combine media-database HDR flags with the spec check. Most methods that read
 * media catch failures and return a default (null, false, 640x480 or an error code) instead of
 * throwing.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.samsung.android.media.SemMediaResourceHelper;

import app.cynelor.ImagePathUtils;

import app.context.AppContext;

import app.res.DrawableRes;
import app.res.PluralsRes;
import app.res.StringRes;

import app.log.LogUtils;
import app.log.Preconditions;

import java.io.File;
import java.util.Locale;

public class VideoBgUtils {
    private static final String TAG = "CU.VideoBGUtils";

    /**
     * Codes returned by checkVideoSpec and read by buildLabels. NONE and NOT_SUPPORT give an
     * empty notice.
     */
    private static final int ERROR_TYPE_NONE = 0;
    private static final int ERROR_TYPE_NOT_SUPPORT = 1;
    /**
     * SIZE, DURATION and DURATION_AND_SIZE each select a different notice string in buildLabels.
     */
    private static final int ERROR_TYPE_SIZE = 2;
    private static final int ERROR_TYPE_DURATION = 3;
    private static final int ERROR_TYPE_DURATION_AND_SIZE = 4;

    /**
     * A duration strictly above this counts as too long; the notices show the limit as rangeTime,
     * 15.
     */
    private static final int SPEC_VIDEO_MAX_TIME = 15999;
    /**
     * 100 × 1024 × 1024 bytes, compared against File.length(); SPEC_VIDEO_MAX_SIZE_IN_MB is the
     * figure shown to the user.
     */
    private static final long SPEC_VIDEO_MAX_SIZE = 104857600L;
    private static final int SPEC_VIDEO_MAX_SIZE_IN_MB = 100;
    /**
     * 3840 × 2160 pixels; it caps the threshold in getOutputResolution when the remaining capacity
     * is not reported.
     */
    private static final int RESOLUTION_UHD = 8294400;

    /**
     * An empty path or a missing file gives NOT_SUPPORT before any metadata is read.
     */
    public static int checkVideoSpec(String path) {

        if (TextUtils.isEmpty(path)) {
            LogUtils.logError(TAG, "checkVideoSpec() mVideoFilePath is empty");
            return ERROR_TYPE_NOT_SUPPORT;
        }

        File file = new File(path);
        if (!file.exists()) {
            LogUtils.logError(TAG, "checkVideoSpec() path file is not exist");
            return ERROR_TYPE_NOT_SUPPORT;
        }

        long size = file.length();
        // treated as too long when the duration can't be read
        long time = SPEC_VIDEO_MAX_TIME + 1;
        // If setDataSource fails, or the key is absent (parseLong(null) throws), the catch leaves
        // time above the limit. An unreadable duration therefore yields DURATION or
        // DURATION_AND_SIZE, not NOT_SUPPORT.
        try (MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever()) {
            metadataRetriever.setDataSource(path);
            // vendor metadata key; its value is read as the duration
            time =
                    Long.parseLong(
                            metadataRetriever.extractMetadata(1029));
        } catch (Exception e) {
            LogUtils.logError(TAG, "checkVideoSpec() occur exception : %s", e.toString());
        }

        LogUtils.logInfo(TAG,
                "checkVideoSpec() SPEC_OUT_TIME = %s duration = %s SPEC_OUT_SIZE = %s size = %s",
                SPEC_VIDEO_MAX_TIME, time, SPEC_VIDEO_MAX_SIZE, size);
        // Checked in this order. A duration of 0 or less is NOT_SUPPORT whatever the size. Both
        // limits are strict: exactly 15999 and exactly 104857600 bytes still pass. For example,
        // duration 20000 with 50 MB gives DURATION.
        if (time <= 0L) {
            return ERROR_TYPE_NOT_SUPPORT;
        } else if (time > SPEC_VIDEO_MAX_TIME && size > SPEC_VIDEO_MAX_SIZE) {
            return ERROR_TYPE_DURATION_AND_SIZE;
        } else if (time > SPEC_VIDEO_MAX_TIME) {
            return ERROR_TYPE_DURATION;
        } else if (size > SPEC_VIDEO_MAX_SIZE) {
            return ERROR_TYPE_SIZE;
        } else {
            return ERROR_TYPE_NONE;
        }
    }

    /**
     * The text must hold no format specifier other than %1$s, or String.format would fail;
     * buildLabels replaces %2$d and %3$d first for this reason. Text without the placeholder,
     * including the empty string, is returned unstyled.
     */
    public static SpannableStringBuilder buildSpannableText(Context context, String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        Drawable iconDrawable = ContextCompat.getDrawable(context, DrawableRes.notice_icon);
        int spannableStart;
        if (iconDrawable != null &&
                text.contains("%1$s")) {
            // A Drawable starts with zero bounds, so without this the ImageSpan would draw
            // nothing.
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                    iconDrawable.getIntrinsicHeight());
            spannable.append(
                    String.format(text, "A"));
            spannableStart = text.indexOf("%1$s");
            spannable.setSpan(
                    new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM),
                    spannableStart, spannableStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        spannable.append(text);
        return spannable;

    }

    /**
     * 640x480 is returned when reading fails. Width is assigned before height is parsed, so if
     * only the height fails the result keeps the real width and y = 480.
     */
    public static Point getResolution(String path) {
        Point resolution = new Point(640, 480);
        try (MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever()) {
            metadataRetriever.setDataSource(path);
            String mWidth =
                    metadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String mHeight =
                    metadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            resolution.x = Integer.parseInt(mWidth);
            resolution.y = Integer.parseInt(mHeight);
        } catch (Exception e) {
            LogUtils.logInfo(TAG,
                    "Need to check about Exception in getOuputVideoResolution" + e);
        }
        return resolution;
    }

    /**
     * When the remaining capacity is not reported, the pixel count is compared with min(max
     * capacity, UHD). Otherwise the pixel count is doubled and compared with the remaining
     * capacity. Both readings are taken before release().
     */
    public static Point getOutputResolution(Point original) {
        boolean isVCSupported = true;
        int maxResolution;
        int threshold;
        int inputVideoResolution;
        SemMediaResourceHelper semMediaResourceHelper = SemMediaResourceHelper.createInstance(2, false);
        // this value means the remaining video capacity is not reported
        if (semMediaResourceHelper.getRemainedVideoCapacity() == 1234567890) {
            isVCSupported = false;
        }
        inputVideoResolution = original.x * original.y;
        LogUtils.logInfo(TAG, "getOutputVideoResolution() VC Supported : %s ", isVCSupported);
        if (!isVCSupported) {
            maxResolution = semMediaResourceHelper.getMaxVideoCapacity();
            threshold = Math.min(maxResolution, RESOLUTION_UHD);
        } else {
            inputVideoResolution *= 2;
            maxResolution = semMediaResourceHelper.getRemainedVideoCapacity();
            threshold = maxResolution;
        }
        semMediaResourceHelper.release();
        LogUtils.logInfo(TAG,
                "getOutputVideoResolution() maxCapacity : %s , inputResolution : %s , threshold : %s ",
                maxResolution, inputVideoResolution, threshold);
        if (inputVideoResolution <= threshold) {
            LogUtils.logInfo(TAG, "getOutputVideoResolution() return, original : %s", original);
            return original;
        }

        // Shrinks both sides by 2% steps until the undoubled product fits, or until the ratio is
        // about 0.02. For example, 1920x1080 with doubled 4,147,200 against a threshold of
        // 3,000,000 stops at 0.98: 1881x1058 = 1,990,098.
        float ratio = 1;
        Point result = new Point();
        do {
            ratio -= 0.02f;
            result.x = (int) (original.x * ratio);
            result.y = (int) (original.y * ratio);
        } while (ratio > 0.02f && (result.x * result.y) > threshold);

        // Odd sides are rounded down to even, so 1881x1058 becomes 1880x1058. This applies only on
        // the shrink path; an original that fits is returned unchanged, odd or not.
        result.x = (result.x % 2 != 0) ? result.x - 1 : result.x;
        result.y = (result.y % 2 != 0) ? result.y - 1 : result.y;
        LogUtils.logInfo(TAG,
                "getOutputVideoResolution() return, original : %s , adjusted : %s", original,
                result);

        return result;
    }

    /**
     * Returns two entries: [0] is the notice with the icon span, [1] is the same text with %1$s
     * replaced by the icon's label. NONE, NOT_SUPPORT and any other code leave noticeText empty,
     * so both entries are empty.
     */
    public static CharSequence[] buildLabels(Context context, int noticeType) {
        int rangeTime = 15;
        CharSequence[] labels = new CharSequence[2];
        String noticeText = "";
        switch (noticeType){
            case ERROR_TYPE_DURATION_AND_SIZE:
                // Numbers are inserted with String.replace, not format, so %1$s survives for
                // buildSpannableText. Only the exact spellings %2$d and %3$d are matched.
                noticeText = context.getString(StringRes.video_spec_duration_and_size_notice).
                        replace("%2$d", String.format(Locale.getDefault(), "%d",
                                rangeTime)).
                        replace("%3$d", String.format(Locale.getDefault(), "%d",
                                SPEC_VIDEO_MAX_SIZE_IN_MB));
                break;
            case ERROR_TYPE_DURATION:
                // rangeTime serves both as the plural quantity and as the number inserted.
                noticeText =
                        context.getResources().getQuantityString(PluralsRes.video_spec_duration_notice,
                                rangeTime).replace("%2$d", String
                                .format(Locale.getDefault(), "%d", rangeTime));
                break;
            case ERROR_TYPE_SIZE:
                noticeText = context.getString(StringRes.video_spec_size_notice).
                        replace("%2$d", String.format(Locale.getDefault(), "%d",
                                SPEC_VIDEO_MAX_SIZE_IN_MB));
                break;

        }
        labels[0] = buildSpannableText(context, noticeText);
        labels[1] =
                noticeText.replace("%1$s",
                        context.getString(StringRes.notice_icon_label));
        return labels;
    }

    /**
     * The Uri is resolved to a file path with the application context. A path that resolves empty
     * makes the call below return null.
     */
    public static Bitmap  getPreviewImageFromUri(Uri videoUri) {
        Context context = AppContext.getContext();
        String inputPath = ImagePathUtils.getPathFromUri(context, videoUri);
        return getPreviewImageFromPath(inputPath);

    }

    public static Bitmap getPreviewImageFromPath(String path ) {
        long start = System.currentTimeMillis();
        LogUtils.logInfo(TAG, "getVideoPreviewImage() start");
        Bitmap bitmap = null;
        // The retriever is opened before the empty-path check; try-with-resources still closes it
        // on that early return.
        try (MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever()) {
            if (TextUtils.isEmpty(path)) {
                LogUtils.logError(TAG, "getBackgroundImg() file is invalid");
                return null;
            }

            metadataRetriever.setDataSource(path);

            // Time 0 µs asks for a frame at the start of the video.
            bitmap = metadataRetriever.getFrameAtTime(0L);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(TAG, "getBackgroundImg() error");
        }
        // Timing is logged only when a frame was obtained.
        if (bitmap != null) {
            long end = System.currentTimeMillis();
            LogUtils.logInfo(TAG,
                    "getVideoPreviewImage() end : " + (end - start) + " bitmap h :"
                            + bitmap.getHeight() + " , w " + bitmap.getWidth());
        }

        return bitmap;
    }

    /**
     * create a Thumbnail
     */
    public static Bitmap createThumbnail(String path, int width, int height) {
        Bitmap thumb = null;
        try {
            Size dim = new Size(width, height);
            thumb = ThumbnailUtils.createVideoThumbnail(new File(path), dim, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumb;
    }

    /**
     * Checks the HDR10 and recording type of the video in the media database
     * together with its size and duration.
     *
     * @param path
     * @return whether the video is supported
     */
    public static boolean isHdrVideoInMediaDb(Context context, String path) {
        LogUtils.logInfo(TAG, "isSupportHDRVideoFromMediaDB: path is : %s",
                Preconditions.isDebuggable() ? path : "");
        boolean isSupportHDRVideo = false;
        String[] projection = new String[]{"is_hdr10_video", "recordingtype"};
        Uri videoUri = Uri.parse("content://secmedia/video/media");

        try (Cursor cursor = context.getContentResolver().query(videoUri, projection,
                MediaStore.Video.Media.DATA + " LIKE '%' || ? || '%'",
                new String[]{path}, null)) {

            boolean isHDR10Video = false;
            boolean isSecRecordingVideo = false;
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes follow the projection order, 0 then 1.
                isHDR10Video = cursor.getInt(0) == 1;
                isSecRecordingVideo = cursor.getInt(1) == 0;
                LogUtils.logInfo(TAG,
                        "isSupportHDRVideoFromMediaDB: isHDR10Video = %s isSecRecordingVideo = %s ",
                        isHDR10Video, isSecRecordingVideo);
            }

            int isSupportedSpec = checkVideoSpec(path);
            if (isSupportedSpec == ERROR_TYPE_NOT_SUPPORT) {
                isSupportHDRVideo = false;
            } else if (!isHDR10Video || isSecRecordingVideo || isSupportedSpec == ERROR_TYPE_NONE) {
                isSupportHDRVideo = true;
            }
        } catch (Exception e) {
            LogUtils.logInfoWithThrowable(TAG, e,
                    "isSupportHDRVideoFromMediaDB(), path = ",
                    Preconditions.isDebuggable() ? path : "");
        }
        return isSupportHDRVideo;
    }

    /**
     * True only when the retriever reports "yes" for the audio key. A missing key or a failed
     * source gives false.
     */
    public static boolean hasAudioTrack(Context context, Uri uri) {
        boolean result = false;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            result = "yes".equals(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
            LogUtils.logError(TAG, "VideoHaveAudioTrack(uri) : %s" + e.toString());
        }
        return result;
    }

    /**
     * Same check as hasAudioTrack but opened by file path, needing no Context.
     */
    public static boolean hasAudioTrackAtPath(String path) {
        boolean result = false;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            result = "yes".equals(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
            LogUtils.logError(TAG, "VideoHaveAudioTrack(path) : %s" + e.toString());
        }
        return result;
    }
}

package app.cynelor;

import android.content.Context;
import android.net.Uri;
import android.util.Size;

/**
 * A picture chosen as a call background, as the preview and the crop read it: its URI, its file
 * path, the rotation its EXIF asks for and its size as stored and as shown. An info with neither
 * URI nor path is the settings screen's own preview, which has no file to open. A picture longer
 * than 4096 pixels on a side is a large bitmap, decoded sampled down.
 */
public class ImageInfo {
    private final Context context;
    private final Uri imageUri;
    private String imagePath;
    private Integer imageRotation;
    private Size originImageSize;

    public ImageInfo(Context context, Uri imageUri, String imagePath) {
        this.context = context;
        this.imageUri = imageUri;
        this.imagePath = imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getImagePath() {
        if (imagePath == null && imageUri != null) {
            imagePath = ImagePathUtils.getFilePath(context, imageUri);
        }
        return imagePath;
    }

    public int getImageRotation() {
        if (imageRotation == null) {
            imageRotation = imageUri == null ? 0 : BitmapUtils.readUriOrientation(context, imageUri);
        }
        return imageRotation;
    }

    /** The size as stored, before the rotation. */
    public Size getOriginImageSize() {
        if (originImageSize == null) {
            originImageSize = imageUri == null ? new Size(0, 0) : BitmapUtils.getUriImageSize(context, imageUri);
        }
        return originImageSize;
    }

    /** The size as shown: width and height swap for a quarter turn. */
    public Size getOriginImageRotatedSize() {
        Size size = getOriginImageSize();
        int rotation = getImageRotation();
        return rotation == 90 || rotation == 270 ? new Size(size.getHeight(), size.getWidth()) : size;
    }

    public boolean isLargeBitmap() {
        Size size = getOriginImageSize();
        return Math.max(size.getWidth(), size.getHeight()) > 4096;
    }

    public boolean isFromSettingPreview() {
        return imageUri == null && imagePath == null;
    }
}

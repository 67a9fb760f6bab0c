package app.cynelor;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The media the call background lists are made from: the device's pictures and videos, watched
 * so that a list follows files added or deleted elsewhere.
 */
public final class CyneLorMediaUris {
    public static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");

    private CyneLorMediaUris() {
    }
}

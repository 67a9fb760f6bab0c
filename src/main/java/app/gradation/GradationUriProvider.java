package app.gradation;

import android.content.Context;
import android.net.Uri;

import app.cynelor.CyneLorProviderUtils;
import app.viewmodel.CallBackgroundListItem;

/**
 * The picture of a gradation call background as a SIM shows it. The gradation the app ships is
 * drawn, not stored as a picture, so it has no URI here: the caller then shows the item's own URI.
 */
public final class GradationUriProvider {
    public static final GradationUriProvider Instance = new GradationUriProvider();

    private GradationUriProvider() {
    }

    /** The gradation picture of the item for the SIM, or null when the item has none. */
    public Uri getUri(Context context, int simIndex, int itemId) {
        CallBackgroundListItem item = CyneLorProviderUtils.getItemById(context, itemId);
        if (item == null || !item.hasGradation()) {
            return null;
        }
        return item.getThumbnailUri();
    }
}

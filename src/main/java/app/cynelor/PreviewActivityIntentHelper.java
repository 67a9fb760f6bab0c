/*
 * Builds the explicit Intent that opens this app's image or video preview screen for one
 * call-background item. The constructor stores the origin tag, SIM index and item, then runs
 * loadMediaInfo at once to derive the file path, video flag and media type. getPreviewAction and
 * createIntent read those derived fields, so they only hold meaning after construction.
 * createIntent packs the item's data as extras and adds new-task flags unless the origin is one of
 * the listed in-app screens.
 */
package app.cynelor;

import android.content.Context;
import android.content.Intent;

import app.context.AppContext;

import app.log.LogUtils;

import app.viewmodel.CallBackgroundListItem;

import app.carrier2.DeviceFeatures;

public class PreviewActivityIntentHelper {
    /**
     * Taken from the app-wide context holder when the helper is built; used to resolve URIs and to
     * get the target package name.
     */
    public Context context = AppContext.getContext();
    /**
     * Stays null when item is null, and is the empty string when the item's category is not 0.
     */
    public String filePath;

    public String from;
    public boolean isVideo;
    public CallBackgroundListItem item;
    /**
     * Result of GifChecker.isAnimatedGif: 1 routes the preview to the video action, and -1 makes
     * createIntent return null.
     */
    public int mediaType;
    public int simIndex;

    public PreviewActivityIntentHelper(String from, int simIndex, CallBackgroundListItem item) {
        this.from = from;
        this.simIndex = simIndex;
        this.item = item;
        LogUtils.logInfo("CU.Utils.PreviewActivityIntentHelper",
                "PreviewActivityIntentHelper / mFrom=%s simIndex=%s item=%s", from, simIndex, item);
        loadMediaInfo();
    }

    public final void loadMediaInfo() {
        if (this.item != null) {
            String path = "";
            // Only category 0 items get a resolved file path; other categories keep the empty
            // path, so for them only the URI check below can mark the item as video.
            if (this.item.getCategory() == 0) {
                path = ImagePathUtils.getFilePath(this.context, this.item.getUri());
            }
            this.filePath = path;
            this.isVideo = BitmapUtils.isVideoFile(path) || ImagePathUtils.isVideoUri(this.context, this.item.getUri());
            this.mediaType = GifChecker.isAnimatedGif(this.filePath);
        }
    }

    /**
     * Returns false for the six listed origins and true for any other. The origin must be
     * non-null, or the first equals call throws NullPointerException.
     */
    public boolean isNewTaskRequired() {
        String origin = this.from;
        if (!origin.equals("aremoji") && !origin.equals("call_bg_contact_list_featured") && !origin.equals("call_bg_contact_list_custom") && !origin.equals("contact") && !origin.equals("call_bg_contact_list") && !origin.equals("call_bg_contact_main")) {
            return true;
        }
        return false;
    }

    public String getPreviewAction() {
        // The video action is used when isVideo is set or mediaType is 1, and the image action
        // otherwise; the _PORT variant of each is chosen when the device feature
        // watchfaceSubDisplay is set.
        return (this.isVideo || this.mediaType == 1) ? DeviceFeatures.INSTANCE.watchfaceSubDisplay ? "com.samsung.intent.action.SHOW_VIDEO_PREVIEW_PORT" : "com.samsung.intent.action.SHOW_VIDEO_PREVIEW" : DeviceFeatures.INSTANCE.watchfaceSubDisplay ? "com.samsung.intent.action.SHOW_IMAGE_PREVIEW_PORT" : "com.samsung.intent.action.SHOW_IMAGE_PREVIEW";
    }

    public Intent createIntent() {
        // A null item or a media type of -1 yields null, so callers must check the result before
        // starting an activity.
        if (this.item == null || this.mediaType == -1) {
            LogUtils.logInfo("CU.Utils.PreviewActivityIntentHelper", "get() / return null / item =%s gif=%s", this.item, -1);
            return null;
        }
        Intent intent = new Intent(getPreviewAction());
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("call_background_sim_index", this.simIndex);
        intent.putExtra("_id", this.item.getItemId());
        intent.putExtra("uri", this.item.getUri());
        // The item's category value travels under the is_preload key.
        intent.putExtra("is_preload", this.item.getCategory());
        intent.putExtra("is_gradation", this.item.hasGradation());
        intent.putExtra("from", this.from);
        if (isNewTaskRequired()) {
            // start in a new task, clearing any existing one
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra("is_selected_sim1", this.item.isSelectedSim1());
        intent.putExtra("is_selected_sim2", this.item.isSelectedSim2());
        LogUtils.logInfo("CU.Utils.PreviewActivityIntentHelper", "get() / intent=%s", intent);
        return intent;
    }
}

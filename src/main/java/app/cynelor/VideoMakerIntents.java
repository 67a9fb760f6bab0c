package app.cynelor;

import android.content.Intent;

import app.context.AppContext;
import app.executors.GalleryIntentFactory;

/**
 * The intents the call background list opens to add a background: the gallery's picker for one
 * picture or video, and a video maker (any app that hands back a video).
 */
public class VideoMakerIntents {
    public Intent createGalleryPickIntent() {
        return GalleryIntentFactory.Companion.createPickIntent(true, false, 0, 1);
    }

    public Intent createVideoMakerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        return intent;
    }

    /** Whether an installed app answers the video maker intent. */
    public boolean isVideoMakerAvailable() {
        return createVideoMakerIntent().resolveActivity(AppContext.getContext().getPackageManager()) != null;
    }
}

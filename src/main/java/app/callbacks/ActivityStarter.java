package app.callbacks;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Starts activities and provides activity result callbacks
 */
public interface ActivityStarter {
    /**
     * Receives activity results
     */
    interface ActivityResultCallback {
        /**
         * Called with the request code passed to startActivityForResult; the returned Intent may
         * be null when the started activity set no data.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Attaches the {@link ActivityStarter} used to start activities for result.
         *
         * @param s Object that is able to start activity for result
         */
        void setActivityStarter(ActivityStarter s);
    }

    void startActivityForResult(Intent intent, Bundle options, int requestCode, String descriptor);

    void startActivity(Intent theIntent, String descriptor);

    void startIntentSender(IntentSender sender, String descriptor);
}

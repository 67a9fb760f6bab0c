/*
 * Lets a named module start an activity for a result; the nested listener receives that result and
 * is given its launcher.
 */
package app.callback;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityLauncher {
    interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setLauncher(ActivityLauncher launcher);
    }

    void startActivityForResult(Intent intent, int requestCode, Bundle options, String moduleName);
}

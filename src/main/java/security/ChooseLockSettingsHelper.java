package security;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;

/**
 * Asks for the screen lock (PIN, pattern or password) before a mobile plan change, through the
 * platform's confirm-credential screen; its result comes back to the activity's onActivityResult
 * under the request code.
 */
public class ChooseLockSettingsHelper {
    private final Activity activity;

    public ChooseLockSettingsHelper(Activity activity) {
        this.activity = activity;
    }

    /** False when no secure screen lock is set, so there is nothing to confirm. */
    public boolean launchConfirmation(int requestCode, CharSequence title, CharSequence description) {
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return false;
        }
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(title, description);
        if (intent == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}

package security;

import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.samsung.android.app.telephonyui.R;

/**
 * Asks for the user's biometric before a mobile plan change: the platform's biometric prompt with
 * a cancel button whose click goes to the caller's listener, and the caller's callback for the
 * outcome.
 */
public class BiometricPromptHelper {
    private final Activity activity;
    private final BiometricPrompt.AuthenticationCallback callback;
    private final DialogInterface.OnClickListener negativeListener;

    public BiometricPromptHelper(Activity activity, BiometricPrompt.AuthenticationCallback callback,
            DialogInterface.OnClickListener negativeListener) {
        this.activity = activity;
        this.callback = callback;
        this.negativeListener = negativeListener;
    }

    /** True when a strong biometric is enrolled and usable. */
    public boolean isAuthenticationAvailable() {
        BiometricManager manager = activity.getSystemService(BiometricManager.class);
        return manager != null
                && manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public void showBiometricPrompt() {
        new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.lock_mobile_plan_title))
                .setNegativeButton(activity.getString(R.string.lock_mobile_plan_cancel), activity.getMainExecutor(), negativeListener)
                .build()
                .authenticate(new CancellationSignal(), activity.getMainExecutor(), callback);
    }
}

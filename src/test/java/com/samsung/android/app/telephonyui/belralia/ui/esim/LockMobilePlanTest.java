/*
 * Robolectric tests for LockMobilePlanActivity, which reads a "request" int extra and reports the
 * outcome of a screen-lock check as its activity result. With a secure lock, the activity starts
 * the confirm-credential screen for a result under the same request code and finishes with
 * RESULT_OK once that screen answers OK. With no secure lock, it finishes during setup with
 * RESULT_CANCELED and starts nothing. Both tests turn biometrics off first.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;

/** F5: a plan change waits for the screen lock; its answer is the activity's result. */
@RunWith(AppTestRunner.class)
public class LockMobilePlanTest {

    /**
     * The request value comes back as the confirm screen's request code, as the first test checks
     * with 1014.
     */
    private static Intent lockIntent(int request) {
        // as QrTransferActivity and EsimAddMobilePlanPreference start it
        return new Intent(RuntimeEnvironment.getApplication(), LockMobilePlanActivity.class).putExtra("request", request);
    }

    /** A device with no fingerprint or face enrolled. */
    private static void noBiometrics() {
        // Shadow.extract returns the Robolectric shadow of the system BiometricManager;
        // setCanAuthenticate(false) makes it report that no biometric can authenticate.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
    }

    @Test
    public void aPlanChangeWaitsForTheScreenLockAndPassesItsAnswerOn() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // Both the device and the keyguard are marked secure, so the activity sees a lock
        // whichever of the two it checks.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        noBiometrics();

        Activity activity = Robolectric.buildActivity(LockMobilePlanActivity.class, lockIntent(1014)).setup().get();

        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.intent.getAction());
        assertEquals(1014, confirm.requestCode);
        // Until the confirm screen answers, the activity stays open and waits.
        assertTrue(!activity.isFinishing());

        // Delivers RESULT_OK to the activity as if the confirm screen had returned, which makes it
        // finish with the same result.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withNoScreenLockTheChangeIsNotConfirmed() {
        noBiometrics();
        // The keyguard is not made secure here, so the activity finds no screen lock.
        Activity activity = Robolectric.buildActivity(LockMobilePlanActivity.class, lockIntent(1011)).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Null means no confirm-credential screen was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}

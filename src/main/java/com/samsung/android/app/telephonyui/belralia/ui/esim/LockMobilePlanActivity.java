/*
 * Asks the user to confirm their identity and reports the outcome to the caller through the
 * activity result. onCreate prefers a biometric prompt and falls back to a keyguard confirmation
 * using the request code from the launching intent, finishing at once if neither can start.
 * Biometric outcomes arrive through mAuthenticationCallback and keyguard outcomes through
 * onActivityResult, and both paths finish the activity once an outcome arrives.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.log.LogUtils;

import security.BiometricPromptHelper;
import security.ChooseLockSettingsHelper;

public class LockMobilePlanActivity extends AppCompatActivity {
    private final static String TAG = "NU." + LockMobilePlanActivity.class.getSimpleName();
    public BiometricPrompt.AuthenticationCallback mAuthenticationCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            LogUtils.logInfo(TAG, "onAuthenticationError errorCode: %s errString: %s", errorCode, errString);
            // Lockout and system cancel return the BiometricPrompt error code itself as the result
            // code, and user cancel returns RESULT_CANCELED. Any other error finishes without
            // setting a result, leaving the activity default of RESULT_CANCELED.
            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT || errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                    setResult(errorCode);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            finish();
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
            LogUtils.logInfo(TAG, "onAuthenticationSucceeded result: %s", authResult.toString());
            setResult(RESULT_OK);
            finish();
        }
    };

    public boolean runKeyguardConfirmation(int requestCode) {
        // Returns false when the confirmation screen could not be launched; the request code comes
        // back in onActivityResult.
        boolean result = new ChooseLockSettingsHelper(this).launchConfirmation(requestCode, null, null);
        LogUtils.logInfo(TAG, "runKeyguardConfirmation() onCreate result: %s", result);
        return result;
    }

    private void onKeyguardDialogClick(DialogInterface dialog, int id) {
        // Dismissing the dialog ends the screen without setting a result.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo(TAG, "requestCode : %s, resultCode : %s", requestCode, resultCode);

        switch (requestCode) {
            // Only these request codes forward the child's result and finish; any other code
            // leaves this screen open.
            case 30:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
                setResult(resultCode);
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logInfo(TAG, "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the intent lacks the extra, and is passed as-is to the keyguard
        // confirmation.
        int i = getIntent().getIntExtra("request", -1);
        BiometricPromptHelper biometricPromptHelper = new BiometricPromptHelper(this, mAuthenticationCallback, (dialog, id) -> onKeyguardDialogClick(dialog, id));
        if (biometricPromptHelper.isAuthenticationAvailable()) {
            biometricPromptHelper.showBiometricPrompt();
            LogUtils.logInfo(TAG, "onCreate: show BioMetricPrompt");
        } else if (runKeyguardConfirmation(i)) {
            LogUtils.logInfo(TAG, "onCreate: The keyguard will display");
        } else {
            LogUtils.logError(TAG, "onCreate: make the keyguard is failed");
            finish();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Runs on each view creation and keeps a touch outside the window from closing the screen
        // before authentication ends.
        setFinishOnTouchOutside(false);
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy");
    }
}

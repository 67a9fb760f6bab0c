/*
 * Shows the allow-data-connection prompt through AllowDataConnectionAction, using a dialog-themed
 * context built on device-protected storage. The activity finishes when that dialog is dismissed.
 * Once the prompt is showing, a call state callback is registered, and the activity closes as soon
 * as the call state is anything other than idle. The callback is unregistered when the call state
 * changes and again in onDestroy; the telephonyManager null check skips both calls when
 * registration never happened.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import app.context.AppContext;
import app.telephony.dataprompt.AllowDataConnectionAction;
import app.dialogres.StyleResIds;
import app.log.LogUtils;
import nordenia.NetworkUiUtils;

public class AllowDataConnectionDialogActivity extends Activity {

    private static final String TAG = "CU.AllowDataConnectionDialogActivity";

    /**
     * Passed to AllowDataConnectionAction so that dismissing its dialog finishes this activity.
     */
    public final DialogInterface.OnDismissListener dismissListener = di -> onDismiss(di);

    private void onDismiss(DialogInterface dialog) {
        finish();
    }

    public TelephonyManager telephonyManager = null;

    public CallStateCallback callback;

    /**
     * An inner class, so it can unregister itself and finish the enclosing activity.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override // android.telephony.TelephonyCallback.CallStateListener
        public void onCallStateChanged(int state) {
            LogUtils.logInfo(TAG, "onCallStateChanged: (%s)", state);
            // Idle keeps the prompt open; ringing, off-hook or any other state first unregisters
            // the callback and then finishes.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    AllowDataConnectionDialogActivity.releaseCallListener(AllowDataConnectionDialogActivity.this);
                    LogUtils.logInfo(TAG, "onCallStateChanged: finish");
                    AllowDataConnectionDialogActivity.this.finish();
                    break;
            }
        }
    }

    public static void releaseCallListener(AllowDataConnectionDialogActivity activity) {
        activity.unregisterCallStateCallback();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate");
        callback = new CallStateCallback();
        try {
            // A device-protected storage context can be used before the user first unlocks the
            // device.
            Context storageContext = getApplicationContext().createDeviceProtectedStorageContext();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Context eassContext = new ContextThemeWrapper(storageContext, StyleResIds.dialogTheme);
            // The wallpaper flag is added only on a provisioned device.
            if (NetworkUiUtils.isDeviceProvisioned(eassContext)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            }
            AllowDataConnectionAction allowAction = new AllowDataConnectionAction(eassContext, dismissListener);
            // When show returns false, the method returns before telephonyManager is set, so
            // neither registration nor the later unregister runs.
            if (!allowAction.show()) {
                finish();
                return;
            }
            telephonyManager = eassContext.getSystemService(TelephonyManager.class);
            registerCallStateCallback();
        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "getApplicationContext is RuntimeException");
            finish();
        }
    }

    public final void registerCallStateCallback() {
        if (telephonyManager != null) {
            // Callbacks run on the application's main executor, so finish() is called on the main
            // thread.
            telephonyManager.registerTelephonyCallback(AppContext.getContext().getMainExecutor(), callback);
        }
    }

    public final void unregisterCallStateCallback() {
        if (telephonyManager != null) {
            telephonyManager.unregisterTelephonyCallback(callback);
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy");
        // The null check covers the paths where show failed or an exception came before the
        // manager was obtained.
        unregisterCallStateCallback();
    }
}

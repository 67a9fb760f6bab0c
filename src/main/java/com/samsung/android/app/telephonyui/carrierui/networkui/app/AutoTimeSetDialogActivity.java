/*
 * Asks the user to turn on automatic date and time, in a dialog that cannot be cancelled. The
 * positive button enables auto time, shows a rebooting toast and reboots the device 1500 ms later.
 * Both buttons dismiss the dialog and finish the activity. If building the context or showing the
 * dialog throws a RuntimeException, the activity just finishes.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;
import app.log.LogUtils;
import nordenia.NetworkUiUtils;

public class AutoTimeSetDialogActivity extends Activity {

    private static final String TAG = "CU.AutoTimeSetDialogActivity";

    public final void showAutoTimeSetDialog(Context actionContext) {
        LogUtils.logVerbose(TAG, "showAutoTimeSetDialog");
        String title = actionContext.getResources().getString(StringResIds.autoTimeSetTitle);
        String message = actionContext.getResources().getString(StringResIds.autoTimeSetMessage);

        // One listener serves both buttons; which tells them apart, and only BUTTON_POSITIVE
        // changes settings.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    NetworkUiUtils.enableAutoTimeSettings(actionContext);
                    ContextThemeWrapper caTheme = new ContextThemeWrapper(actionContext, android.R.style.Theme_DeviceDefault_Light);
                    Toast.makeText(caTheme, StringResIds.rebootingToast, Toast.LENGTH_SHORT).show();
                    LogUtils.logInfo(TAG, "Because showAutoTimeSetDialog BUTTON_POSITIVE clicked, rebooting");
                    // The reboot is posted 1500 ms later so the toast can appear first; the
                    // runnable uses actionContext rather than the activity, which is finished
                    // right away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((PowerManager) actionContext.getSystemService(Context.POWER_SERVICE)).reboot("[TelephonyUI] Restarting device to apply date and time settings...");
                        }
                    }, 1500);
                }
                // Runs for either button, so the activity always ends after one click.
                dialog.dismiss();
                AutoTimeSetDialogActivity.this.finish();
            }
        };
        // setCancelable(false) means back or an outside touch cannot close the dialog, so only a
        // button click finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(AutoTimeSetDialogActivity.this, StyleResIds.dialogTheme)
                .setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(StringResIds.positiveButton, onClickListener)
                .setNegativeButton(StringResIds.negativeButton, onClickListener);
        AlertDialog alert = builder.create();
        // getWindow can be null, so the system dialog type is set only when a window exists.
        if (alert.getWindow() != null) {
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        alert.show();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        try {
            // Built on device-protected storage, like the data-connection prompt, so the dialog
            // can appear before the user unlocks.
            Context storageContext = getApplicationContext().createDeviceProtectedStorageContext();
            Context actionContext = new ContextThemeWrapper(storageContext, StyleResIds.dialogTheme);
            showAutoTimeSetDialog(actionContext);

        } catch (RuntimeException e) {
            LogUtils.logError(TAG, "getApplicationContext is RuntimeException");
            finish();
        }

    }
}

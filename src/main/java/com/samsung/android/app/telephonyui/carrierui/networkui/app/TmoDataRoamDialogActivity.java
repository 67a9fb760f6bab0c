/*
 * Shows a non-cancelable data roaming warning dialog as soon as the activity is created, and
 * finishes the activity once either button is pressed. The message depends on whether data roaming
 * is currently enabled. The positive button opens a settings screen in this package in a new task,
 * while the negative button only closes the dialog. A new intent that arrives while the dialog is
 * up rebuilds the dialog, so the message matches the current roaming state.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.log.LogUtils;

import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

import app.carrier2.DataRoamingFeatures;

public class TmoDataRoamDialogActivity extends Activity {
    private static final String TAG = "CU.TmoDataRoamDialogActivity";
    public static final int NEGATIVE_BUTTON_TEXT = StringResIds.dataRoamNegativeButton;

    /**
     * This holds the dialog currently built, which onNewIntent reads. It stays null until
     * showDataRoamWarningDialog first runs.
     */
    public AlertDialog mAlertDialog = null;

    /**
     * show DataRoamingWarning Dialog for TMO
     */
    public final void showDataRoamWarningDialog() {
        LogUtils.logInfo(TAG, "showDataRoamWarningDialogforTMO");
        boolean isDataRoamingEnable = DataRoamingFeatures.isDataRoamingEnabledFor(this);
        final int message = isDataRoamingEnable
                ? StringResIds.dataRoamEnabledMessage : StringResIds.dataRoamDisabledMessage;

        // One listener serves both buttons. Only BUTTON_POSITIVE launches anything, and every
        // press then dismisses the dialog and finishes the activity.
        DialogInterface.OnClickListener dialogButtonOnClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        final Intent intent = new Intent();
                        intent.setClassName(TmoDataRoamDialogActivity.this.getPackageName(),
                                "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(TmoDataRoamDialogActivity.this.getPackageName());
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            LogUtils.logInfo(TAG, "ActivityNotFoundException: " + ex);
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
                TmoDataRoamDialogActivity.this.finish();
            }
        };
        mAlertDialog = new AlertDialog.Builder(this, StyleResIds.alertDialogTheme)
                .setTitle(StringResIds.dataRoamTitle)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(StringResIds.dataRoamPositiveButton, dialogButtonOnClick)
                .setNegativeButton(NEGATIVE_BUTTON_TEXT, dialogButtonOnClick)
                .create();

        // The window type is set before show(), so the window is added as a system dialog.
        // getWindow may return null, and in that case the default type is kept.
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        mAlertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        showDataRoamWarningDialog();
    }

    @Override
    public void onNewIntent(Intent recreate) {
        super.onNewIntent(recreate);

        // Only a dialog that is still showing is rebuilt. If it was already dismissed, the
        // activity is finishing and nothing is shown again.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            LogUtils.logInfo(TAG, "onNewIntent : mAlertDialog reCreated");
            mAlertDialog.dismiss();
            showDataRoamWarningDialog();
        }
    }
}

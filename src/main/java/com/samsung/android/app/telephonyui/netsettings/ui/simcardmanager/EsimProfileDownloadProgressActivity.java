/*
 * Shows the dialogs of an eSIM profile download flow, driven by an integer download state from the
 * launching intent's extra and from later broadcasts. States 1 and 4 show a progress dialog with a
 * five-minute timeout. States 3, 5 and 6 end any progress and show an alert whose OK button
 * finishes the activity. Other values, including the default 0, do nothing. Progress always ends
 * through stopProgress, which cancels the timer and dismisses the progress dialog held by
 * EsimDialogs; the timeout path does this and then finishes the activity.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimDialogs;
import com.samsung.android.app.telephonyui.utils.log.Logger;
import com.samsung.android.app.telephonyui.utils.timer.TimerScheduler;

import java.util.Optional;

public class EsimProfileDownloadProgressActivity extends AppCompatActivity {
    private static final String TAG = "CU.EsimProfileDownloadProgressActivity";

    /**
     * Id of the running timeout task; -1 when none.
     */
    private int progressTaskId = -1;

    /**
     * Dismisses only when the EsimDialogs progress dialog is showing, so stop can run when nothing
     * is shown.
     */
    ProgressStopper progressCallback = new ProgressStopper() {
        @Override
        public void stop() {
            if (EsimDialogs.isProgressDialogShowing()) {
                EsimDialogs.dismissProgressDialog(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which matches no state and shows nothing.
        showDownloadDialog(getIntent().getIntExtra("download_state", 0));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.telephonyui.action.ESIM_PROFILE_DOWNLOAD_PROGRESS_DAILOG");
        registerReceiver(mIntentReceiver, intentFilter, null,
                null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the pending timeout, so it cannot later call finish after the activity is
        // destroyed.
        stopProgress(progressCallback);
        Optional.ofNullable(mIntentReceiver).ifPresent(receiver -> unregisterReceiver(receiver));
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(TAG, "onReceive: %s", action);
            switch (action) {
            case "com.samsung.android.app.telephonyui.action.ESIM_PROFILE_DOWNLOAD_PROGRESS_DAILOG":
                // Same extra name and default as the launching intent.
                int state = intent.getIntExtra("download_state", 0);
                Logger.log(TAG, "mIntentReceiver : dialog state = %s", state);
                showDownloadDialog(state);
                break;
            }
        }
    };

    private void showDownloadDialog(int state) {
        Logger.log(TAG, "showDownloadDialogChn  state = " + state);
        // Example: state 4 first stops any earlier progress and timer, then shows the
        // finishing-setup progress with a fresh timeout.
        if (state == 1) {
            showProgressDialog(progressCallback,
                    getResources().getString(R.string.setting_up_mobile_plan));
        } else if (state == 3) {
            stopProgress(progressCallback);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            };
            EsimDialogs.showAlertDialog(this, null,
                    getResources().getString(R.string.mobile_plan_download_fail), null,
                    getResources().getString(R.string.nu_ok_button), true,
                    onClickListener);
        } else if (state == 4) {
            stopProgress(progressCallback);
            showProgressDialog(progressCallback, getResources().getString(R.string.finishing_setup));
        } else if (state == 5) {
            stopProgress(progressCallback);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            };
            EsimDialogs.showAlertDialog(this,
                    getResources().getString(R.string.mobile_plan_set_up_title),
                    getResources().getString(R.string.mobile_plan_set_up_message), null,
                    getResources().getString(R.string.nu_ok_button), true, onClickListener);
        } else if (state == 6) {
            stopProgress(progressCallback);
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            };
            EsimDialogs.showAlertDialog(this, null,
                    getResources().getString(R.string.mobile_plan_activation_fail), null,
                    getResources().getString(R.string.nu_ok_button), true,
                    onClickListener);
        }
    }

    /**
     * The timeout is 5 * 60 * 1000 = 300000 ms; when it fires, progress stops and the activity
     * finishes.
     */
    private void showProgressDialog(ProgressStopper progressCallback, String message) {
        EsimDialogs.showProgressDialog(EsimProfileDownloadProgressActivity.this, message, true,
                null, null);
        progressTaskId = TimerScheduler.instance.scheduleWithCallback(
                () -> nullSupplier(),
                (params) -> onProgressTimeout(progressCallback, params),
                5 * 60 * 1000L);
    }

    private void onProgressTimeout(ProgressStopper progressCallback,
                                   Object params) {
        Logger.log(TAG, "TimeOut showProgressDialogUntilProfileUpdated");
        stopProgress(progressCallback);
        finish();
    }

    /**
     * Cancels the stored task before resetting its id to -1, then dismisses the dialog through the
     * stopper.
     */
    private void stopProgress(ProgressStopper progressCallback) {
        TimerScheduler.instance.cancel(progressTaskId);
        progressTaskId = -1;
        progressCallback.stop();
    }

    private interface ProgressStopper {
        void stop();
    }

    /**
     * Supplier for the scheduled timer task; it yields null.
     */
    private static Object nullSupplier() {
        return null;
    }
}

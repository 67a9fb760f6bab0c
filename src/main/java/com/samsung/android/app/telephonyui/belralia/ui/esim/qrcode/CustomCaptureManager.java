/*
 * Extends the ZXing embedded CaptureManager in two ways. A decoded text goes to a ResultListener
 * instead of being returned as an activity result. A scan timeout from the launch intent is kept
 * on a main-thread Handler. initializeFromIntent reads the timeout and removes its extra before
 * the base class sees it. onResume posts the timeout again on every resume, and onPause clears all
 * posts.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.log.LogUtils;

public class CustomCaptureManager extends CaptureManager {
    public interface ResultListener {
        void onResult(String result);
    }
    /**
     * -1 means no timeout was requested.
     */
    public long timeoutMillis = -1L;
    private static final String TAG = "NU.CustomCaptureManager";
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ResultListener listener;

    public CustomCaptureManager(Activity activity, DecoratedBarcodeView barcodeView, ResultListener listener) {
        super(activity, barcodeView);
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback on this handler, including the timeout.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume");
        // The full timeout restarts from each resume; it does not continue from where it was
        // paused.
        if (timeoutMillis != -1L) {
            handler.postDelayed(this::returnResultTimeout, timeoutMillis);
        }
    }

    @Override
    public void returnResult(BarcodeResult rawResult) {
        String result = rawResult.getResult().getText();
        LogUtils.logInfo(TAG, "returnResult, %s", LogUtils.maskSensitive(result));
        // The library closes the scanner before the listener runs. CaptureActivity's listener then
        // finishes the activity and starts the activation flow.
        closeAndFinish();
        listener.onResult(result);
    }

    @Override
    public void returnResultTimeout() {
        super.returnResultTimeout();
        LogUtils.logInfo(TAG, "returnResultTimeout");
    }

    public final void readTimeoutExtra(Intent intent) {
        if (intent != null && intent.hasExtra(Intents.Scan.TIMEOUT)) {
            // The extra was just confirmed present, so the 0L default is not used.
            timeoutMillis = intent.getLongExtra(Intents.Scan.TIMEOUT, 0L);
            handler.postDelayed(this::returnResultTimeout, timeoutMillis);
            // Removing the extra stops the base class from scheduling its own timeout when
            // super.initializeFromIntent runs next.
            intent.removeExtra(Intents.Scan.TIMEOUT);
        }
    }

    @Override
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        // Must come before super, which would otherwise still find the timeout extra.
        readTimeoutExtra(intent);
        super.initializeFromIntent(intent, savedInstanceState);
    }
}

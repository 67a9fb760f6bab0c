/*
 * A BarcodeView that keeps the camera configured for display rotation 0. The constructor clears
 * CameraPreview's private rotationCallback field by reflection, so display rotation changes are
 * not handled through that callback. After each layout pass, onLayout replaces any non-zero
 * display rotation in the camera instance's configuration with a cached rotation-0 configuration
 * and reconfigures the camera.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.camera.DisplayConfiguration;

import java.lang.reflect.Field;

import app.log.LogUtils;

public class RotatableBarcodeView extends BarcodeView {
    private static final String TAG = "NU.RotatableBarcodeView";

    /**
     * Cached rotation-0 configuration. It is created once from the first viewfinder size seen and
     * reused after that.
     */
    public DisplayConfiguration mDisplayConfiguration;

    public RotatableBarcodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        removeRotationCallback();
    }

    public final void removeRotationCallback() {
        try {
            Field field = CameraPreview.class.getDeclaredField("rotationCallback");
            // The field is private in CameraPreview, so access must be forced before it can be
            // written.
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            LogUtils.logError(TAG,"removeRotationCallback - " + e);
        } catch (Exception e) {
            LogUtils.logError(TAG, "removeRotationCallback - ", e);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The camera instance is null until the preview has started, so early layout passes skip
        // the adjustment.
        if (getCameraInstance() == null) {
            LogUtils.logInfo(TAG, "getCameraInstance() == null");
            return;
        }
        LogUtils.logInfo(TAG, "getCameraRotation() %s", getCameraInstance().getCameraRotation());

        DisplayConfiguration displayConfiguration = getCameraInstance().getDisplayConfiguration();

        // A zero rotation needs no change. This also stops the loop once the cached configuration,
        // whose rotation is 0, has been applied.
        if (displayConfiguration.getRotation() == 0) {
            return;
        } else {
            LogUtils.logInfo(TAG, "onLayout, adjust rotation");
        }

        if (mDisplayConfiguration == null) {
            // Only the viewfinder size seen at this first use is kept for later passes.
            mDisplayConfiguration = new DisplayConfiguration(0, displayConfiguration.getViewfinderSize());
        }
        // The scaling strategy is copied on every pass, so it follows whatever the camera instance
        // currently uses.
        mDisplayConfiguration.setPreviewScalingStrategy(displayConfiguration.getPreviewScalingStrategy());

        getCameraInstance().setDisplayConfiguration(mDisplayConfiguration);
        getCameraInstance().configureCamera();
    }
}

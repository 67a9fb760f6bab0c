/*
 * Runs the camera screen that scans a QR code for an eSIM activation code. onCreate inflates the
 * layout and copies its constraints into mConstraintSet. It then wires the decoder, the buttons,
 * the overheat receiver, the view model and the window, and applies the first rotateLayout. A code
 * arrives in one of three ways: a camera decode through the CustomCaptureManager listener, a
 * gallery image read by GalleryResultResolver, or text returned by ManualInputActivity. Each of
 * these ends in returnActivationCodeAndFinish, which closes this screen and starts the activation
 * flow. The screen also finishes itself on overheating, on lost network, and in desktop or
 * multi-window mode.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.client.android.DecodeHintManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.Size;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.esim.plan.ManualInputActivity;

import app.simcard.DimenIds;
import app.simcard.DrawableRes;
import app.simcard.StringRes;

import app.util2.PackageUtil;

import app.esim.option.EsimAddIntentBuilder;
import app.esim.option.EsimAddIntentBuilder.StartPoint;

import app.esim2.ConstraintSetBuilder;
import app.esim2.EsimDecoderFactory;
import app.esim2.QrDetectorKt;

import app.sim2.SuwEsimActivationType;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.log.LogUtils;

import app.ui.binding.EsimQrBinding;
import sem.SemDevice;
import sem.SemMagnitudeType;

/**
 * Reads an eSIM activation code from a QR code and passes it on for activation.
 */

public class CaptureActivity extends AppCompatActivity {
    private static final String TAG = "NU.CaptureActivity";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a manual entry.
     */
    private static final int REQUEST_PICK_FROM_ALBUM = 100;
    private static final int REQUEST_SCAN_ACTIVATION_CODE = 101;
    private static final String EXTRA_ACTIVATION_CODE = "ACTIVATION_CODE";
    /**
     * Activation method values handed to EsimAddIntentBuilder.withActivationCode: camera and
     * gallery results use the QR value, and typed codes use the manual value.
     */
    private static final int ACTIVATION_METHOD_QR_SCAN = 1;
    private static final int ACTIVATION_METHOD_MANUAL_INPUT = 3;

    /**
     * Kept so that a second message replaces the text of the shown toast instead of queuing a new
     * one.
     */
    public Toast mToast;
    public EsimQrBinding mBinding;
    public boolean mIsTorchOn = false;
    /**
     * Last display angle that was handled. rotateLayout compares against it to skip unchanged
     * angles, and rotateButtons animates from it and then stores the new angle. -1 is the value
     * before any angle has been recorded.
     */
    public int rotationDegree = -1;
    public GalleryResultResolver mGalleryResultResolver;
    public OrientationEventListener mOrientationEventListener;
    public CaptureManager mCaptureManager;
    /**
     * Snapshot of contentLayout's constraints. Every rotated set is built from it, so repeated
     * rotations start from the same base and do not stack their changes.
     */
    @NonNull public final ConstraintSet mConstraintSet = new ConstraintSet();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate, isTaskRoot : %s", isTaskRoot());

        // On large screens the user may turn the screen freely; the layout then counter-rotates
        // through rotateLayout and RotatableConstraintLayout.
        if (QrDetectorKt.isLargeScreen(getResources().getConfiguration())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }

        mBinding = EsimQrBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Must run after setContentView and before setupControls, because setupManualInputButton
        // writes into this snapshot and makeRotatedConstraintSet builds from it.
        mConstraintSet.clone(mBinding.contentLayout);

        setTitle(StringRes.qr_scan_title);

        setupWindowInsets();
        // The manager must exist before onResume, which calls mCaptureManager.onResume without a
        // null check.
        setupDecoder(getIntent());
        setupControls();
        registerSiopReceiver();
        setupViewModel();
        setupWindowAttributes();

        // The listener is only created here; onResume enables it and onPause disables it.
        initOrientationListener();
        rotateLayout();
    }

    /**
     * Connectivity is checked again on each change. With bootstrap support and a bootstrap network
     * active, the screen stays open; otherwise it finishes as soon as no network is connected.
     */
    private void onNetworkStateChanged(EsimAddViewModel.NetworkState state) {
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo(TAG, "network disconnected, but bootstrap profile is enabled");
            return;
        }

        if (!TuiUtilFeature.isNetworkConnected(getApplicationContext())) {
            LogUtils.logInfo(TAG, "network disconnected, finish");
            finish();
        }
    }

    public final void initOrientationListener() {
        mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor reports often, but rotateLayout returns early while the display
                // rotation is unchanged, so most calls do nothing.
                rotateLayout();
            }
        };
    }

    /**
     * Registers a broadcast receiver to listen for the SIOP level broadcast.
     * If the SIOP level reaches 52°C,
     * a warning toast is displayed to the user and the activity finishes.
     */
    public final void registerSiopReceiver() {
        IntentFilter siopFilter = new IntentFilter();
        siopFilter.addAction("com.samsung.intent.action.CHECK_SIOP_LEVEL");
        // Exported so that the broadcast from outside this app can reach it. onDestroy unregisters
        // it.
        registerReceiver(mSiopBroadReceiver, siopFilter, Context.RECEIVER_EXPORTED);
    }

    public final BroadcastReceiver mSiopBroadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.intent.action.CHECK_SIOP_LEVEL".equals(intent.getAction())) {
                // A missing extra reads as 0, which never matches the finishing level.
                int siopLevel = intent.getIntExtra("siop_level_broadcast", 0);
                LogUtils.logInfo(TAG, "siopLevel = " + siopLevel);

                // Only this exact level ends the screen; any other level is just logged.
                if (siopLevel == 8) {
                    LogUtils.logInfo(TAG, "finish >= 52 C");

                    // The same unit string fills both placeholders of the message.
                    final String temperatureUnit = getString(StringRes.overheat_temperature);
                    // The application context lets the toast stay on screen after this activity
                    // finishes on the next line.
                    showToast(getApplicationContext(),
                            getString(StringRes.overheat_finish_message, temperatureUnit, temperatureUnit));

                    CaptureActivity.this.finish();
                }
            }
        }
    };


    /**
     * Rotates the buttons from the previous to the current display rotation.
     * Uses animation to smoothly transition the buttons.
     */
    public final void rotateButtons() {
        final int curRotationDegree = QrDetectorKt.getRotationAngle(getDisplay().getRotation());
        LogUtils.logInfo(TAG, "rotateButtons, from : %s, to : %s", rotationDegree, curRotationDegree);

        // The animation runs from the last stored angle to the current one, so the icons turn from
        // where they were last left.
        final RotateAnimation animation = QrDetectorKt.createRotateAnimation(
                rotationDegree,
                curRotationDegree);

        // The left icon is GONE on devices without a flash (see setupFlashButton), so it is
        // animated only when shown.
        if (mBinding.leftIcon.getVisibility() == View.VISIBLE) {
            mBinding.leftIcon.startAnimation(animation);
        }
        mBinding.rightIcon.startAnimation(animation);

        // Stored so that the next rotation animates from here and rotateLayout can detect no
        // change.
        rotationDegree = curRotationDegree;
    }

    private void playHintAnimation() {
        mBinding.animationView.setAnimation(QrDetectorKt.getDetectorAnimationAsset(getResources().getConfiguration()));
        mBinding.animationView.setRepeatCount(0);
        mBinding.animationView.playAnimation();
    }

    public final void scheduleRotationAnimation() {
        // Plays the hint animation once, 300 ms after each resume, on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::playHintAnimation, 300);
    }

    /**
     * Called from onCreate and from every orientation sensor event. An unchanged angle returns
     * before any layout work.
     */
    public final void rotateLayout() {
        final int curRotationDegree = QrDetectorKt.getRotationAngle(getDisplay().getRotation());
        if (rotationDegree == curRotationDegree) {
            return;
        }

        final int smallestWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
        LogUtils.logInfo(TAG, "rotateLayout, curRotationDegree : %s, smallestWidth : %s", curRotationDegree,
                smallestWidthDp);

        // Only large screens rearrange constraints; other screens only turn the two icons.
        if (QrDetectorKt.isLargeScreen(getResources().getConfiguration())) {
            applyRotatedConstraints();
        }

        rotateButtons();
    }


    public final void applyRotatedConstraints() {
        // Example: at a 180-degree display angle, the set built for 180 is applied and both texts
        // are drawn rotated by 180.
        final int angle = QrDetectorKt.getRotationAngle(getDisplay().getRotation());

        makeRotatedConstraintSet(angle)
                .applyTo(mBinding.contentLayout);

        mBinding.subtitleText.setRotation(angle);
        mBinding.titleText.setRotation(angle);
    }

    /**
     * Hides the flash button when the device has no camera flash.
     */
    public final void setupFlashButton() {
        if (!hasCameraFlash()) {
            mBinding.leftIcon.setVisibility(View.GONE);
            mBinding.dividerView.setVisibility(View.GONE);
        } else {
            // The accessibility delegate and click listener are set only when a flash exists, so
            // the torch can never be toggled on devices without one.
            setupTorchAccessibility();
            mBinding.leftIcon.setOnClickListener(this::onTorchButtonClick);
        }
    }

    public final void setupWindowInsets() {
        Window window = getWindow();
        // The window draws edge to edge and hides the status bar; a swipe shows it again for a
        // short time.
        window.setDecorFitsSystemWindows(false);
        window.setNavigationBarContrastEnforced(false);
        final WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.statusBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        // The framing rect needs the window bounds, so it is set up together with the insets
        // during onCreate.
        updateFramingRect();
    }

    public final void updateFramingRect() {
        WindowMetrics windowMetrics = getWindow().getWindowManager().getCurrentWindowMetrics();
        Rect displayRect = windowMetrics.getBounds();
        Size size = new Size(displayRect.width(), displayRect.height());

        // In landscape the width and height are swapped. For example, 2400x1080 bounds become a
        // 1080x2400 framing size, so the size is always taken in portrait order.
        size = isLandscape(this) ? size.rotate() : size;
        mBinding.barcodeView.getBarcodeView().setFramingRectSize(size);
    }

    public final void setupGalleryButton() {
        // While SuwEsimActivationType.isAnyActive() is true, the button is dimmed to 0.4 alpha and
        // gets no click listener.
        if (SuwEsimActivationType.isAnyActive()) {
            mBinding.rightIcon.setEnabled(false);
            mBinding.rightIcon.setAlpha(0.4f);
        } else {
            mBinding.rightIcon.setEnabled(true);
            mBinding.rightIcon.setOnClickListener(this::onGalleryButtonClick);
        }
    }

    /**
     * Sets up the flash, gallery and manual input buttons.
     */
    public final void setupControls() {
        setupFlashButton();
        setupGalleryButton();
        setupManualInputButton();

    }

    /**
     * Shows the title text as a manual input button, except on ATT.
     * When title text is clicked -> start ManualInputActivity.
     */
    public final void setupManualInputButton() {
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.ATT)) {
            mBinding.titleText.setVisibility(View.GONE);
        } else {
            mBinding.titleText.setVisibility(View.VISIBLE);
            // The snapshot is updated as well because ConstraintSet.applyTo also sets visibility;
            // a rotated set built from a stale snapshot could hide the title again.
            mConstraintSet.setVisibility(mBinding.titleText.getId(), ConstraintSet.VISIBLE);
            // The underline marks the title text as a clickable link.
            mBinding.titleText.setPaintFlags(mBinding.titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mBinding.titleText.setOnClickListener(this::onManualInputButtonClick);
        }
    }

    public final void setupTorchAccessibility() {
        ViewCompat.setAccessibilityDelegate(mBinding.leftIcon, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                // Read each time node info is built, so screen readers announce the current torch
                // state as a checked or unchecked toggle.
                info.setChecked(mIsTorchOn);
            }
        });
    }

    public final void setupWindowAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.rotationAnimation = 3;
        window.setAttributes(attrs);

        window.setNavigationBarContrastEnforced(false);
        // No window background is set; the camera preview layout fills the window.
        window.setBackgroundDrawable(null);
    }

    public final boolean hasCameraFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Handles the manual input result and the gallery picker result (eSIM QR code saved as an image).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logInfo(TAG, "onActivityResult requestCode = %s, resultCode = %s", requestCode, resultCode);

        // ManualInputActivity returns the typed code under EXTRA_ACTIVATION_CODE, which is sent on
        // as a manual-input activation.
        if (requestCode == REQUEST_SCAN_ACTIVATION_CODE && resultCode == Activity.RESULT_OK) {
            returnActivationCodeAndFinish(
                    data.getStringExtra(EXTRA_ACTIVATION_CODE),
                    ACTIVATION_METHOD_MANUAL_INPUT);
            return;
        }

        if (requestCode == REQUEST_PICK_FROM_ALBUM && resultCode == Activity.RESULT_OK) {
            // A picked image needs a URI. In multi-window mode the result is only logged, and no
            // decoding starts.
            if (data != null && data.getData() != null &&
                    !isInMultiWindowMode()) {
                // Kept in a field so that onDestroy can cancel a read that is still pending.
                mGalleryResultResolver = new GalleryResultResolver();
                mGalleryResultResolver.readActivationCodeFrom(
                        data.getData(),
                        new GalleryResultResolver.Callback() {
                            @Override
                            public void onSuccess(String decodedString) {
                                returnActivationCodeAndFinish(decodedString,
                                        ACTIVATION_METHOD_QR_SCAN);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A failed read shows a popup and leaves the scanner open for
                                // another try.
                                showErrorPopup();
                            }
                        });
            } else {
                LogUtils.logError(TAG, "No ACTION_PICK_FROM_ALBUM data, isInMultiWindowMode : %s",
                        isInMultiWindowMode());
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logInfo(TAG, "onConfigurationChanged, orientation : %s, swDp : %s",
                newConfig.orientation, newConfig.smallestScreenWidthDp);
        // The subtitle margin is a dimension resource that can differ per configuration, so it is
        // read again after each change.
        updateTopMargin();
    }

    public final void updateTopMargin() {
        ConstraintLayout.LayoutParams currentParams =
                (ConstraintLayout.LayoutParams) mBinding.subtitleText.getLayoutParams();

        currentParams.topMargin = getResources().getDimensionPixelSize(DimenIds.subtitle_top_margin);
        mBinding.subtitleText.setLayoutParams(currentParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume() " + mIsTorchOn);
        // The manager resumes before the desktop and multi-window checks. When a check then
        // finishes the screen, onPause pauses the manager again.
        mCaptureManager.onResume();

        if (TuiFunctionFeature.isDesktopMode()) {
            LogUtils.logInfo(TAG, "isDesktopMode, finish");
            final String title = getString(StringRes.qr_scan_title);
            showToast(this, getString(StringRes.unavailable_in_desktop_mode, title));
            finish();
            return;
        }
        if (isInMultiWindowMode()) {
            LogUtils.logInfo(TAG, "isInMultiWindowMode, finish");
            showToast(this, getString(StringRes.unavailable_in_multi_window));
            finish();
            return;
        }

        // The sensor listener and hint animation start only after both checks pass.
        mOrientationEventListener.enable();
        scheduleRotationAnimation();
    }

    /**
     * Pauses scanning, turns the torch off and disables
     * the OrientationEventListener to avoid receiving further callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo(TAG, "onPause()");
        mCaptureManager.onPause();
        // The torch is switched off and its icon reset, so after resuming, mIsTorchOn is false and
        // matches the hardware.
        setTorch(false);
        mOrientationEventListener.disable();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy()");
        mCaptureManager.onDestroy();
        // Pairs with registerSiopReceiver in onCreate.
        unregisterReceiver(mSiopBroadReceiver);
        if (mGalleryResultResolver != null) {
            mGalleryResultResolver.cancel();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; only keys it does not handle reach the default
        // handling.
        return mBinding.barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Sets up a CaptureManager to handle camera lifecycle and decode QR codes, with custom timeout support.
     * Applies a decoder factory built from the decode formats and hints of the intent.
     * @param intent the intent that started this activity.
     */

    public final void setupDecoder(Intent intent) {
        mCaptureManager = new CustomCaptureManager(this, mBinding.barcodeView,
                this::onScanResult);
        // No saved state is passed, so each creation starts fresh. CustomCaptureManager reads the
        // timeout extra from this intent here.
        mCaptureManager.initializeFromIntent(intent, null);
        // When the camera permission is missing, the library's dialog is not shown.
        mCaptureManager.setShowMissingCameraPermissionDialog(false);
        // Starts single-shot decoding. A hit reaches CustomCaptureManager.returnResult and then
        // onScanResult.
        mCaptureManager.decode();

        // Without an intent, the barcode view keeps its default decoder factory.
        if (intent == null) {
            LogUtils.logInfo(TAG, "skip setDecoderFactory");
            return;
        }

        // Apply a custom decoder factory to decode QR code with zxing.
        mBinding.barcodeView.setDecoderFactory(new EsimDecoderFactory(
                DecodeFormatManager.parseDecodeFormats(intent),
                DecodeHintManager.parseDecodeHints(intent))
        );
    }

    private void onTorchButtonClick(View view) {
        // Each click toggles the torch and its icon through setTorch.
        setTorch(!mIsTorchOn);
    }
    private void onGalleryButtonClick(View view) {
        openGallery();
    }

    private void onManualInputButtonClick(View view) {
        LogUtils.logInfo(TAG, "press enter activation code, IsNewTask : %s", isTaskRoot());

        Intent intent = new Intent(this, ManualInputActivity.class);
        startActivityForResult(intent, REQUEST_SCAN_ACTIVATION_CODE);
    }

    public final void openGallery() {
        LogUtils.logInfo(TAG, "startGallery");
        final Intent intent = GalleryResultResolver.createGalleryIntent();
        // An intent that no installed app can handle would fail, so the user gets a toast and no
        // activity is started.
        if (!PackageUtil.isAvailable(this, intent)) {
            LogUtils.logInfo(TAG, "!isAvailable");
            showToast(this, getString(StringRes.gallery_unavailable));
            return;
        }
        startActivityForResult(intent, REQUEST_PICK_FROM_ALBUM);
    }

    // Popup shown when the picked image can not be read as a QR code.
    public final void showErrorPopup() {
        LogUtils.logInfo(TAG, "showErrorPopup, fail to read QR code");
        // The dialog cannot be cancelled by tapping outside it; only OK dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(StringRes.qr_read_error_title)
                .setCancelable(false)
                .setMessage(StringRes.qr_read_error_message)
                .setPositiveButton(StringRes.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void onScanResult(String result) {
        returnActivationCodeAndFinish(result, ACTIVATION_METHOD_QR_SCAN);
    }

    public final void returnActivationCodeAndFinish(String code, int activationMethod) {
        // Taken from this activity's own launch extras, so the next screen learns where the flow
        // began.
        StartPoint from = getActivationSource();

        LogUtils.logInfo(TAG, "returnActivationCodeAndFinish, code : %s, method : %s, from : %s",
                LogUtils.maskSensitive(code), activationMethod, from);
        // finish only schedules the close, so this activity is still usable as the context for
        // start(this) below.
        finish();

        // A short haptic confirms that a code was accepted, whatever its source.
        vibrate();

        new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE, from)
                .withActivationCode(code, activationMethod)
                .start(this);
    }
    public final StartPoint getActivationSource() {
        // LUI is returned only when the launch extras match it; any other or missing extras give
        // QR_CODE.
        if (StartPoint.LUI.matches(getIntent().getExtras())) {
            return StartPoint.LUI;
        }
        return StartPoint.QR_CODE;
    }

    public final void setTorch(boolean on) {
        // The flag is set first, so the accessibility delegate reports the new state right away.
        mIsTorchOn = on;
        if (mIsTorchOn) {
            mBinding.barcodeView.setTorchOn();
            mBinding.leftIcon.setImageResource(DrawableRes.torch_on);
        } else {
            mBinding.barcodeView.setTorchOff();
            mBinding.leftIcon.setImageResource(DrawableRes.torch_off);
        }
    }

    public final void showToast(Context context, String text) {
        // Null text is ignored. The toast created first, with its context, is reused for every
        // later message.
        if (text == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context, text,
                    Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public final void vibrate() {
        LogUtils.logInfo(TAG, "vibrate");
        // NoSuchMethodError covers devices whose platform lacks the SemDevice methods; there, and
        // on any runtime failure, the error is logged and no vibration happens.
        try {
            Vibrator vibrator =
                    ((VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
            if (vibrator != null) {
                vibrator.vibrate(SemDevice.semCreateWaveform(
                        SemDevice.semGetVibrationIndex(44),
                        -1,
                        SemMagnitudeType.TYPE_TOUCH));
            }
        } catch (NoSuchMethodError | RuntimeException e) {
            LogUtils.logError(TAG, e.toString());
        }
    }

    /**
     * Reads the resource configuration of the given context, which may lag the display rotation
     * during a change.
     */
    public final boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Creates a new ConstraintSet copied from the previous one,
     * and rearrange layout constraints based on the current rotation angle.
     * @param curRotationDegree = rotation angle of the display.
     * Adjusted ConstraintSet for subtitle, title, and buttons according to
     * (1) 90 (2) -90 (3) 180 degrees.
     * @return constraint set which is adjusted for current orientation.
     */
    public final ConstraintSet makeRotatedConstraintSet(int curRotationDegree) {
        int margin = getResources().getDimensionPixelSize(DimenIds.rotated_text_margin);

        // Every case starts from the snapshot and makes animationView fill the parent.
        ConstraintSetBuilder constraintSetBuilder = new ConstraintSetBuilder(mConstraintSet)
                .fillParent(mBinding.animationView.getId());

        LogUtils.logInfo(TAG, "makeRotatedConstraintSet curRotationDegree = %s", curRotationDegree);

        if (curRotationDegree == 90) {
            // In RTL, start and end swap sides, so the two attach calls trade places to keep the
            // subtitle and title on the same physical sides as in LTR.
            if (mBinding.subtitleText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                constraintSetBuilder
                        .attachStartEnd(mBinding.subtitleText.getId(), mBinding.animationView.getId(), 0)
                        .attachEndStart(mBinding.titleText.getId(), mBinding.animationView.getId(), margin);
            } else {
                constraintSetBuilder
                        .attachEndStart(mBinding.subtitleText.getId(), mBinding.animationView.getId(), 0)
                        .attachStartEnd(mBinding.titleText.getId(), mBinding.animationView.getId(), margin);
            }
        }

        // The mirror of the 90-degree case: each text moves to the opposite side of the animation
        // view.
        if (curRotationDegree == -90) {
            if (mBinding.subtitleText.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                constraintSetBuilder
                        .attachEndStart(mBinding.subtitleText.getId(), mBinding.animationView.getId(), 0)
                        .attachStartEnd(mBinding.titleText.getId(), mBinding.animationView.getId(), margin);
            } else {
                constraintSetBuilder
                        .attachStartEnd(mBinding.subtitleText.getId(), mBinding.animationView.getId(), 0)
                        .attachEndStart(mBinding.titleText.getId(), mBinding.animationView.getId(), margin);
            }
        }

        // Upside down, the bottom panel and subtitle are attached to the bottom and top with their
        // margins, and the title sits between the panel and the animation view.
        if (curRotationDegree == 180) {
            int buttonPadding = getResources().getDimensionPixelSize(DimenIds.bottom_panel_margin);
            int subtitleTopPadding = getResources().getDimensionPixelSize(DimenIds.subtitle_top_margin);

            constraintSetBuilder
                    .attachBottomTo(mBinding.bottomPanel.getId(), buttonPadding)
                    .pinTopToParentBottomTo(mBinding.subtitleText.getId(), subtitleTopPadding)
                    .attachTopTo(mBinding.titleText.getId(), mBinding.bottomPanel.getId())
                    .attachBelow(mBinding.titleText.getId(), mBinding.animationView.getId());
        }

        // For any other angle, 0 included, only the fill-parent change is applied to the snapshot.
        return constraintSetBuilder.getConstraintSet();
    }

    public final void setupViewModel() {
        EsimAddViewModel esimAddViewModel = new ViewModelProvider(this).get(EsimAddViewModel.class);

        // The observer is tied to this activity's lifecycle, so no network callbacks arrive after
        // it is destroyed.
        esimAddViewModel.getNetworkStateLiveData().observe(this, networkState -> {
            onNetworkStateChanged(networkState);
        });

        // The view model is also added as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        getLifecycle().addObserver(esimAddViewModel);
    }

}

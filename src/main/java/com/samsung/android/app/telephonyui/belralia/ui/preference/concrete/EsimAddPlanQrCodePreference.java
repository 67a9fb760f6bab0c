/*
 * Shows the "scan QR code" row that launches a barcode scanner to add an eSIM. When bound, it
 * renders as a full-width button if the country is Canada, a SUW activation is active and it is
 * the only visible row in its parent; otherwise it renders as a plain row with a tinted title. Its
 * enabled state follows network connection or a bootstrap network, and it is refreshed in finish()
 * and by the view-model LiveData observed in attachNotifier. A click hides the status view during
 * EID search or progress, requests the camera permission if missing, and otherwise starts the scan
 * intent.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.journeyapps.barcodescanner.ScanOptions;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EsimAddViewModel;
import com.samsung.android.app.telephonyui.belralia.ui.esim.qrcode.CaptureActivity;

import app.analytics.SamsungAnalyticsLog;

import app.callback.StatusView;
import app.callback.Finishable;
import app.callback.LifecycleNotifier;

import app.carrier2.DeviceFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.esim.option.EsimAddIntentBuilder;
import app.esim.option.IntentKt;

import app.log.LogUtils;

import app.simcard.ColorResources;
import app.simcard.DimenIds;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;

import app.sim4.SimCardManagerUtils2;

import app.util2.PackageUtil;

public class EsimAddPlanQrCodePreference extends Preference implements Finishable, StatusView.ViewBinder, LifecycleNotifier {
    private static final String TAG = "NU.EsimAddPlanQrCodePreference";

    public final Context context;
    /**
     * Records the layout in use at construction, so a later bind that no longer qualifies for
     * button mode can switch back from the button layout.
     */
    public int defaultLayoutResource = getLayoutResource();
    public Button qrButton;
    /**
     * Supplied through bind(); it may be null, so onClick checks it before hiding.
     */
    public StatusView listener;

    public EsimAddPlanQrCodePreference(Context context) {
        super(context);
        this.context = context;
    }

    private void onEnablementChanged(EsimAddViewModel.NetworkState state) {
        setEnabled(isEnablePreference());
    }

    private void onStateCountChanged(Integer count) {
        setEnabled(isEnablePreference());
    }

    private void onWifiDialogNotNow(Boolean action) {
        LogUtils.logInfo(TAG, "NotNow Clicked For WifiDialog");
        // Tapping "not now" on the Wi-Fi dialog hides this row entirely, not just disables it.
        setVisible(false);
    }

    private void onButtonClicked(View v) {
        onClick();
    }

    // Swallows touches on the row so only the button reacts.
    public static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void bind(StatusView listener) {
        this.listener = listener;
    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) ((ContextWrapper) this.context).getBaseContext();
    }

    public final int getVisiblePreferenceCount() {
        // Counts visible rows in the parent, this one included; with no parent the count is 0, so
        // button mode cannot apply.
        int count = 0;
        if (getParent() != null) {
            for (int i = 0; i < getParent().getPreferenceCount(); i++) {
                if (getParent().getPreference(i).isVisible()) {
                    count++;
                }
            }
        }
        LogUtils.logInfo(TAG, "getVisiblePreferenceCount() count = %s", count);
        return count;
    }

    public final boolean isEnablePreference() {
        // A supported bootstrap network enables the row even when isNetworkConnected would return
        // false.
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork()) {
            LogUtils.logInfo(TAG, "isEnablePreference : enabled because of enabled bootstrap");
            return true;
        }
        return TuiUtilFeature.isNetworkConnected(this.context);
    }

    public final boolean isLuiLaunch() {
        // Returns true only when an activity and its intent exist and the extras match the LUI
        // start point.
        return (getActivity() == null || getActivity().getIntent() == null || !EsimAddIntentBuilder.StartPoint.LUI.matches(getActivity().getIntent().getExtras())) ? false : true;
    }

    public final Intent createScanIntent() {
        // Scans only QR codes, with rotation allowed, no beep and a 120000 ms (two-minute)
        // timeout. Foldables and tablets launch the scanner with NEW_TASK; other devices use
        // CLEAR_TOP.
        return new ScanOptions().setOrientationLocked(false).setCaptureActivity(CaptureActivity.class).setTimeout(120000L).setBeepEnabled(false).setDesiredBarcodeFormats("QR_CODE").createScanIntent(this.context).setFlags((DeviceFeatures.INSTANCE.foldable || PackageUtil.isTablet(this.context)) ? Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume");
        setEnabled(isEnablePreference());
    }

    public final boolean isSupportButtonPreference() {
        boolean support = SalesCodeFeature.CountryCode.CANADA.isCurrentCountry() && SuwEsimActivationType.isAnyActive() && getVisiblePreferenceCount() == 1;
        if (support) {
            LogUtils.logInfo(TAG, "supportButtonPreference = true");
        }
        return support;
    }

    @Override
    public void attachNotifier(LifecycleNotifier.NotifierOwnerProvider provider) {
        LifecycleOwner owner = provider.getLifecycleOwner();
        // Scoped to the activity, so this row shares the same EsimAddViewModel instance with the
        // category preference.
        EsimAddViewModel viewModel = new ViewModelProvider(getActivity()).get(EsimAddViewModel.class);
        viewModel.getNetworkStateLiveData().observe(owner, state -> onEnablementChanged(state));
        viewModel.getSim2State().observe(owner, count -> onStateCountChanged(count));
        viewModel.getNotNowWifiLiveData().observe(owner, dismissed -> onWifiDialogNotNow(dismissed));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtils.logInfo(TAG, "onBindViewHolder");
        boolean isEnablePreference = isEnablePreference();
        if (isSupportButtonPreference()) {
            // In button mode, the button found in the current holder gets the title, a click
            // handler, equal top and bottom margins, and the computed enabled state.
            setLayoutResource(LayoutIds.ESIM_QR_BUTTON_LAYOUT);
            this.qrButton = (Button) holder.findViewById(ViewIds.QR_BUTTON);
            if (this.qrButton != null) {
                this.qrButton.setOnClickListener((View v) -> onButtonClicked(v));
                this.qrButton.setText(getTitle());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.qrButton.getLayoutParams();
                layoutParams.topMargin = this.context.getResources().getDimensionPixelSize(DimenIds.ESIM_QR_MARGIN);
                layoutParams.bottomMargin = this.context.getResources().getDimensionPixelSize(DimenIds.ESIM_QR_MARGIN);
                this.qrButton.setLayoutParams(layoutParams);
                setEnabled(isEnablePreference);
            }
            holder.itemView.setOnTouchListener((v, m) -> consumeTouch(v, m));
            // Touches on the row are consumed and the row gets its own background, so only the
            // button reacts visually.
            holder.itemView.setBackgroundColor(this.context.getColor(ColorResources.ESIM_QR_BACKGROUND));
            return;
        }
        LogUtils.logInfo(TAG, "apply setLayoutResource : layoutResource = %s", this.defaultLayoutResource);
        // Restores the original layout when the button conditions no longer hold.
        setLayoutResource(this.defaultLayoutResource);
        TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setTextColor(this.context.getColor(ColorResources.ESIM_QR_TEXT));
            // The title drops to 0.4 alpha when disabled, the same value setEnabled gives the
            // button.
            titleView.setAlpha(isEnablePreference ? 1.0f : 0.4f);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent(SimCardManagerUtils2.getEsimStatusCode(), "1035");
        // The status view is hidden only during EID search or progress, and only if bind() has
        // supplied one.
        if (EsimAddProgressState.isEidOrInProgress() && this.listener != null) {
            this.listener.hide();
        }
        // Without the camera permission, the request is made with code
        // 100 and no scan starts. The user has to tap again after granting it.
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"}, 100);
            return;
        }
        Intent intent = createScanIntent();
        // Marks the scan intent with the LUI start point so the launch origin carries through to
        // the scanner.
        if (isLuiLaunch()) {
            IntentKt.putStartFrom(intent, EsimAddIntentBuilder.StartPoint.LUI);
        }
        this.context.startActivity(intent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // qrButton is set only in button mode, so in plain-row mode this only changes the base
        // enabled state.
        if (this.qrButton != null) {
            this.qrButton.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }
}

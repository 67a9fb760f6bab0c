/*
 * Draws a preview of the chosen call background, either full size for the main display or cropped
 * for a cover display, and launches a picker whose result updates the stored selection. onCreate
 * sets the context and cover support and restores the view mode. onCreateView inflates the binding
 * and wires the preview and the Main/Cover tabs. onResume then loads state through the subclass,
 * sizes the preview with updatePreviewLayout and draws it with refreshPreview. The cover crop is
 * held in four shared fields (target width and height ratios and two pivots), which
 * loadGlobalCoverAreaInfo reads from the settings store and calculateDefaultCoverAreaInfo derives
 * when they are missing.
 */
package app.cynelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.analytics.SamsungAnalyticsLog;
import app.binding.MaskedImageBinding;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings3.BackHandler;
import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimUtils;
import app.cu.stub.ActivityViewFinder;
import app.gradation.GradationUriProvider;
import app.layout.metrics.LayoutMetrics;
import app.log.LogUtils;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.MenuRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.viewmodel.CallBackgroundListItem;
import app.viewmodel2.BackNavViewModel;
import accessibility.DisplayMetricsUtils;
import calls.settings.CallSettingsUiUtil;

import java.io.IOException;
import java.util.Optional;

/**
 * Subclasses supply loadCallBackgroundState, refreshSimState, prepareCoverView,
 * getCallBackgroundType and onMainTabSelected; the rest of the class works from the public fields
 * that those methods and the lifecycle callbacks fill in.
 */
public abstract class CallBackgroundBaseMainFragment extends PreferenceFragmentCompat implements BackHandler {
    private static final String TAG = "CU.CallBackgroundBaseMainFragment";
    public MaskedImageBinding binding;
    /**
     * 0 selects the first SIM's settings keys in loadGlobalCoverAreaInfo; any other value selects
     * the SIM2 keys.
     */
    public int simIndex = 0;
    public Context context;
    /**
     * Last thumbnail loaded by refreshPreview at preview size; calculateDefaultCoverAreaInfo also
     * reads it, and onDestroy recycles it.
     */
    public Bitmap coverBitmap;
    // main or cover
    public boolean isMainViewMode = true;
    /**
     * Set once in onCreate from the device feature flag; when false, the Main/Cover tabs are never
     * wired and the view mode is neither saved nor restored.
     */
    public boolean isCoverEnabled;
    /**
     * Main preview size in pixels, reloaded by loadScreenSize each time updatePreviewLayout runs.
     */
    public int previewWidth;
    public int previewHeight;
    public boolean isVideoContent;
    public boolean showSimLabel;
    /**
     * Cover preview size, filled by loadCoverPreviewSize only when the cover mode is laid out.
     */
    public int coverPreviewWidth;
    public int coverPreviewHeight;
    public BackNavViewModel viewModel;
    /**
     * Output size for createCroppedBitmap; zero means the input bitmap's own size is used.
     */
    public int coverWidth;
    public int coverHeight;
    /**
     * Size of the drawn image relative to the cover output; -100 means not yet known, and zero is
     * treated as 1 when cropping.
     */
    public float targetWidthRatio;
    public float targetHeightRatio;
    /**
     * Fraction of the leftover space placed before the image on each axis; 0.5 centres it.
     */
    public float pivotX;
    public float pivotY;
    public CallBackgroundListItem callBackgroundInfo;
    public boolean isContact = false;
    public BottomNavigationView bottomNavigationView;
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created; results arrive in handlePreviewResult.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::handlePreviewResult);

    /**
     * Only an OK result that carries data is stored for the current SIM; cancelled or empty
     * results leave the selection unchanged.
     */
    private void handlePreviewResult(ActivityResult result) {
        LogUtils.logInfo(TAG, "mPreviewActivityResult() / result=%s, data=%s", result.getResultCode(), result.getData());
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                CyneLorProviderUtils.updateSelection2(context, simIndex, data);
            }
        }
    }

    private void onPreviewClick(View view) {
        // Clicks are ignored until a background item is loaded; on cover-capable devices the
        // analytics event also records which screen mode was showing.
        if (callBackgroundInfo != null) {
            // Log screen mode and instrument
            if (isCoverEnabled) {
                String screenMode = isMainViewMode ? "Main" : "Cover";
                SamsungAnalyticsLog.logEventWithDetail("400", "0401", screenMode);
            } else {
                SamsungAnalyticsLog.logEvent("400", "0401");
            }
            launchPicker();
        }
    }

    private void onMainTabClick(View view) {
        setMainViewMode(true);
        SamsungAnalyticsLog.logEventWithDetail("400", "0425", "Main_MainTab");
    }

    private void onCoverTabClick(View view) {
        setMainViewMode(false);
        SamsungAnalyticsLog.logEventWithDetail("400", "0426", "Main_CoverTab");
    }

    // Toggle Main/Cover mode
    public final void setMainViewMode(boolean isMainMode) {
        // Tab selection mirrors the mode, and the layout is resized before refreshPreview so the
        // bitmap is built at the new mode's size.
        isMainViewMode = isMainMode;
        binding.actionBinding.positiveButton.setSelected(isMainViewMode);
        binding.actionBinding.negativeButton.setSelected(!isMainViewMode);

        updatePreviewLayout();
        refreshPreview();
    }

    public final void refreshPreview() {
        // Labels and the content description are updated even when nothing is selected; the bitmap
        // work below needs an item with a URI.
        refreshSimState();
        updateSimLabelLayout();
        updateCoverLabelVisibility();
        // Unless the content is a video with a SIM label, a single space is appended instead of
        // the video cover label.
        String coverLabel = isVideoContent && showSimLabel ? getContext().getString(StringRes.video_cover2) : " ";
        binding.frameFirst.setContentDescription(getContext().getString(StringRes.call_background_sim_number) + getString(StringRes.main_screen) + " " + coverLabel);

        if (callBackgroundInfo == null || callBackgroundInfo.getUri() == null) {
            return ;
        }

        // The old reference is dropped first, so a failed load leaves null rather than the
        // previous image.
        coverBitmap = null;
        boolean isBlackMode = true;
        CallBackgroundListItem item = callBackgroundInfo;
        // CyneLor content uses a video's thumbnail URI or the image URI; gradation items use the
        // per-SIM gradation URI instead, falling back to the item URI when the provider returns
        // null.
        if (item.isCyneLorContent()) {
            Uri callBackgroundUri = item.isVideo() ? item.getThumbnailUri() : item.getUri();
            if (item.hasGradation()) {
                Uri gradationDataUri = Optional.ofNullable(GradationUriProvider.Instance.getUri(context,
                                simIndex, item.getItemId()))
                        .orElse(item.getUri());
                callBackgroundUri = gradationDataUri;
            }
            coverBitmap = ResizeBitmapUtils.getResizedThumbnailBitmap(context, callBackgroundUri, previewWidth, previewHeight);
            // Black mode is on in system dark mode for items without gradation, or whenever the
            // item has a package name; other content keeps the initial true.
            isBlackMode = (CallSettingsUiUtil.isDarkMode(context) && !item.hasGradation())
                    || item.hasPackageName();
        } else {
            coverBitmap = ImagePathUtils.getThumbnail(context, item.getUri(), item.isVideo(), previewWidth, previewHeight);
        }

        // Only the image view for the active mode is redrawn; the other keeps its last image and
        // is hidden by updatePreviewLayout.
        if (isMainViewMode) {
            binding.maskImageFirst.setImageBitmap(coverBitmap);
            binding.maskImageFirst.setForegroundGravity(Gravity.CENTER);
            // cover preview
            binding.maskImageFirst.setForeground(createPreviewDrawable());
            // Gradation items get a white backdrop; others get the main screen background colour.
            binding.maskImageFirst.setBackgroundColor(item.hasGradation() ? Color.WHITE : context.getColor(ColorRes.main_screen_background_color));
            binding.maskImageFirst.setBlackMode(isBlackMode);
        } else {
            // Cover mode draws a crop of the preview-sized thumbnail, placed according to the
            // cover area fields.
            Bitmap croppedBitmap = createCroppedBitmap(coverBitmap);
            binding.maskImageSecond.setImageBitmap(croppedBitmap);
            // cover preview
            binding.maskImageSecond.setForegroundGravity(Gravity.CENTER);
            binding.maskImageSecond.setForeground(createPreviewDrawable());
            binding.maskImageSecond.setBackgroundColor(item.hasGradation() ? Color.WHITE : context.getColor(ColorRes.main_screen_background_color));
            binding.maskImageSecond.setBlackMode(isBlackMode);
        }
    }

    public final void updatePreviewLayout() {
        // The screen size is reloaded on every call, so both branches below use the current
        // display size.
        loadScreenSize();

        if (isMainViewMode) {
            // The params object is changed in place and picked up by the requestLayout calls
            // below.
            ViewGroup.LayoutParams layoutParams = binding.maskImageFirst.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = previewWidth;
                layoutParams.height = previewHeight;
            }
            // The cover view can only have been shown on cover-capable devices, so it is hidden
            // only then.
            if (isCoverEnabled) {
                binding.maskImageSecond.setVisibility(View.GONE);
            }
            binding.frameFirst.requestLayout();
            binding.maskImageFirst.requestLayout();
            binding.maskImageFirst.invalidate();
            binding.maskImageFirst.setVisibility(View.VISIBLE);
        } else {
            // The cover size is loaded before prepareCoverView runs, so the subclass sees current
            // values.
            loadCoverPreviewSize();
            prepareCoverView();
            ViewGroup.LayoutParams layoutParams = binding.maskImageSecond.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = coverPreviewWidth;
                layoutParams.height = coverPreviewHeight;
            }
            binding.maskImageSecond.setLayoutParams(layoutParams);
            binding.maskImageSecond.requestLayout();
            binding.maskImageSecond.invalidate();
            binding.maskImageSecond.setVisibility(View.VISIBLE);
            binding.maskImageFirst.setVisibility(View.GONE);
        }

        // Outline clipping is applied only under the new layout.
        if (LayoutMetrics.isNewLayoutEnabled()) {
            updateClipOutline();
        }
    }

    public final void updateSimLabelLayout() {
        // SIM label margins depend on the mode only on cover-capable devices with the label shown;
        // the video icon below appears only for video content with a SIM label.
        if (isCoverEnabled && showSimLabel) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.frameSecond.getLayoutParams();
            if (isMainViewMode) {
                layoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.preview_sim_num_padding_4_4);
                layoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.preview_sim_num_start_padding);
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.preview_sim_num_padding);
                layoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.preview_sim_num_cover_start_padding);
            }
            binding.frameSecond.setLayoutParams(layoutParams);
        }

        binding.imageView.setVisibility(isVideoContent && showSimLabel ? View.VISIBLE : View.GONE);
    }

    public final void updateCoverLabelVisibility() {
        // The cover label text appears only for video content in main mode.
        binding.labelText.setVisibility(isVideoContent && isMainViewMode ? View.VISIBLE : View.GONE);
    }

    public abstract void loadCallBackgroundState();

    public abstract void refreshSimState();

    public abstract void prepareCoverView();

    public final void launchPicker() {
        // The helper builds the preview intent from the subclass's background type, the SIM and
        // the current item; a null intent shows an internal error toast instead of launching.
        PreviewActivityIntentHelper intentBuilder = new PreviewActivityIntentHelper(getCallBackgroundType(), simIndex, callBackgroundInfo);
        Intent intent = intentBuilder.createIntent();
        if (intent == null) {
            ImagePathUtils.showToast(context, getString(StringRes.internal_error));
        } else {
            intent.putExtra("call_bg_is_main_screen_mode", isMainViewMode);
            activityResultLauncher.launch(intent);
        }
    }

    public void calculateDefaultCoverAreaInfo() {
        // Needs coverBitmap, callBackgroundInfo and a nonzero preview size; it writes the four
        // cover area fields that createCroppedBitmap reads.
        Size originalSize = getOriginalBitmapSize();

        int bitmapCoverImgHeight = coverBitmap.getHeight();
        int bitmapCoverImgWidth = coverBitmap.getWidth();
        // Compares the thumbnail aspect with the preview aspect: 1000x1000 on a 1000x2000 preview
        // gives 2, clamped to 1 below, while 500x2000 gives 0.5, inverted to 2; so scale only
        // exceeds 1 when the thumbnail is relatively taller.
        float scale = (bitmapCoverImgWidth * previewHeight) / (float) (bitmapCoverImgHeight * previewWidth);
        if (scale <= 1) {
            scale  = 1 / scale;   // Canvas Height area ratio(> screen height)
        } else {
            scale = 1;
        }

        // True when the thumbnail is relatively wider than the preview: height is then fitted and
        // width follows the original aspect; otherwise width is fitted.
        boolean isScaleH = (float) bitmapCoverImgWidth / previewWidth > (float) bitmapCoverImgHeight / previewHeight;

        float canvasWidth = previewWidth;
        float statusbarHeight = LayoutMetrics.getOffset(context);
        // Both ratios use the original media size rather than the thumbnail size.
        float ratio1 = (float) originalSize.getWidth() / originalSize.getHeight();
        float ratio2 = (float) originalSize.getHeight() / originalSize.getWidth();
        // Centre of the area below the status bar offset.
        float screenCenterY = previewHeight / 2f - statusbarHeight / 2f;

        float canvasTargetWidth;
        float canvasTargetHeight;
        float offsetY = 0;
        if (isScaleH) {
            canvasTargetHeight = previewHeight;
            canvasTargetWidth = canvasTargetHeight * ratio1;
        } else {
            canvasTargetWidth = previewWidth;
            canvasTargetHeight = canvasTargetWidth * ratio2;
        }

        // With a zero offset, a 500x2000 original on a 1000x2000 preview fits width 1000 and
        // height 4000, offsetY 1000, giving ratios 1 and 2 and pivotY (1000+1000)/4000 = 0.5; a
        // 1000x1000 original fits height 2000 and width 2000, giving ratios 2 and 1 and pivotY
        // 1000/2000 = 0.5.
        if (scale > 1) {
            // Background center-crop & screenHeight > realHeight
            offsetY = (canvasTargetHeight - previewHeight) / 2f;
        }
        float pivotXY = 0.5f;

        // Ratios are relative to the preview size; pivotX is always centred here.
        targetWidthRatio = canvasTargetWidth / canvasWidth;
        targetHeightRatio = canvasTargetHeight / previewHeight;
        pivotY = (screenCenterY + offsetY) / (canvasTargetHeight - statusbarHeight);
        pivotX = pivotXY;
        LogUtils.logInfo(TAG, "calculateDefaultCoverAreaInfo() / w=%s h=%s pX=%s pY=%s", targetWidthRatio, targetHeightRatio, pivotX, pivotY);
    }

    public void navigateToFragment(String fragmentName) {
        // Increase back navigation depth
        viewModel.pushDepth();
        // The new fragment receives the SIM index and the contact flag as arguments.
        Bundle bundle = new Bundle(2);
        bundle.putInt("call_background_sim_index", simIndex);
        bundle.putBoolean("call_background_is_contact", isContact);
        View container = getActivity().findViewById(ResourceIds.call_settings_fragment_container_view);
        // The activity's container gets the call background window colour before the new screen is
        // attached.
        container.setBackgroundColor(getResources().getColor(ColorRes.call_background_window_bg_color, null));
        Fragment fragment = Fragment.instantiate(getContext(), fragmentName, bundle);
        // This fragment is detached in the same transaction that replaces the preferences
        // container; the transaction goes on the back stack so back returns here, and committing
        // with state loss allowed avoids an exception after state has been saved.
        FragmentTransaction tx = requireActivity().getSupportFragmentManager().beginTransaction().detach((this));

        // Animate only when window animations are enabled
        float animationScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.WINDOW_ANIMATION_SCALE, 1);
        // A scale of zero means window animations are off; a missing setting counts as 1.
        if (animationScale != 0.0f) {
            tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }

        tx.replace(ResourceIds.preferences, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public abstract String getCallBackgroundType();

    public final void updateClipOutline() {
        // The path is parsed from the vector resource on each call; cover mode clips frameFirst to
        // it, and main mode removes both the clip and the provider.
        Path scaledPath = SinglePathVectorParser.parse(getResources(), DrawableRes.cover_preview_outline).getScaledPath();

        if (!isMainViewMode) {
            binding.frameFirst.setClipToOutline(true);
            binding.frameFirst.setOutlineProvider(new PathOutlineProvider(scaledPath));
        } else {
            binding.frameFirst.setClipToOutline(false);
            binding.frameFirst.setOutlineProvider(null);
        }
    }

    public final Bitmap createCroppedBitmap(Bitmap inputBitmap) {
        // A null input yields null without touching the cover area fields.
        if (inputBitmap == null) {
            return null;
        }
        // -100 is the missing marker from loadGlobalCoverAreaInfo; the default calculation reads
        // coverBitmap, not the argument, and stores its result in the fields.
        if (targetWidthRatio == -100 || targetHeightRatio == -100) {
            calculateDefaultCoverAreaInfo();
        }
        // A zero cover size falls back to the input bitmap's size.
        int outputWidth  = coverWidth == 0 ? inputBitmap.getWidth() : coverWidth;
        int outputHeight = coverHeight == 0 ? inputBitmap.getHeight() : coverHeight;
        // Inputs with no reported config fall back to ARGB_8888.
        Bitmap.Config config = (inputBitmap.getConfig() != null)
                ? inputBitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight,  config);
        // The new bitmap starts transparent, so areas the image does not cover stay see-through.
        outputBitmap.setHasAlpha(true);

        // Zero ratios are treated as 1, drawing the image at output size.
        float adjustedTargetWidthRatio  = (targetWidthRatio  == 0f) ? 1f : targetWidthRatio;
        float adjustedTargetHeightRatio = (targetHeightRatio == 0f) ? 1f : targetHeightRatio;
        float targetWidth  = outputWidth  * adjustedTargetWidthRatio;
        float targetHeight = outputHeight * adjustedTargetHeightRatio;

        // Calculate position based on pivot ratios
        float availableWidth  = outputWidth  - targetWidth;
        float availableHeight = outputHeight - targetHeight;
        // Leftover space is negative when the image is larger than the output, so the pivot shifts
        // it up or left: with an 800x400 output and ratios 1 and 2, the target is 800x800,
        // available height is -400, and pivotY 0.5 gives top -200, centring the image vertically,
        // while the canvas cuts off the overflow.
        float scaledPivotX  = availableWidth * pivotX;
        float scaledPivotY = availableHeight * pivotY;
        float left = scaledPivotX;
        float top  = scaledPivotY;
        float right = left + targetWidth;
        float bottom = top + targetHeight;
        RectF targetRect = new RectF(left, top, right, bottom);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        // draw the input bitmap into the target area of the output bitmap
        canvas.drawBitmap(inputBitmap, null, targetRect, paint);

        return outputBitmap;
    }

    public final Size getOriginalBitmapSize() {
        // Video sizes come from media metadata and image sizes from BitmapUtils; if the video
        // metadata throws IOException, 0x0 is returned.
        Size originalSize = new Size(0, 0);
        // Origin video thumbnail size.
        if (isVideoContent) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(context, callBackgroundInfo.getUri());
                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                originalSize = new Size(width, height);
            } catch (IOException err) {
                LogUtils.logError(TAG, "getOriginalBitmapSize err : %s", err);
            }
        } else {
            originalSize = BitmapUtils.getImageSize(context, callBackgroundInfo.getUri());
        }
        LogUtils.logInfo(TAG, "getOriginalBitmapSize() / mIsVideoContent=%s ret w=%s h=%s", isVideoContent, originalSize.getWidth(), originalSize.getHeight());
        return originalSize;
    }

    public final void loadCoverPreviewSize() {
        // The larger metric becomes the width and the smaller the height.
        coverPreviewWidth = LayoutMetrics.getLargeDimen(context);
        coverPreviewHeight = LayoutMetrics.getSmallDimen(context);
        LogUtils.logInfo(TAG, "getCoverPreviewSize() / mCoverPreviewWidth = %s, mCoverPreviewHeight = %s ",
                coverPreviewWidth, coverPreviewHeight);
    }

    public void loadGlobalCoverAreaInfo() {
        // Copies the cover preview size, so it needs loadCoverPreviewSize to have run first to get
        // nonzero output dimensions.
        coverWidth = coverPreviewWidth;
        coverHeight = coverPreviewHeight;
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        // -100 marks a missing ratio; createCroppedBitmap then falls back to
        // calculateDefaultCoverAreaInfo.
        targetWidthRatio = dataStore.getFloat(
                simIndex == 0 ? CallSettingsDataKey.COVER_TARGET_W_RATIO.name() : CallSettingsDataKey.COVER_TARGET_W_RATIO_SIM2.name(),
                -100f);
        targetHeightRatio = dataStore.getFloat(
                simIndex == 0 ? CallSettingsDataKey.COVER_TARGET_H_RATIO.name() : CallSettingsDataKey.COVER_TARGET_H_RATIO_SIM2.name(),
                -100f);
        // Missing pivots default to 0.5, centring the crop on both axes.
        pivotX = dataStore.getFloat(
                simIndex == 0 ? CallSettingsDataKey.COVER_PIVOT_X_RATIO.name() : CallSettingsDataKey.COVER_PIVOT_X_RATIO_SIM2.name(),
                0.5f);
        pivotY = dataStore.getFloat(
                simIndex == 0 ? CallSettingsDataKey.COVER_PIVOT_Y_RATIO.name() : CallSettingsDataKey.COVER_PIVOT_Y_RATIO_SIM2.name(),
                0.5f);
        LogUtils.logInfo(TAG, "getGlobalCoverAreaInfo() / w=%s h=%s pX=%s pY=%s", targetWidthRatio, targetHeightRatio, pivotX, pivotY);
    }

    public final void loadScreenSize() {
        Size screenSize = ImagePathUtils.getPreviewSize(context);
        previewWidth = screenSize.getWidth();
        previewHeight = screenSize.getHeight();
    }

    public final BitmapDrawable createPreviewDrawable() {
        // The flag is true only for gradation items whose gradation is not in dark mode; the mode
        // argument is 0 in main mode and 1 in cover mode, with the overlay sized to match.
        boolean isDarkMode = callBackgroundInfo.hasGradation()
                && !CyneLorDisplayMode.isGradationDarkMode(context, simIndex);
        int w, h;
        if (isMainViewMode) {
            w = previewWidth;
            h = previewHeight;
        } else {
            w = coverPreviewWidth;
            h = coverPreviewHeight;
        }
        Bitmap bitmap = PreviewOverlayImageUtils.createOverlayBitmap(context, simIndex, w, h, isMainViewMode ? 0 : 1, isDarkMode);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * No preference XML is inflated; the screen is built from the binding in onCreateView.
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate()");
        // Most methods read this context, so none of them should run before onCreate.
        context = getContext();
        CyneLorProviderUtils.loadListInBackground(context);
        // The mode is restored only on cover-capable devices, matching onSaveInstanceState, which
        // saves it only there.
        isCoverEnabled = DeviceFeatures.INSTANCE.watchfaceSubDisplay;
        if (isCoverEnabled && savedInstanceState != null) {
            // Restore Main/Cover screen mode
            isMainViewMode = savedInstanceState.getBoolean("is_main_view_mode", true);
            LogUtils.logInfo(TAG, "onCreate() / savedInstanceState=%s", isMainViewMode, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo(TAG, "onCreateView()");

        CyneLorProviderUtils.loadListInBackground(context);
        // 0. Setup ViewModel
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        viewModel = viewModelProvider.get(BackNavViewModel.class);
        // 1. Inflate
        binding = MaskedImageBinding.inflate(inflater, container, false);
        // 2. Setup preview
        binding.frameFirst.setOnClickListener(this::onPreviewClick);

        // 3. Setup tabs (Main/Cover)
        if (isCoverEnabled) {
            // set padding
            LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) binding.actionBinding.innerLayout.getLayoutParams();;
            layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(DimenRes.preview_tab_padding_top);
            binding.actionBinding.innerLayout.setLayoutParams(layoutParams);

            binding.actionBinding.positiveButton.setSelected(true);
            binding.actionBinding.negativeButton.setSelected(false);

            binding.actionBinding.positiveButton.setOnClickListener(this::onMainTabClick);
            binding.actionBinding.negativeButton.setOnClickListener(this::onCoverTabClick);
            binding.actionBinding.innerLayout.setVisibility(View.VISIBLE);

            // Reapplies a restored mode, which also lays out and draws the preview before onResume
            // does so again.
            setMainViewMode(isMainViewMode);
        }
        // 4. Limit title text scale
        limitTitleTextScale();

        return binding.getRoot();
    }

    /**
     * Update title
     */
    public final void updateTitle() {
        // The collapsing toolbar and the action bar both get the title, each only if present.
        CollapsingToolbarLayout collapsingToolbarLayout = getActivity().findViewById(ResourceIds.toolbar_layout);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        String title = getContext().getString(StringRes.call_background_settings_title);
        String tag = getTag();
        // A tag equal to either SIM call background key switches to a title that includes the SIM
        // name.
        if (CallSettingsKey.CALL_BACKGROUND_SIM1.name().equals(tag) || CallSettingsKey.CALL_BACKGROUND_SIM2.name().equals(tag)) {
            String simName = MultiSimUtils.getSimName(simIndex, getContext().getString(StringRes.sim_card), getContext().getString(StringRes.sim_number));
            title = getContext().getString(StringRes.call_background_contact_with_sim_title, simName);
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(title);
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setupBottomNav() {
        // init BottomNavigationView
        bottomNavigationView = ActivityViewFinder.INSTANCE.findBottomNavigation(requireActivity());
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(MenuRes.bottom_navigation_menu);
        bottomNavigationView.setOnItemSelectedListener(new BottomNavListener());
    }

    public final void limitTitleTextScale() {
        DisplayMetricsUtils.limitTextScale(getContext(), binding.titleText);
    }

    public abstract void onMainTabSelected();

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy()");

        // Only the last thumbnail is recycled here; the binding was already released in
        // onDestroyView.
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (callBackgroundInfo != null) {
            callBackgroundInfo = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so binding stays null until onCreateView runs again.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logInfo(TAG, "onResume()");
        // 1) Load state & update UI
        loadCallBackgroundState();
        updateTitle();
        updatePreviewLayout();
        refreshPreview();
        setupBottomNav();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logInfo(TAG, "onPause()");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isCoverEnabled) {
            // Save current screen mode
            outState.putBoolean("is_main_view_mode", isMainViewMode);
            LogUtils.logInfo(TAG, "onSaveInstanceState() / outState = %s", isMainViewMode, outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bottomNavigationView != null) {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Logs an analytics event and always returns false.
        SamsungAnalyticsLog.logEvent("400", "0900");
        return false;
    }

    public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
        /**
         * Time of the previous selection in milliseconds; the initial zero lets the first tap
         * through.
         */
        public long lastClickTime = 0L;

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The time is updated on every tap, accepted or not, so a tap within 1000 ms of the
            // previous one is ignored even if that one was ignored too; only the call settings
            // item reaches onMainTabSelected.
            long timeNow = lastClickTime;
            lastClickTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - timeNow > 1000 && item.getItemId() == ResourceIds.bottom_nav_call_settings) {
                SamsungAnalyticsLog.logEvent("400", "0403");
                onMainTabSelected();
            }
            // Returning false tells NavigationBarView not to show the item as selected.
            return false;
        }
    }
}

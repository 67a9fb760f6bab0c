package com.samsung.android.app.telephonyui.callsettings.ui.callbackground.imagepreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import java.io.File;

import app.callsettings2.CallSettingsApi;
import app.carrier2.DeviceFeatures;
import app.cynelor.CallBackgroundListAdapter;
import app.cynelor.ContactData;
import app.cynelor.CyneLorProviderUtils;
import app.cynelor.ImagePathUtils;
import app.log.LogUtils;
import app.res.StringRes;

/**
 * The call background's picture preview (SHOW_IMAGE_PREVIEW), opened by the call background
 * screens through PreviewActivityIntentHelper. A stored background ("_id") is shown as it is; a
 * newly picked picture is shown in a crop view, where it is moved and scaled, and is saved cropped
 * to the screen's size. "Set" makes it the SIM's background (a contact's goes back to the caller)
 * and answers RESULT_OK with its "_id", or its "uri" and "file_path".
 */
public class ImagePreviewActivity extends AppCompatActivity implements ThumbnailInfo.ThumbnailListener {
    private static final String TAG = "CU.ImagePreviewActivity";
    public int simIndex;
    public int itemId;
    public boolean contact;
    public PreviewController previewController;
    public ThumbnailInfo thumbnailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_background_preview);
        Intent intent = getIntent();
        simIndex = intent.getIntExtra("call_background_sim_index", 0);
        itemId = intent.getIntExtra("_id", 0);
        String from = intent.getStringExtra("from");
        contact = from != null && from.contains("contact");
        Uri uri = intent.getParcelableExtra("uri", Uri.class);
        LogUtils.logInfo(TAG, "onCreate() / sim=%s id=%s from=%s uri=%s", simIndex, itemId, from, uri);
        ViewGroup container = findViewById(R.id.preview_container);
        Size size = ImagePathUtils.getPreviewSize(this);
        // -1: the picked picture is cropped once loaded; 1: a stored background is only shown
        previewController = new PreviewController(this, container, simIndex, itemId == 0 ? -1 : 1,
                size.getWidth(), size.getHeight(), false);
        if (DeviceFeatures.INSTANCE.watchfaceSubDisplay) {
            float startY = CallSettingsApi.getInstance().getDataStore().getFloat((simIndex == 0
                    ? CallSettingsDataKey.COVER_START_Y_RATIO : CallSettingsDataKey.COVER_START_Y_RATIO_SIM2).name(), -100f);
            previewController.initCoverCustomOverlay(container, itemId == 0,
                    !intent.getBooleanExtra("call_bg_is_main_screen_mode", true), startY >= 0, startY);
        }
        findViewById(R.id.preview_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.preview_set).setOnClickListener(v -> apply());
        if (intent.getBooleanExtra("is_gradation", false)) {
            // the app's own gradation is drawn, not a picture: shown, and Set selects it by "_id"
            previewController.getCropItem(0).getCropImageView().setImageDrawable(CallBackgroundListAdapter.gradation());
            findViewById(R.id.preview_set).setEnabled(true);
            return;
        }
        if (uri == null) {
            closeUnavailable();
            return;
        }
        thumbnailInfo = new ThumbnailInfo(this, uri, 0);
        thumbnailInfo.setListener(this);
        thumbnailInfo.setPreviewController(previewController);
        thumbnailInfo.applyCrop();
    }

    private void closeUnavailable() {
        ImagePathUtils.showToast(this, getString(StringRes.previewUnavailable));
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onImageInfoReady() {
        LogUtils.logInfo(TAG, "onImageInfoReady()");
    }

    /** The picture has loaded: shown, or the preview closes when it can't be read. */
    @Override
    public void onSelectionChanged(int index, boolean selected) {
        if (thumbnailInfo.previewBitmap == null) {
            closeUnavailable();
            return;
        }
        thumbnailInfo.onClick(index);
        previewController.setDimmed(false);
    }

    @Override
    public void onThumbnailLoaded(Bitmap bitmap, Bitmap unused) {
        findViewById(R.id.preview_set).setEnabled(true);
    }

    public void apply() {
        Intent result = new Intent();
        if (itemId != 0) {
            result.putExtra("_id", itemId);
        } else {
            if (!thumbnailInfo.saveCropped(this)) {
                ImagePathUtils.showToast(this, getString(StringRes.internal_error));
                return;
            }
            String path = thumbnailInfo.getOutputFilePath();
            result.putExtra("uri", Uri.fromFile(new File(path))).putExtra("file_path", path);
        }
        if (previewController.coverOverlay != null) {
            previewController.updateCropPositions(contact);
        }
        if (contact) {
            ContactData.putCoverAreaInfo(result);
        } else {
            CyneLorProviderUtils.updateSelection2(this, simIndex, result);
        }
        LogUtils.logInfo(TAG, "apply() / %s", result);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (thumbnailInfo != null) {
            thumbnailInfo.recycleData(true);
        }
        super.onDestroy();
    }
}

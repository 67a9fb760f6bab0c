/*
 * Builds and drives a set of crop image views that show one loaded image, plus an optional cover
 * overlay drawn over them. The constructor creates the first crop view; once two or more exist and
 * syncing is on, the view that starts a gesture becomes the active one and its crop bounds are
 * copied to every other view through the crop event listener. A load runs an ImageLoadTask on the
 * thread pool, and its callbacks move state through 1, 2 and 3, forward to the registered
 * callback, give the bitmap to every crop view and then set cropping. getTopPosition,
 * isCoverMovable, isCoverSelected and updateCropPositions read the cover overlay, so
 * initCoverCustomOverlay must run before them.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callbackground.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.cynelor.B2CoverUtils;
import app.cynelor.ContactData;
import app.cynelor.CropImageView;
import app.cynelor.CustomOverlayView;
import app.cynelor.ImageInfo;
import app.cynelor.ImageLoadTask;
import app.cynelor.PreviewOverlayImageUtils;

import app.log.LogUtils;

import app.res.ColorRes;
import res.ResourceIds;
import app.res.ResourceIdsB;
import app.res.StringRes;

import java.util.ArrayList;

public class PreviewController {
    /**
     * Image of the accepted load; applyLoadResult reads its rotated origin size, so it must be set
     * before a bitmap result arrives.
     */
    public ImageInfo imageInfo;
    public ImageLoadTask loadTask;
    public PreviewCallback callback;
    /**
     * Crop view that owns the current gesture, or null when none does; onCropTouch sets and clears
     * it, and bounds are mirrored only from it.
     */
    public CropImageView activeCropView;
    public boolean editable;
    public CustomOverlayView coverOverlay;
    public ArrayList<CropItem> cropItems = new ArrayList<>();
    /**
     * Load state: 0 before any load, 1 once a load is accepted, 2 after image info, 3 after the
     * bitmap. loadImageInternal starts a load only at 0, so a second load on the same controller
     * is ignored unless setState(0) is called first.
     */
    public int state = 0;
    /**
     * When false, initSyncCrop installs no touch or bounds listeners, so each crop view is moved
     * on its own.
     */
    public boolean syncCropEnabled = true;
    /**
     * When false, onCropTouch drops any active view and lets every event through to the view.
     */
    public boolean touchEnabled = true;
    /**
     * Guards the state check and the start of a load, so two concurrent loadImageInternal calls
     * cannot both start a task.
     */
    public final Object lock = new Object();
    public Context context;
    public int pixelSize;
    public int width;
    public int height;
    public boolean isRounded;
    /**
     * True only for crop mode -1; applied after every bitmap load and used as the enabled state of
     * crop views in setDimmed.
     */
    public boolean cropSupported;
    /**
     * False only for crop mode 1; passed to each new CropImageView's constructor.
     */
    public boolean cropEnabled;

    /**
     * Holds one crop view. With a container the view is styled, tagged, attached and sized to the
     * controller's width and height; with a null container it is created but never attached.
     */
    public static class CropItem {
        public CropImageView cropImageView;

        public CropItem(Context context, int width, int height, ViewGroup container, boolean cropEnabled) {
            this.cropImageView = new CropImageView(context, cropEnabled);
            if (container != null) {
                int maskRadius = (int) context.getResources().getDimension(ResourceIds.preview_mask_radius);
                this.cropImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.cropImageView.setMaskRadius(maskRadius);
                this.cropImageView.setBackgroundColor(context.getColor(ColorRes.preview_background));
                this.cropImageView.setClipToOutline(true);
                this.cropImageView.setTag(ResourceIdsB.crop_view_tag, new Object());
                container.addView(this.cropImageView);
                // addView gives the view default layout params, so they can be read and resized
                // only after attaching; requestLayout applies the new size.
                ViewGroup.LayoutParams imageViewParams = this.cropImageView.getLayoutParams();
                imageViewParams.width = width;
                imageViewParams.height = height;
                this.cropImageView.requestLayout();
            }
        }

        public CropImageView getCropImageView() {
            LogUtils.logInfo("CU.PreviewController", "getCropImageView " + this.cropImageView);
            return this.cropImageView;
        }
    }

    public interface PreviewCallback extends ImageLoadTask.ImageLoadCallback {
    }

    public PreviewController(Context context, ViewGroup overlayView, int pixelSize, int cropMode, int bitmapWidth, int bitmapHeight, boolean isRounded) {
        this.context = context;
        this.pixelSize = pixelSize;
        this.width = bitmapWidth;
        this.height = bitmapHeight;
        this.isRounded = isRounded;
        // -1 turns cropping on once the image is loaded; 1 creates the crop views with cropping off
        this.cropSupported = cropMode == -1;
        // Any other mode, such as 0, gives cropEnabled true but cropSupported false, so crop views
        // start with cropping on, loadImage turns it off, and it stays off after the bitmap loads.
        this.cropEnabled = cropMode != 1;
        // The first crop item exists from construction on, so getCropItem(0) works before any
        // further addCropItem call.
        addCropItem(overlayView);
    }

    public float getTopPosition() {
        return this.coverOverlay.getTopPosition();
    }

    /**
     * Each added item reruns initSyncCrop, so listeners are first installed when the second item
     * arrives; setOnTouchListener replaces any earlier touch listener on views already wired.
     */
    public final void addCropItem(ViewGroup container) {
        this.cropItems.add(new CropItem(this.context, this.width, this.height, container, this.cropEnabled));
        initSyncCrop();
    }

    public final void initSyncCrop() {
        int size;
        if (this.cropItems == null) {
            size = 0;
        } else {
            size = this.cropItems.size();
        }
        // With one item, or syncing off, there is nothing to mirror, so only a log line is
        // written.
        if (!this.syncCropEnabled || size < 2) {
            LogUtils.logInfo("CU.PreviewController", "initSyncCrop: skipped. " + this.syncCropEnabled + " " + size);
            return;
        }
        for (CropItem item : this.cropItems) {
            item.getCropImageView().setOnTouchListener((view, event) -> onCropTouch(view, event));
            item.getCropImageView().setCropEventListener(new CropImageView.CropEventListener() {
                @Override
                public void onCropStart(CropImageView view) {
                }

                @Override
                public void onCropBoundsChanged(CropImageView view, RectF trimRect, RectF cropRect) {
                    // Mirror the bounds of the view being dragged onto every other crop view
                    if (view == PreviewController.this.activeCropView && PreviewController.this.activeCropView.getDrawable() != null && cropRect != null && trimRect != null) {
                        // Events raised by views other than the active one fail the check above,
                        // so bounds pushed to the other views by setSyncDrawableBounds are not
                        // mirrored back again.
                        for (CropItem other : PreviewController.this.cropItems) {
                            CropImageView setterView = other.getCropImageView();
                            if (setterView != PreviewController.this.activeCropView) {
                                setterView.setSyncDrawableBounds(trimRect, cropRect);
                            }
                        }
                    }
                }

                @Override
                public void onCropEnd(CropImageView view) {
                }
            });
        }
    }

    // The view that starts a gesture owns it until it ends; touches on the other views are consumed
    public final synchronized boolean onCropTouch(View view, MotionEvent event) {
        // Returning false lets the view's own touch handling run; returning true consumes the
        // event.
        boolean retValue = true;
        if (this.touchEnabled) {
            // Masking drops the pointer index bits and keeps only the action code.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                // Code 211 is handled the same as a down event here.
                case 211:
                    if (this.activeCropView == null) {
                        this.activeCropView = (CropImageView) view;
                        retValue = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                // Codes 212 and 214 end the gesture the same as up and cancel.
                case 212:
                case 214:
                    if (view == this.activeCropView) {
                        this.activeCropView = null;
                        retValue = false;
                    }
                    break;
                default:
                    break;
            }
            // Traced cases: down on A with no active view sets A and returns false; a move on A
            // returns false; a move or down on B while A is active returns true; up on A clears it
            // and returns false. A move with no active view returns true.
            return (this.activeCropView == null || view != this.activeCropView) ? retValue : false;
        }
        // Turning touch off mid-gesture drops ownership so no view stays stuck as the active one.
        this.activeCropView = null;
        return false;
    }

    public void loadImage(ImageInfo imageInfo) {
        if (imageInfo == null) {
            throw new IllegalArgumentException("null ImageInfo");
        }
        // Cropping stays off while loading; onBitmapLoaded sets it back from cropSupported.
        setCropEnabled(false);
        loadImageInternal(imageInfo, true, true);
    }

    public void loadImageInternal(ImageInfo imageInfo, boolean loadPreview, boolean loadThumbnail) {
        synchronized (this.lock) {
            if (this.state == 0 && imageInfo != null) {
                setState(1);
                this.imageInfo = imageInfo;
                this.loadTask = new ImageLoadTask(this.context, this.width, this.height, new ImageLoadTask.ImageLoadCallback() {
                    @Override
                    public void onInfoLoaded(ImageInfo imageInfo) {
                        // Each callback updates state before forwarding, so the registered
                        // callback already sees the new state.
                        PreviewController.this.setState(2);
                        if (PreviewController.this.callback != null) {
                            PreviewController.this.callback.onInfoLoaded(imageInfo);
                        }
                    }

                    @Override
                    public void onBitmapLoaded(ImageLoadTask.ImageLoadResult loadResult) {
                        PreviewController.this.setState(3);
                        if (PreviewController.this.callback != null) {
                            PreviewController.this.callback.onBitmapLoaded(loadResult);
                        }
                        // The bitmap is applied after the callback runs, so the callback still
                        // sees the crop views' earlier images.
                        PreviewController.this.applyLoadResult(loadResult);
                        LogUtils.logInfo("CU.PreviewController", "onImageLoadEnd: isCropSupported: " + PreviewController.this.cropSupported);
                        PreviewController.this.setCropEnabled(PreviewController.this.cropSupported);
                    }

                    @Override
                    public void onLoadStarted() {
                        PreviewCallback previewCallback = PreviewController.this.callback;
                        if (previewCallback != null) {
                            previewCallback.onLoadStarted();
                        }
                    }
                });
                // loadImage always passes true for both flags, so it always requests flags 1 and
                // 2.
                if (loadPreview) {
                    this.loadTask.addRequestFlags(1);
                }
                if (loadThumbnail) {
                    this.loadTask.addRequestFlags(2);
                }
                this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.imageInfo);
            }
        }
    }

    /**
     * Dimming puts a fresh overlay bitmap in front of each crop view on every call and hides the
     * cover; undimming removes the foreground and shows the cover. Both paths set each view's
     * enabled state to cropSupported.
     */
    public void setDimmed(boolean dim) {
        if (dim) {
            for (CropItem item : this.cropItems) {
                item.getCropImageView().setForegroundGravity(Gravity.CENTER);
                item.getCropImageView().setForeground(new BitmapDrawable(this.context.getResources(), PreviewOverlayImageUtils.createOverlayBitmap(this.context, this.pixelSize, this.width, this.height, 0, this.isRounded)));
                item.getCropImageView().setEnabled(this.cropSupported);
            }
            if (this.coverOverlay != null) {
                this.coverOverlay.setVisibility(View.GONE);
                return;
            }
            return;
        }
        for (CropItem item : this.cropItems) {
            item.getCropImageView().setForeground(null);
            item.getCropImageView().setEnabled(this.cropSupported);
        }
        if (this.coverOverlay != null) {
            this.coverOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the overlay's initial-position flag.
     */
    public boolean isCoverMovable() {
        return this.coverOverlay.isInitialPosition();
    }

    /**
     * Reports the overlay's moved flag.
     */
    public boolean isCoverSelected() {
        return this.coverOverlay.isMoved();
    }

    /**
     * The overlay is added to container and its layout params are cast to
     * RelativeLayout.LayoutParams, so container must be a RelativeLayout. The overlay is centred,
     * sized to width by height and left hidden until setDimmed(false) shows it.
     */
    public void initCoverCustomOverlay(ViewGroup container, boolean editable, boolean selected, boolean isMoved, float startY) {
        LogUtils.logInfo("CU.PreviewController", "initCoverCustomOverlay() / editable =%s selected=%s isMoved=%s startY=%s", Boolean.valueOf(editable), Boolean.valueOf(selected), Boolean.valueOf(isMoved), Float.valueOf(startY));
        this.editable = editable;
        this.coverOverlay = new CustomOverlayView(this.context, this.isRounded, this.width, this.height, this.editable);
        container.addView(this.coverOverlay);
        this.coverOverlay.applyInitOverlay(startY, isMoved);
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) this.coverOverlay.getLayoutParams();
        overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        overlayParams.height = this.height;
        overlayParams.width = this.width;
        this.coverOverlay.setLayoutParams(overlayParams);
        this.coverOverlay.requestLayout();
        this.coverOverlay.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        for (CropItem item : this.cropItems) {
            item.getCropImageView().setVisibility(visibility);
        }
    }

    /**
     * Every crop view gets the same preview bitmap and the image's rotated origin size; the
     * region-of-interest centre is set only when the result carries a crop rect.
     */
    public final void applyLoadResult(ImageLoadTask.ImageLoadResult result) {
        for (CropItem item : this.cropItems) {
            CropImageView cropImageView = item.getCropImageView();
            Size size = this.imageInfo.getOriginImageRotatedSize();
            Bitmap previewBitmap = result.getBitmap(1);
            cropImageView.setImageBitmap(previewBitmap);
            cropImageView.setOriginImageSize(size.getWidth(), size.getHeight());
            Rect rect = result.getCropRect();
            if (rect != null) {
                cropImageView.setROICenter(rect.centerX(), rect.centerY());
            }
            cropImageView.setContentDescription(this.context.getString(StringRes.crop_image_description));
        }
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public void setState(int state) {
        LogUtils.logInfo("CU.PreviewController", "setState");
        this.state = state;
    }

    public CropItem getCropItem(int index) {
        return this.cropItems.get(index);
    }

    public void setCropEnabled(boolean enabled) {
        LogUtils.logInfo("CU.PreviewController", "setCropEnabled " + enabled);
        for (CropItem item : this.cropItems) {
            item.cropImageView.setCropEnabled(enabled);
        }
    }

    /**
     * Example for one not edited, tall view: width 1000, height 2000, inverseAspectRatio 2.5,
     * cover 800 by 400 at y 600, zoomOutRatio above 1. Layout is 1000 by 2500 and offset (2500 -
     * 2000) / 2 = 250, so widthRatio 1.25, heightRatio 6.25, yRatio 850 / 2100 ≈ 0.405 and
     * scrollYPercent 30. The x ratio is always 0.5.
     */
    public void updateCropPositions(boolean saveToContactData) {
        for (CropItem item : this.cropItems) {
            CropImageView cropImageView = item.getCropImageView();
            cropImageView.calculateOriginalImageScale();
            float zoomOutRatio = cropImageView.originScaleY;
            float coverWidth = this.coverOverlay.getCoverWidth();
            float coverHeight = this.coverOverlay.getCoverHeight();
            float coverY = this.coverOverlay.getTopPosition();
            float layoutWidth;
            float layoutHeight;
            float offset = 0.0f;
            // An edited view's layout is taken as the view size itself, with no offset.
            if (cropImageView.isEdited()) {
                layoutWidth = (float) this.width;
                layoutHeight = (float) this.height;
            } else {
                // A wide image fills the height and takes its width from the aspect ratio;
                // otherwise it fills the width.
                if (cropImageView.wideImage) {
                    layoutHeight = (float) this.height;
                    layoutWidth = ((float) this.height) * cropImageView.aspectRatio;
                } else {
                    layoutWidth = (float) this.width;
                    layoutHeight = ((float) this.width) * cropImageView.inverseAspectRatio;
                }
                if (zoomOutRatio > 1.0f) {
                    offset = (layoutHeight - ((float) this.height)) / 2.0f;
                }
            }
            float widthRatio = layoutWidth / coverWidth;
            float heightRatio = layoutHeight / coverHeight;
            float yRatio = (offset + coverY) / (layoutHeight - coverHeight);
            float scrollYPercent = (float) ((coverY * 100.0d) / this.height);
            // The same values go either to contact data or to the per-size cover store keyed by
            // pixelSize.
            if (saveToContactData) {
                ContactData.saveCoverAreaInfo(widthRatio, heightRatio, 0.5f, yRatio, scrollYPercent);
            } else {
                B2CoverUtils.saveCoverAreaInfo(this.pixelSize, widthRatio, heightRatio, 0.5f, yRatio, scrollYPercent);
            }
        }
    }
}

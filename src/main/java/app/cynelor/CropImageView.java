/*
 * Keeps a drawable positioned and sized behind a fixed crop window and converts that window into
 * original-image coordinates. All geometry lives in drawable coordinates. Once per drawable,
 * initBounds derives the window rectangle viewBounds and the factor fitScale that maps view pixels
 * into that space. The drag handler, the scale listener and setROICenter all feed applyScale,
 * which builds new bounds from the drawableBounds snapshot taken when a gesture began. When a
 * gesture ends, checkBounds has clampDrawableBounds compute the corrected position, and
 * BoundsAnimator moves the drawable there over 300 ms; gesture, clamping and animation changes
 * pass through setDrawableBounds so the CropEventListener hears them, and pushes past the window
 * edge light the four EdgeGlowEffect glows drawn in onDraw.
 */
package app.cynelor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.EdgeEffect;

import app.log.LogUtils;

import com.samsung.android.app.telephonyui.callsettings.ui.callbackground.MaskImageView;

/**
 * MaskImageView in which the user moves and scales the image to choose the area to crop.
 * getCropRectF returns the chosen area in the coordinates of the original image.
 * A single finger moves the image, two fingers scale it.
 * When the touch ends, the image bounds are pulled back so that the crop area stays covered.
 */

public class CropImageView extends MaskImageView {
  private static final String TAG = "CU.CropImageView";
  
  /**
   * Boundary coordinates around image
   */
  public RectF drawableBounds;
  
  /**
   * Drawable bounds captured by the first initBounds for the current drawable. The minimum zoom
   * width and the centring in clampDrawableBounds come from it, and setROICenter acts only while
   * drawableBounds still equals it.
   */
  public RectF initialBounds;
  
  /**
   * Rectangle reaching zoomFactor times the initial width and height out from the initial centre
   * on each side. While zoomFactor is 1.0 it is twice the initial size, so isSmallImage holds in
   * initBounds and this field becomes the initialBounds object itself.
   */
  public RectF scaledBounds;
  
  /**
   * The crop window in drawable coordinates: the view's aspect ratio, centred on the initial
   * image, spanning it fully along one axis and fitting inside it along the other.
   */
  public RectF viewBounds;
  
  /**
   * Boundary coordinates around image which is origin size
   */
  public RectF originBounds;
  
  /**
   * Boundary coordinates around image which is result of the bitmap decoding
   */
  public RectF bitmapOriginBounds;
  
  /**
   * Width over height of initialBounds; applyScale uses it to recompute the height after clamping
   * the width.
   */
  public float aspectRatio;
  
  public float inverseAspectRatio;
  
  /**
   * True when the drawable is relatively wider than the view, so the crop window takes the image's
   * full height.
   */
  public boolean wideImage;
  
  /**
   * ROI (Region Of Interest) scale ratio
   */
  public float originScaleX = 0.0f;
  public float originScaleY = 0.0f;
  
  /**
   * Null when constructing the detector threw; then pinch zoom is skipped and only dragging works.
   */
  public ScaleGestureDetector scaleDetector;
  
  public boolean cropEnabled = false;
  
  /**
   * Multiplier on the initial width that gives the smallest width applyScale allows, and the
   * half-size of scaledBounds.
   */
  public float zoomFactor = 1.0f;
  
  /**
   * Set between onScaleBegin and onScaleEnd; blocks setROICenter and keeps a drag from reporting a
   * second crop start.
   */
  public boolean scaling = false;
  
  /**
   * Set once a single-finger drag has passed the noise threshold; cleared on release or by
   * performClick.
   */
  public boolean dragging = false;
  
  /**
   * Chooses the clamping rule in applyScale: false keeps the crop window fully covered, true only
   * keeps the image overlapping the window shrunk by the margin.
   */
  public boolean insetCrop = false;
  
  /**
   * True after the last finger lifts, false while other events arrive; read by performClick.
   */
  public boolean touchReleased = false;
  
  /**
   * Drawable units per view pixel, the smaller size ratio from initBounds. Touch points are
   * multiplied by it and shifted by the top-left of viewBounds to move into drawable coordinates.
   */
  public float fitScale = 1.0f;
  
  public int cropMargin = 0;
  
  /**
   * Count of single-finger move events in the current drag.
   */
  public int moveCount = 0;
  
  /**
   * View-pixel position where the current drag or pinch began. It is null between gestures, which
   * tells onTouchEvent to snapshot the bounds on the next move.
   */
  public CoordF touchStart;
  
  /**
   * Created once in initView and reused; startBoundAnimation adds the single update listener the
   * first time it runs.
   */
  public ValueAnimator boundsAnimator;
  
  public BoundsAnimator boundsUpdater;
  
  public CropEventListener cropListener;
  
  /**
   * Once setOriginImageSize has run, initDrawable keeps originBounds across drawable changes
   * instead of clearing it.
   */
  public boolean originSizeSet = false;
  
  /**
   * Passed to applyColorFilter at init and whenever a new drawable is set.
   */
  public boolean maskEnabled;
  
  public CropImageView(Context context, boolean maskEnabled) {
    super(context);
    
    this.maskEnabled = maskEnabled;
    initView();
  }
  
  /**
   * Builds the gesture detector, the 300 ms bounds animator and the edge glows. cropMargin
   * converts 20 dp to pixels, for example 60 px at density 3, and applyScale multiplies it by
   * fitScale before using it in drawable coordinates.
   */
  public void initView() {
    cropMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
    
    try {
      scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
          LogUtils.logInfo(TAG, "onScale : ");
          CoordF focus = new CoordF(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
          if (getDrawable() != null) {
            // Both the starting focus and the current focus are mapped into drawable coordinates,
            // so a pinch also pans the image as the focus moves.
            CoordF startOffset = new CoordF(touchStart.x * fitScale + viewBounds.left, touchStart.y * fitScale + viewBounds.top);
            CoordF targetOffset = new CoordF(focus.x * fitScale + viewBounds.left, focus.y * fitScale + viewBounds.top);
            
            float scale = scaleGestureDetector.getScaleFactor();
            
            applyScale(scale, startOffset, targetOffset);
          }
          
          // Returning false keeps the detector from treating this event as handled, so
          // getScaleFactor keeps measuring from the start of the pinch. That matches
          // drawableBounds, the snapshot from onScaleBegin that applyScale scales.
          return false;
        }
        
        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
          // The current bounds and focus become the fixed reference for every onScale until the
          // pinch ends.
          scaling = true;
          
          drawableBounds = new RectF(getDrawable().getBounds());
          touchStart = new CoordF(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
          
          initBounds();
          
          notifyCropStart();
          
          return true;
        }
        
        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
          if (getDrawable() != null) {
            // The snapshot is refreshed so a finger left on screen continues from the zoomed
            // bounds; clearing touchStart makes the next single-finger move start a fresh drag.
            drawableBounds = new RectF(getDrawable().getBounds());
          }
          scaling = false;
          touchStart = null;
          
          checkBounds();
        }
      });
    } catch (RuntimeException e) {
      // Without a detector, onTouchEvent skips pinch handling.
      scaleDetector = null;
    }
    
    // A single target value still makes getAnimatedFraction run from 0 to 1 over the duration.
    boundsAnimator = ValueAnimator.ofFloat(1.0f);
    boundsAnimator.setDuration(300);  // mill second
    
    applyColorFilter(maskEnabled);
    
    edgeGlow = new EdgeGlowEffect(getContext());
  }
  
  /**
   * Mutable float point holding either view pixels (touchStart) or drawable coordinates (the
   * anchors passed to applyScale).
   */
  public static class CoordF {
    public float x;
    public float y;
    
    public CoordF(float x, float y) {
      this.x = x;
      this.y = y;
    }
    
    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("CoordF{");
      sb.append("x=").append(x);
      sb.append(", y=").append(y);
      sb.append('}');
      return sb.toString();
    }
  }
  
  @Override
  public void onDraw(Canvas canvas) {
    LogUtils.logInfo(TAG, "onDraw ");
    super.onDraw(canvas);
    // keep redrawing while an edge glow is still visible
    if (hasEdgeEffect() && edgeGlow.draw(canvas)) {
      LogUtils.logInfo(TAG, "postInvalidateOnAnimation ");
      postInvalidateOnAnimation();
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    LogUtils.logInfo(TAG, "onTouchEvent : " + event.getAction());
    if (!isEnabled() || !isCropEnabled()) {
      return false;
    }
    
    int action = event.getAction();
    int count = event.getPointerCount();
    
    // A new touch stops any snap-back animation, so the drawable stays where the finger finds it.
    cancelBoundAnimation();
    
    setActivated(true);
    
    if (getDrawable() != null) {
      // The detector sees every event, single-finger ones included, so it can notice a second
      // finger going down.
      if (isEnabled() && scaleDetector != null) {
        scaleDetector.onTouchEvent(event);
      }
      
      if (isEnabled() && count == 1 && action == MotionEvent.ACTION_MOVE) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        event.getPointerCoords(event.getActionIndex(), coords);
        
        // First move of a drag: snapshot the bounds so each later move is applied as the total
        // offset from this point, not step by step.
        if (touchStart == null) {
          moveCount = 0;
          
          touchStart = new CoordF(coords.x, coords.y);
          drawableBounds = new RectF(getDrawable().getBounds());
          
          initBounds();
          
          releaseEdgeEffect();
        }
        
        // remove noise makes many movement events
        
        if (moveCount > 5 && !dragging) {
          // moveCount is checked before it is incremented, so the crop start is reported on the
          // seventh move event, while the image already moves from the first.
          dragging = true;
          if (!scaling) {
            notifyCropStart();
          }
        }
        // The applyScale call below uses scale 1 for a pure move. from is the drag start and to is
        // the current finger, both in drawable coordinates.
        moveCount++;
        
        applyScale(1,
            new CoordF(touchStart.x * fitScale + viewBounds.left, touchStart.y * fitScale + viewBounds.top),
            new CoordF(coords.x * fitScale + viewBounds.left, coords.y * fitScale + viewBounds.top));
        
      } else if ((action == MotionEvent.ACTION_UP && count == 1) || action == MotionEvent.ACTION_CANCEL) {
        if (!isEnabled()) {
          return true;
        }
        
        // Last finger up or cancel: the drag state is cleared, the image is animated back into
        // place and the crop end is reported.
        releaseEdgeEffect();
        
        touchReleased = true;
        touchStart = null;
        moveCount = 0;
        
        checkBounds();
        
        // Taken right after the snap-back starts; BoundsAnimator keeps drawableBounds current on
        // each frame.
        drawableBounds = new RectF(getDrawable().getBounds());
        
        notifyCropEnd();
        dragging = false;
      } else {
        // Any other event, such as a second finger going down, marks the touch as not released.
        touchReleased = false;
      }
    }
    // The activated state set above is cleared only when the whole touch ends.
    if ((action == MotionEvent.ACTION_UP && count == 1) || action == MotionEvent.ACTION_CANCEL) {
      setActivated(false);
    }
    
    return true;
  }
  
  public final void notifyCropStart() {
    CropEventListener cropEventListener = cropListener;
    if (cropEventListener != null) {
      cropEventListener.onCropStart(this);
    }
  }
  
  public final void notifyCropEnd() {
    CropEventListener cropEventListener = cropListener;
    if (cropEventListener != null) {
      cropEventListener.onCropEnd(this);
    }
  }
  
  /**
   * Drawable bounds are integers, so the float rectangle is rounded to whole pixels.
   */
  private void setDrawableBounds(RectF bounds) {
    Rect roundBounds = new Rect();
    bounds.round(roundBounds);
    setDrawableBounds(roundBounds);
  }
  
  /**
   * Gestures, clamping and animation apply bounds here, so the listener gets each change with
   * copies of the new bounds and the crop window. viewBounds must already be set by initBounds
   * whenever a listener exists.
   */
  private void setDrawableBounds(Rect bounds) {
    LogUtils.logInfo(TAG, "setDrawableBounds ");
    Drawable drawable = getDrawable();
    if (drawable != null) {
      drawable.setBounds(bounds);
      
      if (cropListener != null) {
        cropListener.onCropBoundsChanged(this, new RectF(bounds), new RectF(viewBounds));
      }
    }
  }
  
  /**
   * Called to calculate ROI scale ratio
   */
  public void calculateOriginalImageScale() {
    if (originBounds != null) {
      // imageScaleX is the image's aspect ratio divided by the view's. A 4000x2000 image in a
      // 1000x1000 view gives 2, so originScaleX is 2 and originScaleY is 1; a 1000x2000 image
      // gives 0.5, so originScaleX is 1 and originScaleY is 2. With originBounds null, the
      // previous values, initially 0, stay.
      float imageScaleX = originBounds.width() * (float) getViewHeight()  /
          (originBounds.height() * (float) getViewWidth());
      float canvasImageRatio;
      
      canvasImageRatio = imageScaleX;
      originScaleX = imageScaleX >= 1 ? canvasImageRatio : 1.0f;
      originScaleY = imageScaleX <= 1 ? 1.0f / canvasImageRatio : 1.0f;
    }
    LogUtils.logInfo(TAG, "calcaulteOriginalImageScale() / scaleX=%s scaleY=%s", originScaleX, originScaleY);
  }
  
  /**
   * Called when a touch event's action is MotionEvent.ACTION_UP
   */
  @Override
  public boolean performClick() {
    LogUtils.logInfo(TAG, "performClick ");
    
    if (touchReleased && scaling) {
      scaling = false;
      return false;
    }
    
    if (dragging) {
      dragging = false;
      return false;
    }
    return super.performClick();
  }
  
  public final void startBoundAnimation(RectF targetBounds) {
    LogUtils.logInfo(TAG, "startBoundAnimation ");
    if (targetBounds != null || getDrawable() != null) {
      // Cancel any pending animations
      cancelBoundAnimation();
      // Starts from the drawable's current bounds, which may lie mid-animation after the cancel
      // above.
      RectF b = new RectF(getDrawable().getBounds());
      
      // The listener is created and registered once; later calls only replace its start and end.
      if (boundsUpdater == null) {
        boundsUpdater = new BoundsAnimator(b, targetBounds);
        boundsAnimator.addUpdateListener(boundsUpdater);
      }
      
      // Already in place, so there is nothing to animate.
      if (b.equals(targetBounds)) {
        return;
      }
      
      boundsUpdater.setStartBounds(b);
      boundsUpdater.setEndBounds(targetBounds);
      boundsAnimator.start();
    }
  }
  
  public final void cancelBoundAnimation() {
    if (boundsAnimator.isRunning()) {
      LogUtils.logInfo(TAG, "isRunning : ");
      boundsAnimator.cancel();
    }
  }
  
  /**
   * Returns the area inside the crop view in the coordinates of the original image,
   * or null if the original image size is not set.
   */
  public RectF getCropRectF() {
    LogUtils.logInfo(TAG, "getCropRectF ");
    if (originBounds == null) {
      return null;
    }
    
    // A drawable is needed here whenever initialBounds has not yet been computed.
    if (initialBounds == null) {
      initBounds();
    }
    
    // imageScale is drawable width per original pixel; only the width ratio is used for both axes.
    // Example: originBounds 4000x2000, drawableBounds (0, 0, 2000, 1000) and viewBounds (500, 0,
    // 1500, 1000) give 0.5 and a crop of (1000, 0, 3000, 2000).
    float imageScale = drawableBounds.width() / originBounds.width();
    
    float cropLeft = (viewBounds.left - drawableBounds.left) / imageScale;
    float cropTop = (viewBounds.top - drawableBounds.top) / imageScale;
    float cropRight = cropLeft + viewBounds.width() / imageScale;
    float cropBottom = cropTop + viewBounds.height() / imageScale;
    
    RectF rect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
    LogUtils.logInfo(TAG, "getCropRectF: " + drawableBounds + " / " + originBounds + " imageScale : " + imageScale + rect);
    return rect;
  }
  
  /**
   * Size of the full-resolution image; getCropRectF returns its result in this space and isEdited
   * compares against it.
   */
  public void setOriginImageSize(int width, int height) {
    LogUtils.logInfo(TAG, "setOriginImageSize() / mIsSetOriginImageSize=%s w=%s h=%s", originSizeSet, width, height);
    originBounds = new RectF(0, 0, width, height);
    originSizeSet = true;
  }
  
  /**
   * Moves the image so that the given point of the bitmap is in the center of the view.
   * Skipped while the user touches the image or after the user has scaled it.
   */
  public void setROICenter(int centerOnBitmapX, int centerOnBitmapY) {
    LogUtils.logInfo(TAG, "setROICenter ");
    if (getDrawable() == null) {
      LogUtils.logInfo(TAG, "setROICenter: null drawable");
      return;
    }
    
    if (!dragging && !scaling) {
      if (originBounds == null) {
        LogUtils.logInfo(TAG, "setROICenter: origin bound is null");
        return;
      }
      
      // drawableBounds differs from initialBounds once a gesture, snap-back or sync has moved the
      // image.
      if (drawableBounds != null && !drawableBounds.equals(initialBounds)) {
        LogUtils.logInfo(TAG, "setROICenter: bounds are different. it might be scaled by user");
        return;
      }
      
      LogUtils.logInfo(TAG, "setROICenter:  centerOnBitmapX = [" + centerOnBitmapX + "], centerOnBitmapY = ["
          + centerOnBitmapY + "] mRelViewBounds = [" + viewBounds + "]");
      
      float bitmapWidth = bitmapOriginBounds.width();
      float bitmapHeight = bitmapOriginBounds.height();
      // Drawable units per bitmap pixel on each axis.
      float bitmapScaleX = initialBounds.width() / bitmapWidth;
      float bitmapScaleY = initialBounds.height() / bitmapHeight;
      
      float viewCenterX = getViewWidth() / 2.0f;
      float viewCenterY = getViewHeight() / 2.0f;
      CoordF startFocus = new CoordF(viewCenterX, viewCenterY);
      
      // The image shifts opposite to the point's offset from the bitmap centre, so the point moves
      // toward the view centre. Example: a 1000-pixel-wide bitmap, centerOnBitmapX 700 and
      // bitmapScaleX 2 give an x shift of -400. applyScale still clamps the result, so a point
      // near an edge can stop short of the centre.
      float targetX = startFocus.x + (centerOnBitmapX - bitmapWidth / 2.0f) * bitmapScaleX * -1.0f;
      float targetY = startFocus.y + (centerOnBitmapY - bitmapHeight / 2.0f) * bitmapScaleY * -1.0f;
      CoordF targetFocus = new CoordF(targetX, targetY);
      
      LogUtils.logInfo(TAG, "setROICenter: startFocus:" + startFocus + " targetFocus:" + targetFocus);
      applyScale(1.0f, startFocus, targetFocus);
      return;
    }
    
    LogUtils.logInfo(TAG, "setROICenter: skipped, touching!");
  }
  
  /**
   * Applies drawable bounds taken from another view, if that view uses the same crop area.
   */
  public void setSyncDrawableBounds(RectF bounds, RectF relViewBounds) {
    LogUtils.logInfo(TAG, "setSyncDrawableBounds ");
    if (getDrawable() != null) {
      // Bounds from another view are applied only if its crop window matches this one exactly.
      if (relViewBounds.equals(viewBounds)) {
        drawableBounds.set(bounds);
        Rect roundBounds = new Rect();
        bounds.round(roundBounds);
        // Set directly instead of through setDrawableBounds, so onCropBoundsChanged is not called
        // for this change.
        getDrawable().setBounds(roundBounds);
        invalidate();
        LogUtils.logInfo(TAG, "setSyncDrawableBounds:  drawableBounds = [" + bounds + "], relViewBounds = [" + relViewBounds + "]");
      } else {
        LogUtils.logInfo(TAG, "setSyncDrawableBounds: relViewBounds" + viewBounds + " / " + relViewBounds);
      }
    }
  }
  
  /**
   * Scales the drawable by scale, moves the from point onto the to point
   * and then limits the result to the crop area.
   */
  public final void applyScale(float scale, CoordF from, CoordF to) {
    if (getDrawable() == null) {
      return;
    }
    
    // Makes sure viewBounds, initialBounds and aspectRatio exist.
    initBounds();
    
    RectF maskBounds = new RectF(viewBounds);
    // Scaling starts from the drawableBounds snapshot, not the drawable's current bounds, so
    // repeated calls during one gesture do not compound.
    RectF oldBounds = new RectF(drawableBounds);
    
    float drawableScale = scale;
    float neww = oldBounds.width();
    
    // Width limits apply only when scale is not 1. The minimum is zoomFactor times the initial
    // width; the maximum is the larger of the window width and the initial width times the window
    // width over 16. Example: initial width 2000, zoomFactor 1 and scale 0.5 give 1000, which is
    // raised to 2000, so drawableScale becomes 1.
    float minw = initialBounds.width() * zoomFactor;
    float maxw = Math.max(minw, Math.max(initialBounds.width() * (viewBounds.width() / 16), viewBounds.width()));
    float w = oldBounds.width();
    float h = oldBounds.height();
    w *= drawableScale;
    h *= drawableScale;
    if (scale != 1) {
      if (w < minw) {
        drawableScale = minw / neww;
        w = minw;
        h = w / aspectRatio;
      } else if (w > maxw) {
        drawableScale = maxw / neww;
        w = maxw;
        h = w / aspectRatio;
      }
    }
    
    // fx and fy are the anchor's offset inside the old bounds, scaled with the image, so the
    // anchor lands exactly on to. Example: from.x 600, left 0 and drawableScale 2 give fx 1200 and
    // a new left of to.x - 1200.
    float fx = (from.x - drawableBounds.left);
    float fy = (from.y - drawableBounds.top);
    
    fx *= drawableScale;
    fy *= drawableScale;
    
    RectF newBounds = new RectF(
        to.x - fx, to.y - fy,
        to.x + (w - fx), to.y + (h - fy));
    
    // cropMargin is in view pixels; fitScale converts it into drawable units.
    int margin = (int) (cropMargin * fitScale);
    
    float xoff = 0;
    float yoff = 0;
    
    if (!insetCrop) {
      // Only edges that left a gap are pushed back: a new left of 600 against a window left of 500
      // gives xoff -100. One side per axis is corrected, so an image narrower than the window ends
      // up aligned to its left or top.
      if (!newBounds.contains(maskBounds)) {
        if (newBounds.left > maskBounds.left) {
          xoff = (maskBounds.left - newBounds.left);
        } else if (newBounds.right < maskBounds.right) {
          xoff = (maskBounds.right - newBounds.right);
        }
        if (newBounds.top > maskBounds.top) {
          yoff = (maskBounds.top - newBounds.top);
        } else if (newBounds.bottom < maskBounds.bottom) {
          yoff = (maskBounds.bottom - newBounds.bottom);
        }
        
        newBounds.offset(xoff, yoff);
      }
    } else {
      RectF dBounds = new RectF(viewBounds);
      dBounds.inset(margin, margin);
      
      // In inset mode the image only has to overlap the window shrunk by the margin; when they are
      // apart, the offset moves the image's nearest edge back onto the far edge of that area.
      if (dBounds.intersect(newBounds)) {
        xoff = 0;
        yoff = 0;
      } else {
        if (newBounds.left > dBounds.right) {
          xoff = (dBounds.right - newBounds.left);
        } else if (newBounds.right < dBounds.left) {
          xoff = (dBounds.left - newBounds.right);
        }
        if (newBounds.top > dBounds.bottom) {
          yoff = (dBounds.bottom - newBounds.top);
        } else if (newBounds.bottom < dBounds.top) {
          yoff = (dBounds.top - newBounds.bottom);
        }
        
        newBounds.offset(xoff, yoff);
      }
    }
    
    Rect roundBounds = new Rect();
    newBounds.round(roundBounds);
    setDrawableBounds(roundBounds);
    
    // xoff and yoff are nonzero only when clamping took effect, and only then do the glows light.
    updateEdgeEffects(to, from, xoff, yoff);
  }
  
  /**
   * Pulls the glow on each side where clamping pushed the image back; a negative xoff, from an
   * image moved too far right, lights the left edge. The pull amount is the drag distance as a
   * fraction of the window size, and the position along the edge comes from to.
   */
  public final void updateEdgeEffects(CoordF to, CoordF from, float xoff, float yoff) {
    float xo = to.x - from.x;
    float yo = to.y - from.y;
    
    boolean invalidate = false;
    
    float maxWidth = viewBounds.width(), maxHeight = viewBounds.height();
    
    if (hasEdgeEffect()) {
      // edge indices: 0 left, 1 top, 2 right, 3 bottom
      if (xoff < 0) {
        invalidate |= edgeGlow.onPull(xo / maxWidth, to.y / maxHeight, 0);
      }
      if (xoff > 0) {
        invalidate |= edgeGlow.onPull(xo / maxWidth, to.y / maxHeight, 2);
      }
      if (yoff < 0) {
        invalidate |= edgeGlow.onPull(yo / maxHeight, to.x / maxWidth, 1);
      }
      if (yoff > 0) {
        invalidate |= edgeGlow.onPull(yo / maxHeight, to.x / maxWidth, 3);
      }
    }
    
    // Redraws only when some glow is active, so onDraw can keep animating it.
    if (invalidate) {
      invalidate();
    }
  }
  
  public final void initDrawable() {
    LogUtils.logInfo(TAG, "initDrawable ");
    Drawable drawable = getDrawable();
    
    if (drawable != null) {
      
      if (drawable instanceof BitmapDrawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        // Intrinsic bitmap size, used by setROICenter and isEdited.
        bitmapOriginBounds = new RectF(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
      }
      drawableBounds = new RectF(drawable.getBounds());
      // Clearing initialBounds forces the initBounds call below to recompute every derived
      // rectangle for the new drawable.
      initialBounds = null;
      scaledBounds = null;
      
      applyColorFilter(maskEnabled);
    } else {
      bitmapOriginBounds = null;
      drawableBounds = null;
      initialBounds = null;
      scaledBounds = null;
    }
    
    if (!originSizeSet) {
      originBounds = null;
    }
    LogUtils.logInfo(TAG, "initDrawable() / mIsSetOriginImageSize=%s mImageOriginBounds=%s", originSizeSet, originBounds);
    if (drawable != null) {
      initBounds();
    }
  }
  
  public final void initBounds() {
    // Runs once per drawable; initDrawable clears initialBounds to force a recompute. A drawable
    // must be set before this is called.
    if (initialBounds == null) {
      initialBounds = new RectF(getDrawable().getBounds());
      aspectRatio = initialBounds.width() / initialBounds.height();
      inverseAspectRatio = initialBounds.height() / initialBounds.width();
      
      // Size ratios of the drawable to the view; the smaller decides which axis the crop window
      // spans fully. Example: 2000x1000 in a 500x500 view gives 4 and 2, so ratio is 2, wideImage
      // is true and viewBounds is (500, 0, 1500, 1000).
      float dWratio = initialBounds.width() / getViewWidth();
      float dHratio = initialBounds.height() / getViewHeight();
      float ratio = Math.min(dWratio, dHratio);
      wideImage = dWratio > dHratio;
      
      float targetRatio = (float) getViewWidth() / (float) getViewHeight();
      float nw;
      float nh;
      
      if (wideImage) {
        nh = getViewHeight() * ratio;
        nw = nh * targetRatio;
        float x = initialBounds.centerX() - nw / 2.0f;
        float y = initialBounds.centerY() - nh / 2.0f;
        viewBounds = new RectF(x, y, x + nw, y + nh);
        
        if (viewBounds.height() != initialBounds.height()) {
          LogUtils.logInfo(TAG, "initBounds: vertical gap " + (viewBounds.height() - initialBounds.height()));
        }
      } else {
        nw = getViewWidth() * ratio;
        nh = nw / targetRatio;
        float x = initialBounds.centerX() - nw / 2.0f;
        float y = initialBounds.centerY() - nh / 2.0f;
        viewBounds = new RectF(x, y, x + nw, y + nh);
        
        if (viewBounds.width() != initialBounds.width()) {
          LogUtils.logInfo(TAG, "initBounds: horizontal gap " + (viewBounds.width() - initialBounds.width()));
        }
      }
      
      float r2 = nw / nh;
      
      if (!ImagePathUtils.floatsEqual(r2, targetRatio)) {
        LogUtils.logInfo(TAG, "initBounds: mismatched : " + r2 + " ratio " + targetRatio);
        
        float x = initialBounds.centerX() - nw / 2.0f;
        float y = initialBounds.centerY() - nh / 2.0f;
        viewBounds = new RectF(x, y, x + nw, y + nh);
      }
      
      scaledBounds = new RectF(
          (initialBounds.centerX() - (initialBounds.width() * 1.0f) * zoomFactor),
          (initialBounds.centerY() - (initialBounds.height() * 1.0f) * zoomFactor),
          (initialBounds.centerX() + (initialBounds.width() * 1.0f) * zoomFactor),
          (initialBounds.centerY() + (initialBounds.height() * 1.0f) * zoomFactor)
      );
      if (isSmallImage(initialBounds, scaledBounds)) {
        scaledBounds = initialBounds;
      }
      
      // With the example above fitScale is 2, so a 10-pixel finger move becomes 20 drawable units.
      fitScale = ratio;
    }
  }
  
  /**
   * Strictly smaller in both width and height; equal sizes or a null rectangle give false.
   */
  public final boolean isSmallImage(RectF orig, RectF initial) {
    LogUtils.logInfo(TAG, "isSmallImage ");
    return orig != null && initial != null && (orig.width() < initial.width() && orig.height() < initial.height());
  }
  
  /**
   * Returns the corrected bounds, or null without a drawable. A drawable smaller than scaledBounds
   * in both dimensions is animated back to scaledBounds and initialBounds is returned; otherwise
   * each axis is fixed separately.
   */
  public final RectF clampDrawableBounds(boolean animated) {
    LogUtils.logInfo(TAG, "RectF checkBounds ");
    android.graphics.drawable.Drawable drawable = getDrawable();
    RectF newBounds = null;
    
    if (drawable != null) {
      RectF oldBounds = new RectF(drawable.getBounds());
      
      initBounds();
      
      if (isSmallImage(oldBounds, scaledBounds)) {
        if (animated) {
          startBoundAnimation(scaledBounds);
        }
        newBounds = initialBounds;
      } else {
        LogUtils.logInfo(TAG, "else if under scaled ");
        newBounds = new RectF(oldBounds);
        
        float newLeft = newBounds.left;
        float newTop = newBounds.top;
        
        boolean overW = newBounds.width() > viewBounds.width();
        boolean overH = newBounds.height() > viewBounds.height();
        
        // An image not wider or taller than the window is centred on initialBounds along that
        // axis; a larger one has its gap closed by snapping the exposed edge to the window.
        // Example: window left 500 and a wider image with left 600 give newLeft 500.
        if (!overW) {
          newLeft = initialBounds.left + (initialBounds.width() - newBounds.width()) / 2;
        } else if (viewBounds.left < newBounds.left) {
          newLeft = viewBounds.left;
        } else if (viewBounds.right > newBounds.right) {
          newLeft = viewBounds.right - newBounds.width();
        }
        if (!overH) {
          newTop = initialBounds.top + (initialBounds.height() - newBounds.height()) / 2;
        } else if (viewBounds.top < newBounds.top) {
          newTop = viewBounds.top;
        } else if (viewBounds.bottom > newBounds.bottom) {
          newTop = viewBounds.bottom - newBounds.height();
        }
        
        newBounds.offsetTo(newLeft, newTop);
        
        // With animated false, the bounds are applied at once and reported to the listener.
        if (animated) {
          startBoundAnimation(newBounds);
        } else {
          setDrawableBounds(newBounds);
        }
      }
    }
    
    return newBounds;
  }
  
  public final void checkBounds() {
    LogUtils.logInfo(TAG, "checkBounds ");
    clampDrawableBounds(true);
  }
  
  /**
   * Enables or disables moving and scaling the image by touch
   */
  public void setCropEnabled(boolean enabled) {
    cropEnabled = enabled;
  }
  
  public void setCropEventListener(CropEventListener listener) {
    cropListener = listener;
  }
  
  /**
   * After calling this function, you can get the value of cropEnabled
   */
  public boolean isCropEnabled() {
    LogUtils.logInfo(TAG, "isCropEnabled " + cropEnabled);
    return cropEnabled;
  }
  
  /**
   * If mDrawableBounds isn't restored after scaling a image, it will be handled with the image scale is 1
   */
  @Override
  public boolean setFrame(int l, int t, int r, int b) {
    if (getDrawable() != null) {
      Drawable drawable = getDrawable();
      // The bounds are copied before the frame change and put back after it, so the pan and zoom
      // on the drawable survive whatever super does to them.
      Rect bounds = drawable.copyBounds();
      boolean ret = super.setFrame(l, t, r, b);
      if (!bounds.isEmpty()) {
        drawable.setBounds(bounds);
      } else {
        // Bounds never set: the drawable gets its intrinsic size and initDrawable reruns, so
        // initBounds computes from a real size.
        bounds.left = 0;
        bounds.right = drawable.getIntrinsicWidth();
        bounds.top = 0;
        bounds.bottom = drawable.getIntrinsicHeight();
        drawable.setBounds(bounds);
        initDrawable();
      }
      return ret;
    } else {
      return super.setFrame(l, t, r, b);
    }
  }
  
  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // Each new drawable resets the derived geometry.
    initDrawable();
  }
  
  @Override
  public void setImageURI(Uri uri) {
    LogUtils.logInfo(TAG, "setImageURI : ");
    super.setImageURI(uri);
    initDrawable();
  }
  
  /**
   * Moves the drawable between two bounds as boundsAnimator advances; startBoundAnimation swaps in
   * the start and end before each run.
   */
  public class BoundsAnimator implements ValueAnimator.AnimatorUpdateListener {
    public RectF startBounds;
    
    public RectF endBounds;
    
    public BoundsAnimator(RectF startBounds, RectF endBounds) {
      this.startBounds = startBounds;
      this.endBounds = endBounds;
    }
    
    public void setEndBounds(RectF endBounds) {
      this.endBounds = endBounds;
    }
    
    public void setStartBounds(RectF startBounds) {
      this.startBounds = startBounds;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
      LogUtils.logInfo(TAG, "onAnimationUpdate ");
      Drawable drawable = getDrawable();
      if (drawable == null ||
          startBounds == null ||
          endBounds == null) {
        return;
      }
      
      float fraction = animator.getAnimatedFraction();
      // Each edge moves linearly: at fraction 0.5 a left of 0 heading to 100 is 50. The drawable,
      // drawableBounds and the listener are updated with each step.
      float left = startBounds.left + (endBounds.left - startBounds.left) * fraction;
      float top = startBounds.top + (endBounds.top - startBounds.top) * fraction;
      float right = startBounds.right + (endBounds.right - startBounds.right) * fraction;
      float bottom = startBounds.bottom + (endBounds.bottom - startBounds.bottom) * fraction;
      
      RectF newBounds = new RectF(left, top, right, bottom);
      Rect roundBounds = new Rect();
      newBounds.round(roundBounds);
      drawableBounds = new RectF(roundBounds);
      setDrawableBounds(roundBounds);
    }
  }
  
  /**
   * True only when both rectangles exist and the drawable bounds match neither the original size
   * nor the bitmap's intrinsic size. Example: bounds (0, 0, 4000, 2000) for a 4000x2000 original
   * count as unedited.
   */
  public boolean isEdited() {
    boolean ret = drawableBounds != null && originBounds != null && !drawableBounds.equals(originBounds) && !drawableBounds.equals(bitmapOriginBounds);
    LogUtils.logInfo(TAG, "isEdited() / ret = %s, mDrawableBounds = %s, mImageOriginBounds = %s mBitmapImageOriginBounds = %s", ret, drawableBounds, originBounds, bitmapOriginBounds);
    return ret;
  }
  
  /**
   * Listener for changes of the crop area.
   */
  public interface CropEventListener {
    
    /**
     * when crop area is changed, it is called first
     */
    void onCropStart(CropImageView croppedImageView);
    
    /**
     * Important listener method to define the ROI
     *
     * @param srcBounds The rectangular coordinate which is image bounds.
     * @param dstBounds The rectangular coordinate which is crop bounds.
     */
    void onCropBoundsChanged(CropImageView v, RectF srcBounds, RectF dstBounds);
    
    /**
     * Called when a touch on the crop area ends
     */
    void onCropEnd(CropImageView v);
  }
  
  public final boolean hasEdgeEffect() {
    return edgeGlow != null;
  }
  
  /**
   * Lets all four glows fade; called when a drag begins and when a touch ends.
   */
  public final void releaseEdgeEffect() {
    if (hasEdgeEffect()) {
      edgeGlow.onRelease();
    }
  }
  
  /**
   * Created in initView; hasEdgeEffect guards its uses in onDraw, updateEdgeEffects and
   * releaseEdgeEffect.
   */
  public EdgeGlowEffect edgeGlow;
  
  /**
   * Glow effects shown on the four edges when the image is pulled beyond the crop area
   */
  public static class EdgeGlowEffect {
    /**
     * The angle by which to rotate the different edge effects based on the direction in which they pull (in degrees)
     */
    public static final int[] EDGE_ANGLES = new int[] {
            270, 0, 90, 180
    };
    
    /**
     * The size of this view
     */
    public int viewWidth = 0, viewHeight = 0;
    
    /**
     * Reusable edge effects for left/top/right/bottom
     */
    public EdgeEffect[] edges = new EdgeEffect[4];
    
    /**
     * Offset by which to shift the canvas for the draw of each edge effect
     */
    public int[][] offsets = new int[4][2];
    
    /**
     * One EdgeEffect per side, indexed 0 left, 1 top, 2 right, 3 bottom as in updateEdgeEffects.
     */
    public EdgeGlowEffect(Context context) {
      LogUtils.logInfo(TAG, "EdgeGlowEffect ");
      edges[0] = new EdgeEffect(context);
      edges[1] = new EdgeEffect(context);
      edges[2] = new EdgeEffect(context);
      edges[3] = new EdgeEffect(context);
    }
    
    public boolean draw(Canvas canvas) {
      LogUtils.logInfo(TAG, "draw ");
      // Sizes are refreshed from the canvas whenever it changes, so setSize needs no separate
      // call.
      if (canvas.getWidth() != viewWidth || canvas.getHeight() != viewHeight) {
        setSize(canvas.getWidth(), canvas.getHeight());
      }
      boolean isFinished = false;
      
      // Each edge is drawn on a rotated canvas so one horizontal EdgeEffect type can serve any
      // side; the result is true while any edge still needs frames.
      for (int i = 0; i < 4; i++) {
        canvas.save();
        canvas.rotate(EDGE_ANGLES[i]);
        canvas.translate(offsets[i][0], offsets[i][1]);
        isFinished |= edges[i].draw(canvas);
        canvas.restore();
      }
      return isFinished;
    }
    
    public boolean onPull(float deltaDistance, float displacement, int edge) {
      LogUtils.logInfo(TAG, "onPull ");
      edges[edge].onPull(deltaDistance, displacement);
      
      // True while the pulled edge is still visible, telling the caller to invalidate.
      return !edges[edge].isFinished();
    }
    
    public boolean onRelease() {
      LogUtils.logInfo(TAG, "onRelease ");
      boolean isFinished = false;
      
      for (int i = 0; i < 4; i++) {
        edges[i].onRelease();
        // The result is true if any edge is still fading after release.
        isFinished |= !edges[i].isFinished();
      }
      return isFinished;
    }
    
    public void setSize(int width, int height) {
      LogUtils.logInfo(TAG, "setSize ");
      viewWidth = width;
      viewHeight = height;
      
      // Left and right edges are drawn rotated by 270 and 90 degrees, so their width and height
      // are swapped; the offsets shift each rotated canvas so the effect lies along its own side.
      edges[0].setSize(height, width);
      edges[1].setSize(width, height);
      edges[2].setSize(height, width);
      edges[3].setSize(width, height);
      
      offsets[0][0] = -height;
      offsets[0][1] = 0;
      offsets[1][0] = 0;
      offsets[1][1] = 0;
      offsets[2][0] = 0;
      offsets[2][1] = -width;
      offsets[3][0] = -width;
      offsets[3][1] = -height;
    }
  }
}

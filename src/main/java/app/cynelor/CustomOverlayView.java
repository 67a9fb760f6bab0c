package app.cynelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.layout.metrics.LayoutMetrics;
import app.log.LogUtils;

/**
 * The cover screen's area laid over the preview: the part of the picture the cover shows, as wide
 * as the preview and as high as the cover's shape gives, outlined, with the rest dimmed. When
 * editable it is dragged up and down; it starts at the position saved for it, or centred.
 */
public class CustomOverlayView extends View {
    private static final String TAG = "CU.CustomOverlayView";
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean rounded;
    private final boolean editable;
    private final float coverWidth;
    private final float coverHeight;
    private final int viewHeight;
    private float initialTop;
    private float top;
    private float lastY;
    private boolean moved;

    public CustomOverlayView(Context context, boolean rounded, int width, int height, boolean editable) {
        super(context);
        this.rounded = rounded;
        this.editable = editable;
        this.viewHeight = height;
        int large = LayoutMetrics.getLargeDimen(context);
        int small = LayoutMetrics.getSmallDimen(context);
        this.coverWidth = width;
        this.coverHeight = large > 0 ? Math.min(height, width * (float) small / large) : height;
        dimPaint.setColor(0x99000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
    }

    /** startY is the saved top in percent of the preview's height; a negative one centres it. */
    public void applyInitOverlay(float startY, boolean isMoved) {
        float centre = (viewHeight - coverHeight) / 2f;
        initialTop = startY < 0 ? centre : clamp(startY * viewHeight / 100f);
        top = initialTop;
        moved = isMoved;
        LogUtils.logInfo(TAG, "applyInitOverlay() / top=%s moved=%s", top, moved);
        invalidate();
    }

    public float getTopPosition() {
        return top;
    }

    public float getCoverWidth() {
        return coverWidth;
    }

    public float getCoverHeight() {
        return coverHeight;
    }

    public boolean isInitialPosition() {
        return top == initialTop;
    }

    public boolean isMoved() {
        return moved;
    }

    private float clamp(float y) {
        return Math.max(0f, Math.min(viewHeight - coverHeight, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF cover = new RectF(0f, top, coverWidth, top + coverHeight);
        float radius = rounded ? coverHeight / 2f : 0f;
        Path outside = new Path();
        outside.addRect(0f, 0f, getWidth(), getHeight(), Path.Direction.CW);
        Path area = new Path();
        area.addRoundRect(cover, radius, radius, Path.Direction.CW);
        outside.op(area, Path.Op.DIFFERENCE);
        canvas.drawPath(outside, dimPaint);
        canvas.drawPath(area, linePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return event.getY() >= top && event.getY() <= top + coverHeight;
            case MotionEvent.ACTION_MOVE:
                top = clamp(top + event.getY() - lastY);
                lastY = event.getY();
                moved = true;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

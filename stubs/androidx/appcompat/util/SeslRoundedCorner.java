// Stand-in for the vendor's SESL rounded-corner drawer (it paints rounded corners over a list's
// rows), built on the stock Canvas: each corner of the mask (top left 1, top right 2, bottom left
// 4, bottom right 8) is filled outside a quarter circle with the corner colour.
package androidx.appcompat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class SeslRoundedCorner {
    private static final float RADIUS_DP = 26f;

    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int roundedCorners = 15;

    public SeslRoundedCorner(Context context) {
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFFFFF);
    }

    public void setRoundedCorners(int corners) {
        roundedCorners = corners;
    }

    public int getRoundedCorners() {
        return roundedCorners;
    }

    public void setRoundedCornerColor(int corners, int color) {
        paint.setColor(color);
    }

    public void drawRoundedCorner(View view, Canvas canvas) {
        float left = view.getLeft() + view.getTranslationX();
        float top = view.getTop() + view.getTranslationY();
        float right = left + view.getWidth();
        float bottom = top + view.getHeight();
        if ((roundedCorners & 1) != 0) {
            drawCorner(canvas, left, top, 180f);
        }
        if ((roundedCorners & 2) != 0) {
            drawCorner(canvas, right - radius, top, 270f);
        }
        if ((roundedCorners & 4) != 0) {
            drawCorner(canvas, left, bottom - radius, 90f);
        }
        if ((roundedCorners & 8) != 0) {
            drawCorner(canvas, right - radius, bottom - radius, 0f);
        }
    }

    /** Fills the corner square at (x, y) outside the quarter circle that starts at the angle. */
    private void drawCorner(Canvas canvas, float x, float y, float startAngle) {
        RectF square = new RectF(x, y, x + radius, y + radius);
        float cx = startAngle == 180f || startAngle == 90f ? x + radius : x;
        float cy = startAngle == 180f || startAngle == 270f ? y + radius : y;
        Path path = new Path();
        path.addRect(square, Path.Direction.CW);
        Path arc = new Path();
        arc.addCircle(cx, cy, radius, Path.Direction.CW);
        path.op(arc, Path.Op.DIFFERENCE);
        canvas.drawPath(path, paint);
    }

    /** The corners of the canvas's clip bounds: a whole list's own corners. */
    public void drawRoundedCorner(Canvas canvas) {
        android.graphics.Rect bounds = canvas.getClipBounds();
        if ((roundedCorners & 1) != 0) {
            drawCorner(canvas, bounds.left, bounds.top, 180f);
        }
        if ((roundedCorners & 2) != 0) {
            drawCorner(canvas, bounds.right - radius, bounds.top, 270f);
        }
        if ((roundedCorners & 4) != 0) {
            drawCorner(canvas, bounds.left, bounds.bottom - radius, 90f);
        }
        if ((roundedCorners & 8) != 0) {
            drawCorner(canvas, bounds.right - radius, bounds.bottom - radius, 0f);
        }
    }
}

/*
 * Frame layout that clips everything its children draw to a rounded rectangle, using a corner
 * radius read from a dimension resource.
 */
package app.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import app.res.ResourceIds;

public class RoundedFrameLayout extends FrameLayout {
    public int cornerRadius;

    public RoundedFrameLayout(Context context) {
        super(context);
        this.cornerRadius = (int) context.getResources().getDimension(
                ResourceIds.rounded_corner_radius);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip is rebuilt on each pass from the canvas's current clip bounds. It must be
        // applied before super.dispatchDraw, otherwise children would draw unclipped.
        Path clipPath = new Path();
        RectF rect = new RectF(canvas.getClipBounds());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }
}

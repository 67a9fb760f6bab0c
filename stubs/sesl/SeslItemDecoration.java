// Stand-in for the vendor AndroidX RecyclerView's ItemDecoration.seslOnDispatchDraw(), the hook the
// vendor list calls after it has drawn its children, which the stock ItemDecoration lacks: the
// stock onDrawOver, called at the same point of the drawing, calls it.
package sesl;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SeslItemDecoration extends RecyclerView.ItemDecoration {

    public void seslOnDispatchDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        seslOnDispatchDraw(canvas, parent, state);
    }
}

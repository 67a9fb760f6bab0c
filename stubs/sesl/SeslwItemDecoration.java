// Stand-in for the vendor's watch hook (SESL for Wear) of the stock RecyclerView.ItemDecoration:
// seslwOnDispatchDraw runs after the list has drawn its rows, which the stock onDrawOver does.
package sesl;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public class SeslwItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        seslwOnDispatchDraw(c, parent, state);
    }

    public void seslwOnDispatchDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}

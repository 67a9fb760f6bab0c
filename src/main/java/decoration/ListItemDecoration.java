package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the add-mobile-plan list: the last row keeps a gap below it, so it does not touch
 * the bottom edge of the screen.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private static final int BOTTOM_GAP_DP = 24;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = Math.round(BOTTOM_GAP_DP * view.getResources().getDisplayMetrics().density);
        }
    }
}

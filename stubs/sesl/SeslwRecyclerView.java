// Stand-in for the vendor's watch members (SESL for Wear) of the stock WearableRecyclerView: the
// go-to-top button and the fish-eye row scaling have no stock counterpart and change nothing.
// Java calls SeslwRecyclerView.x(recyclerView, ...).
package sesl;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.SeslwWearableRecyclerViewItemInterface;

public final class SeslwRecyclerView {
    private SeslwRecyclerView() {
    }

    public static void seslwSetGoToTopEnabled(RecyclerView recyclerView, boolean enabled, boolean animate) {
    }

    public static void seslwSetFishEyeViewItemInterface(RecyclerView recyclerView,
            SeslwWearableRecyclerViewItemInterface itemInterface) {
    }
}

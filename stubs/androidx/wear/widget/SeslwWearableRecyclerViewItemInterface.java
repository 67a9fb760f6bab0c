// Stand-in for the vendor's watch list interface (SESL for Wear): an adapter tells the watch's
// fish-eye list, per position, whether the row may be resized and how it sticks at the edges.
package androidx.wear.widget;

public interface SeslwWearableRecyclerViewItemInterface {
    boolean seslwIsResizeEnabled(int position);

    int seslwGetStickyType(int position);
}

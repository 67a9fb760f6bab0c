// Stand-in for the vendor's RecyclerView.SeslOnMultiSelectedListener (a stock RecyclerView has no
// nested type of that name): hears a multi-selection gesture start and stop, and the rows it
// crosses.
package sesl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface SeslOnMultiSelectedListener {
    default void onMultiSelected(RecyclerView recyclerView, View view, int position, long id) {
    }

    void onMultiSelectStart(int x, int y);

    void onMultiSelectStop(int x, int y);
}

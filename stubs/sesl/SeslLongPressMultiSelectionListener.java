// Stand-in for the vendor's RecyclerView.SeslLongPressMultiSelectionListener (a stock RecyclerView
// has no nested type of that name): hears the rows that a long press and drag selects.
package sesl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface SeslLongPressMultiSelectionListener {
    void onItemSelected(RecyclerView recyclerView, View view, int position, long id);

    void onLongPressMultiSelectionStarted(int x, int y);

    void onLongPressMultiSelectionEnded(int x, int y);
}

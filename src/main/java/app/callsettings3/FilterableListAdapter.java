package app.callsettings3;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ThumbnailRowBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * A search result list: getFilter() runs filterItems on the typed pattern, updateItems takes the
 * result, and the list and the update listener are told. H is the search history item type of the
 * screen that shows it. Rows are ThumbnailRowBinding rows; a tap on a row's icon selects it.
 */
public abstract class FilterableListAdapter<T, H> extends RecyclerView.Adapter<ItemViewHolder> implements Filterable {
    protected final List<T> items = new ArrayList<>();
    private Consumer<T> onItemClickListener;
    private Runnable onUpdateAdapterListener;

    public abstract List<T> filterItems(String filterPattern);

    public abstract void onItemSelected(int position);

    public abstract void updateItems(Collection<?> resultList);

    public Consumer<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(Consumer<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnUpdateAdapterListener(Runnable listener) {
        onUpdateAdapterListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ThumbnailRowBinding binding = ThumbnailRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding, this::onItemSelected);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> found = filterItems(constraint == null ? "" : constraint.toString());
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                updateItems((Collection<?>) results.values);
                notifyDataSetChanged();
                if (onUpdateAdapterListener != null) {
                    onUpdateAdapterListener.run();
                }
            }
        };
    }
}

package app.callsettings3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * The search result list of the block-number and caller-ID search screens: a SearchListAdapter
 * (its filter, items, query and row holder), with the listener setters and the ItemViewHolder row
 * binding those screens' adapters call. H is the search history item type of the screen.
 */
public abstract class FilterableListAdapter<T, H> extends SearchListAdapter<T, H> {

    @Override
    public abstract List<T> filterItems(String filterPattern);

    @Override
    public abstract void onItemSelected(int position);

    @Override
    public abstract void updateItems(@Nullable Collection<?> resultList);

    public abstract void onBindViewHolder(ItemViewHolder holder, int position);

    @Override
    public final void onBindViewHolder(@NonNull SearchListAdapter<T, H>.SearchViewHolder holder, int position) {
        onBindViewHolder(new ItemViewHolder(holder.getBinding()), position);
    }

    public Consumer<T> getOnItemClickListener() {
        return getMOnItemClickListener();
    }

    public void setOnItemClickListener(Consumer<T> listener) {
        setMOnItemClickListener(listener);
    }

    public void setOnUpdateAdapterListener(Runnable listener) {
        setMOnUpdateAdapterListener(listener);
    }
}

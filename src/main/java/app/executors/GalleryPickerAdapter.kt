package app.executors

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.BitmapDataBinding
import app.log.LogUtils

/**
 * RecyclerView adapter for the CyneLor gallery picker.
 *
 * Binds [FolderViewHolder] instances to [LibraryItem] data from the
 * [liveDataList] source.
 *
 * ## Data update
 *
 * When [setData] is called, the adapter computes a diff via [DiffUtil]
 * against the current [items] and dispatches the appropriate range
 * change notifications to RecyclerView.
 *
 * @param context Context for the view holders.
 * @param liveDataList Observable list of [LibraryItem] entries.
 * @param itemUiData Shared [FolderUiDataLibrary] for consistent sizing.
 * @param executors [AppExecutors] for thread dispatch.
 *
 * @see FolderViewHolder Per-item view binding.
 * @see ItemDiffCallback Diff calculation for [setData].
 */
internal class GalleryPickerAdapter(
    private val context: Context,
    private var liveDataList: LiveData<List<LibraryItem>>,
    private var itemUiData: FolderUiData,
    private var executors: AppExecutors
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = "CyneLor_Gallery_Picker : CallBackgroundListGalleryPickerAdapter"

    /** Internal list of currently displayed [LibraryItem] entries. */
    private val items = ArrayList<LibraryItem>()

    /**
     * Replace the displayed items with [newLibraryItems], using [DiffUtil]
     * for efficient RecyclerView updates.
     *
     * @param newLibraryItems The new list of [LibraryItem] entries to display.
     */
    fun setData(newLibraryItems: List<LibraryItem>) {
        LogUtils.logInfo(tag, "setData() called with: size=${newLibraryItems.size} newLibraryItems = $newLibraryItems ")
        // The diff is computed before items is changed, while it still holds the old entries.
        val diffCallback = ItemDiffCallback(items, newLibraryItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newLibraryItems)
        // Notifications go out only after items holds the new list.
        diffResult.dispatchUpdatesTo(this)
    }

    // region RecyclerView.Adapter overrides

    override fun getItemCount(): Int {
        LogUtils.logInfo(tag, "getItemCount() called")
        // The count comes from liveDataList, not from items; it is 0 while the LiveData has no
        // value.
        if (liveDataList.value?.size == null) return 0
        return liveDataList.value!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtils.logInfo(tag, "onBindViewHolder() called with: holder = $holder, position = $position")
        // Nothing is bound while the LiveData has no value. The holder must be a FolderViewHolder
        // and itemUiData a FolderUiDataLibrary, or the casts throw ClassCastException.
        liveDataList.value?.get(position)?.let { item ->
            LogUtils.logInfo(tag, "onBindViewHolder() / it=$item itemUiData=$itemUiData")
            (holder as FolderViewHolder).bind(item, itemUiData as FolderUiDataLibrary)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        // E.g. thumbWidth 300 and elevationPadding 8.5 give 317 after truncation toward zero.
        val width = (
                itemUiData.thumbWidth +
                        itemUiData.elevationPadding * 2
                ).toInt()
        LogUtils.logInfo(tag,
            "onCreateViewHolder() called with: thumbSpacing = " + itemUiData.thumbSpacing +
                    ", thumbOutside=" + itemUiData.thumbOutside)
        LogUtils.logInfo(tag, "onCreateViewHolder() / width=" + width + " itemUiData.thumbWidth=" + itemUiData.thumbWidth + " padding=" + itemUiData.elevationPadding)
        LogUtils.logInfo(tag, "onCreateViewHolder() called with: parent = " + parent + ", viewType = " + viewType + " width=" + width)
        // Inflated with no parent, so the layout params of the XML root are not applied.
        @Suppress("KDocUnresolvedReference")
        val binding: BitmapDataBinding = BitmapDataBinding.inflate(inflater, null, false)

        // Every holder is a FolderViewHolder, which the casts in onBindViewHolder and
        // onViewRecycled rely on.
        return FolderViewHolder(context, binding, executors)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Clears the holder's content when RecyclerView recycles it.
        super.onViewRecycled(holder)
        (holder as FolderViewHolder).clear()
    }

    // endregion
}

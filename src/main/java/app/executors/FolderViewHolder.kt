package app.executors

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import androidx.recyclerview.widget.RecyclerView
import app.binding.BitmapDataBinding
import app.log.LogUtils

/**
 * One folder of the gallery picker: its name and sizes go to the binding's style, its first four
 * thumbnails are read on the disk executor and shown on the main thread, and a tap opens the
 * folder's gallery intent through the item's launcher. Thumbnails come from [ThumbnailLoaderRegistry].
 */
internal class FolderViewHolder(
    private val context: Context,
    private val binding: BitmapDataBinding,
    private val executors: AppExecutors
) : RecyclerView.ViewHolder(binding.root) {

    private val tag = "CyneLor_Gallery_Picker : FolderViewHolder"

    /** The item shown; a thumbnail load that finishes after the holder moved on is dropped. */
    private var boundItem: LibraryItem? = null

    fun bind(item: LibraryItem, uiData: FolderUiDataLibrary) {
        boundItem = item
        binding.setStyle(
            HolderDataFolder(
                item.itemName, uiData.titleHeight, uiData.titlePaddingTop, uiData.folderWidth,
                uiData.folderHeight, uiData.thumbWidth, uiData.thumbHeight, uiData.thumbSpacing,
                uiData.thumbOutside, uiData.paddingBottomOfRaw, uiData.elevation, uiData.elevationPadding
            )
        )
        binding.root.setOnClickListener {
            LogUtils.logInfo(tag, "onClick() / item=%s", item.itemName)
            item.intentResultLauncher?.launch(item.intent)
        }
        val thumbnails = item.thumbnailList.orEmpty().take(4)
        val size = Size(maxOf(uiData.thumbWidth, 1), maxOf(uiData.thumbHeight, 1))
        executors.diskIOExecutor.execute {
            val bitmaps = thumbnails.map { loadThumbnail(it, size) }
            executors.mainThreadExecutor.execute {
                if (boundItem === item) {
                    binding.setBadgeBitmap(bitmaps.getOrNull(0))
                    binding.setImageBitmap(bitmaps.getOrNull(1))
                    binding.setBannerBitmap(bitmaps.getOrNull(2))
                    binding.setThumbBitmap(bitmaps.getOrNull(3))
                }
            }
        }
    }

    fun clear() {
        boundItem = null
        binding.root.setOnClickListener(null)
        binding.setBadgeBitmap(null)
        binding.setImageBitmap(null)
        binding.setBannerBitmap(null)
        binding.setThumbBitmap(null)
    }

    /** The picture, video or GIF loader of the thumbnail's type, with the loaders' shared cache. */
    private fun loadThumbnail(thumbnail: ThumbnailItem, size: Size): Bitmap? =
        loaders.getLoader(thumbnail.libraryItemType)?.loadFromUri(thumbnail.uri, maxOf(size.width, size.height))

    companion object {
        private val loaders by lazy { ThumbnailLoaderRegistry() }
    }
}

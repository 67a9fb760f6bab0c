package app.executors

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.log.LogUtils
import java.util.function.Consumer

/**
 * LibraryDataLoader — loads gallery library data through [EmbeddedProfile]
 * on the disk I/O executor and delivers the result to a callback on the
 * main thread.
 */
internal class LibraryDataLoader(intentLauncher: ActivityResultLauncher<Intent>) {

    /**
     * Data fetch result.
     */
    internal class Result(val data: LibraryCategory? = null) {
        val items: List<LibraryItem>
            get() {
                // Never null: an empty list when there is no category.
                return data?.itemList ?: ArrayList()
            }
    }

    /**
     * Request for gallery-list queries.
     */
    internal class Request {
        var mediaType: LibraryCategoryType = LibraryCategoryType.GALLERY
        var bucketId: Int = -1
        var includeHeaders: Boolean = false // false -> header items are removed
    }

    private val launcher: ActivityResultLauncher<Intent>

    private var executors: AppExecutors = AppExecutors.getInstance()
    
    private var repository: EmbeddedProfile = EmbeddedProfile()

    init {
        launcher = intentLauncher
    }

    fun cancel() {
        repository.cancel()
    }

    /**
     * Synchronous data fetch; [load] runs it on the disk I/O executor.
     */
    fun loadLibrary(request: Request): Result {
        val repo = repository ?: return Result()
        // The launcher is set on every call, before the category is fetched.
        repo.setIntentLauncher(launcher)
        val category = repo.getLibraryCategory(request.bucketId)

        var items = category.itemList
        // Header items are dropped and written back into the category, so Result.items reflects
        // the filter.
        if (!request.includeHeaders) {
            val previewsOnly = ArrayList<LibraryItem>()
            for (item in items) {
                if (item.libraryItemType != LibraryItemType.HEADER) {
                    previewsOnly.add(item)
                }
            }
            items = previewsOnly
            category.itemList = items
        }

        return Result(category)
    }

    fun load(consumer: Consumer<Result>, request: Request) {
        LogUtils.logInfo("CyneLor_Gallery_Picker : GetLibraryData", "run, request: ${request.mediaType}")

        // loadLibrary blocks on the disk I/O executor; the consumer always runs on the main
        // thread.
        executors.diskIOExecutor.execute {
            val result = loadLibrary(request)
            executors.mainThreadExecutor.execute {
                consumer.accept(result)
            }
        }
    }

    companion object {
    }
}

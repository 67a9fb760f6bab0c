/*
 * Keeps the gallery list for a picker screen in LiveData and reloads it when media storage
 * changes. Creating the view model registers a ContentObserver on the external MediaStore files
 * URI. Each change that carries a URI restarts a one-second timer on a main-thread handler. When
 * the timer fires, loadItems builds a GALLERY request for LibraryDataLoader, and the result
 * arrives in onItemsLoaded, which publishes the list and an emptiness flag. setup must run before
 * loadItems because it creates the loader, and onCleared cancels the loader and detaches the
 * observer.
 */
package app.executors

import android.content.ContentResolver
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.log.LogUtils
import app.simcard2.IntentHandler

class GalleryPickerViewModel(private val contentResolver: ContentResolver) : ViewModel() {
    enum class ModelType {
        HEADLESS,
        WITH_HEADER
    }

    enum class LimitType {
        FULL,
        LIMITED
    }

    /**
     * Created only in setup, so setup must run before loadItems is reached, including through the
     * observer's delayed reload.
     */
    internal lateinit var getLibraryData: LibraryDataLoader
    val emptyState = MutableLiveData<Boolean>()
    private val items = MutableLiveData<MutableList<LibraryItem>>()
    private val intentResult = MutableLiveData<Intent>()
    private val selectionResult = MutableLiveData<IntentHandler>()
    private val resultContract = MutableLiveData<PickerMode>()
    private var modelType = ModelType.HEADLESS
    private var itemType = LimitType.LIMITED
    private val contentUri: Uri = MediaStore.Files.getContentUri("external")
    private val handler = Handler(Looper.getMainLooper())
    private val refreshRunnable = Runnable { onRefreshTick() }
    /**
     * Its callbacks are dispatched on the main looper, so onChange and the handler posts it makes
     * run on the main thread.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            if (uri != null) {
                // Debounce bursts of media changes into a single reload
                handler.removeCallbacks(refreshRunnable)
                // Changes at 0 ms, 400 ms and 900 ms leave one pending reload, which runs at 1900
                // ms.
                handler.postDelayed(refreshRunnable, 1000)
            }
        }
    }

    val libraryItem: LiveData<MutableList<LibraryItem>>
        get() = items

    fun setup(
        modelType: ModelType,
        itemType: LimitType,
        intentLauncher: ActivityResultLauncher<Intent>
    ) {
        this.modelType = modelType
        this.itemType = itemType
        getLibraryData = LibraryDataLoader(intentLauncher)
        loadItems()
    }

    init {
        registerObserver()
    }

    fun registerObserver() {
        // notifyForDescendants is true, so a change to any URI under the files collection reaches
        // onChange, not only a change to the collection itself.
        contentResolver.registerContentObserver(contentUri, true, contentObserver)
    }

    fun unregisterObserver() {
        LogUtils.logInfo(
            "CyneLor_Gallery_Picker : ItemViewModelGallery",
                    "unregisterObserver"
        )
        // Drops any reload still waiting in the debounce window, so loadItems does not run after
        // teardown.
        handler.removeCallbacks(refreshRunnable)
        contentResolver.unregisterContentObserver(contentObserver)
    }

    fun loadItems() {
        LogUtils.logInfo("CyneLor_Gallery_Picker : ItemViewModelGallery", "updateData")
        val request = LibraryDataLoader.Request()
        request.mediaType = LibraryCategoryType.GALLERY
        // LIMITED sends bucketId 30 and FULL sends -1; the loader decides what the value means.
        request.bucketId = if (itemType == LimitType.LIMITED) 30 else -1
        getLibraryData.load({ result: LibraryDataLoader.Result ->
            this.onItemsLoaded(
                result
            )
        }, request)
    }

    private fun onItemsLoaded(result: LibraryDataLoader.Result) {
        val newItems = result.items as ArrayList<LibraryItem>
        // LiveData setValue requires the main thread, so the loader must deliver its result there.
        items.value = newItems
        emptyState.value = newItems.isEmpty()
    }

    private fun onRefreshTick() {
        loadItems()
    }

    public override fun onCleared() {
        super.onCleared()
        LogUtils.logInfo("CyneLor_Gallery_Picker : ItemViewModelGallery", "onCleared: ")
        if (items.value != null) {
            items.value!!.clear()
        }
        // libraryItem returns the same LiveData as items, so both checks reach one list; clearing
        // it in place also empties it for any observer still holding that list.
        if (libraryItem.value != null) {
            libraryItem.value!!.clear()
        }
        getLibraryData.cancel()
        unregisterObserver()
    }

    companion object
}

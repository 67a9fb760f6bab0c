package app.executors

import android.content.ContentResolver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the gallery picker's view model with the content resolver it watches the media store
 * through.
 */
class GalleryViewModelFactory(private val contentResolver: ContentResolver) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GalleryPickerViewModel::class.java)) {
            return GalleryPickerViewModel(contentResolver) as T
        }
        throw IllegalArgumentException("Unknown view model: " + modelClass.name)
    }
}

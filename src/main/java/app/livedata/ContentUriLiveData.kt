package app.livedata

import android.content.Context
import android.database.ContentObserver
import android.net.Uri

import androidx.lifecycle.MutableLiveData

/**
 * Live data for Content Uri
 *
 * @param T            return type
 * @property context   context used to reach the content resolver
 * @property uri       target uri of content provider
 */
abstract class ContentUriLiveData<T>(
    private val context: Context, private val uri: Uri
) : MutableLiveData<T>() {
    private lateinit var observer: ContentObserver

    abstract fun loadValue(): T

    override fun onActive() {
        // A null Handler delivers onChange off the main thread, which is why postValue is used.
        observer = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean, changedUri: Uri?) {
                postValue(loadValue())
            }
        }

        // true also reports changes under descendant URIs. No value is loaded until the first
        // change arrives.
        context.contentResolver.registerContentObserver(uri, true, observer)
    }

    override fun onInactive() {
        context.contentResolver.unregisterContentObserver(observer)
    }
}

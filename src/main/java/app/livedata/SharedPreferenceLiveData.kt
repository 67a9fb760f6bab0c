package app.livedata

import android.content.SharedPreferences

import androidx.lifecycle.LiveData

/**
 * Live data for the value stored in SharedPreferences
 *
 * @param T             return type
 * @property sharedPreferences target SharedPreferences instance
 * @property key          target key of SharedPreferences
 * @property defaultValue default value if SharedPreferences does not have
 */
abstract class SharedPreferenceLiveData<T>(
    val sharedPreferences: SharedPreferences,
    val key: String,
    val defaultValue: T
) : LiveData<T>() {
    abstract fun readValue(key: String, defValue: T): T
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly.
     */
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener

    init {
        // The lambda's key shadows the property; only changes to this.key are posted.
        listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == this.key) { postValue(readValue(key, defaultValue)) }
        }
    }

    override fun onActive() {
        super.onActive()
        // Reread on each activation so that changes made while unregistered are not missed.
        this.value = readValue(key, defaultValue)
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}

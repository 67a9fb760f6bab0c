/*
 * LiveData whose value anyone can set; setValue requires the main thread.
 */
package app.viewmodel2

import androidx.lifecycle.LiveData

class MutableLiveState<T> : LiveData<T>() {
    fun setState(state: T) {
        super.setValue(state)
    }
}

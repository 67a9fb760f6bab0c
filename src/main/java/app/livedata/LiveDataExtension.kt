package app.livedata

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import app.log.LogUtils

/**
 * Add the specified [predicate] as an observer to this LiveData.
 * The running observer is removed if the [predicate] returns true.
 *
 * [onChanged] is always called on the main thread.
 *
 * @param predicate  Condition to receive event
 * @param timeOut    delay in milliseconds after which the observer is removed
 * @param complete   Callback when the predicate is met or the timeout expires
 * @return           The created observer.
 */
fun <T> LiveData<T>.observeUntil(predicate: (T) -> Boolean, complete: () -> Unit, timeOut: Long): Observer<T> {
    // The timeout runs on the main looper, the same thread onChanged uses, so the two never
    // interleave.
    val handler = Handler(Looper.getMainLooper())

    val wrapper = object : Observer<T> {
        override fun onChanged(value: T) {
            if (predicate(value)) {
                LogUtils.logInfo("UT.LiveDataExtension", "observeUntil, completed")
                // The handler is local, so the null token cancels only this call's timeout.
                handler.removeCallbacksAndMessages(null)
                removeObserver(this)
                complete()
            }
        }
    }

    // Posted first, so a value that already meets the predicate cancels it as it is delivered.
    handler.postDelayed({
        onTimeout(this, wrapper, complete)
    }, timeOut)

    // Stays registered regardless of lifecycle until the predicate matches or the timeout fires.
    observeForever(wrapper)

    return wrapper
}

private fun <T> onTimeout(liveData: LiveData<T>, observer: Observer<T>, complete: () -> Unit) {
    LogUtils.logError("UT.LiveDataExtension", "observeUntil, TimeOut")
    liveData.removeObserver(observer)
    complete()
}

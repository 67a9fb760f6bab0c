/*
 * Wraps values in single-use Event objects and posts them with postValue, so these can be called
 * off the main thread.
 */
@file:JvmName("LiveDataEventKt")

package app.awaiter

import androidx.lifecycle.MutableLiveData

fun MutableLiveData<Event<Unit>>.postUnit() {
  postValue(Event(Unit))
}

fun <T> MutableLiveData<Event<T>>.postEvent(value: T) {
  postValue(Event(value))
}

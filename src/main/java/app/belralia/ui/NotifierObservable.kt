package app.belralia.ui

import android.database.Observable
import app.callback.LifecycleNotifier

class NotifierObservable : Observable<LifecycleNotifier>() {
    /**
     * Observers added while this loop runs are not notified in this pass.
     */
    fun dispatchNotifier(notifier: LifecycleNotifier.NotifierOwnerProvider) {
        // copy the observers under the lock, notify them outside of it
        val observers = synchronized(mObservers) {
            // Iterating a copy lets an observer unregister itself from attachNotifier.
            mObservers.toTypedArray()
        }
        for (l in observers) {
            if (l is LifecycleNotifier) {
                l.attachNotifier(notifier)
            }
        }
    }
}

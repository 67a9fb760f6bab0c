package app.belralia.ui

import android.content.Intent
import android.database.Observable

class NewIntentObservable : Observable<OnNewIntentListener>() {

    fun dispatchNewIntent(intent: Intent?) {
        // copy the observers under the lock, notify them outside of it
        val observers = synchronized(mObservers) {
            mObservers.toTypedArray()
        }
        for (l in observers) {
            l.onNewIntent(intent)
        }
    }
}

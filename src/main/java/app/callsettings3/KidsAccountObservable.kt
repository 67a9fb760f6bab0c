package app.callsettings3

import android.database.Observable

import app.callbacks.AccountListener

class KidsAccountObservable : Observable<AccountListener>() {
    fun dispatchChildAccountChanged(isChildAccount: Boolean) {
        // Copy the observers under the lock and notify them outside of it
        val observers = synchronized(mObservers) {
            mObservers.toTypedArray()
        }
        // Listeners added or removed while dispatching take effect next time; this round notifies
        // exactly the snapshot.
        observers.forEach {
            it.onChildAccountChanged(isChildAccount)
        }
    }
}

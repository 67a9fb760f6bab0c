/*
 * Calls query() on every registered Queryable, looping over a copy of the observer list taken
 * under its lock so the callbacks run unlocked.
 */
package app.callsettings3;

import android.database.Observable;

import app.callbacks.Queryable;

public final class ChangeDispatcher extends Observable<Queryable> {
    public void dispatchChanged() {
        Object[] observers;
        synchronized (this.mObservers) {         // mObservers belongs to Observable<T> base class
            observers = this.mObservers.toArray();
        }
        for (Object o : observers) {
            ((Queryable) o).query();
        }
    }
}

/*
 * Lets registered Dismissable observers be told to dismiss; the observer list is copied under its
 * lock and each dismiss is called outside it.
 */
package app.callsettings3;

import android.database.Observable;

import app.callbacks.Dismissable;

public final class ChangeObservable extends Observable<Dismissable> {
    public void notifyAllObservers() {
        Object[] observers;
        synchronized (this.mObservers) {
            observers = this.mObservers.toArray();
        }
        for (Object observer : observers) {
            ((Dismissable) observer).dismiss();
        }
    }
}

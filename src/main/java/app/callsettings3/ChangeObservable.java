package app.callsettings3;

import android.database.Observable;

import app.callbacks.Dismissable;

public final class ChangeObservable extends Observable<Dismissable> {
    public void notifyAllObservers() {
        Object[] objArr;
        // The observers are copied under the lock, so dismiss() can unregister while the loop runs
        // outside the lock.
        synchronized (this.mObservers) {
            objArr = this.mObservers.toArray();
        }
        for (Object obj : objArr) {
            ((Dismissable) obj).dismiss();
        }
    }
}

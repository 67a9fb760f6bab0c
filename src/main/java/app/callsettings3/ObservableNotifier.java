package app.callsettings3;

import android.database.Observable;

import app.callbacks.Startable;

public final class ObservableNotifier extends Observable<Startable> {
    
    /**
     * Observers registered or removed during start() do not affect the current pass; they take
     * effect on the next call.
     */
    public void notifyListeners() {
        // Copy the observers under the lock and notify them outside it
        Object[] observers;
        synchronized (mObservers) {
            observers = mObservers.toArray();
        }
        for (Object observer : observers) {
            ((Startable) observer).start();
        }
    }
}

package app.callsettings3;

import android.database.Observable;

import app.callbacks.Closeable2;

public final class ListenerNotifier extends Observable<Closeable2> {

    public void notifyListeners() {
        Object[] array;
        // The snapshot lets an observer unregister while it is being closed.
        synchronized (this.mObservers) {
            array = this.mObservers.toArray();
        }
        for (Object observer : array) {
            ((Closeable2) observer).close();
        }
    }
}

package app.callsettings3;

import android.database.Observable;

import app.callbacks.OnUpdateEnabledListener;

public final class ListenerNotifier extends Observable<OnUpdateEnabledListener> {

    public void notifyListeners() {
        Object[] array;
        // The snapshot lets an observer unregister while it is being updated.
        synchronized (this.mObservers) {
            array = this.mObservers.toArray();
        }
        for (Object observer : array) {
            ((OnUpdateEnabledListener) observer).onUpdateEnabled();
        }
    }
}

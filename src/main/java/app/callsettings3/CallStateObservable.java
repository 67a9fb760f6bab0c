/*
 * Calls refresh on every registered Refreshable, looping over an array copied from the observer
 * list under its lock.
 */
package app.callsettings3;

import android.database.Observable;

import app.callback.Refreshable;

public final class CallStateObservable extends Observable<Refreshable> {
  public void notifyStatusChanged() {
    Object[] obsArray;
    synchronized (this.mObservers) {
      obsArray = this.mObservers.toArray();
    }
    for (Object observer : obsArray) {
      ((Refreshable) observer).refresh();
    }
  }
}

package app.sim.transfer;

import android.os.IBinder;

/** Gets the ODA service's binder once the service is bound (at once when it already is). */
public interface BindCallback {
    void onBound(IBinder binder);
}

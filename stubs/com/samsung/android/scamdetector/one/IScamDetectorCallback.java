// Stand-in for the scam-detector module's callback interface (vendor SDK, outside this project):
// the detector service reports each verdict through it. Only the calls this project makes.
package com.samsung.android.scamdetector.one;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScamDetectorCallback extends IInterface {
    void onResponse(int state, String detail) throws RemoteException;

    abstract class Stub extends Binder implements IScamDetectorCallback {
        private static final String DESCRIPTOR = "com.samsung.android.scamdetector.one.IScamDetectorCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the scam-detector module's service interface (vendor SDK, outside this project; the
// module is an on-device language pack app). asInterface answers a binder of this process (a
// service object handed in by a test or host); there is no proxy to another process, so a foreign
// binder gives null, as when the module is missing. Only the calls this project makes.
package com.samsung.android.scamdetector.one;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScamDetectService extends IInterface {
    IScamDetector create(Bundle param) throws RemoteException;

    abstract class Stub extends Binder implements IScamDetectService {
        private static final String DESCRIPTOR = "com.samsung.android.scamdetector.one.IScamDetectService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScamDetectService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScamDetectService ? (IScamDetectService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

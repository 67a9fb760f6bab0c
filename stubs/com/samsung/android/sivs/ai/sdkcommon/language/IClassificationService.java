// Stand-in for the AI service's IClassificationService binder interface (outside code: the on-device AI service is
// another app, which classifies a text). Called members only; asInterface answers a
// binder of this process (a service bound in the same process), as no other process serves it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IClassificationService extends IInterface {
    void classify(Map<String, String> header, String text, ILlmServiceObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements IClassificationService {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IClassificationService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClassificationService asInterface(IBinder binder) {
            return binder == null ? null : (IClassificationService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

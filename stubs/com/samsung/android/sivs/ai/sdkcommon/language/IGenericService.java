// Stand-in for the AI service's IGenericService binder interface (outside code: the on-device AI service is
// another app, which answers a text with the given parameters). Called members only; asInterface answers a
// binder of this process (a service bound in the same process), as no other process serves it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IGenericService extends IInterface {
    void genericWithHeader(Map<String, String> header, String text, String hyperParam, ILlmServiceObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements IGenericService {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IGenericService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGenericService asInterface(IBinder binder) {
            return binder == null ? null : (IGenericService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

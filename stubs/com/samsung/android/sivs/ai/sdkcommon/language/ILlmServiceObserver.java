// Stand-in for the AI service's ILlmServiceObserver binder interface (outside code: the on-device AI
// service is another app, which answers a language request through it: each result by onNext, a
// failure by onError, then onComplete). Called members only; asInterface answers a binder of this
// process, as no other process calls it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILlmServiceObserver extends IInterface {
    void onNext(String result) throws RemoteException;

    void onError(Bundle error) throws RemoteException;

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements ILlmServiceObserver {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ILlmServiceObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILlmServiceObserver asInterface(IBinder binder) {
            return binder == null ? null : (ILlmServiceObserver) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

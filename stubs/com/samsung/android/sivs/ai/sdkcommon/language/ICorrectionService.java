// Stand-in for the AI service's ICorrectionService binder interface (outside code: the on-device AI service is
// another app, which corrects a text). Called members only; asInterface answers a
// binder of this process (a service bound in the same process), as no other process serves it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface ICorrectionService extends IInterface {
    void correctWithHeader(Map<String, String> header, String text, String subTask, ILlmServiceObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements ICorrectionService {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ICorrectionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICorrectionService asInterface(IBinder binder) {
            return binder == null ? null : (ICorrectionService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

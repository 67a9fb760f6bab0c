// Stand-in for the AI service's ISmartCaptureService binder interface (outside code: the on-device AI service is
// another app, which captures the details of a text). Called members only; asInterface answers a
// binder of this process (a service bound in the same process), as no other process serves it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface ISmartCaptureService extends IInterface {
    void smartCaptureWithHeader(Map<String, String> header, String text, ILlmServiceObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements ISmartCaptureService {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISmartCaptureService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartCaptureService asInterface(IBinder binder) {
            return binder == null ? null : (ISmartCaptureService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the AI service's IExtractionService binder interface (outside code: the on-device AI service is
// another app, which extracts a category's items from a text). Called members only; asInterface answers a
// binder of this process (a service bound in the same process), as no other process serves it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IExtractionService extends IInterface {
    void extractor(Map<String, String> header, String text, String category, ILlmServiceObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements IExtractionService {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExtractionService asInterface(IBinder binder) {
            return binder == null ? null : (IExtractionService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

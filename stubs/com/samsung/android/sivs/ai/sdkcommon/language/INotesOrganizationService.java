// Stand-in for the AI service's INotesOrganizationService binder interface (outside code: the on-device AI service is
// another app, which organizes notes into a format). Called members only; asInterface answers a
// binder of this process (a service bound in the same process), as no other process serves it here.
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface INotesOrganizationService extends IInterface {
    void organizeWithType(Map<String, String> header, String text, String formatType, ILlmServiceObserver observer) throws RemoteException;

    abstract class Stub extends Binder implements INotesOrganizationService {
        private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.INotesOrganizationService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INotesOrganizationService asInterface(IBinder binder) {
            return binder == null ? null : (INotesOrganizationService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

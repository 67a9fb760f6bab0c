/*
 * Binder interface that a client uses to ask the SIM card manager service whether all SIMs are
 * ready, whether a slot is available, which voice-call position is stored, and to register or
 * unregister an event callback. Stub is the receiving side. onTransact checks the interface token
 * and sends codes 1 to 5 to the abstract methods. Each reply carries a no-exception header and
 * then one int, with booleans written as 1 or 0. Callback binders read from the parcel are wrapped
 * through ISimCardManagerServiceCallback.Stub.asInterface before they reach the implementation.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISimCardManagerService extends IInterface {
    int getCurrentVoiceCall() throws RemoteException;

    boolean isDualSimReady() throws RemoteException;

    boolean isSlotAvailable(int slotId) throws RemoteException;

    boolean registerCallback(ISimCardManagerServiceCallback callback) throws RemoteException;

    boolean unregisterCallback(ISimCardManagerServiceCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISimCardManagerService {
        private static final String DESCRIPTOR = "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service.ISimCardManagerService";

        /**
         * attachInterface ties the descriptor to this object, so a caller in the same process that
         * asks this binder for the descriptor gets the object itself rather than a proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user transaction range must carry the matching
            // interface token. A mismatch throws SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is answered with the descriptor alone, which lets a remote
            // caller check which interface the binder speaks.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 1) {
                boolean _result = isDualSimReady();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            } else if (code == 2) {
                // The slot id is the only argument, read as one int.
                boolean isSlotAvailable = isSlotAvailable(data.readInt());
                reply.writeNoException();
                reply.writeInt(isSlotAvailable ? 1 : 0);
                return true;
            } else if (code == 3) {
                int result = getCurrentVoiceCall();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == 4) {
                // A null binder in the parcel becomes a null callback, and the service's
                // registerCallback answers false for that.
                boolean registered = registerCallback(ISimCardManagerServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(registered ? 1 : 0);
                return true;
            } else if (code != 5) {
                return super.onTransact(code, data, reply, flags);
            } else {
                boolean unregistered = unregisterCallback(ISimCardManagerServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(unregistered ? 1 : 0);
                return true;
            }
        }
    }
}

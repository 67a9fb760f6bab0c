/*
 * Defines a binder interface for reading and setting the preferred network type, listing available
 * networks and registering a callback. Its Stub base class unpacks each incoming transaction and
 * calls the matching abstract method. Call codes map one to one: 1 network list, 2 type array, 3
 * set type, 4 get type, 5 register, 6 unregister. Each handled reply writes writeNoException
 * before any result, so a client must read in that order.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface BixbyRoutineNetworkModeService extends IInterface {
    List<String> getAvailableNetworks() throws RemoteException;

    int[] getAvailableNetworkTypes() throws RemoteException;

    int getPreferredNetworkType() throws RemoteException;

    boolean registerCallback(BixbyRoutineNetworkModeServiceCallback callback) throws RemoteException;

    void setPreferredNetworkType(int networkType) throws RemoteException;

    boolean unregisterCallback(BixbyRoutineNetworkModeServiceCallback callback) throws RemoteException;

    /**
     * Server-side base; the constructor attaches this object under DESCRIPTOR, so a same-process
     * queryLocalInterface with that descriptor returns it directly.
     */
    public static abstract class Stub extends Binder implements BixbyRoutineNetworkModeService {
        private static final String DESCRIPTOR = "com.samsung.android.app.telephonyui.belralia.ui.preference.service.IBixbyRoutineNetworkModeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code in the user call range must carry the interface token written by the
            // client, or enforceInterface throws SecurityException before any method runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // Interface transaction: answer with the descriptor
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == 5) {
                boolean registered = registerCallback(BixbyRoutineNetworkModeServiceCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(registered ? 1 : 0);
                return true;
            } else {
                if (code == 6) {
                    boolean unregistered = unregisterCallback(BixbyRoutineNetworkModeServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(unregistered ? 1 : 0);
                    return true;
                }
                switch (code) {
                    case 1:
                        List<String> availableNetworks = getAvailableNetworks();
                        reply.writeNoException();
                        reply.writeStringList(availableNetworks);
                        return true;
                    case 2:
                        int[] availableNetworkTypes = getAvailableNetworkTypes();
                        reply.writeNoException();
                        reply.writeIntArray(availableNetworkTypes);
                        return true;
                    case 3:
                        // Code 3 reads the type as a single int, and its reply holds only the
                        // no-exception header.
                        setPreferredNetworkType(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        int preferredNetworkType = getPreferredNetworkType();
                        reply.writeNoException();
                        reply.writeInt(preferredNetworkType);
                        return true;
                    default:
                        // Any other code, including binder system codes other than the interface
                        // query, goes to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}

/*
 * Binder interface through which the SIM card manager service pushes an event name and a success
 * flag back to a client. Stub unpacks the single call on the client side and passes it to onEvent.
 * asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise. Proxy writes the token, the string and the flag as an int, then sends the call and
 * waits for the reply before it rethrows any remote exception.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISimCardManagerServiceCallback extends IInterface {
    void onEvent(String event, boolean success) throws RemoteException;

    public static abstract class Stub extends Binder implements ISimCardManagerServiceCallback {
        private static final String DESCRIPTOR = "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service.ISimCardManagerServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // The descriptor is returned so a caller can confirm which interface this binder
            // implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Arguments are read in the order Proxy.onEvent writes them, string first and then
            // int, and any nonzero int counts as true.
            onEvent(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }

        /**
         * A null binder gives null, so callers must check the result before they use it.
         */
        public static ISimCardManagerServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // When no local object of this type is found, the binder belongs to another process
            // and is wrapped in a Proxy.
            if (iin == null || !(iin instanceof ISimCardManagerServiceCallback)) {
                return new Proxy(obj);
            }
            return (ISimCardManagerServiceCallback) iin;
        }

        public static class Proxy implements ISimCardManagerServiceCallback {
            /**
             * This is the remote binder that each onEvent call is sent through.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onEvent(String event, boolean success) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeInt(success ? 1 : 0);
                    // Flags 0 makes a two-way call, so the thread blocks until the remote onEvent
                    // has returned.
                    this.mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // readException rethrows on this side an exception that the remote Stub wrote
                    // into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain and go back to the pool here, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

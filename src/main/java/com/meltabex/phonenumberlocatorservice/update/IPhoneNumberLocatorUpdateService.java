/*
 * Defines a Binder service with two one-way calls: updateDB, which hands over an
 * IBinderUpdateListener, and cancel, which takes no arguments. A client calls them through
 * Stub.asInterface, which returns the service object itself in the same process or a Proxy. The
 * Proxy parcels the interface token and any argument and sends them without waiting. The service
 * extends Stub, whose onTransact verifies the token and dispatches by code. Since updateDB returns
 * nothing and does not wait, the listener passed in is this interface's only channel for a result.
 */
package com.meltabex.phonenumberlocatorservice.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPhoneNumberLocatorUpdateService extends IInterface {
    public static final String DESCRIPTOR = "com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService";

    /**
     * A no-op implementation with no binder; its updateDB ignores the listener.
     */
    public static class Default implements com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService {
        public IBinder asBinder() {
            return null;
        }

        public void cancel() throws RemoteException {
        }

        public void updateDB(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener iBinderUpdateListener) throws RemoteException {
        }
    }

    void cancel() throws RemoteException;

    void updateDB(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener iBinderUpdateListener) throws RemoteException;

    public static abstract class Stub extends Binder implements com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService {
        /**
         * updateDB is code 1, the first call code, and cancel is code 2. Proxy and Stub use the
         * same constants.
         */
        static final int TRANSACTION_cancel = 2;
        static final int TRANSACTION_updateDB = 1;

        public static com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In the same process the service object is returned as is and its methods run
            // directly on the caller's thread; otherwise a Proxy sends the calls over the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService)) {
                return new com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService.Stub.Proxy(iBinder);
            }
            return (com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService.DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Only user call codes carry a token. INTERFACE_TRANSACTION carries none and is
                // answered with the descriptor.
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == TRANSACTION_updateDB) {
                // The listener arrives as a binder and is wrapped with
                // IBinderUpdateListener.Stub.asInterface. This gives a Proxy for a remote
                // listener, the listener itself when local, or null when null was sent.
                updateDB(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.Stub.asInterface(data.readStrongBinder()));
                return true;
            } else if (code != TRANSACTION_cancel) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // cancel reads nothing from data because Proxy writes only the token.
                cancel();
                return true;
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService.DESCRIPTOR;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public void updateDB(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener iBinderUpdateListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService.DESCRIPTOR);
                    // Sends the listener's binder so the service can call back into it; a null
                    // listener is written as a null binder and arrives as null.
                    data.writeStrongInterface(iBinderUpdateListener);
                    // One-way: the call returns once the transaction is queued, before updateDB
                    // runs on the service side, and no reply parcel is used.
                    this.mRemote.transact(Stub.TRANSACTION_updateDB, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.meltabex.phonenumberlocatorservice.update.IPhoneNumberLocatorUpdateService.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_cancel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}

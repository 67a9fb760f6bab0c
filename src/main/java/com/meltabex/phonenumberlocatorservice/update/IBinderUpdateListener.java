/*
 * Defines a Binder callback with two one-way methods, onComplete and onFailure, each carrying one
 * int. A receiver extends Stub, whose onTransact checks the interface token and dispatches by
 * transaction code. A sender gets an object through Stub.asInterface: the local object itself in
 * the same process, or a Proxy that writes the token and the int into a Parcel and sends it with
 * FLAG_ONEWAY. Proxy and Stub must agree on the descriptor, the transaction codes and the order of
 * writes and reads. IPhoneNumberLocatorUpdateService.updateDB takes this listener as its argument.
 */
package com.meltabex.phonenumberlocatorservice.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderUpdateListener extends IInterface {
    /**
     * Proxy writes this token first into every call parcel, Stub checks it, and Stub returns it
     * for INTERFACE_TRANSACTION.
     */
    public static final String DESCRIPTOR = "com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener";

    /**
     * A no-op implementation with no binder, for callers that need a listener that does nothing.
     */
    public static class Default implements com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener {
        public IBinder asBinder() {
            return null;
        }

        public void onComplete(int i) throws RemoteException {
        }

        public void onFailure(int i) throws RemoteException {
        }
    }

    void onComplete(int i) throws RemoteException;

    void onFailure(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener {
        /**
         * Codes count from FIRST_CALL_TRANSACTION, which is 1, so onFailure is the first call and
         * onComplete the second. Both sides must use the same numbers or calls reach the wrong
         * method.
         */
        static final int TRANSACTION_onComplete = 2;
        static final int TRANSACTION_onFailure = 1;

        public static com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns the local object directly when the binder lives in this process, so calls
            // skip parceling; otherwise the binder is wrapped in a Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener)) {
                return new com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.Stub.Proxy(iBinder);
            }
            return (com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.DESCRIPTOR;
            // Only user call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION are sent without one, so the check is skipped for them.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == TRANSACTION_onFailure) {
                // Reads the single int that Proxy wrote after the token. Nothing is written to
                // reply because the call is one-way.
                onFailure(data.readInt());
                return true;
            } else if (code != TRANSACTION_onComplete) {
                // Any other code goes to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                onComplete(data.readInt());
                return true;
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it for
            // same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static class Proxy implements com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.DESCRIPTOR;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public void onFailure(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.DESCRIPTOR);
                    data.writeInt(i);
                    // FLAG_ONEWAY makes the call one-way. It returns without waiting, no reply parcel
                    // is passed, and exceptions in the receiver never reach the caller.
                    this.mRemote.transact(Stub.TRANSACTION_onFailure, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onComplete(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.meltabex.phonenumberlocatorservice.update.IBinderUpdateListener.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_onComplete, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}

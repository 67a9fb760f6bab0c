/*
 * Defines a binder callback that reports an int result when advertising starts and when it stops.
 * The proxy writes the interface token and the result, then sends code 1 or 2 as a oneway
 * transaction. Stub.onTransact reads the int back and calls the matching method on the
 * implementation. asInterface returns the local Stub when the binder lives in the same process and
 * a proxy otherwise, and Default does nothing.
 */
package com.samsung.android.mcf.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMcfAdvertiseCallback extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.discovery.IMcfAdvertiseCallback";

    void onAdvertiseStarted(int result) throws RemoteException;

    void onAdvertiseStopped(int result) throws RemoteException;

    public static abstract class Stub extends Binder implements IMcfAdvertiseCallback {
        /**
         * Codes 1 and 2 tie each proxy method to its case in onTransact; changing one side alone
         * would make calls land on the wrong method or fall through to Binder's default handling.
         */
        static final int TRANSACTION_onAdvertiseStarted = 1;
        static final int TRANSACTION_onAdvertiseStopped = 2;

        public static class McfAdvertiseCallbackProxy implements IMcfAdvertiseCallback {
            public IBinder mRemote;

            public McfAdvertiseCallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onAdvertiseStarted(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(result);
                    // FLAG_ONEWAY makes the call oneway, with no reply. The caller does not block on
                    // the receiver's handling.
                    this.mRemote.transact(TRANSACTION_onAdvertiseStarted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onAdvertiseStopped(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(result);
                    // Uses the same layout as onAdvertiseStarted, token then int, and is equally
                    // oneway; only the code differs.
                    this.mRemote.transact(TRANSACTION_onAdvertiseStopped, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface return this object in
            // asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMcfAdvertiseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder whose local interface is missing or of another type is wrapped in
            // McfAdvertiseCallbackProxy, so every call on it becomes a transaction.
            if (iin == null || !(iin instanceof IMcfAdvertiseCallback)) {
                return new McfAdvertiseCallbackProxy(obj);
            }
            return (IMcfAdvertiseCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A token that differs from DESCRIPTOR makes this throw before any argument is
                // read.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onAdvertiseStarted:
                    onAdvertiseStarted(data.readInt());
                    return true;
                case TRANSACTION_onAdvertiseStopped:
                    onAdvertiseStopped(data.readInt());
                    return true;
                // Lets a remote caller ask which interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IMcfAdvertiseCallback {
        public void onAdvertiseStarted(int result) throws RemoteException {
        }

        public void onAdvertiseStopped(int result) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}

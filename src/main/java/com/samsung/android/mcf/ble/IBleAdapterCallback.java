/*
 * Carries McfService state-change notifications across Binder as one-way calls. A sender wraps a
 * remote IBinder with Stub.asInterface, and the Proxy it gets writes the interface token and two
 * ints, then sends them without waiting for a reply. The receiving side subclasses Stub, whose
 * onTransact checks the token and reads the two ints in the same order before calling
 * onMcfServiceStateChanged. Default is a do-nothing implementation with no binder.
 */
package com.samsung.android.mcf.ble;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IBleAdapterCallback interface is designed as the callback interface for McfService state changes.
 */
public interface IBleAdapterCallback extends IInterface {
    abstract class Stub extends Binder implements IBleAdapterCallback {
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION, which is 1, so it falls inside the range where
         * onTransact enforces the interface token; Proxy and Stub must agree on this code.
         */
        static final int TRANSACTION_onMcfServiceStateChanged = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself when caller and receiver share a process.
            this.attachInterface(this, IBleAdapterCallback.DESCRIPTOR);
        }

        public static IBleAdapterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder registered under DESCRIPTOR is returned directly, so calls
            // skip parceling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(IBleAdapterCallback.DESCRIPTOR);
            if (iin != null && iin instanceof IBleAdapterCallback) {
                return (IBleAdapterCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION do not, so enforcing on them would misread the parcel.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IBleAdapterCallback.DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(IBleAdapterCallback.DESCRIPTOR);
                    return true;
                case TRANSACTION_onMcfServiceStateChanged:
                    // The first readInt is pendingState and the second is resultCode, matching the
                    // write order in Proxy; changing the order on one side swaps the values.
                    onMcfServiceStateChanged(data.readInt(), data.readInt());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IBleAdapterCallback {
            public IBinder binder;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String getDescriptor() {
                return IBleAdapterCallback.DESCRIPTOR;
            }

            /**
             * The callback method indicating a McfService state change
             *
             * @param pendingState pending state
             * @param resultCode   result code
             */
            @Override
            public void onMcfServiceStateChanged(int pendingState, int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBleAdapterCallback.DESCRIPTOR);
                    _data.writeInt(pendingState);
                    _data.writeInt(resultCode);
                    // FLAG_ONEWAY with a null reply returns once the call is queued, so the caller
                    // learns nothing of the receiver's outcome.
                    this.binder.transact(Stub.TRANSACTION_onMcfServiceStateChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    class Default implements IBleAdapterCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onMcfServiceStateChanged(int pendingState, int resultCode) throws RemoteException {
        }
    }

    String DESCRIPTOR = "com.samsung.android.mcf.ble.IBleAdapterCallback";

    void onMcfServiceStateChanged(int pendingState, int resultCode) throws RemoteException;
}

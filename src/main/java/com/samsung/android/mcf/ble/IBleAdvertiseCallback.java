/*
 * Delivers BLE advertising start and stop notifications across Binder as one-way calls.
 * Stub.asInterface yields the local Stub in the same process or a Proxy over a remote binder; each
 * Proxy method writes the interface token and its arguments and transacts with FLAG_ONEWAY. On the
 * receiving side, Stub.onTransact checks the token, maps the code to onAdvertisingStarted or
 * onAdvertisingStopped and reads arguments in the order Proxy wrote them. Default does nothing and
 * returns no binder.
 */
package com.samsung.android.mcf.ble;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IBleAdvertiseCallback interface is designed as the callback interface for BLE advertising.
 */
public interface IBleAdvertiseCallback extends IInterface {
    abstract class Stub extends Binder implements IBleAdvertiseCallback {
        /**
         * The two codes are FIRST_CALL_TRANSACTION and the value after it, that is 1 and 2; Proxy
         * sends and Stub dispatches on these same constants.
         */
        static final int TRANSACTION_onAdvertisingStarted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAdvertisingStopped = IBinder.FIRST_CALL_TRANSACTION + 1;

        static public IBleAdvertiseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns the same-process implementation when the binder holds one registered under
            // DESCRIPTOR; otherwise every call goes through a Proxy and is parceled.
            IInterface iin = obj.queryLocalInterface(IBleAdvertiseCallback.DESCRIPTOR);
            if (iin != null && iin instanceof IBleAdvertiseCallback) {
                return (IBleAdvertiseCallback) iin;
            }
            return new Proxy(obj);
        }

        public Stub() {
            this.attachInterface(this, IBleAdvertiseCallback.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the token written by writeInterfaceToken, so
            // system codes such as INTERFACE_TRANSACTION skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IBleAdvertiseCallback.DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(IBleAdvertiseCallback.DESCRIPTOR);
                    return true;
                case TRANSACTION_onAdvertisingStarted:
                    // resultCode is read first, then errorCode, in the order
                    // Proxy.onAdvertisingStarted writes them; the two reads must stay in step with
                    // those writes.
                    onAdvertisingStarted(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_onAdvertisingStopped:
                    // The stop call carries only the interface token, so nothing is read after
                    // enforceInterface.
                    onAdvertisingStopped();
                    return true;
            }
            // Codes this interface does not define are handed to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IBleAdvertiseCallback {
            public IBinder binder;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String getDescriptor() {
                return IBleAdvertiseCallback.DESCRIPTOR;
            }

            @Override
            public void onAdvertisingStarted(int resultCode, int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBleAdvertiseCallback.DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeInt(errorCode);
                    // One-way with a null reply: the call returns without waiting, and anything
                    // thrown by the receiver does not reach this caller.
                    this.binder.transact(TRANSACTION_onAdvertisingStarted, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAdvertisingStopped() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBleAdvertiseCallback.DESCRIPTOR);
                    // Sends the token alone, which is all the Stub side expects for this code.
                    this.binder.transact(TRANSACTION_onAdvertisingStopped, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    class Default implements IBleAdvertiseCallback {
        @Override
        public IBinder asBinder() {
            // A Default has no binder behind it, so asBinder returns null and both callbacks are
            // no-ops.
            return null;
        }

        @Override
        public void onAdvertisingStarted(int resultCode, int errorCode) throws RemoteException {
        }

        @Override
        public void onAdvertisingStopped() throws RemoteException {
        }
    }

    String DESCRIPTOR = "com.samsung.android.mcf.ble.IBleAdvertiseCallback";

    void onAdvertisingStarted(int resultCode, int errorCode) throws RemoteException;

    void onAdvertisingStopped() throws RemoteException;
}

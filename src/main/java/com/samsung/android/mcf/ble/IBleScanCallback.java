/*
 * Carries BLE scan results and scan failures across Binder as one-way calls. Stub.asInterface
 * returns the local implementation for a same-process binder or a Proxy otherwise. Proxy writes
 * the interface token and then either a ScanResult, prefixed by a null marker through _Parcel, or
 * an int error code. Stub.onTransact checks the token and decodes with the matching _Parcel reader
 * or readInt before calling the implementation. Default ignores both callbacks and returns a null
 * binder.
 */
package com.samsung.android.mcf.ble;

import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBleScanCallback extends IInterface {
    public static abstract class Stub extends Binder implements IBleScanCallback {
        /**
         * onScanResult takes FIRST_CALL_TRANSACTION and onScanFailed the value after it, so the
         * codes do not follow the order the constants are declared in; Proxy and Stub both use
         * these same fields.
         */
        static final int TRANSACTION_onScanFailed = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onScanResult = FIRST_CALL_TRANSACTION;

        public static IBleScanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IBleScanCallback.DESCRIPTOR);
            // Any binder without a local IBleScanCallback registered under DESCRIPTOR is wrapped
            // in a Proxy, so its calls are parceled and sent.
            if (iin == null || !(iin instanceof IBleScanCallback)) {
                return new Proxy(obj);
            }
            return (IBleScanCallback) iin;
        }

        public Stub() {
            attachInterface(this, IBleScanCallback.DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION are not checked.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(IBleScanCallback.DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(IBleScanCallback.DESCRIPTOR);
                    return true;
                case TRANSACTION_onScanResult /*1*/:
                    // Decoding mirrors Proxy.onScanResult: a leading int marker, then the
                    // ScanResult body only when the marker is non-zero; a marker of 0 delivers
                    // onScanResult(null).
                    onScanResult((ScanResult) _Parcel.readTypedObject(data, ScanResult.CREATOR));
                    return true;
                case TRANSACTION_onScanFailed /*2*/:
                    onScanFailed(data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IBleScanCallback {
            public IBinder binder;

            public Proxy(IBinder remote) {
                this.binder = remote;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public String getDescriptor() {
                return IBleScanCallback.DESCRIPTOR;
            }

            public void onScanResult(ScanResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBleScanCallback.DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, result, 0);
                    // One-way with a null reply, so the call returns once queued and receiver-side
                    // failures are not reported back.
                    this.binder.transact(Stub.TRANSACTION_onScanResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onScanFailed(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IBleScanCallback.DESCRIPTOR);
                    // The error code is the only value after the token, matching the single
                    // readInt in onTransact.
                    _data.writeInt(errorCode);
                    this.binder.transact(Stub.TRANSACTION_onScanFailed, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    static class _Parcel {
        /**
         * Reads the int marker written by writeTypedObject; any non-zero value means an object
         * follows, and CREATOR builds it from the parcel's current position.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            // For a non-null value the parcel gets 1 and then the object's own fields; for null it
            // gets only 0, and the reader then returns null without calling CREATOR.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Has no binder and ignores both callbacks, so it can stand in where a callback object is
     * required but no notifications are wanted.
     */
    static class Default implements IBleScanCallback {
        public void onScanResult(ScanResult scanResult) throws RemoteException {
        }

        public void onScanFailed(int errorCode) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    String DESCRIPTOR = "com.samsung.android.mcf.ble.IBleScanCallback";

    void onScanFailed(int errorCode) throws RemoteException;

    void onScanResult(ScanResult scanResult) throws RemoteException;
}

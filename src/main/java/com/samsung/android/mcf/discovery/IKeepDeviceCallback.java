/*
 * Defines a binder callback with one method that carries a PersistableBundle and an int request id
 * between processes. A sender holds a KeepDeviceCallbackProxy. The proxy writes the interface
 * token, then the bundle behind a presence marker, then the int, and sends transaction code 1
 * without waiting. On the receiving side, Stub.onTransact checks the token, reads the same fields
 * in the same order and calls the implementation. asInterface chooses between the local Stub and a
 * proxy, and _Parcel holds the bundle encoding that both sides share.
 */
package com.samsung.android.mcf.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

public interface IKeepDeviceCallback extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.discovery.IKeepDeviceCallback";

    void onKeepDeviceStateCallback(PersistableBundle persistableBundle, int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IKeepDeviceCallback {
        /**
         * The proxy sends this code and onTransact switches on it, so both must use the same
         * value; it equals IBinder.FIRST_CALL_TRANSACTION, which puts it inside the range where
         * the token is enforced.
         */
        static final int TRANSACTION_onKeepDeviceStateCallback = 1;

        public static class KeepDeviceCallbackProxy implements IKeepDeviceCallback {
            public IBinder mRemote;

            public KeepDeviceCallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onKeepDeviceStateCallback(PersistableBundle result, int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null result is sent as a 0 marker alone, and a non-null one as 1 followed
                    // by its contents, which is what readTypedObject expects on the other side.
                    _Parcel.writeTypedObject(_data, result, 0);
                    _data.writeInt(requestId);
                    // The call is oneway and there is no reply parcel, so the caller
                    // does not wait and exceptions thrown by the receiver never come back here.
                    this.mRemote.transact(TRANSACTION_onKeepDeviceStateCallback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it for
            // callers in the same process, so asInterface can skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeepDeviceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process, or one whose local object is of another type, is
            // wrapped in a proxy; otherwise the local object is returned and calls are plain
            // method calls.
            if (iin == null || !(iin instanceof IKeepDeviceCallback)) {
                return new KeepDeviceCallbackProxy(obj);
            }
            return (IKeepDeviceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user transaction range must carry the interface
            // token. System codes such as the descriptor query skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onKeepDeviceStateCallback:
                    onKeepDeviceStateCallback((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                // It answers with the descriptor.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IKeepDeviceCallback {
        public void onKeepDeviceStateCallback(PersistableBundle result, int requestId) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // The int marker tells whether an object follows; 0 yields null and nothing more is
            // read.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}

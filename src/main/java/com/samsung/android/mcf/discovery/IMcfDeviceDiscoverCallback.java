/*
 * Defines a binder callback for a discovery session. Two methods report a device as found or
 * removed, each with a PersistableBundle and a request id, and two report with an int result that
 * discovery started or stopped. The proxy turns each call into a oneway transaction coded 1 to 4,
 * written as the token followed by the arguments in declared order. Stub.onTransact checks the
 * token, reads the arguments back in that order and calls the implementation. asInterface chooses
 * between the in-process Stub and a proxy, and _Parcel encodes the possibly null bundles with a
 * presence marker.
 */
package com.samsung.android.mcf.discovery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

public interface IMcfDeviceDiscoverCallback extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.discovery.IMcfDeviceDiscoverCallback";

    void onDeviceDiscovered(PersistableBundle persistableBundle, int i) throws RemoteException;

    void onDeviceRemoved(PersistableBundle persistableBundle, int i) throws RemoteException;

    void onDiscoveryStarted(int i) throws RemoteException;

    void onDiscoveryStopped(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IMcfDeviceDiscoverCallback {
        /**
         * Each code maps one proxy method to one case in onTransact, so the four values 1 to 4
         * must stay distinct and match on both sides.
         */
        static final int TRANSACTION_onDeviceDiscovered = 1;
        static final int TRANSACTION_onDeviceRemoved = 2;
        static final int TRANSACTION_onDiscoveryStarted = 3;
        static final int TRANSACTION_onDiscoveryStopped = 4;

        public static class McfDeviceDiscoverCallbackProxy implements IMcfDeviceDiscoverCallback {
            public IBinder mRemote;

            public McfDeviceDiscoverCallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onDeviceDiscovered(PersistableBundle result, int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 0 for a null bundle, or 1 and then the bundle's contents, so the
                    // receiver can tell the two apart.
                    _Parcel.writeTypedObject(_data, result, 0);
                    _data.writeInt(requestId);
                    // FLAG_ONEWAY with a null reply, so the caller returns at once and learns
                    // nothing of the receiver's failures.
                    this.mRemote.transact(TRANSACTION_onDeviceDiscovered, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onDeviceRemoved(PersistableBundle result, int requestId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Device-removed events use the same bundle-then-id layout as discovered ones,
                    // so onTransact reads both cases alike.
                    _Parcel.writeTypedObject(_data, result, 0);
                    _data.writeInt(requestId);
                    this.mRemote.transact(TRANSACTION_onDeviceRemoved, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onDiscoveryStarted(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Start and stop carry only the int result, with no bundle and no request id.
                    _data.writeInt(result);
                    this.mRemote.transact(TRANSACTION_onDiscoveryStarted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onDiscoveryStopped(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(result);
                    this.mRemote.transact(TRANSACTION_onDiscoveryStopped, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registration under DESCRIPTOR makes queryLocalInterface return this object for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMcfDeviceDiscoverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Anything but a local object of this interface type is wrapped in a proxy, so calls
            // on a remote binder become transactions.
            if (iin == null || !(iin instanceof IMcfDeviceDiscoverCallback)) {
                return new McfDeviceDiscoverCallbackProxy(obj);
            }
            return (IMcfDeviceDiscoverCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws when the token written by the sender does not match
                // DESCRIPTOR, so no argument is read from a foreign parcel.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onDeviceDiscovered:
                    // The bundle is read before the int because the proxy wrote it first; a 0
                    // marker gives a null bundle here.
                    onDeviceDiscovered((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                case TRANSACTION_onDeviceRemoved:
                    onDeviceRemoved((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                case TRANSACTION_onDiscoveryStarted:
                    onDiscoveryStarted(data.readInt());
                    return true;
                case TRANSACTION_onDiscoveryStopped:
                    onDiscoveryStopped(data.readInt());
                    return true;
                // Answers a descriptor query with DESCRIPTOR, with no token check because this
                // code lies outside the checked range.
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every method is a no-op and asBinder returns null, so this object has no binder to send.
     */
    public static class Default implements IMcfDeviceDiscoverCallback {
        public void onDeviceDiscovered(PersistableBundle result, int requestId) throws RemoteException {
        }

        public void onDeviceRemoved(PersistableBundle result, int requestId) throws RemoteException {
        }

        public void onDiscoveryStarted(int result) throws RemoteException {
        }

        public void onDiscoveryStopped(int result) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // Reads the presence marker first; only a nonzero marker is followed by the object's
            // data.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            // The marker 1 must come before the object's own data, which is the order
            // readTypedObject expects.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}

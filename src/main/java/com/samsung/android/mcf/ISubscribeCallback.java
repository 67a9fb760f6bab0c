/*
 * Defines a Binder callback channel through which a service reports discovery, handover,
 * pilot-advertise, connection and service-state events to a subscriber, possibly in another
 * process. The receiving side extends Stub, whose onTransact unpacks each incoming parcel and
 * calls the matching abstract method. The sending side obtains a Proxy from asInterface and calls
 * the same methods, which marshal their arguments into a parcel and send them as one-way
 * transactions. Both sides rely on the shared DESCRIPTOR, the fixed transaction codes and the same
 * write and read order for every argument, so any change must be made to Proxy and Stub together.
 * Default gives no-op bodies, and _Parcel handles bundles that may be null.
 */
package com.samsung.android.mcf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

@SuppressWarnings({"EmptyMethod", "UnnecessaryInterfaceModifier"})
public interface ISubscribeCallback extends IInterface {
    // Base class for a receiver: a subclass implements the callback methods, and its instance is
    // the Binder object handed to the sender.
    public abstract static class Stub extends Binder implements ISubscribeCallback {
        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
         * when the caller is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local object itself when the binder lives in
         * this process, so calls skip parceling. Otherwise returns a Proxy that forwards every
         * call across the process boundary.
         */
        public static ISubscribeCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local object registered under the same descriptor but
            // of another type from being cast wrongly; such an object falls through to a Proxy.
            if (iin != null && iin instanceof ISubscribeCallback) return (ISubscribeCallback) iin;
            return new ISubscribeCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming transaction and maps its code to one
         * callback. It returns true when the code was handled here, and otherwise returns whatever
         * the platform's default handling returns.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the interface token that the Proxy writes first.
            // enforceInterface checks it before any argument is read, and platform codes outside
            // this range skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Lets a peer ask which interface this binder implements. This is the only case
                // that writes to reply, because every callback is one-way and gets no reply
                // parcel.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each single-int callback reads exactly the one int its Proxy method wrote after
                // the token.
                case TRANSACTION_onDiscoveryStarted: {
                    int _arg0;
                    _arg0 = data.readInt();
                    onDiscoveryStarted(_arg0);
                    break;
                }
                case TRANSACTION_onDiscoveryStopped: {
                    int _arg0;
                    _arg0 = data.readInt();
                    onDiscoveryStopped(_arg0);
                    break;
                }
                case TRANSACTION_onHandoverStarted: {
                    int _arg0;
                    _arg0 = data.readInt();
                    onHandoverStarted(_arg0);
                    break;
                }
                case TRANSACTION_onHandoverStopped: {
                    int _arg0;
                    _arg0 = data.readInt();
                    onHandoverStopped(_arg0);
                    break;
                }
                case TRANSACTION_onPilotAdvertiseStarted: {
                    int _arg0;
                    _arg0 = data.readInt();
                    onPilotAdvertiseStarted(_arg0);
                    break;
                }
                case TRANSACTION_onPilotAdvertiseStopped: {
                    int _arg0;
                    _arg0 = data.readInt();
                    onPilotAdvertiseStopped(_arg0);
                    break;
                }
                // The bundle comes first and the int second, mirroring the Proxy's writes. For
                // example, a sent null bundle with status 3 arrives as the ints 0 and 3, so _arg0
                // becomes null and _arg1 becomes 3.
                case TRANSACTION_onReceiveHandoverResponse: {
                    PersistableBundle _arg0;
                    _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    onReceiveHandoverResponse(_arg0, _arg1);
                    break;
                }
                case TRANSACTION_onConnectionStateChanged: {
                    PersistableBundle _arg0;
                    _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    onConnectionStateChanged(_arg0, _arg1);
                    break;
                }
                case TRANSACTION_onConnectionFailed: {
                    PersistableBundle _arg0;
                    _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    onConnectionFailed(_arg0, _arg1);
                    break;
                }
                case TRANSACTION_onHandoverResult: {
                    PersistableBundle _arg0;
                    _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
                    int _arg1;
                    _arg1 = data.readInt();
                    onHandoverResult(_arg0, _arg1);
                    break;
                }
                // The two ints are read in the same order the Proxy writes them, type then state.
                // Swapping either side would exchange the two values silently.
                case TRANSACTION_onMcfServiceStateChanged: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    onMcfServiceStateChanged(_arg0, _arg1);
                    break;
                }
                // Unknown codes go to the Binder base class, so the platform's own transactions
                // still work and anything else is left to that default.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Reached after every callback case via break. Returning true marks the transaction as
            // handled.
            return true;
        }

        /**
         * Sender-side implementation that turns each call into a transaction on the wrapped
         * binder. Nothing runs locally.
         */
        public static class Proxy implements ISubscribeCallback {
            /**
             * The binder every transaction is sent to, and what asBinder returns. It is set once
             * in the constructor.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @SuppressWarnings("unused")
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token and servId, then sends them with the code for this method. The four
             * sibling methods below follow the same pattern and differ only in their transaction
             * code.
             */
            @Override
            public void onDiscoveryStarted(int servId) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns this one to the pool
                // even if transact throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(servId);
                    // FLAG_ONEWAY together with a null reply means the call returns without
                    // waiting for the receiver to run the callback. The receiver's return value
                    // and any failure inside it never reach this caller.
                    remote.transact(TRANSACTION_onDiscoveryStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDiscoveryStopped(int servId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(servId);
                    remote.transact(TRANSACTION_onDiscoveryStopped, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHandoverStarted(int servId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(servId);
                    remote.transact(TRANSACTION_onHandoverStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHandoverStopped(int servId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(servId);
                    remote.transact(TRANSACTION_onHandoverStopped, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPilotAdvertiseStarted(int servId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(servId);
                    remote.transact(TRANSACTION_onPilotAdvertiseStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPilotAdvertiseStopped(int servId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(servId);
                    remote.transact(TRANSACTION_onPilotAdvertiseStopped, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Writes the bundle through _Parcel, so a null bundle is sent as the single int 0 and
             * a non-null one as 1 followed by its contents, and then writes the int. The order
             * must match the reads in onTransact.
             */
            @Override
            public void onReceiveHandoverResponse(PersistableBundle handover, int start) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, handover, 0);
                    data.writeInt(start);
                    remote.transact(TRANSACTION_onReceiveHandoverResponse, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnectionStateChanged(PersistableBundle device, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, device, 0);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_onConnectionStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnectionFailed(PersistableBundle device, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, device, 0);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_onConnectionFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHandoverResult(PersistableBundle handover, int start) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, handover, 0);
                    data.writeInt(start);
                    remote.transact(TRANSACTION_onHandoverResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Sends type then state as two ints, and the Stub reads them back in that same order.
             */
            @Override
            public void onMcfServiceStateChanged(int type, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(state);
                    remote.transact(TRANSACTION_onMcfServiceStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * The codes are offsets 0 to 10 from FIRST_CALL_TRANSACTION, so this first code is 1.
         * Proxy and Stub must agree on each offset, and renumbering one side sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_onDiscoveryStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDiscoveryStopped = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onHandoverStarted = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onHandoverStopped = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onPilotAdvertiseStarted = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onPilotAdvertiseStopped = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onReceiveHandoverResponse = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onConnectionStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onConnectionFailed = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onHandoverResult = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onMcfServiceStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 10);
    }

    // Written as the first item of every call parcel and checked by enforceInterface on receipt.
    // It is also the key under which Stub registers itself, so both processes must use the same
    // string.
    String DESCRIPTOR = "com.samsung.android.mcf.ISubscribeCallback";

    // The callbacks in this interface return nothing, and their Proxy forms send them one-way.
    void onDiscoveryStarted(int servId) throws RemoteException;

    void onDiscoveryStopped(int servId) throws RemoteException;

    void onHandoverStarted(int servId) throws RemoteException;

    void onHandoverStopped(int servId) throws RemoteException;

    void onPilotAdvertiseStarted(int servId) throws RemoteException;

    void onPilotAdvertiseStopped(int servId) throws RemoteException;

    // The bundle may be null: _Parcel carries null across the boundary, so implementations should
    // expect it.
    void onReceiveHandoverResponse(PersistableBundle handover, int status) throws RemoteException;

    void onConnectionStateChanged(PersistableBundle device, int state) throws RemoteException;

    void onConnectionFailed(PersistableBundle device, int status) throws RemoteException;

    void onHandoverResult(PersistableBundle handover, int status) throws RemoteException;

    void onMcfServiceStateChanged(int type, int enable) throws RemoteException;

    // Implementation in which every callback does nothing. A subclass overrides only the events it
    // needs.
    class Default implements ISubscribeCallback {
        @Override
        public void onDiscoveryStarted(int servId) throws RemoteException {
        }

        @Override
        public void onDiscoveryStopped(int servId) throws RemoteException {
        }

        @Override
        public void onHandoverStarted(int servId) throws RemoteException {
        }

        @Override
        public void onHandoverStopped(int servId) throws RemoteException {
        }

        @Override
        public void onPilotAdvertiseStarted(int servId) throws RemoteException {
        }

        @Override
        public void onPilotAdvertiseStopped(int servId) throws RemoteException {
        }

        @Override
        public void onReceiveHandoverResponse(PersistableBundle handover, int status) throws RemoteException {
        }

        @Override
        public void onConnectionStateChanged(PersistableBundle device, int state) throws RemoteException {
        }

        @Override
        public void onConnectionFailed(PersistableBundle device, int status) throws RemoteException {
        }

        @Override
        public void onHandoverResult(PersistableBundle handover, int status) throws RemoteException {
        }

        @Override
        public void onMcfServiceStateChanged(int type, int enable) throws RemoteException {
        }

        /**
         * No binder stands behind this object, so it returns null, and passing it to asInterface
         * yields null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    // Helpers that prefix an optional Parcelable with a presence flag, so that null can be sent
    // and told apart from a real value.
    class _Parcel {
        /**
         * Writes 1 followed by the object's own contents, or just 0 for null. The flags are passed
         * through unchanged to writeToParcel.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Reads the presence int. Any nonzero value means an object follows, which the creator
         * builds from the parcel's next bytes, and 0 yields null without reading further.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }
}

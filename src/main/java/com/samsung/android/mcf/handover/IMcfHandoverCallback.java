/*
 * Defines a Binder callback interface for handover and connection events, where each of the five
 * calls carries a PersistableBundle plus one or two ints and is sent one-way. On the sending side,
 * Proxy writes the interface token and the arguments into a Parcel and transacts with a fixed
 * code. On the receiving side, Stub.onTransact checks the token, reads the arguments back in the
 * same order and dispatches by code to the subclass's implementation. asInterface returns the
 * in-process Stub when the binder has one, and otherwise wraps the binder in a Proxy. _Parcel
 * provides the null-marker encoding of the bundle that both sides rely on.
 */
package com.samsung.android.mcf.handover;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

public interface IMcfHandoverCallback extends IInterface {
    /**
     * Proxy, Stub and onTransact repeat this value as string literals, so changing it means
     * changing every copy, or enforceInterface will reject the calls.
     */
    String DESCRIPTOR = "com.samsung.android.mcf.handover.IMcfHandoverCallback";

    /**
     * No-op implementation: every callback is ignored, and asBinder returns null, so there is no
     * binder to hand to another process.
     */
    class Default implements IMcfHandoverCallback {
        @Override
        public void onHandoverRequest(PersistableBundle bundle, int bleServiceId, int response) throws RemoteException {}

        @Override
        public void onReceiveHandoverResponse(PersistableBundle bundle, int response) throws RemoteException {}

        @Override
        public void onHandoverResult(PersistableBundle bundle, int result) throws RemoteException {}

        @Override
        public void onConnectionStateChanged(PersistableBundle device, int connectionState) throws RemoteException {}

        @Override
        public void onConnectionFailed(PersistableBundle device, int error) throws RemoteException {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * The declaration order here does not matter on the wire; each call is identified only by its
     * TRANSACTION_ code in Stub.
     */
    void onConnectionFailed(PersistableBundle bundle, int error) throws RemoteException;

    void onConnectionStateChanged(PersistableBundle bundle, int connectionState) throws RemoteException;

    void onHandoverRequest(PersistableBundle bundle, int bleServiceId, int response) throws RemoteException;

    void onHandoverResult(PersistableBundle bundle, int result) throws RemoteException;

    void onReceiveHandoverResponse(PersistableBundle bundle, int response) throws RemoteException;

    static class _Parcel {
        /**
         * Reads an int presence marker first: a nonzero value means the object's data follows and
         * is built by the creator, and zero yields null. It must mirror writeTypedObject exactly,
         * or every later read in the parcel is misaligned.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes 1 followed by the object, or just 0 for null. For example,
         * onConnectionFailed(null, error) produces the token, then 0, then the error int.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T obj, int flags) {
            if (obj != null) {
                parcel.writeInt(1);
                obj.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    abstract class Stub extends Binder implements IMcfHandoverCallback {
        /**
         * These codes are the wire identity of each method, and both sides must agree on them. All
         * five fall between FIRST_CALL_TRANSACTION (1) and LAST_CALL_TRANSACTION, so onTransact
         * enforces the interface token for each of them.
         */
        static final int TRANSACTION_onConnectionFailed = 5;
        static final int TRANSACTION_onConnectionStateChanged = 4;
        static final int TRANSACTION_onHandoverRequest = 1;
        static final int TRANSACTION_onHandoverResult = 3;
        static final int TRANSACTION_onReceiveHandoverResponse = 2;

        public static class Proxy implements IMcfHandoverCallback {
            /**
             * The binder that every transact call goes through; asBinder exposes it unchanged.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.mcf.handover.IMcfHandoverCallback";
            }

            @Override
            public void onConnectionFailed(PersistableBundle bundle, int error) throws RemoteException {
                // The parcel comes from the platform pool, and the finally block returns it with
                // recycle even when transact throws a RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.mcf.handover.IMcfHandoverCallback");
                    _Parcel.writeTypedObject(data, bundle, 0);
                    data.writeInt(error);
                    // FLAG_ONEWAY makes the call return without waiting, and no
                    // reply parcel is used. Exceptions thrown in the receiver are not reported
                    // back.
                    this.remote.transact(TRANSACTION_onConnectionFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onConnectionStateChanged(PersistableBundle bundle, int connectionState) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.mcf.handover.IMcfHandoverCallback");
                    _Parcel.writeTypedObject(data, bundle, 0);
                    data.writeInt(connectionState);
                    this.remote.transact(TRANSACTION_onConnectionStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHandoverRequest(PersistableBundle bundle, int bleServiceId, int response) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token goes first because Stub.onTransact consumes it through
                    // enforceInterface before reading any argument.
                    data.writeInterfaceToken("com.samsung.android.mcf.handover.IMcfHandoverCallback");
                    // Bundle, then bleServiceId, then response. onTransact reads them in
                    // this same order.
                    _Parcel.writeTypedObject(data, bundle, 0);
                    data.writeInt(bleServiceId);
                    data.writeInt(response);
                    this.remote.transact(TRANSACTION_onHandoverRequest, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onHandoverResult(PersistableBundle bundle, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.mcf.handover.IMcfHandoverCallback");
                    _Parcel.writeTypedObject(data, bundle, 0);
                    data.writeInt(result);
                    this.remote.transact(TRANSACTION_onHandoverResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onReceiveHandoverResponse(PersistableBundle bundle, int response) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.android.mcf.handover.IMcfHandoverCallback");
                    _Parcel.writeTypedObject(data, bundle, 0);
                    data.writeInt(response);
                    this.remote.transact(TRANSACTION_onReceiveHandoverResponse, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Registering this object under the descriptor lets queryLocalInterface in the same
         * process return it directly, so asInterface skips the Proxy and the parcel round trip.
         */
        public Stub() {
            attachInterface(this, "com.samsung.android.mcf.handover.IMcfHandoverCallback");
        }

        /**
         * A null binder yields null. A binder without a matching local interface, such as one from
         * another process, is wrapped in a new Proxy on each call.
         */
        public static IMcfHandoverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.samsung.android.mcf.handover.IMcfHandoverCallback");
            if (iin == null || !(iin instanceof IMcfHandoverCallback)) {
                return new Proxy(obj);
            }
            return (IMcfHandoverCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Besides checking that the caller used this interface, enforceInterface consumes the
            // token, so the following reads start at the bundle's presence marker.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.samsung.android.mcf.handover.IMcfHandoverCallback");
            }
            // The descriptor is sent back as the reply.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.samsung.android.mcf.handover.IMcfHandoverCallback");
                return true;
            }
            switch (code) {
                case TRANSACTION_onHandoverRequest:
                    // Java evaluates arguments left to right, so this reads the bundle, then
                    // bleServiceId, then response, matching the order Proxy.onHandoverRequest
                    // writes them.
                    onHandoverRequest((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_onReceiveHandoverResponse:
                    // No reply is written for any of the five codes, which matches the one-way
                    // sends from Proxy.
                    onReceiveHandoverResponse((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                case TRANSACTION_onHandoverResult:
                    onHandoverResult((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                case TRANSACTION_onConnectionStateChanged:
                    onConnectionStateChanged((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                case TRANSACTION_onConnectionFailed:
                    onConnectionFailed((PersistableBundle) _Parcel.readTypedObject(data, PersistableBundle.CREATOR), data.readInt());
                    return true;
                default:
                    // Codes outside the five cases fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

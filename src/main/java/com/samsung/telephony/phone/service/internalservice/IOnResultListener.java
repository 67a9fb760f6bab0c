/*
 * Carries a one-way result callback, made of a success flag and a message, across a Binder
 * boundary. Stub.asInterface hands back the object itself for a binder in the same process and
 * wraps any other binder in a Proxy. Proxy.onResult writes the arguments into a Parcel and sends
 * it without waiting. Stub.onTransact on the receiving side reads them back in the same order and
 * dispatches to the subclass's onResult. A fallback registered once through setDefaultImpl is used
 * only when transact reports false.
 */
package com.samsung.telephony.phone.service.internalservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnResultListener extends IInterface {

    /**
     * Does nothing and has no Binder, since asBinder returns null; it can serve as the fallback
     * for setDefaultImpl.
     */
    class Default implements IOnResultListener {

        @Override
        public IBinder asBinder() {
            return null;
        }
        @Override
        public void onResult(boolean success, String msg) throws RemoteException {
        }
    }

    @SuppressWarnings("unchecked")
    abstract class Stub extends Binder implements IOnResultListener {

        /**
         * Sent as the interface token with each call and compared by enforceInterface on the
         * receiving side.
         */
        private static final String DESCRIPTOR = "com.samsung.telephony.phone.service.internalservice.IOnResultListener";
        static final int TRANSACTION_onResult = 1;

        public static class Proxy implements IOnResultListener {

            /**
             * One fallback shared by all proxies of this interface, filled at most once.
             */
            public static IOnResultListener sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return IOnResultListener.Stub.DESCRIPTOR;
            }

            public void onResult(boolean success, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IOnResultListener.Stub.DESCRIPTOR);
                    _data.writeInt(success ? 1 : 0);
                    _data.writeString(msg);
                    // One-way with no reply Parcel, so remote failures never reach the caller. The
                    // fallback runs only if transact returns false and one has been registered.
                    if (this.mRemote.transact(TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY) || IOnResultListener.Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        IOnResultListener.Stub.getDefaultImpl().onResult(success, msg);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IOnResultListener.Stub.DESCRIPTOR);
        }

        /**
         * A null binder gives null.
         */
        public static IOnResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IOnResultListener.Stub.DESCRIPTOR);
            if (iin == null || !(iin instanceof IOnResultListener)) {
                return new IOnResultListener.Stub.Proxy(obj);
            }
            return (IOnResultListener) iin;
        }

        public static IOnResultListener getDefaultImpl() {
            return IOnResultListener.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Throws on any second call, even one passing null; a null first argument returns false
         * and stores nothing.
         */
        public static boolean setDefaultImpl(IOnResultListener impl) {
            if (IOnResultListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                IOnResultListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor; codes other than that and
         * TRANSACTION_onResult go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onResult) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(IOnResultListener.Stub.DESCRIPTOR);
                return true;
            }
            data.enforceInterface(IOnResultListener.Stub.DESCRIPTOR);
            // The reads mirror the Proxy's writes. For example, a sender passing true and "ok"
            // writes 1 then "ok", and this reads 1 != 0 as true, then "ok".
            onResult(data.readInt() != 0, data.readString());
            return true;
        }
    }

    void onResult(boolean success, String msg) throws RemoteException;
}

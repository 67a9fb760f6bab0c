/*
 * Carries a one-way, argument-free onPlayCompleted call back to a client that passed this callback
 * to ISuwScriptPlayer.PlayScript. The client subclasses Stub and sends its binder, and the service
 * side receives it through Stub.asInterface, which gives a Proxy for a binder from another
 * process. Proxy.onPlayCompleted sends only the descriptor token without waiting. Stub.onTransact
 * on the client side checks that token and calls the subclass's onPlayCompleted. A fallback set
 * once through setDefaultImpl handles the call only when transact reports false.
 */
package com.sec.android.app.suwscriptplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISuwScriptPlayerCallback extends IInterface {

    /**
     * No-op with no Binder, since asBinder returns null; it can serve as the fallback for
     * setDefaultImpl.
     */
    class Default implements ISuwScriptPlayerCallback {

        public IBinder asBinder() {
            return null;
        }
        @Override
        public void onPlayCompleted() throws RemoteException {
        }
    }

    @SuppressWarnings("unchecked")
    abstract class Stub extends Binder implements ISuwScriptPlayerCallback {

        /**
         * Used as the interface token on every call and checked on receipt, so sender and receiver
         * must match exactly.
         */
        private static final String DESCRIPTOR = "com.sec.android.app.suwscriptplayer.ISuwScriptPlayerCallback";
        /**
         * The only code this interface handles apart from INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_onPlayCompleted = 1;

        public static class Proxy implements ISuwScriptPlayerCallback {

            /**
             * Fallback shared by all proxies of this interface, set at most once.
             */
            public static ISuwScriptPlayerCallback sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return ISuwScriptPlayerCallback.Stub.DESCRIPTOR;
            }

            public void onPlayCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISuwScriptPlayerCallback.Stub.DESCRIPTOR);
                    // One-way with a null reply, so the sender neither blocks nor learns of
                    // failures in the receiver. The fallback is used only on a false return from
                    // transact.
                    if (this.mRemote.transact(TRANSACTION_onPlayCompleted, _data, null, IBinder.FLAG_ONEWAY) || ISuwScriptPlayerCallback.Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        ISuwScriptPlayerCallback.Stub.getDefaultImpl().onPlayCompleted();
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, ISuwScriptPlayerCallback.Stub.DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a same-process callback is returned as itself.
         */
        public static ISuwScriptPlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ISuwScriptPlayerCallback.Stub.DESCRIPTOR);
            if (iin == null || !(iin instanceof ISuwScriptPlayerCallback)) {
                return new ISuwScriptPlayerCallback.Stub.Proxy(obj);
            }
            return (ISuwScriptPlayerCallback) iin;
        }

        public static ISuwScriptPlayerCallback getDefaultImpl() {
            return ISuwScriptPlayerCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Throws on a second call regardless of argument; a null first argument returns false.
         */
        public static boolean setDefaultImpl(ISuwScriptPlayerCallback impl) {
            if (ISuwScriptPlayerCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                ISuwScriptPlayerCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes other than onPlayCompleted and INTERFACE_TRANSACTION are passed to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onPlayCompleted) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(ISuwScriptPlayerCallback.Stub.DESCRIPTOR);
                return true;
            }
            // The Parcel holds nothing after the token, so nothing else is read before dispatch.
            data.enforceInterface(ISuwScriptPlayerCallback.Stub.DESCRIPTOR);
            onPlayCompleted();
            return true;
        }
    }

    void onPlayCompleted() throws RemoteException;
}

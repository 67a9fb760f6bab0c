/*
 * Carries a one-way result callback, made of a success flag, a list and a message, across a Binder
 * boundary. Callers turn an IBinder into an IOnListResultListener with Stub.asInterface, which
 * yields the object itself when it lives in the same process and a Proxy otherwise. Proxy.onResult
 * packs the arguments into a Parcel and sends it without waiting for a reply. On the receiving
 * side, Stub.onTransact unpacks them in the same order and calls the subclass's onResult. A
 * process-wide fallback, stored once through setDefaultImpl, is called only when transact reports
 * false.
 */
package com.samsung.telephony.phone.service.internalservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

@SuppressWarnings("unchecked")
public interface IOnListResultListener extends IInterface {

    /**
     * No-op implementation whose asBinder returns null, so it has no Binder to send; it can serve
     * as the fallback given to setDefaultImpl.
     */
    class Default implements IOnListResultListener {

        @Override
        public IBinder asBinder() {
            return null;
        }
        @Override
        public void onResult(boolean success, List list, String msg) throws RemoteException {
        }
    }

    @SuppressWarnings("unchecked")
    abstract class Stub extends Binder implements IOnListResultListener {

        /**
         * Written first into every outgoing Parcel and checked by enforceInterface on receipt, so
         * both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.samsung.telephony.phone.service.internalservice.IOnListResultListener";
        /**
         * Sender and receiver must agree on this code; any other code except INTERFACE_TRANSACTION
         * falls through to Binder's own handling.
         */
        static final int TRANSACTION_onResult = 1;

        public static class Proxy implements IOnListResultListener {

            /**
             * Shared by every proxy of this interface in the process; set at most once through
             * Stub.setDefaultImpl.
             */
            public static IOnListResultListener sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return IOnListResultListener.Stub.DESCRIPTOR;
            }

            public void onResult(boolean success, List list, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IOnListResultListener.Stub.DESCRIPTOR);
                    _data.writeInt(success ? 1 : 0);
                    _data.writeList(list);
                    _data.writeString(msg);
                    // FLAG_ONEWAY with a null reply means the caller does not wait and gets no
                    // result or remote exception back. Only when transact returns false and a
                    // fallback is registered is the call repeated locally on that fallback.
                    if (this.mRemote.transact(TRANSACTION_onResult, _data, null, IBinder.FLAG_ONEWAY) || IOnListResultListener.Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        IOnListResultListener.Stub.getDefaultImpl().onResult(success, list, msg);
                    }
                } finally {
                    // Returns the Parcel to the pool whether the call returned or threw.
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, IOnListResultListener.Stub.DESCRIPTOR);
        }

        public static IOnListResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IOnListResultListener.Stub.DESCRIPTOR);
            // With no local object, or one that is not this interface, the binder is treated as
            // remote and calls go through a Proxy.
            if (iin == null || !(iin instanceof IOnListResultListener)) {
                return new IOnListResultListener.Stub.Proxy(obj);
            }
            return (IOnListResultListener) iin;
        }

        public static IOnListResultListener getDefaultImpl() {
            return IOnListResultListener.Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IOnListResultListener impl) {
            // The set check comes before the null check, so a second call throws even when its
            // argument is null; a null first call returns false and leaves the slot empty.
            if (IOnListResultListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                IOnListResultListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onResult) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(IOnListResultListener.Stub.DESCRIPTOR);
                return true;
            }
            // Throws if the incoming token differs from DESCRIPTOR, before any argument is read.
            data.enforceInterface(IOnListResultListener.Stub.DESCRIPTOR);
            // Reads must follow the Proxy's write order: int (nonzero means true), then list, then
            // string. The list's elements are rebuilt with this class's loader.
            onResult(data.readInt() != 0, data.readArrayList(getClass().getClassLoader()), data.readString());
            return true;
        }
    }

    void onResult(boolean success, List list, String msg) throws RemoteException;
}

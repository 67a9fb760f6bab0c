/*
 * Lets a client ask a remote service to play a script, stop it and report whether it is playing,
 * each as a blocking call that returns a boolean. Stub.asInterface turns an IBinder into either
 * the local object or a Proxy. Each Proxy method writes the descriptor and arguments, waits for
 * the reply, rethrows any exception the service reported and reads a 0/1 int as the result.
 * Stub.onTransact on the service side routes on the transaction code, calls the subclass method,
 * then writes a no-exception header followed by the result. PlayScript also passes an
 * ISuwScriptPlayerCallback binder that the service can later call.
 */
package com.sec.android.app.suwscriptplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISuwScriptPlayer extends IInterface {

    /**
     * Every method returns false and asBinder returns null; it can serve as the fallback given to
     * setDefaultImpl.
     */
    class Default implements ISuwScriptPlayer {

        @Override
        public boolean PlayScript(String wavPath, ISuwScriptPlayerCallback callback) throws RemoteException {
            return false;
        }

        @Override
        public boolean StopScript() throws RemoteException {
            return false;
        }


        @Override
        public IBinder asBinder() {
            return null;
        }
        @Override
        public boolean isPlaying() throws RemoteException {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    abstract class Stub extends Binder implements ISuwScriptPlayer {

        private static final String DESCRIPTOR = "com.sec.android.app.suwscriptplayer.ISuwScriptPlayer";
        /**
         * The three codes are part of the wire contract; a client and a service that disagree on
         * the numbers would run the wrong method.
         */
        static final int TRANSACTION_PlayScript = 2;
        static final int TRANSACTION_StopScript = 3;
        static final int TRANSACTION_isPlaying = 1;

        public static class Proxy implements ISuwScriptPlayer {

            /**
             * One fallback for every proxy in the process, filled at most once by
             * Stub.setDefaultImpl.
             */
            public static ISuwScriptPlayer sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return ISuwScriptPlayer.Stub.DESCRIPTOR;
            }

            public boolean isPlaying() throws RemoteException {
                // Unlike the one-way callbacks, each call here obtains a reply Parcel and passes
                // flags 0, so transact blocks until the service has answered.
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISuwScriptPlayer.Stub.DESCRIPTOR);
                    boolean _result = false;
                    // The reply is parsed when transact returns true or when there is no fallback.
                    // Only a false return with a registered fallback routes the call to that
                    // fallback instead.
                    if (this.mRemote.transact(TRANSACTION_isPlaying, _data, _reply, 0) || ISuwScriptPlayer.Stub.getDefaultImpl() == null) {
                        // Rethrows an exception the service recorded in the reply before the
                        // result is read.
                        _reply.readException();
                        // The service writes 1 for true and 0 for false, so any nonzero int counts
                        // as true.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        boolean _result2 = _result;
                        return _result2;
                    }
                    boolean isPlaying = ISuwScriptPlayer.Stub.getDefaultImpl().isPlaying();
                    return isPlaying;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean PlayScript(String wavPath, ISuwScriptPlayerCallback cb) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISuwScriptPlayer.Stub.DESCRIPTOR);
                    _data.writeString(wavPath);
                    // A null callback is sent as a null binder; the service then receives null
                    // from asInterface.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    boolean _result = false;
                    if (this.mRemote.transact(TRANSACTION_PlayScript, _data, _reply, 0) || ISuwScriptPlayer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        boolean _result2 = _result;
                        return _result2;
                    }
                    boolean PlayScript = ISuwScriptPlayer.Stub.getDefaultImpl().PlayScript(wavPath, cb);
                    return PlayScript;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean StopScript() throws RemoteException {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ISuwScriptPlayer.Stub.DESCRIPTOR);
                    boolean _result = false;
                    if (this.mRemote.transact(TRANSACTION_StopScript, _data, _reply, 0) || ISuwScriptPlayer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                        boolean _result2 = _result;
                        return _result2;
                    }
                    boolean StopScript = ISuwScriptPlayer.Stub.getDefaultImpl().StopScript();
                    return StopScript;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, ISuwScriptPlayer.Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the same-process object when one is attached under
         * this descriptor; any other binder gets a new Proxy.
         */
        public static ISuwScriptPlayer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ISuwScriptPlayer.Stub.DESCRIPTOR);
            if (iin == null || !(iin instanceof ISuwScriptPlayer)) {
                return new ISuwScriptPlayer.Stub.Proxy(obj);
            }
            return (ISuwScriptPlayer) iin;
        }

        public static ISuwScriptPlayer getDefaultImpl() {
            return ISuwScriptPlayer.Stub.Proxy.sDefaultImpl;
        }

        /**
         * A second call throws even with null; a null first call returns false and stores nothing.
         */
        public static boolean setDefaultImpl(ISuwScriptPlayer impl) {
            if (ISuwScriptPlayer.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                ISuwScriptPlayer.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The nested checks send code 1 to isPlaying, 2 to PlayScript and 3 to StopScript, answer
         * INTERFACE_TRANSACTION with the descriptor, and pass anything else to Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_isPlaying) {
                if (code != TRANSACTION_PlayScript) {
                    if (code != TRANSACTION_StopScript) {
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(ISuwScriptPlayer.Stub.DESCRIPTOR);
                        return true;
                    }
                    // Rejects a call whose interface token does not match DESCRIPTOR before any
                    // work is done.
                    data.enforceInterface(ISuwScriptPlayer.Stub.DESCRIPTOR);
                    boolean _result = StopScript();
                    // Must come before the result, because the Proxy calls readException before
                    // readInt.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                data.enforceInterface(ISuwScriptPlayer.Stub.DESCRIPTOR);
                // Arguments are read in the Proxy's write order, string then binder. The binder
                // becomes a callback proxy, or stays the caller's own object when both sides share
                // a process.
                boolean _result2 = PlayScript(data.readString(), ISuwScriptPlayerCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(_result2 ? 1 : 0);
                return true;
            }
            data.enforceInterface(ISuwScriptPlayer.Stub.DESCRIPTOR);
            boolean _result3 = isPlaying();
            reply.writeNoException();
            reply.writeInt(_result3 ? 1 : 0);
            return true;
        }
    }

    /**
     * Returns the service's boolean answer; callback may be null.
     */
    boolean PlayScript(String wavPath, ISuwScriptPlayerCallback callback) throws RemoteException;

    boolean StopScript() throws RemoteException;

    boolean isPlaying() throws RemoteException;
}

/**
 * Stand-in for the MCF framework service's binder interface (com.samsung.android.mcfserver, another
 * app of the device): each command goes over as one Message, the service answers a result code.
 */
package com.samsung.android.mcf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMcfService extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.IMcfService";

    int internalCommand(Message message) throws RemoteException;

    abstract class Stub extends Binder implements IMcfService {
        static final int TRANSACTION_internalCommand = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMcfService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMcfService) {
                return (IMcfService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_internalCommand) {
                data.enforceInterface(DESCRIPTOR);
                Message message = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                int result = internalCommand(message);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements IMcfService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int internalCommand(Message message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        data.writeInt(1);
                        message.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_internalCommand, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

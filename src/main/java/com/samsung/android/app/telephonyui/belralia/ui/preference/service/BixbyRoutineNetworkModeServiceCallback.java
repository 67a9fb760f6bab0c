/*
 * Declares a binder callback interface with no methods of its own. Its Stub.asInterface returns
 * the local object when the binder lives in this process and otherwise wraps it in a Proxy that
 * only holds and returns the remote binder.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface BixbyRoutineNetworkModeServiceCallback extends IInterface {

    public static abstract class Stub extends Binder implements BixbyRoutineNetworkModeServiceCallback {
        /**
         * A null binder gives null; the local object is returned only if it also implements this
         * interface, and anything else is wrapped in a new Proxy.
         */
        public static BixbyRoutineNetworkModeServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.app.telephonyui.belralia.ui.preference.service.IBixbyRoutineNetworkModeServiceCallback");
            return (localInterface == null || !(localInterface instanceof BixbyRoutineNetworkModeServiceCallback)) ? new Proxy(iBinder) : (BixbyRoutineNetworkModeServiceCallback) localInterface;
        }

        public static class Proxy implements BixbyRoutineNetworkModeServiceCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}

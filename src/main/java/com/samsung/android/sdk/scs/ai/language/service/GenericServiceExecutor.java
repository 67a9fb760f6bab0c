/*
 * Binds to one remote generic service and keeps its interface for GenericRunnable to call.
 * getServiceIntent gives the action and a fixed package. onConnected and onDisconnected, overrides
 * of ServiceExecutor hooks, set and clear the volatile service field that getService hands out. A
 * death recipient linked on connect removes itself when the remote process dies, without clearing
 * the field.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;
import com.samsung.android.sivs.ai.sdkcommon.language.IGenericService;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class GenericServiceExecutor extends ServiceExecutor {
    private static final String TAG = "GenericServiceExecutor";
    private volatile IGenericService service;
    public final Context context;

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binderDied deathRecipient callback");
            IGenericService current = service;
            if (current != null) {
                current.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    public GenericServiceExecutor(Context context) {
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        this.context = context;
    }

    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent("android.intellivoiceservice.GenericService");
        intent.setPackage("com.samsung.android.intellivoiceservice");
        return intent;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        // this.service is the field, while the parameter named service is the raw IBinder it
        // wraps.
        this.service = IGenericService.Stub.asInterface(service);
        try {
            // If the remote process is already dead, linkToDeath throws RemoteException. That is
            // logged, and the field keeps the interface.
            this.service.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException");
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(ComponentName name) {
        this.service = null;
    }

    public IGenericService getService() {
        return service;
    }
}

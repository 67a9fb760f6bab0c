/*
 * Binds to one remote extraction service and keeps its interface, in the volatile mService, for
 * ExtractionRunnable to call. getServiceIntent names the action and limits resolution to one
 * package. onConnected, an override of a ServiceExecutor hook, wraps the IBinder, stores it and
 * links a death recipient, while onDisconnected sets mService to null.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;
import com.samsung.android.sivs.ai.sdkcommon.language.IExtractionService;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ExtractionServiceExecutor extends ServiceExecutor {
    private static final String TAG = "ExtractionServiceExecutor";
    private volatile IExtractionService mService;
    public final Context context;

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Unlinking only detaches this recipient. mService stays set until onDisconnected, and
            // no rebind is started here.
            Log.d(TAG, "binderDied deathRecipient callback");
            IExtractionService current = mService;
            if (current != null) {
                current.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    public ExtractionServiceExecutor(Context context) {
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        // The context is public and final because each runnable reads it when building its auth
        // header.
        this.context = context;
    }

    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent("android.intellivoiceservice.ExtractionService");
        intent.setPackage("com.samsung.android.intellivoiceservice");
        return intent;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        // Stub.asInterface gives a local object if the binder lives in this process, and otherwise
        // a proxy that makes IPC calls.
        this.mService = IExtractionService.Stub.asInterface(service);
        try {
            this.mService.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException");
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(ComponentName name) {
        this.mService = null;
    }

    public IExtractionService getService() {
        return mService;
    }
}

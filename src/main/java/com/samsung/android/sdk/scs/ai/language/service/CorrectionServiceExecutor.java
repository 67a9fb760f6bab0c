/*
 * Binds to one remote correction service and keeps its interface for CorrectionRunnable to call.
 * getServiceIntent names the action and restricts it to a single package, so binding resolves only
 * within that package. onConnected and onDisconnected, overrides of ServiceExecutor hooks, set and
 * clear the volatile field returned by getService. A death recipient linked on connect unlinks
 * itself when the remote process dies, but it leaves the field set until onDisconnected.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;
import com.samsung.android.sivs.ai.sdkcommon.language.ICorrectionService;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class CorrectionServiceExecutor extends ServiceExecutor {
    private static final String TAG = "TranslationServiceExecutor";
    private volatile ICorrectionService correctionService;
    public final Context context;

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binderDied deathRecipient callback");
            ICorrectionService current = correctionService;
            if (current != null) {
                current.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    public CorrectionServiceExecutor(Context context) {
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        this.context = context;
    }

    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent("android.intellivoiceservice.CorrectionService");
        intent.setPackage("com.samsung.android.intellivoiceservice");
        return intent;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        this.correctionService = ICorrectionService.Stub.asInterface(service);
        try {
            // linkToDeath throws RemoteException when the remote process is already dead. That is
            // only logged, and the field keeps the dead interface.
            this.correctionService.asBinder().linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException");
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(ComponentName name) {
        // Clearing the field here makes getService return null, so a runnable executed after this
        // point has no interface to call.
        this.correctionService = null;
    }

    public ICorrectionService getService() {
        return correctionService;
    }
}

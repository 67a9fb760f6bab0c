/*
 * Binds to one remote classification service and keeps its interface for ClassificationRunnable to
 * call. onConnected and onDisconnected override ServiceExecutor hooks: they set and clear the
 * volatile field that getService returns. A death recipient linked on connect unlinks itself when
 * the remote process dies. It neither clears the field nor rebinds.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;
import com.samsung.android.sivs.ai.sdkcommon.language.IClassificationService;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ClassificationServiceExecutor extends ServiceExecutor {
    private static final String TAG = "ClassificationServiceExecutor";
    /**
     * Volatile so that a thread calling getService sees the value last written by the connection
     * callbacks. It is null before connect and after disconnect.
     */
    private volatile IClassificationService service;
    public final Context context;

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binderDied deathRecipient callback");
            // Copied to a local so that an onDisconnected nulling the field cannot strike between
            // the null check and the unlink.
            IClassificationService current = service;
            if (current != null) {
                current.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    public ClassificationServiceExecutor(Context context) {
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        this.context = context;
    }

    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent("android.intellivoiceservice.ClassificationService");
        intent.setPackage("com.samsung.android.intellivoiceservice");
        return intent;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        this.service = IClassificationService.Stub.asInterface(service);
        try {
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

    public IClassificationService getService() {
        return service;
    }
}

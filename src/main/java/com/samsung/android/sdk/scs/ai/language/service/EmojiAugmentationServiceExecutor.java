/*
 * Binds to one remote emoji augmentation service and keeps its interface for
 * EmojiAugmentationRunnable to call. onConnected wraps the raw IBinder with Stub.asInterface,
 * stores it in a volatile field and links a death recipient, and onDisconnected clears the field.
 * getService returns whatever the field holds, so callers see null before connecting and after
 * disconnection.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;
import com.samsung.android.sivs.ai.sdkcommon.language.IEmojiAugmentationService;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class EmojiAugmentationServiceExecutor extends ServiceExecutor {
    private static final String TAG = "EmojiAugmentationServiceExecutor";
    private volatile IEmojiAugmentationService service;
    public final Context context;

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binderDied deathRecipient callback");
            // A local copy avoids a second read of the volatile field, which onDisconnected may
            // have nulled in between.
            IEmojiAugmentationService current = service;
            if (current != null) {
                current.asBinder().unlinkToDeath(deathRecipient, 0);
            }
        }
    };

    public EmojiAugmentationServiceExecutor(Context context) {
        // The values 1 and 1, a 60-second time and a no-argument LinkedBlockingDeque, which has no
        // fixed capacity, go to ServiceExecutor. The context is kept as well, because runnables
        // read it to build auth headers.
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        this.context = context;
    }

    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent("android.intellivoiceservice.EmojiAugmentationService");
        intent.setPackage("com.samsung.android.intellivoiceservice");
        return intent;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        this.service = IEmojiAugmentationService.Stub.asInterface(service);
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

    public IEmojiAugmentationService getService() {
        return service;
    }
}

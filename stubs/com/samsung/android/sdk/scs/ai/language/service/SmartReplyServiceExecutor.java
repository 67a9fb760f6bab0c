// Stand-in for the SCS SDK's SmartReplyServiceExecutor (outside code: the vendor's AI SDK, which the tree
// holds in part), written like the tree's other executors: binds the AI service's smart reply service
// and keeps its binder interface for SmartReplyRunnable (null until connected and after a disconnect).
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.sdk.scs.base.connection.ServiceExecutor;
import com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class SmartReplyServiceExecutor extends ServiceExecutor {
    private ISmartReplyService mService;
    public final Context context;

    public SmartReplyServiceExecutor(Context context) {
        super(context, 1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        this.context = context;
    }

    @Override
    public Intent getServiceIntent() {
        Intent intent = new Intent("android.intellivoiceservice.SmartReplyService");
        intent.setPackage("com.samsung.android.intellivoiceservice");
        return intent;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        this.mService = ISmartReplyService.Stub.asInterface(service);
    }

    @Override
    public void onDisconnected(ComponentName name) {
        this.mService = null;
    }

    public ISmartReplyService getService() {
        return mService;
    }
}

package com.samsung.android.app.telephonyui.netsettings.ui.preference.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.carrier2.ConnectionFeature;
import app.carrier2.TuiUtilFeature;
import app.simcard.StringRes;

/**
 * Checks off the main thread whether an eSIM operation has to wait for a network, then reports on
 * the main thread. The result is true when the operation cannot go on: no network, or only the
 * eSIM's own network, which the operation itself takes away. A true result shows the disconnected
 * message; subclasses act on false.
 */
public class AsyncTaskBase {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final Context context;

    public AsyncTaskBase(Context context) {
        this.context = context;
    }

    public final void execute(Void... params) {
        EXECUTOR.execute(() -> {
            Object result = doInBackground(params);
            MAIN_HANDLER.post(() -> onPostExecute(result));
        });
    }

    protected Object doInBackground(Void... params) {
        return !TuiUtilFeature.isNetworkConnected(context) || ConnectionFeature.isOnlyEsimNetworkConnected(context);
    }

    protected void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

    protected void onResult(Boolean result) {
        if (result) {
            Toast.makeText(context, StringRes.networkDisconnectedMessage, Toast.LENGTH_SHORT).show();
        }
    }
}

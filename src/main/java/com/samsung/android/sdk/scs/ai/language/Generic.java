/*
 * Sends input text plus a caller-supplied hyperparameter string through a GenericRunnable: each
 * call creates a new runnable, passes it to the single executor built in the constructor, and
 * returns the runnable's Task.
 */
package com.samsung.android.sdk.scs.ai.language;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.GenericRunnable;
import com.samsung.android.sdk.scs.ai.language.service.GenericServiceExecutor;
import com.samsung.android.sdk.scs.base.tasks.Task;

@Deprecated
public class Generic
{
    private static final String TAG = "Generic";

    private final GenericServiceExecutor mServiceExecutor;

    public Generic(@NonNull Context context)
    {
        Log.d(TAG, "Generic");
        this.mServiceExecutor = new GenericServiceExecutor(context);
    }

    public Task<String> generic(@NonNull String inputText, @NonNull String hyperParam)
    {
        // Delegates with a null AppInfo, so the only difference from the three-argument form is
        // the missing app settings.
        return generic(null, inputText, hyperParam);
    }

    public Task<String> generic(@Nullable AppInfo appInfo, @NonNull String inputText, @NonNull String hyperParam) {
        GenericRunnable runnable = new GenericRunnable(mServiceExecutor);
        runnable.setAppInfo(appInfo);
        runnable.setInputText(inputText);
        runnable.setHyperParam(hyperParam);
        mServiceExecutor.execute(runnable);
        return runnable.getTask();
    }
}

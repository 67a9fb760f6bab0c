/*
 * Runs smart capture on text: each smartCapture call wraps the AppInfo and text in a new
 * SmartCaptureRunnable, submits it to the executor created once from the Context, and returns that
 * runnable's Task.
 */
package com.samsung.android.sdk.scs.ai.language;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.SmartCaptureRunnable;
import com.samsung.android.sdk.scs.ai.language.service.SmartCaptureServiceExecutor;
import com.samsung.android.sdk.scs.base.tasks.Task;

@Deprecated
public class SmartCapturer
{
    private static final String TAG = "SmartCapturer";

    private final SmartCaptureServiceExecutor mServiceExecutor;

    public SmartCapturer(@NonNull Context context)
    {
        Log.d(TAG, "SmartCapturer");
        this.mServiceExecutor = new SmartCaptureServiceExecutor(context);
    }

    @Deprecated
    public Task<String> smartCapture(@NonNull String inputText)
    {
        // Forwards with a null AppInfo, and because only the text is set otherwise, the request
        // differs from the full form only by the missing app settings.
        return smartCapture(null, inputText);
    }

    public Task<String> smartCapture(@Nullable AppInfo appInfo, @NonNull String inputText)
    {
        SmartCaptureRunnable runnable = new SmartCaptureRunnable(mServiceExecutor);
        runnable.setAppInfo(appInfo);
        runnable.setInputText(inputText);
        mServiceExecutor.execute(runnable);
        return runnable.getTask();
    }

}

/*
 * Requests smart replies for input text: smartReply fills a new SmartReplyRunnable with the
 * AppInfo and text, passes it to the executor kept for the life of this object, and returns the
 * runnable's Task.
 */
package com.samsung.android.sdk.scs.ai.language;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.SmartReplyRunnable;
import com.samsung.android.sdk.scs.ai.language.service.SmartReplyServiceExecutor;
import com.samsung.android.sdk.scs.base.tasks.Task;

public class SmartReplyer
{
    private static final String TAG = "SmartReplyer";

    private final SmartReplyServiceExecutor mServiceExecutor;

    public SmartReplyer(@NonNull Context context)
    {
        Log.d(TAG, "SmartReplyer");
        this.mServiceExecutor = new SmartReplyServiceExecutor(context);
    }

    @Deprecated
    public Task<String> smartReply(@NonNull String inputText)
    {
        return smartReply(null, inputText);
    }

    public Task<String> smartReply(@Nullable AppInfo appInfo, @NonNull String inputText)
    {
        // A fresh runnable per call keeps each request's text and Task separate, even when the
        // same SmartReplyer is reused.
        SmartReplyRunnable runnable = new SmartReplyRunnable(mServiceExecutor);
        runnable.setAppInfo(appInfo);
        runnable.setInputText(inputText);
        mServiceExecutor.execute(runnable);
        return runnable.getTask();
    }
}

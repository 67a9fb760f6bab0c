/*
 * Summarizes text at a requested level and subtask: summarize fills a new SummarizationRunnable
 * with the AppInfo, the text and the two enum names, submits it to the executor made in the
 * constructor, and returns the runnable's Task.
 */
package com.samsung.android.sdk.scs.ai.language;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.SummarizationRunnable;
import com.samsung.android.sdk.scs.ai.language.service.SummarizationServiceExecutor;
import com.samsung.android.sdk.scs.base.tasks.Task;

public class Summarizer
{
    private static final String TAG = "Summarizer";

    private final SummarizationServiceExecutor mServiceExecutor;

    public Summarizer(@NonNull Context context)
    {
        Log.d(TAG, "Summarizer");
        this.mServiceExecutor = new SummarizationServiceExecutor(context);
    }

    @Deprecated
    public Task<String> summarize(@NonNull String text, @NonNull SummarizeLevel level)
    {
        // Sends no AppInfo and fixes the subtask to ARTICLE, while the level is passed through.
        return summarize(null, text, level, SummarizeSubTask.ARTICLE);
    }

    public Task<String> summarize(@Nullable AppInfo appInfo,@NonNull String text, @NonNull SummarizeLevel level, @NonNull SummarizeSubTask summarizeSubTask)
    {
        SummarizationRunnable runnable = new SummarizationRunnable(mServiceExecutor);
        runnable.setAppInfo(appInfo);
        runnable.setInputText(text);
        // Despite the NonNull annotation, a null level is replaced by BRIEFLY so level.name()
        // below cannot throw; summarizeSubTask gets no such default, and a null one throws.
        if (level == null)
        {
            level = SummarizeLevel.BRIEFLY;
        }
        runnable.setSummarizeLevel(level.name());
        runnable.setSummarizeSubTask(summarizeSubTask.name());
        mServiceExecutor.execute(runnable);
        return runnable.getTask();
    }
}

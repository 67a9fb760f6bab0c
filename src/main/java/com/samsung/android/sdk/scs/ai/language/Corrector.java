/*
 * Exposes text correction as a Task: each call packs the app info, input text and subtask name
 * into a fresh CorrectionRunnable, submits it to the executor created once in the constructor, and
 * returns that runnable's task.
 */
package com.samsung.android.sdk.scs.ai.language;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.CorrectionRunnable;
import com.samsung.android.sdk.scs.ai.language.service.CorrectionServiceExecutor;
import com.samsung.android.sdk.scs.base.tasks.Task;

public class Corrector
{
    private static final String TAG = "Corrector";

    private final CorrectionServiceExecutor mServiceExecutor;

    public Corrector(@NonNull Context context)
    {
        Log.d(TAG, "Corrector");
        this.mServiceExecutor = new CorrectionServiceExecutor(context);
    }

    @Deprecated
    public Task<String> correct(@NonNull String inputText)
    {
        // Keeps the single-argument form working by sending no AppInfo and the TYPO subtask.
        return correct(null, inputText, CorrectionSubTask.TYPO);
    }

    public Task<String> correct(@Nullable AppInfo appInfo, @NonNull String inputText, @NonNull CorrectionSubTask correctionSubTask)
    {
        CorrectionRunnable runnable = new CorrectionRunnable(mServiceExecutor);
        runnable.setAppInfo(appInfo);
        runnable.setInputText(inputText);
        // The subtask is passed as its enum constant name, so TYPO becomes "TYPO".
        runnable.setCorrectionSubTask(correctionSubTask.name());
        mServiceExecutor.execute(runnable);
        return runnable.getTask();
    }

}

/*
 * Extracts information of a chosen category from text: extract builds a new ExtractionRunnable per
 * call, fills it, hands it to the executor the constructor creates from the Context, and returns
 * the runnable's Task.
 */
package com.samsung.android.sdk.scs.ai.language;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.sdk.scs.ai.language.service.ExtractionRunnable;
import com.samsung.android.sdk.scs.ai.language.service.ExtractionServiceExecutor;
import com.samsung.android.sdk.scs.base.tasks.Task;

public class Extractor {
    private static final String TAG = "Extractor";

    private final ExtractionServiceExecutor mServiceExecutor;

    public Extractor(@NonNull Context context) {
        Log.d(TAG, "Extractor");
        this.mServiceExecutor = new ExtractionServiceExecutor(context);
    }

    public Task<String> extract(@Nullable AppInfo appInfo, @NonNull String inputText, @NonNull ExtractionCategory extractionCategory)
    {
        ExtractionRunnable runnable = new ExtractionRunnable(mServiceExecutor);
        runnable.setAppInfo(appInfo);
        runnable.setInputText(inputText);
        // The category is passed as its enum constant name rather than the enum itself, and a null
        // category throws NullPointerException here before anything is submitted.
        runnable.setCategory(extractionCategory.name());
        mServiceExecutor.execute(runnable);
        return runnable.getTask();
    }
}

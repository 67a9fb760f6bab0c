// Stand-in for the SCS SDK's SummarizationRunnable (outside code: the vendor's AI SDK, which the tree holds
// in part), written like the tree's other language runnables: sends the text to the AI service and
// completes its Task with the answer, or with ResultException(500) when the service reports an error.
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class SummarizationRunnable extends TaskRunnable<String> {
    SummarizationServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;
    String summarizeLevel;
    String summarizeSubTask;

    public SummarizationRunnable(SummarizationServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_SUMMARIZATION";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().summarizeWithHeader(authHeader, inputText, summarizeLevel, summarizeSubTask, null, null, new TaskResultObserver(mSource));
        } catch (RemoteException e) {
            mSource.setException(e);
        }
    }

    public void setAppInfo(AppInfo appInfo) {
        this.authHeader = new AuthHeader(appInfo)
            .generateHeaderMap(mServiceExecutor.context);
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setSummarizeLevel(String summarizeLevel) {
        this.summarizeLevel = summarizeLevel;
    }

    public void setSummarizeSubTask(String summarizeSubTask) {
        this.summarizeSubTask = summarizeSubTask;
    }
}

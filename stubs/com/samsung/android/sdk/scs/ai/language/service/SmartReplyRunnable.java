// Stand-in for the SCS SDK's SmartReplyRunnable (outside code: the vendor's AI SDK, which the tree holds
// in part), written like the tree's other language runnables: sends the text to the AI service and
// completes its Task with the answer, or with ResultException(500) when the service reports an error.
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class SmartReplyRunnable extends TaskRunnable<String> {
    SmartReplyServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;

    public SmartReplyRunnable(SmartReplyServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_SMART_REPLY";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().replyWithHeader(authHeader, inputText, new TaskResultObserver(mSource));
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
}

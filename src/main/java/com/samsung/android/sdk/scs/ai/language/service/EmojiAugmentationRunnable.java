/*
 * Sends one emoji augmentation request for the input text to a remote bound service and reports
 * the answer through the task's mSource. setAppInfo and setInputText must run before execute,
 * which reads both fields as they stand. execute gets the interface from the
 * EmojiAugmentationServiceExecutor, which holds it only while connected, and registers an
 * observer. Each onNext string goes to mSource.setResult, onComplete does nothing, and onError
 * fails the task.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class EmojiAugmentationRunnable extends TaskRunnable<String> {
    private static final String TAG = "EmojiAugmentationRunnable";

    EmojiAugmentationServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;

    public EmojiAugmentationRunnable(EmojiAugmentationServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_EMOJI_AUGMENTATION";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().augmentWithHeader(
                authHeader,
                inputText,
                new LlmServiceObserver() {
                    @Override
                    public void onNext(String s) {
                        mSource.setResult(s);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // The Bundle is ignored, and every error maps to code 500.
                        mSource.setException(new ResultException(500));
                    }

                    @Override
                    public void onComplete() {}
                });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed binder call passes the RemoteException itself to mSource.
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

/*
 * Sends one extraction request, carrying input text and a category, to a remote bound service and
 * reports the answer through the task's mSource. setAppInfo, setInputText and setCategory must run
 * before execute, which reads the fields as they stand. execute gets the interface from the
 * ExtractionServiceExecutor, which holds it only while connected, and registers an observer that
 * maps onNext to the task result and onError to a failure.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class ExtractionRunnable extends TaskRunnable<String> {
    private static final String TAG = "ExtractionRunnable";

    ExtractionServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;
    String category;

    public ExtractionRunnable(ExtractionServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_SIVS_EXTRACTION";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().extractor(
                authHeader,
                inputText,
                category,
                new LlmServiceObserver() {
                    @Override
                    public void onNext(String s) {
                        mSource.setResult(s);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // The Bundle's details are dropped, and the caller sees only
                        // ResultException code 500.
                        mSource.setException(new ResultException(500));
                    }

                    @Override
                    public void onComplete() {}
                }
            );
        } catch (RemoteException e) {
            e.printStackTrace();
            mSource.setException(e);
        }
    }

    public void setAppInfo(AppInfo appInfo) {
        // The map depends on the executor's context, so building it here needs a constructed
        // executor. execute sends the header built by the last setAppInfo call.
        this.authHeader = new AuthHeader(appInfo)
            .generateHeaderMap(mServiceExecutor.context);
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

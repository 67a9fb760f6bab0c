/*
 * Sends one generic request, with input text and a hyper-parameter string, to a remote bound
 * service and reports the answer through the task's mSource. setAppInfo, setInputText and
 * setHyperParam must run before execute, which reads the fields as they stand. Unlike
 * mServiceExecutor and authHeader, inputText and hyperParam are private and can be set only
 * through their setters.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class GenericRunnable extends TaskRunnable<String> {
    private static final String TAG = "GenericRunnable";

    GenericServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    private String inputText;
    private String hyperParam;

    public GenericRunnable(GenericServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_GENERIC";
    }

    @Override
    public void execute() {
        try {
            // getService returns null unless the GenericServiceExecutor is connected, so execute
            // relies on a connection being in place.
            mServiceExecutor.getService().genericWithHeader(
                authHeader,
                inputText,
                hyperParam,
                new LlmServiceObserver() {
                    @Override
                    public void onNext(String s) {
                        mSource.setResult(s);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // Every error maps to ResultException code 500, whatever the Bundle holds.
                        mSource.setException(new ResultException(500));
                    }

                    @Override
                    public void onComplete() {}
                });
        } catch (RemoteException e) {
            e.printStackTrace();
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

    public void setHyperParam(String hyperParam) {
        this.hyperParam = hyperParam;
    }
}

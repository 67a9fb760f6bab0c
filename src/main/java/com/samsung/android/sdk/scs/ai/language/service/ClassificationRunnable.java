/*
 * Sends one classification request to a remote bound service and reports the answer through the
 * task's mSource. The caller sets app info and input text first, because execute reads the fields
 * as they stand. execute then gets the interface from the ClassificationServiceExecutor, which
 * holds it only while connected, and registers an observer that maps the service's callbacks onto
 * mSource.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class ClassificationRunnable extends TaskRunnable<String> {
    private static final String TAG = "ClassificationRunnable";

    ClassificationServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;

    public ClassificationRunnable(ClassificationServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_SIVS_CLASSIFICATION";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().classify(
                authHeader,
                inputText,
                new LlmServiceObserver() {
                    @Override
                    public void onNext(String s) {
                        mSource.setResult(s);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // The Bundle is never read, so every service-side error reaches the caller
                        // as the same ResultException with code 500.
                        mSource.setException(new ResultException(500));
                    }

                    @Override
                    public void onComplete() {}
                });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failure of the binder call itself fails the task with the RemoteException, unlike
            // the callback path, which uses a code.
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

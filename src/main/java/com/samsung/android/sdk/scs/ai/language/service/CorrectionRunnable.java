/*
 * Sends one correction request, carrying input text and a correction sub-task, to a remote bound
 * service and reports the answer through the task's mSource. setAppInfo, setInputText and
 * setCorrectionSubTask must run before execute, which reads the fields as they stand, so an unset
 * field is passed as null. execute gets the interface from the CorrectionServiceExecutor, which
 * holds it only while connected, and registers an observer that maps the callbacks onto mSource.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class CorrectionRunnable extends TaskRunnable<String> {
    private static final String TAG = "CorrectionRunnable";

    CorrectionServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;
    String correctionSubTask;

    public CorrectionRunnable(CorrectionServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_CORRECTION";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().correctWithHeader(authHeader,
                inputText,
                correctionSubTask,
                new LlmServiceObserver() {
                    @Override
                    public void onNext(String s) {
                        mSource.setResult(s);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // Every service error becomes ResultException code 500, whatever the
                        // Bundle holds.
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
        // The map is built at set time from the executor's context, so setAppInfo needs the
        // executor that was passed to the constructor.
        this.authHeader = new AuthHeader(appInfo)
            .generateHeaderMap(mServiceExecutor.context);
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setCorrectionSubTask(String correctionSubTask) {
        this.correctionSubTask = correctionSubTask;
    }
}

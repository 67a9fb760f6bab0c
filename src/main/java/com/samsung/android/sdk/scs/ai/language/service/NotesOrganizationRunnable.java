/*
 * Sends one notes organization request, with input text and a format type, to a remote bound
 * service and reports the answer through the task's mSource. setAppInfo, setInputText and
 * setFormatType must run before execute, which reads the fields as they stand. execute gets the
 * interface from the NotesOrganizationServiceExecutor passed to the constructor and registers an
 * observer whose onNext string becomes the task result.
 */
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.sdk.scs.ai.language.AppInfo;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.Map;

public class NotesOrganizationRunnable extends TaskRunnable<String> {
    private static final String TAG = "NotesOrganizationRunnable";

    NotesOrganizationServiceExecutor mServiceExecutor;
    Map<String, String> authHeader;
    String inputText;
    String formatType;

    public NotesOrganizationRunnable(NotesOrganizationServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_AI_GEN_NOTES_ORGANIZATION";
    }

    @Override
    public void execute() {
        try {
            mServiceExecutor.getService().organizeWithType(authHeader,
                inputText,
                formatType,
                new LlmServiceObserver() {
                    @Override
                    public void onNext(String s) {
                        mSource.setResult(s);
                    }

                    @Override
                    public void onError(Bundle bundle) {
                        // All errors from the service become ResultException code 500, and the
                        // Bundle is not read.
                        mSource.setException(new ResultException(500));
                    }

                    @Override
                    public void onComplete() {}
                });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed binder call fails the task with the RemoteException itself.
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

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }
}

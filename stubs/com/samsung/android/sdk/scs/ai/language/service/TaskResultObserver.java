// Stand-in part of the SCS SDK (outside code: the vendor's AI SDK, which the tree holds in part): the
// observer through which the stand-in language runnables hand the AI service's answer to their Task:
// the text it sends completes the Task, an error it reports fails it with ResultException(500).
package com.samsung.android.sdk.scs.ai.language.service;

import android.os.Bundle;

import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskCompletionSource;

final class TaskResultObserver extends LlmServiceObserver {
    private final TaskCompletionSource<String> source;

    TaskResultObserver(TaskCompletionSource<String> source) {
        this.source = source;
    }

    @Override
    public void onNext(String s) {
        source.setResult(s);
    }

    @Override
    public void onError(Bundle bundle) {
        source.setException(new ResultException(500));
    }

    @Override
    public void onComplete() {}
}

// Stand-in for the SCS SDK's TaskRunnable (outside code: the vendor's AI SDK, which the tree holds in
// part): one request run on a ServiceExecutor's thread; execute() completes mSource, whose Task the
// client returns.
package com.samsung.android.sdk.scs.base.tasks;

public abstract class TaskRunnable<T> implements Runnable {
    protected final TaskCompletionSource<T> mSource = new TaskCompletionSource<>();

    public abstract String getFeatureName();

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }

    public Task<T> getTask() {
        return mSource.getTask();
    }

    public TaskCompletionSource<T> getSource() {
        return mSource;
    }
}

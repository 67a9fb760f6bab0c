// Stand-in for the SCS SDK's TaskCompletionSource (outside code: the vendor's AI SDK, which the tree
// holds in part): the side of a Task that the request's runnable completes.
package com.samsung.android.sdk.scs.base.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}

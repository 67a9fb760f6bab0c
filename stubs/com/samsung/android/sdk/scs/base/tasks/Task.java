// Stand-in for the SCS SDK's Task (outside code: the vendor's AI SDK, which the tree holds in part):
// the pending result of one request to the AI service, completed once by its TaskCompletionSource.
package com.samsung.android.sdk.scs.base.tasks;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    synchronized void complete(T result, Exception exception) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        notifyAll();
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}

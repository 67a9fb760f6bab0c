// Stand-in for the SCS SDK's ResultException (outside code: the vendor's AI SDK, which the tree holds
// in part): a task failure carrying the service's result code.
package com.samsung.android.sdk.scs.base;

public class ResultException extends Exception {
    private final int resultCode;

    public ResultException(int resultCode) {
        super("result code " + resultCode);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}

// Stand-in for the voice assistant SDK's reply callback (outside code): receives the action's
// result, a JSON string.
package com.samsung.android.sdk.bixby2.action;

public interface ResponseCallback {
    void onComplete(String result);
}

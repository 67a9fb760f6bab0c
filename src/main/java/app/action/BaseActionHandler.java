/*
 * Shared entry point for action handlers that reply with JSON text. executeAction checks its
 * inputs, asks the subclass's buildResult for the reply, and hands it to the callback. Once both
 * context and callback are present, the callback receives either the subclass's reply or a false
 * result.
 */
package app.action;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.bixby2.action.ActionHandler;
import com.samsung.android.sdk.bixby2.action.ResponseCallback;

import app.log.LogUtils;

public abstract class BaseActionHandler extends ActionHandler {

    @Override
    public void executeAction(Context context, String actionName, Bundle parameters, ResponseCallback responseCallback) {
        // With a null context or a null callback the method logs and returns without sending any
        // reply.
        if (context == null) {
            LogUtils.logError("AbstractActionHandler", "context is null. Cannot executeAction()");
            return ;
        }

        if (responseCallback == null) {
            LogUtils.logError("AbstractActionHandler", "responseCallback is null. Cannot executeAction()");
            return ;
        }

        String result = null;
        try {
            // Only IllegalArgumentException is caught here, so any other exception from
            // buildResult reaches the caller.
            result = buildResult(context, parameters);
        } catch (IllegalArgumentException e) {
            LogUtils.logErrorWithThrowable("AbstractActionHandler", e , "IllegalArgumentException");
        }

        // A null reply, whether from a caught exception or returned by the subclass, becomes the
        // JSON {"result":false}.
        if (result == null) {
            result = "{\"result\":false}";
        }

        responseCallback.onComplete(result);
    }

    /**
     * Implementations return the JSON reply text, or signal failure by returning null or throwing
     * IllegalArgumentException.
     */
    public abstract String buildResult(final Context context, final Bundle parameters);
}

// Stand-in for the voice assistant SDK's action handler base (outside code): the host calls
// executeAction with the action name and its parameters; the handler answers through the callback.
package com.samsung.android.sdk.bixby2.action;

import android.content.Context;
import android.os.Bundle;

public abstract class ActionHandler {
    public abstract void executeAction(Context context, String actionName, Bundle parameters, ResponseCallback responseCallback);
}

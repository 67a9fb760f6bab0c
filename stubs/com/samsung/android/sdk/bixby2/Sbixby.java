// Stand-in for the voice assistant SDK's entry point (outside code, not in this repo): keeps the
// action handlers the app registers by action name, so the assistant host can call them.
package com.samsung.android.sdk.bixby2;

import android.content.Context;

import com.samsung.android.sdk.bixby2.action.ActionHandler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Sbixby {
    private static Sbixby instance;

    private final Context context;
    private final Map<String, ActionHandler> handlers = new LinkedHashMap<>();

    private Sbixby(Context context) {
        this.context = context;
    }

    /** Creates the instance once; getInstance returns null before this. */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new Sbixby(context.getApplicationContext());
        }
    }

    public static synchronized Sbixby getInstance() {
        return instance;
    }

    public void addActionHandler(String actionName, ActionHandler handler) {
        handlers.put(actionName, handler);
    }

    /** The registered handlers by action name, as the assistant host looks them up. */
    public Map<String, ActionHandler> getActionHandlers() {
        return Collections.unmodifiableMap(handlers);
    }
}

/*
 * Holds one process-wide Context in a volatile static, so the value is visible across threads;
 * getAppContext returns null until setAppContext runs.
 */
package app.resources;

import android.content.Context;

// Application's context holder

public class AppContextHolder {

    public static volatile Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}

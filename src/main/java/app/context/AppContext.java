package app.context;

import android.app.Application;
import android.content.Context;

/**
 * The application context, set once by ModuleInitializer at process start and read everywhere.
 * Callers use it both as a Kotlin property ({@code AppContext.context}) and through the getters.
 */
public final class AppContext {
    public static volatile Context context;

    private AppContext() {
    }

    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Context context() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context;
    }
}

/*
 * Runs app startup in two stages tracked by initStage. Stage 1 stores the application context once
 * any non-null context arrives. Stage 2 starts analytics and the DradaLia module. Repeated calls
 * skip stages that are already done.
 */
package app.init;

import android.app.Application;
import android.content.Context;

import app.analytics.SamsungAnalyticsLog;
import app.context.AppContext;
import app.log.LogUtils;
import dradalia.DradaLiaInitializer;

public final class ModuleInitializer
{
    private static final String TAG = "$ModuleInitializer";

    public static int initStage = 0;

    public static void initialize(Context context)
    {
        Context appContext = context == null ? null: context.getApplicationContext();
        if (appContext == null)
        {
            LogUtils.logInfoWithThrowable(TAG, new Exception(), "initialize context = %s appContext = null", context);
            return;
        }

        if (initStage < 1)
        {
            AppContext.set(appContext);

            initStage = 1;
        }

        // This tests the passed context, not appContext, so calls that pass only an Activity or
        // Service context leave the stage at 1 until an Application is passed.
        if (initStage < 2 && context instanceof Application)
        {
            SamsungAnalyticsLog.initialize((Application) context);
            DradaLiaInitializer.initialize();

            initStage = 2;
        }
    }
}

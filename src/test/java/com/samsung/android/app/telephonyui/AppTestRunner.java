package com.samsung.android.app.telephonyui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric's runner for this app. One JVM runs every test and each test creates the
 * Application again, so the holders that a real process fills once at its start are emptied
 * before each test, as in a new process (the network-settings API refuses a second inject).
 */
public class AppTestRunner extends RobolectricTestRunner {
    /** Class, static field and the value it has when a process starts. */
    private static final Object[][] PROCESS_STATE = {
            {"app.solrarex.BelraLiaApi", "instance", null},
            {"app.callsettings2.CallSettingsApi", "instance", null},
            {"app.init.ModuleInitializer", "initStage", 0},
            {"app.context.AppContext", "context", null},
            {"app.resources.AppContextHolder", "appContext", null},
            {"app.oda.event2.OdaPrefUtil", "instance", null},
            {"app.oda.event2.OdaServiceManager", "instance", null},
            // the eUICC app's LPA connection, bound with its context (an earlier test's LPA answered the next one's add flow)
            {"com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager", "instance", null},
            // the eSIM profile database (the EFS one), opened once a process
            {"app.sim.transfer2.ProfileDbManager", "instance", null},
            // the network-settings repositories, made once a process and holding its context
            {"app.provider.ProviderRegistry", "instance", null},
            // the text-to-speech engine, made once a process with its context and told once that it is ready
            {"calls.settings.TextToSpeechUtils", "sTextToSpeech", null},
            {"calls.settings.TextToSpeechUtils", "sReady", false},
            {"calls.settings.TextToSpeechUtils", "sReadyListener", null},
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        clearProcessState(sandbox.getRobolectricClassLoader());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // the jobs a test left on the background worker end with it, as with its process: those
        // waiting are dropped, a running one ends while the holders it reads are set (a job that
        // ran on into the next test read its emptied context and failed there)
        try {
            Object worker = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("app.task.BackgroundExecutor")
                    .getField("generalWorker").get(null);
            Object handler = worker.getClass().getField("handler").get(worker);
            handler.getClass().getMethod("removeCallbacksAndMessages", Object.class).invoke(handler, (Object) null);
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            handler.getClass().getMethod("post", Runnable.class).invoke(handler, (Runnable) done::countDown);
            done.await(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (ReflectiveOperationException | LinkageError | InterruptedException e) {
            // not built yet: no worker
        }
        super.afterTest(method, bootstrappedMethod);
    }

    static void clearProcessState(ClassLoader loader) {
        for (Object[] state : PROCESS_STATE) {
            try {
                Field field = Class.forName((String) state[0], false, loader).getField((String) state[1]);
                field.set(null, state[2]);
            } catch (ReflectiveOperationException | LinkageError e) {
                // not built yet: nothing to clear
            }
        }
        // the call-settings repositories, made once a process and holding its context
        try {
            Class<?> registry = Class.forName("app.registry.ServiceRegistry", false, loader);
            ((java.util.Map<?, ?>) registry.getField("factories").get(registry.getMethod("getInstance").invoke(null))).clear();
        } catch (ReflectiveOperationException | LinkageError e) {
            // not built yet: nothing to clear
        }
        // the file provider's roots, found once a process under its data folder (the folders of an earlier test's data)
        try {
            Field roots = Class.forName("androidx.core.content.FileProvider", false, loader).getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException | LinkageError e) {
            // not built yet: nothing to clear
        }
        // the modem's VoNR setting of each subscription, kept by its stand-in: off on a new device
        try {
            Field voNr = Class.forName("sem.SemTelephonyManager", false, loader).getDeclaredField("voNrEnabled");
            voNr.setAccessible(true);
            ((java.util.Map<?, ?>) voNr.get(null)).clear();
        } catch (ReflectiveOperationException | LinkageError e) {
            // not built yet: nothing to clear
        }
        // the call-settings data store: its stores, made once a process with its context, and their listeners
        try {
            Class<?> store = Class.forName("app.datastore.CallSettingsStore", false, loader);
            Object instance = store.getMethod("getInstance").invoke(null);
            Field stores = store.getDeclaredField("stores");
            Field listeners = store.getDeclaredField("listeners");
            stores.setAccessible(true);
            listeners.setAccessible(true);
            ((java.util.Map<?, ?>) stores.get(instance)).clear();
            ((java.util.Set<?>) listeners.get(instance)).clear();
        } catch (ReflectiveOperationException | LinkageError e) {
            // not built yet: nothing to clear
        }
    }
}

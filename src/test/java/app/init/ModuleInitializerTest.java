/*
 * Checks that ModuleInitializer.initialize advances the static initStage counter. A context
 * wrapper only sets AppContext to its application (stage 1); a later call with the Application
 * itself replaces the analytics instance (stage 2); a null context changes nothing. Each test
 * resets initStage and AppContext first, because both are static and outlive a single test.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The start's first step: the app context from any context, analytics only from the Application. */
@RunWith(AppTestRunner.class)
public class ModuleInitializerTest {

    @Test
    public void anotherContextSetsTheAppContextOnlyAndTheApplicationThenFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleInitializer.initStage = 0;
        AppContext.set(null);
        // The analytics instance from before the first call, compared by identity afterwards.
        SamsungAnalytics before = SamsungAnalytics.getInstance();

        ModuleInitializer.initialize(new ContextWrapper(app));

        // The wrapper's application context becomes AppContext, and the stage stops at 1.
        assertEquals(1, ModuleInitializer.initStage);
        assertSame(app, AppContext.getContext());
        // The wrapper is not the Application, so analytics is still the same object.
        assertSame(before, SamsungAnalytics.getInstance());

        ModuleInitializer.initialize(app);

        assertEquals(2, ModuleInitializer.initStage);
        // Only the Application call reaches stage 2 and yields a different analytics instance.
        assertNotSame(before, SamsungAnalytics.getInstance());
    }

    @Test
    public void aContextWithoutApplicationContextChangesNothing() {
        ModuleInitializer.initStage = 0;
        AppContext.set(null);

        // A null context has no application context to take, so the stage and AppContext stay as
        // reset.
        ModuleInitializer.initialize(null);

        assertEquals(0, ModuleInitializer.initStage);
        assertEquals(null, AppContext.getContext());
    }
}

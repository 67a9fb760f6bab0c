package com.samsung.android.app.telephonyui;

import android.app.Application;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's runner with the manifest's Application, or, while that class is still on
 * not-built.txt, a plain Application (its onCreate cannot run then), so that the components that
 * are built can be started already. {@link #APPLICATION_BUILT} tells which.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final String APPLICATION = "com.samsung.android.app.telephonyui.TelephonyUiApplication";
    public static final boolean APPLICATION_BUILT = isBuilt(APPLICATION);

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, APPLICATION_BUILT ? defaultInjector().build() : defaultInjector()
                .bind(GlobalConfigProvider.class, (GlobalConfigProvider) () ->
                        new Config.Builder().setApplication(Application.class).build())
                .build());
    }

    private static boolean isBuilt(String className) {
        return AppTestRunner.class.getClassLoader().getResource(className.replace('.', '/') + ".class") != null;
    }
}

package dradalia;

import app.log.LogUtils;

/**
 * Stage 2 of ModuleInitializer: marks the diagnostics as started, once per process. The tree
 * holds nothing else for it to start.
 */
public final class DradaLiaInitializer {
    private static volatile boolean initialized;

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        LogUtils.logInfo("DradaLiaInitializer", "diagnostics started");
    }
}

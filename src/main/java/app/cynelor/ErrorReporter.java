package app.cynelor;

import app.log.LogUtils;

/**
 * Where the call-background provider reports the backgrounds it had to drop (a file that is
 * gone): the app's log.
 */
public final class ErrorReporter {
    private static final ErrorReporter REPORT = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getReport() {
        return REPORT;
    }

    public void report(String message) {
        LogUtils.logError("CU.ErrorReporter", "%s", message);
    }
}

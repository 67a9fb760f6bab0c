package app.ble;

import android.widget.Toast;

import com.samsung.android.app.telephonyui.R;
import com.samsung.euicc.lib.message.data.ErrorReport;

import app.context.AppContext;
import app.log.LogUtils;

/**
 * Tells the user that an LPA request failed: logs the error report and shows its error code (the
 * SlpaError that ErrorReport.getErrorCode maps the LPA's message to). The "with action" forms then
 * run what the caller does next.
 */
public class ErrorReporter {
    private static final String TAG = "NU.ErrorReporter";

    public static void report(ErrorReport errorReport) {
        reportError(errorReport);
    }

    public static void reportError(ErrorReport errorReport) {
        if (errorReport == null) {
            return;
        }
        LogUtils.logError(TAG, "LPA error : %s", errorReport);
        Toast.makeText(AppContext.get(), AppContext.get().getString(R.string.esim_error_report,
                errorReport.getErrorCode().name()), Toast.LENGTH_LONG).show();
    }

    public static void reportErrorWithAction(ErrorReport errorReport, Runnable action) {
        reportError(errorReport);
        action.run();
    }

    public static void handleError(ErrorReport errorReport, Runnable action) {
        reportErrorWithAction(errorReport, action);
    }
}

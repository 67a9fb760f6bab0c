package app.sim4;

import app.analytics.SamsungAnalyticsLog;
import app.analytics.StatusLogAlarm;
import app.simstatus.EmptyStatusProvider;
import app.simstatus.ProfileSettings;
import app.simstatus.SelectedCallSettings;
import app.simstatus.SimCardStatus;
import app.simstatus.SimStatusSettings;

import android.content.Context;

import java.util.Map;

/**
 * Collects settings information and reports it
 */
public class InfoCollector {
    /**
     * Builds the settings map through the chained collectors
     */
    public static Map<String, String> collectInfo(Context context) {
        // The providers are nested innermost first, starting from an empty provider. Each wrapper
        // gets the next one as its delegate, and only the outermost collect call is made.
        return new SelectedCallSettings(
                new SimCardStatus(
                        new ProfileSettings(
                                new SimStatusSettings(
                                        new EmptyStatusProvider()
                                )
                        )
                )
        ).collect(context);
    }

    /**
     * Logs the collected settings information and schedules the status log alarm
     */
    public static void reportInfo(Context context) {
        Map<String, String> settings = collectInfo(context);
        SamsungAnalyticsLog.logSettings(settings);
        // Every report logs the settings first and then schedules the weekly alarm again.
        StatusLogAlarm.scheduleWeeklyAlarm(context);
    }
}

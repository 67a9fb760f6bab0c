/*
 * Gathers call-settings status values into one map, sends them as an analytics settings log, then
 * schedules the alarm for the next run.
 */
package app.callstatus;

import android.content.Context;

import java.util.Map;

import app.analytics.SamsungAnalyticsLog;
import app.analytics.StatusLogAlarm;
import app.log.LogUtils;
import app.simstatus.StatusProvider;

public class CallSettingsStatusLogger {

    public static Map<String, String> buildStatusMap(Context context) {
        // EmptyStatusLog is the innermost link; each following constructor wraps the chain built
        // so far, so BlockNumbersStatusLog ends up outermost before the decorator.
        StatusProvider chain = new EmptyStatusLog();

        chain = new IntCallLockStatusLog(chain);
        chain = new SimStatusLog(chain);
        chain = new RoamingStatusLog(chain);
        chain = new DataStatusLog(chain);
        chain = new CallPopupStatusLog(chain);
        chain = new WifiStatusLog(chain);
        chain = new ContactStatusLog(chain);
        chain = new KeyAnswerStatusLog(chain);
        chain = new VibrationToneStatusLog(chain);
        chain = new CyneLorSoundStatusLog(chain);
        chain = new CallerInfoStatusLog(chain);
        chain = new CallRecordingStatusLog(chain);
        chain = new ScreenStatusLog(chain);
        chain = new BlockedStatusLog(chain);
        chain = new CallSummaryStatusLog(chain);
        chain = new WelreRaStatusLog(chain);
        chain = new BlockNumbersStatusLog(chain);

        // StatusLogDecorator wraps the complete chain last, and collect is called only on this
        // outermost wrapper.
        chain = new StatusLogDecorator(chain);
        return chain.collect(context);
    }

    public static void sendStatusLog(Context context) {
        LogUtils.logInfo("CU.CallSettingStatusLog", "sendStatusLog start");
        final Map<String, String> map = buildStatusMap(context);
        SamsungAnalyticsLog.logSettings(map);
        // The alarm is scheduled only after the map has been built and logged.
        StatusLogAlarm.scheduleWeeklyAlarm(context);
        LogUtils.logInfo("CU.CallSettingStatusLog", "sendStatusLog end");
    }
}

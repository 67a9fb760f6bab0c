/*
 * Tests the receiver of the status-logging broadcast on a started one-SIM phone with analytics
 * initialized. With the debug extra, the broadcast only schedules the alarm a second ahead.
 * Without it, the receiver sends the status logs through SamsungAnalytics and schedules the next
 * run. One test fires the debug alarm and checks two logs and a next trigger about a week away.
 * The other stores a later time in shared preferences and checks that the alarm keeps that time.
 */
package com.samsung.android.app.telephonyui.samsungAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import app.analytics.SamsungAnalyticsLog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;

/** A3: the status-log alarm's broadcast sends each setting's status to analytics and sets the next week's. */
@RunWith(AppTestRunner.class)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SamsungAnalyticsStatusLogReceiverTest {
    private static final String ACTION = "com.samsung.android.app.telephonyui.action.STATUS_ALL_SETTING_LOGGING";

    @Test
    public void theAlarmSendsTheCallAndSimSettingsAndSetsTheNextWeek() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        SamsungAnalyticsLog.initialize(app); // as the Application does at its start
        // Gives the call-setting log a known status to report; the first log is checked for it
        // below.
        Settings.System.putInt(app.getContentResolver(), "outging_intcall_lock", 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

        // the debug extra only sets the alarm, a second ahead
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("debug_status_log", true));
        StartSupport.settle(app);
        // Nothing is sent on the debug path; only the alarm is set.
        assertTrue(SamsungAnalytics.getInstance().getSentLogs().isEmpty());
        ShadowAlarmManager.ScheduledAlarm soon = alarms.peekNextScheduledAlarm();
        // The trigger must be within 1000 ms of now.
        assertTrue(soon.getTriggerAtMs() - System.currentTimeMillis() <= 1000);

        // Firing delivers the alarm's broadcast without the debug extra, so this run sends the
        // logs.
        alarms.fireAlarm(soon);
        StartSupport.settle(app);

        List<Map<String, String>> logs = SamsungAnalytics.getInstance().getSentLogs();
        // There are exactly two logs: the call setting first, then the SIM setting, which reads
        // Single_SIM_on on a one-SIM phone.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).get("sti"), logs.get(0).get("sti").contains("9231=ON"));
        assertTrue(logs.get(1).get("sti"), logs.get(1).get("sti").contains("2012=Single_SIM_on"));
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The 60 s tolerance below covers the time
        // between scheduling and reading the clock.
        long week = 7 * 24 * 60 * 60 * 1000L;
        long next = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(next), Math.abs(next - week) < 60_000);
    }

    @Test
    public void aSendBeforeTheStoredWeekIsUpKeepsTheStoredTime() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        SamsungAnalyticsLog.initialize(app);
        long inTwoDays = System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L;
        // Stores a next logging time two days ahead (172,800,000 ms) under the key the receiver
        // consults.
        app.getSharedPreferences("sa_logging_noti_time", 0).edit().putLong("latest_logging_time", inTwoDays).commit();

        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()));
        StartSupport.settle(app);

        // The logs are still sent even though the stored week is not up.
        assertEquals(2, SamsungAnalytics.getInstance().getSentLogs().size());
        // The alarm is set to exactly the stored time, not to a week from now.
        assertEquals(inTwoDays, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs());
    }
}

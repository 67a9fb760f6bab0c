/*
 * Covers the consent flow for caller ID and spam protection. The activity tests resolve an action
 * through the manifest, pin the resolved component, build that activity and work the AlertDialog
 * it shows. Agreeing writes one global setting and two system settings and finishes with
 * RESULT_OK, and a SIM_STATE_CHANGED broadcast for an absent SIM finishes the open notice. A
 * receiver test drives the first-call notification, idling the background worker's looper where
 * that work runs, and checks whether an alarm is scheduled. The last test checks that the
 * selection dialog enables its positive button only once an option is checked, and then starts the
 * privacy notice.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.spamprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.task.BackgroundExecutor;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** B2: the privacy notice of caller ID and spam protection, and the alarm after the first call. */
@RunWith(AppTestRunner.class)
public class RallaTorPrivacyNoticeTest {
    private Application app;

    @Before
    public void setUp() {
        // the device and the app's own start (its Launcher hands the call-settings API its provider)
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    @Test
    public void agreeingTurnsProtectionOnAndStoresTheAgreement() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY")
                .setPackage(app.getPackageName()).putExtra("smart_call_menu", true);
        // Resolving first proves the manifest maps the action to this activity; the component is
        // then set so buildActivity gets a fully addressed intent.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(RallaTorPrivacyNoticeActivity.class.getName(), resolved.activityInfo.name);
        intent.setComponent(new ComponentName(app, resolved.activityInfo.name));
        RallaTorPrivacyNoticeActivity activity = Robolectric.buildActivity(RallaTorPrivacyNoticeActivity.class, intent).setup().get();

        // The notice appears as a dialog during setup, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.legal_consent_text);
        assertTrue(text.getText().toString().contains("agree to the Terms of service and acknowledge"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the settings are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Each read defaults to 0, so a value that was never written fails the assertion just as a
        // wrong value does.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "spam_call_enable", 0));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "smart_call_privacy_notice_agree", 0));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "smart_call_privacy_notice_donotshow", 0));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removingTheSimClosesTheNotice() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY")
                .setPackage(app.getPackageName());
        intent.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
        RallaTorPrivacyNoticeActivity activity = Robolectric.buildActivity(RallaTorPrivacyNoticeActivity.class, intent).setup().get();
        // The notice stays open while the SIM is present.
        assertFalse(activity.isFinishing());

        // Both the shadow telephony state and the broadcast extras report slot 0 as absent, so the
        // notice gets the same answer whether it reads the extras or queries TelephonyManager.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class))
                .setSimState(0, android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("phone", 0).putExtra("ss", "ABSENT"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFirstCallSchedulesTheNoticeOnlyOnce() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Intent firstCall = new Intent("com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION")
                .putExtra("debug_smart_call", true);

        // With first_call already 1, the receiver schedules no alarm.
        Settings.System.putInt(app.getContentResolver(), "first_call", 1);
        new RallaTorNotificationReceiver().onReceive(app, firstCall);
        // The receiver's work runs on the general background worker, so that worker's looper is
        // idled, not the main one.
        shadowOf(BackgroundExecutor.generalWorker.thread.getLooper()).idle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // Clearing first_call with a null string makes this call count as the first, and an alarm
        // is scheduled.
        Settings.System.putString(app.getContentResolver(), "first_call", null);
        new RallaTorNotificationReceiver().onReceive(app, firstCall);
        shadowOf(BackgroundExecutor.generalWorker.thread.getLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent fires the SMART_CALL_NOTIFICATION_ALARM action.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.samsung.android.app.telephonyui.action.SMART_CALL_NOTIFICATION_ALARM", fired.getAction());
    }

    @Test
    public void choosingTheBasicProviderAsksForTheNoticeOnceAnOptionIsPicked() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_SELECTION_NOTICE_ACTIVITY")
                .setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(RallaTorSelectionActivity.class.getName(), resolved.activityInfo.name);
        intent.setComponent(new ComponentName(app, resolved.activityInfo.name));
        RallaTorSelectionActivity activity = Robolectric.buildActivity(RallaTorSelectionActivity.class, intent).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled until a radio button is checked.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RadioButton) dialog.findViewById(R.id.ralla_tor_radio_button)).setChecked(true);
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SMART_CALL_PRIVACY_NOTICE_ACTIVITY", notice.getAction());
        // The selection screen stays open behind the notice it started.
        assertFalse(activity.isFinishing());
    }
}

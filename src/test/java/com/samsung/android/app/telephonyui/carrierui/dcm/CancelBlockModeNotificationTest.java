package com.samsung.android.app.telephonyui.carrierui.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The DCM blocking-mode and auto-reject notifications, by the broadcasts that drive them. */
@RunWith(AppTestRunner.class)
public class CancelBlockModeNotificationTest {
    private static final String ACTION = "com.samsung.android.app.telephonyui.action.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private void send(String action) {
        app.sendBroadcast(new Intent(ACTION + action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's tap on a posted notification: its content intent is sent. */
    private void tap(int id) throws Exception {
        shadowOf(notifications).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsPostedAtPhoneStartAreTurnedOffFromTheirDialogs() throws Exception {
        // blocking mode and auto reject were turned on and their notifications not cleared, kept by the
        // receiver's own setters (what turns the modes on, and calls them with false, is not in this tree)
        new CancelBlockModeNotification().setBlockModeNotifyCleared(false, app);
        new CancelBlockModeNotification().setAutoRejectNotifyCleared(false, app);

        send("PHONE_PROCESS_CREATED");
        Notification blockMode = shadowOf(notifications).getNotification(822);
        assertEquals("Blocking mode", shadowOf(blockMode).getContentTitle().toString());
        assertEquals(Notification.FLAG_NO_CLEAR, blockMode.flags & Notification.FLAG_NO_CLEAR);
        assertEquals("Auto reject", shadowOf(shadowOf(notifications).getNotification(821)).getContentTitle().toString());

        // the blocking-mode notification's dialog: its "Settings" opens the settings app's blocking mode
        tap(822);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$DormantmodeSettingsActivity", settings.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(shadowOf(notifications).getNotification(822));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cleared_block_mode_notify", false));

        // the auto-reject notification's tap asks to turn auto reject off
        tap(821);
        AlertDialog reject = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(reject != dialog && reject.isShowing());
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(821));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cleared_auto_reject_notify", false));
    }

    @Test
    public void nothingIsPostedOnceBothWereCleared() {
        send("PHONE_PROCESS_CREATED");
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("cleared_block_mode_notify"));
    }
}

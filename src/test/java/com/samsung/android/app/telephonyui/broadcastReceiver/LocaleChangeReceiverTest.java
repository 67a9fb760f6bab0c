/*
 * Checks the app's locale-change handling against the notification manager. One channel is kept
 * and should be renamed; another is deleted while a notification on it is still posted. After the
 * locale broadcast, the test polls until the kept channel shows the expected name and the orphaned
 * notification is gone, then checks that the notification on the kept channel survives.
 */
package com.samsung.android.app.telephonyui.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A3: after a locale change the app's channels are renamed and notifications of dropped channels go. */
@RunWith(AppTestRunner.class)
public class LocaleChangeReceiverTest {
    @Test
    public void localeChangeRenamesChannelsAndClearsNotificationsOfDroppedChannels() throws Exception {
        StartSupport.start(StartSupport.Device.phone(1));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The channel starts out named "old", so any change to "Call forwarding" can only come
        // from the receiver.
        notifications.createNotificationChannel(new NotificationChannel("callForward", "old", NotificationManager.IMPORTANCE_LOW));
        notifications.createNotificationChannel(new NotificationChannel("gone", "gone", NotificationManager.IMPORTANCE_LOW));
        notifications.notify(7, new Notification.Builder(app, "gone").setSmallIcon(android.R.drawable.stat_notify_error).build());
        notifications.notify(8, new Notification.Builder(app, "callForward").setSmallIcon(android.R.drawable.stat_notify_error).build());
        // The channel is deleted after notification 7 was posted on it, leaving a notification
        // whose channel no longer exists.
        notifications.deleteNotificationChannel("gone");

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(app.getPackageName()));
        // Each loop idles the main looper and sleeps 20 ms until its condition holds or 30 seconds
        // pass. contentEquals compares the CharSequence name directly.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !"Call forwarding".contentEquals(notifications.getNotificationChannel("callForward").getName()); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && shadowOf(notifications).getNotification(7) != null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("Call forwarding", notifications.getNotificationChannel("callForward").getName().toString());
        assertNull(shadowOf(notifications).getNotification(7));
        // Notification 8 sits on a channel that still exists, so the cleanup must leave it in
        // place.
        assertNotNull(shadowOf(notifications).getNotification(8));
    }
}

/*
 * Tests the TTY notifications and the mode chooser they open. broadcast pins each intent to this
 * package and idles the main looper, so the manifest's receivers have run before the test looks up
 * a notification by id through the shadow NotificationManager. The second test posts the mode
 * notification directly, follows its content intent to the chooser activity, and picks list rows
 * to check the secure setting, the telecom broadcast and the notification.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.tty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import notification.tty.TtyNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** B13: the TTY notifications, shown and taken away by broadcast, and the TTY mode chooser they open. */
@RunWith(AppTestRunner.class)
public class TtyTest {
    private Application app;
    private NotificationManager manager;

    @Before
    public void start() {
        app = StartSupport.start(StartSupport.Device.phone(1));
        manager = app.getSystemService(NotificationManager.class);
    }

    private void broadcast(Intent intent) {
        // setPackage changes the passed intent itself and limits delivery to this app's receivers.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unifiedTtyBroadcastShowsAndCancelsTheRealTimeTextNotification() {
        broadcast(new Intent("com.samsung.android.app.telephonyui.action.UNIFIED_TTY_NOTIFICATION").putExtra("tty_mode", 2));
        // Mode 2 posts notification 26, whose tap opens call settings at REAL_TIME_TEXT.
        Notification n = shadowOf(manager).getNotification(26);
        assertNotNull(n);
        assertEquals(app.getString(com.samsung.android.app.telephonyui.R.string.tty_notification_title), shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", open.getAction());
        assertEquals("REAL_TIME_TEXT", open.getStringExtra("root_key"));

        // no tty_mode extra reads as mode 0: off
        broadcast(new Intent("com.samsung.android.app.telephonyui.action.UNIFIED_TTY_NOTIFICATION"));
        assertNull(shadowOf(manager).getNotification(26));

        // Notification 27 is posted by one action and cancelled by another.
        broadcast(new Intent("com.samsung.android.app.telephonyui.action.TTY_TURNED_ON_DIALOG_CLICK"));
        assertNotNull(shadowOf(manager).getNotification(27));
        broadcast(new Intent("com.samsung.android.app.telephonyui.action.USE_EXTERNAL_TTY_TURNED_OFF"));
        assertNull(shadowOf(manager).getNotification(27));
    }

    @Test
    public void ttyModeNotificationOpensTheChooserWhichStoresTheChosenMode() {
        TtyNotificationManager.getInstance().showTtyModeNotification(app);
        Notification n = shadowOf(manager).getNotification(22);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The content intent must resolve through the manifest to the chooser activity.
        assertEquals(TtyModeDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        TtyModeDialogActivity activity = Robolectric.buildActivity(TtyModeDialogActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The chooser lists four modes; in both picks below, the row index equals the stored mode.
        assertEquals(4, list.getAdapter().getCount());
        // performItemClick needs a view, a position and an id; the adapter's view for row 2 is
        // passed, with 2 as both position and id.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Settings.Secure.getInt(app.getContentResolver(), "preferred_tty_mode", -1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the telecom change, and it carries the chosen mode.
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("android.telecom.action.TTY_PREFERRED_MODE_CHANGED", changed.getAction());
        assertEquals(2, changed.getIntExtra("android.telecom.extra.TTY_PREFERRED_MODE", -1));
        assertEquals(true, activity.isFinishing());

        // choosing off also takes the TTY mode notification away
        Robolectric.buildActivity(TtyModeDialogActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list2 = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "preferred_tty_mode", -1));
        // Choosing mode 0 cancels notification 22.
        assertNull(shadowOf(manager).getNotification(22));
    }
}
